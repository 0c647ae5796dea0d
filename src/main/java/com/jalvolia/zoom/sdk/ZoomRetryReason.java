package com.jalvolia.zoom.sdk;

/**
 * Why the user was asked to try again.
 */
public enum ZoomRetryReason {
    NOT_AVAILABLE,
    GENERIC,
    LIGHTING,
    FACE_ANGLE
}
