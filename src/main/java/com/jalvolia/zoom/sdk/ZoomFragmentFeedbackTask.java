/*
 * Posted 85 ms after view creation, this starts the light sensor listener with the fragment's
 * callback and frame processor. It does nothing if the fragment is detached or hidden or the
 * listener is still null, and it does not retry.
 */
package com.jalvolia.zoom.sdk;

final class ZoomFragmentFeedbackTask implements Runnable {

    private ZoomFragment fragment;

    ZoomFragmentFeedbackTask(ZoomFragment zoomFragment) {
        fragment = zoomFragment;
    }

    public final void run() {


        if (!fragment.isAdded() || fragment.isHidden() || fragment.zoomController == null) return;

        // Start the light sensor listener with the frame processor
        fragment.zoomController.start(fragment.animationCallback, fragment.sessionManager);


    }
}
