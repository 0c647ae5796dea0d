/*
 * Replaces the content of the signup container with a retry fragment tagged "RetryZoom", passing a
 * false retry-warning flag and whether the session timed out as its arguments.
 */
package com.jalvolia.zoom.sdk;

import android.os.Bundle;

final class ShowRetryScreenTask implements Runnable {

    private ZoomFragment fragment;
    private boolean zoomTimeout;

    ShowRetryScreenTask(ZoomFragment zoomFragment, boolean b) {
        fragment = zoomFragment;
        zoomTimeout = b;
    }

    public final void run() {
        boolean zoomTimeout = this.zoomTimeout;
        ZoomRetryFragment frag = new ZoomRetryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("RetryWarningFlag", false);
        // ZoomFragment.finishSession passes its own timeout flag here, so the retry fragment can
        // tell a timeout from a finished attempt.
        bundle.putBoolean("zoomTimeout", zoomTimeout);
        frag.setArguments(bundle);

        fragment.getFragmentManager()
                .beginTransaction()
                .replace(R.id.signupContainer, frag, "RetryZoom")
                .commit();
    }
}
