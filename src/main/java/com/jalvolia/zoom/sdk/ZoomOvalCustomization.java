package com.jalvolia.zoom.sdk;

/**
 * Colors of the oval that frames the face and of its progress animation.
 */
public final class ZoomOvalCustomization {

    public int strokeColor = 0;

    public int progressColor1 = 0;

    public int progressColor2 = 0;

    public ZoomOvalCustomization() {
        super();
    }
}
