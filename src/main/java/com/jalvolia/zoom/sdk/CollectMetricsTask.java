/*
 * Builds a biometric metrics object from the native bridge's current liveness state and score, on
 * whatever thread runs it. It then hands the metrics to the main handler of the status listener's
 * fragment, where PostMetricsResultTask reports a positive result to the activity.
 */
package com.jalvolia.zoom.sdk;

final class CollectMetricsTask implements Runnable {

    private ZoomFragment.ZoomStatusListener listener;
    final ZoomBaseActivity activity;
    private byte[] resultBytes;

    CollectMetricsTask(ZoomFragment.ZoomStatusListener listener1, ZoomBaseActivity zoomBaseActivity, byte[] resultBytes1) {
        listener = listener1;
        activity = zoomBaseActivity;
        resultBytes = resultBytes1;
    }

    public final void run() {
        final ZoomFaceBiometricMetrics metrics = new ZoomFaceBiometricMetrics();
        metrics.setDevicePartialLiveness(ZoomNativeBridge.getState().toPartialResult());
        metrics.setDevicePartialLivenessScore(ZoomNativeBridge.getScale());

        // Deliver the result on the main thread
        ZoomFragment.ZoomStatusListener zoomStatusListener = listener;
        // onResultReady is reached only through the fragment's main-looper handler, so the
        // activity callback runs on the UI thread even when this task does not.
        zoomStatusListener.fragment.mainHandler.post(new PostMetricsResultTask(this, metrics));
    }
}
