package com.jalvolia.zoom.sdk;

import android.graphics.Typeface;
import android.os.Build;

/**
 * Customization of the feedback message.
 */
public final class ZoomFeedbackCustomization {

    ZoomSize size = null;

    /**
     * This value adjusts how far from the top edge of the screen the top edge of the message will be.
     */
    public int topMargin = 0;

    /**
     * The message corner radius in pixels.
     *
     * The default value for the SDK is 3.
     */
    public int cornerRadius = 3;

    /**
     * The color (in RGB format) of the message.
     *
     * For example, use 0x006AFB to represent Blue (RGB 0, 106, 251).
     */
    public int backgroundColor = 0;

    /**
     * The text color for text displayed on the feedback message.
     *
     * For example, use 0x006AFB to represent Blue (RGB 0, 106, 251).
     */
    public int textColor = 0;

    /**
     * The letter spacing of the feedback message text.
     *
     * The default value for the SDK is 0.05.
     */
    public float textSpacing = 0.05f;

    /**
     * The TextFont which defines text font style for feedback message.
     *
     * By default it is set to "sans-serif-medium" for API 21
     * and up and bold "sans-serif" below API 21.
     */
    public Typeface textFont = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
            Typeface.create("sans-serif-medium", Typeface.NORMAL) :
            Typeface.create("sans-serif", Typeface.BOLD);

    public boolean enablePulsatingText = true;

    public ZoomFeedbackCustomization() {
        super();
    }

    /**
     * Setter to assign size.
     *
     * @param size */
    public final void setSize(ZoomSize size){
        this.size= size;

    }

    /**
     * Getter to size.
     * @return size
     */
    public final ZoomSize getSize(){
        return this.size;

    }

}
