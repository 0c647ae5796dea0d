package com.jalvolia.zoom.sdk;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * The pixels of a single frame, which can be turned into a bitmap.
 */
final class FrameBitmap implements Serializable {
    private byte[] pixels;
    private int width;
    private int height;

    /**
     * @param pixels The pixel array.
     * @param width  The width of the picture.
     * @param height The height of the picture.
     */
    FrameBitmap(byte[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    /**
     * Creates a bitmap from the frame result.
     *
     * @return The {@link Bitmap} representing the pixels in the {@link FrameBitmap}.
     */
    final Bitmap toBitmap() {
        // RGB_565 uses 2 bytes per pixel, so pixels must hold at least width * height * 2 bytes.
        // For example, 640x480 needs 614400. A shorter array makes the copy throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // Create a buffer which can be copied to the bitmap.
        ByteBuffer buffer = ByteBuffer.wrap(pixels);
        bitmap.copyPixelsFromBuffer(buffer);

        return bitmap;
    }

}
