package com.jalvolia.zoom.sdk;

/**
 * Liveness as far as the device alone could determine it.
 */
public enum ZoomDevicePartialLivenessResult {
    PARTIAL_LIVENESS_SUCCESS,
    LIVENESS_UNDETERMINED
}
