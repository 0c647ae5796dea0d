package com.jalvolia.zoom.sdk;

/**
 * Background thread for report uploads; the caller sets its priority.
 */
final class PriorityThread extends Thread {
    PriorityThread(Runnable runnable) {
        super(runnable, "ZoomSDK-upload");
    }
}
