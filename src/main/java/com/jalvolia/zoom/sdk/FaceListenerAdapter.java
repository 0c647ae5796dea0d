package com.jalvolia.zoom.sdk;

// Empty listener; subclasses override only the callbacks they need.
abstract class FaceListenerAdapter implements FrameProcessor.ProcessorListener {
    @Override
    public final void onResult(byte[] data) {
    }

    @Override
    public void onProgress(ProcessingPhase progress, FaceMovementState faceMovementState) {
    }

    @Override
    public final void onFinished(boolean finished) {
    }

    @Override
    public final void onTimedOut() {
    }
}
