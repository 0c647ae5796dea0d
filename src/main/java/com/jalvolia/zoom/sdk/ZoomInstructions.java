package com.jalvolia.zoom.sdk;

/**
 * Drawable resources for the instruction screens; 0 keeps the SDK's own images.
 */
public final class ZoomInstructions {

    public int genericImage = 0;

    public int badLightingImage = 0;

    public int badAngleImage = 0;

    public ZoomInstructions() {
        super();
    }
}
