package com.jalvolia.zoom.sdk;

/**
 * Customization of the frame that holds the camera view.
 */
public final class ZoomFrameCustomization {

    /**
     * Size of the frame relative to the screen; 1 fills the screen.
     */
    public float sizeRatio = 1.0f;

    /**
     * Distance in dp from the top of the screen to the top of the frame.
     */
    public int topMargin = 0;

    /**
     * Background color of the frame; 0 selects the default gradient.
     */
    public int backgroundColor = 0;

    public int borderColor = 0;

    public int borderWidth = 0;

    public int borderCornerRadius = 0;

    public ZoomFrameCustomization() {
        super();
    }
}
