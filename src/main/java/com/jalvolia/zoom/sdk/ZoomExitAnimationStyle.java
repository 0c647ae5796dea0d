package com.jalvolia.zoom.sdk;

/**
 * Animation played when the verification screen closes.
 */
public enum ZoomExitAnimationStyle {
    NONE,
    CIRCLE_FADE,
    RIPPLE_IN,
    RIPPLE_OUT
}
