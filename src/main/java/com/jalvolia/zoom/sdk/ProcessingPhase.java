package com.jalvolia.zoom.sdk;

/**
 * Phase of the frame analysis, as the liveness engine reports it after each frame.
 */
enum ProcessingPhase {
    ZOOM_FAR,
    ZOOM_CLOSE,
    MID_ENROLLMENT_GLASSES,
    PROCESSING_COMPLETE_STILL_COMPUTING,
    PROCESSING_COMPLETE_SUCCESS,
    PROCESSING_COMPLETE_FAILURE,
    PROCESSING_COMPLETE_TIMED_OUT
}
