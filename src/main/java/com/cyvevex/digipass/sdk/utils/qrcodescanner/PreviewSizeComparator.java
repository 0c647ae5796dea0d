package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders legacy camera preview sizes by area, smallest first.
 */
final class PreviewSizeComparator implements Comparator<Camera.Size> {

    private final LegacyCameraScanner scanner;

    PreviewSizeComparator(LegacyCameraScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return Integer.compare(a.width * a.height, b.width * b.height);
    }
}
