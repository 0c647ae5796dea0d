package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.Camera;

/**
 * When one focus cycle ends, asks for the next one a little later.
 */
final class LegacyAutoFocusCallback implements Camera.AutoFocusCallback {

    private static final long RETRY_DELAY_MS = 1500L;

    final LegacyCameraScanner scanner;

    LegacyAutoFocusCallback(LegacyCameraScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (!scanner.stopped) {
            scanner.postDelayed(new AutoFocusRetryTask(this), RETRY_DELAY_MS);
        }
    }
}
