package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.Camera;

/**
 * Hands each buffered preview frame to a PreviewFrameDecoder off the UI thread.
 */
final class LegacyPreviewCallback implements Camera.PreviewCallback {

    final LegacyCameraScanner scanner;

    LegacyPreviewCallback(LegacyCameraScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanner.stopped) {
            new Thread(new PreviewFrameDecoder(this, camera, data), "cronto-decode").start();
        }
    }
}
