package com.jalvolia.zoom.sdk;

/**
 * Finds the camera's preview size for the session (the same work as ZoomSDK.preload), so the
 * frame can be laid out when the camera starts.
 */
final class CameraCheckRunnable implements Runnable {
    private final ZoomBaseActivity activity;

    CameraCheckRunnable(ZoomBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FaceDetectionView.initDetector(activity);
    }
}
