/*
 * Posted 20 ms after the fragment view is created; if the fragment is still added, it ends the
 * frame processor's current session.
 */
package com.jalvolia.zoom.sdk;

final class StartFaceGuidanceTask implements Runnable {

    private ZoomFragment fragment;

    StartFaceGuidanceTask(ZoomFragment zoomFragment) {
        fragment = zoomFragment;
    }

    public final void run() {
        if (!fragment.isAdded()) {
            return;
        }


                fragment.sessionManager.endSession();

    }
}
