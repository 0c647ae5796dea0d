/*
 * Main-thread half of the metrics hand-off: reports the metrics collected by CollectMetricsTask to
 * that task's activity, always with a true result flag.
 */
package com.jalvolia.zoom.sdk;

final class PostMetricsResultTask implements Runnable {

    private ZoomFaceBiometricMetrics metrics;
    private CollectMetricsTask collectMetricsTask;

    PostMetricsResultTask(CollectMetricsTask collectMetricsTask1, ZoomFaceBiometricMetrics zoomFaceBiometricMetrics) {
        collectMetricsTask = collectMetricsTask1;
        metrics = zoomFaceBiometricMetrics;
    }

    public final void run() {
        collectMetricsTask.activity.onResultReady(true, metrics);
    }
}
