package com.jalvolia.zoom.sdk;

/**
 * Where the face is relative to the oval, as the liveness engine reports it after each frame.
 */
enum FaceMovementState {
    FACE_NOT_FOUND,
    MOVE_CLOSER,
    HOLD_STEADY
}
