/*
 * Compares sizes by pixel count, multiplied in long so the product cannot overflow; sizes of equal
 * area compare as equal.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders camera2 output sizes by area, smallest first.
 */
final class Camera2SizeComparator implements Comparator<Size> {

    private final Camera2Scanner scanner;

    Camera2SizeComparator(Camera2Scanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public int compare(Size a, Size b) {
        // For example, 640x480 (307200) sorts before 1280x720 (921600).
        return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
    }
}
