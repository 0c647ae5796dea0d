package com.jalvolia.zoom.sdk;

/**
 * A width and height in pixels.
 */
public final class ZoomSize {
    public int width;
    public int height;

    public ZoomSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
