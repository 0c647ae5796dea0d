/*
 * Wraps a finished initialization result so it can be queued on an executor, and passes the stored
 * flag to the callback when run.
 */
package com.jalvolia.zoom.sdk;

final class CompletionRunnable implements Runnable {

    private ZoomSDK.InitializeCallback callback;
    private boolean success;

    CompletionRunnable(ZoomSDK.InitializeCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        callback.onCompletion(success);
    }

}
