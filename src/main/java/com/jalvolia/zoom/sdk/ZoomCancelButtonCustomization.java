package com.jalvolia.zoom.sdk;

import android.graphics.Rect;

/**
 * Customization of the cancel button.
 */
public final class ZoomCancelButtonCustomization {

    /**
     * Where the cancel button shows.
     */
    public enum ButtonLocation {
        TOP_LEFT,
        TOP_RIGHT,
        DISABLED,
        CUSTOM
    }

    public ButtonLocation location = ButtonLocation.TOP_LEFT;

    /**
     * Drawable resource for the button; 0 keeps the icon font's cross.
     */
    public int customImage = 0;

    /**
     * Position and size in dp of a CUSTOM button: left and top margins, right is the width and
     * bottom the height. Null leaves the button where the layout puts it.
     */
    public Rect margins = null;

    public ZoomCancelButtonCustomization() {
        super();
    }
}
