/*
 * Runs camera frames through a native bridge on one worker thread and reports the outcome to
 * listeners on the UI thread. processFrame records the latest frame and, if the single-permit
 * semaphore is free, queues a ProcessedCallback. The callback passes the frame to native code,
 * reads back the phase and face-movement state, moves the session to FINISHED on a completion
 * phase and calls notifyResult, which posts the matching listener call. endSession has to run
 * before frames are processed, because it moves state into RUNNING and sends the session id, app
 * hash and tag to native code; cancelSession and destroy stop processing.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

final class FrameProcessor {

    /**
     * Values for state: READY at construction, RUNNING after endSession, WAITING after the glasses
     * phase pauses processing, FINISHED on a completion phase, CANCELLED after cancelSession.
     */
    static final class SessionState {
        public static final int READY = 1;
        public static final int RUNNING = 2;
        public static final int WAITING = 3;
        public static final int FINISHED = 4;
        public static final int CANCELLED = 5;
    }

    /**
     * Holds the array reference passed in, with no copy, so getFrame returns whatever the caller
     * later writes into that buffer.
     */
    static final class FrameData {
        public FrameData(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
        final byte[] data;
        final int width;
        final int height;
    }

    /**
     * endSession resets this to 0 and the callback calls native code only once it reaches 4, so
     * the first three active frames after each reset are dropped.
     */
    private int failureCount;

    private class ProcessedCallback implements Runnable {
        private final byte[] data;
        private final Boolean mirrored;
        private final int width;
        private final int height;
        private final int rotation;

        ProcessedCallback(byte[] data, Boolean mirrored, int width, int height, int rotation) {
            this.data = data;
            this.mirrored = mirrored;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }

        public void run() {
            try {
                // Frames queued before a cancel, finish or glasses pause do nothing, but the
                // finally block still releases the permit.
                if (state == SessionState.CANCELLED || state == SessionState.FINISHED || state == SessionState.WAITING) {
                    return;
                }
                failureCount += 1;

                if (failureCount >= 4) {
                    ZoomNativeBridge.a(data, mirrored, width, height, rotation);
                    processingResult = ZoomNativeBridge.getPhase();
                    faceMetrics = ZoomNativeBridge.getMode();
                    // Inside this branch the phase is failure or success, so both session-type
                    // checks below capture resultBytes only on success.
                    if (processingResult == ProcessingPhase.PROCESSING_COMPLETE_FAILURE || processingResult == ProcessingPhase.PROCESSING_COMPLETE_SUCCESS) {
                        markFinished();
                        if (sessionType == ZoomSessionType.ENROLL && processingResult != ProcessingPhase.PROCESSING_COMPLETE_FAILURE && processingResult != ProcessingPhase.PROCESSING_COMPLETE_TIMED_OUT) {
                            ZoomNativeBridge.d();
                            resultBytes = ZoomNativeBridge.t();
                        }
                        if (sessionType == ZoomSessionType.AUTHENTICATE && processingResult == ProcessingPhase.PROCESSING_COMPLETE_SUCCESS) {
                            ZoomNativeBridge.d();
                            resultBytes = ZoomNativeBridge.t();
                        }
                    }
                    // Timeout also ends the session; markFinished leaves a CANCELLED state
                    // untouched.
                    if (processingResult == ProcessingPhase.PROCESSING_COMPLETE_TIMED_OUT || processingResult == ProcessingPhase.PROCESSING_COMPLETE_FAILURE || processingResult == ProcessingPhase.PROCESSING_COMPLETE_SUCCESS) {
                        markFinished();
                    }
                    // Runs for non-final phases too, so listeners get progress for every frame
                    // that reaches native code.
                    notifyResult();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Paired with tryAcquire in processFrame; without this release no later frame
                // could ever be submitted.
                processing = false;
                processingPermit.release();
            }
        }
    }

    private final Activity activity;
    private ArrayList<ProcessorListener> listeners;
    private boolean glassesWarningShown;
    private ExecutorService executor;
    /**
     * One permit means at most one frame is in flight; it is taken in processFrame and released by
     * the callback or on rejected submission.
     */
    private Semaphore processingPermit = new Semaphore(1);
    private ZoomSessionType sessionType;
    /**
     * Mirrors the permit so isReady can report whether a frame is in flight.
     */
    private boolean processing = false;
    private int state = SessionState.READY;
    private ProcessingPhase processingResult;
    private FaceMovementState faceMetrics;
    private byte[] resultBytes;
    private FrameData frame;
    /**
     * Static and volatile, so these ids are shared by all instances and visible across threads.
     */
    static volatile String transactionId = "";
    static volatile String sessionId = "";

    public FrameProcessor(Activity activity) {
        this.activity = activity;
        executor = Executors.newSingleThreadExecutor();
        listeners = new ArrayList<>(2);
        clearGlassesWarning();
        // Null makes refreshSessionId create a fresh id on the first endSession.
        sessionId = null;
    }

    /**
     * Generates a random transaction identifier.
     */
    static void generateTransactionId() {
        transactionId = UUID.randomUUID().toString();
    }

    private synchronized void clearGlassesWarning() {
        glassesWarningShown = false;
    }

    private synchronized void markFinished() {
        if (state != SessionState.CANCELLED) {
            state = SessionState.FINISHED;
        }
    }

    final synchronized void addListener(ProcessorListener listener) {
        listeners.add(listener);
    }

    final synchronized void removeListener(ProcessorListener listener) {
        listeners.remove(listener);
    }

    final FrameData getFrame() {
        return frame;
    }

    final synchronized boolean isReady() {
        return (state == SessionState.RUNNING || state == SessionState.WAITING) && !processing;
    }

    /**
     * Null or any non-empty id is replaced by a new UUID; an empty string is kept as it is, so
     * setting "" stops id generation.
     */
    private static void refreshSessionId() {
        if (FrameProcessor.sessionId == null) {
            FrameProcessor.sessionId = UUID.randomUUID().toString();
        } else if (!FrameProcessor.sessionId.equals("")) {
            FrameProcessor.sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * Forces the session type to VERIFY and resets the frame counter, then starts or resumes
     * native processing according to state; a RUNNING state matches no case, yet the id, hash and
     * tag calls after the switch still run.
     */
    final synchronized void endSession() {
        sessionType = ZoomSessionType.VERIFY;
        failureCount = 0;
        int sdkState = SdkInitializer.initState;
        switch (state) {
            // Full native start: e with the session type, then j when on Wi-Fi and f when the
            // secure-settings flag is set.
            case SessionState.READY:
            case SessionState.CANCELLED:
                ZoomNativeBridge.e(sessionType, null, 0, 0, null);
                state = SessionState.RUNNING;
                if (DeviceSessionHelper.isWifiConnected(activity)) {
                    ZoomNativeBridge.j();
                }
                if (SecureSettings.isFlagged(activity)) {
                    ZoomNativeBridge.f();
                }
                refreshSessionId();
                break;
            case SessionState.FINISHED:
                if (sessionType == ZoomSessionType.AUTHENTICATE) {
                    ZoomNativeBridge.e(sessionType, null, 0, 0, null);
                    state = SessionState.RUNNING;
                    if (DeviceSessionHelper.isWifiConnected(activity)) {
                        ZoomNativeBridge.j();
                    }
                    if (SecureSettings.isFlagged(activity)) {
                        ZoomNativeBridge.f();
                    }
                } else {
                    // Resumes the existing native session with w instead of starting a new one.
                    ZoomNativeBridge.w();
                    state = SessionState.RUNNING;
                }
                refreshSessionId();
                break;
            case SessionState.WAITING:
                ZoomNativeBridge.w();
                state = SessionState.RUNNING;
                refreshSessionId();
                break;
        }
        ZoomNativeBridge.u(sessionId);
        // The app hash is built only when none is cached.
        if (DeviceSessionHelper.appIdHash == null) {
            ZoomNativeBridge.x(DeviceSessionHelper.buildAppIdHash(activity));
        } else {
            ZoomNativeBridge.x(DeviceSessionHelper.appIdHash);
        }
        ZoomNativeBridge.v(ZoomNativeBridge.sessionTag);
    }

    /**
     * Only RUNNING or FINISHED sessions are cancelled natively; other states just clear the
     * glasses flag.
     */
    final synchronized void cancelSession(boolean value) {
        clearGlassesWarning();
        if (state == SessionState.RUNNING || state == SessionState.FINISHED) {
            ZoomNativeBridge.b(value);
            state = SessionState.CANCELLED;
        }
    }

    /**
     * Listeners are cleared under the lock so nothing is notified afterwards, but the wait runs
     * outside it; holding the monitor there would block the worker's synchronized calls until the
     * 2-second timeout.
     */
    final void destroy() {
        synchronized (this) {
            listeners.clear();
            cancelSession(true);
        }
        executor.shutdown();
        try {
            if (!this.executor.awaitTermination(2, TimeUnit.SECONDS)) {
                Log.e("ZoomCameraCallback", "Unhandled error: Timeout while waiting for phoenix processing to stop.");
            }
        } catch (InterruptedException ignored) {}
    }

    final void processFrame(byte[] data, int width, int height, int rotation, Boolean mirrored) {
        // Recorded on every call, even when the frame itself is skipped.
        frame = new FrameProcessor.FrameData(data, width, height);
        // tryAcquire never blocks, so a frame arriving while another is processed is dropped
        // rather than queued.
        if (processingPermit.tryAcquire()) {
            processing = true;
            try {
                executor.execute(new ProcessedCallback(data, mirrored, width, height, rotation));
            } catch (RejectedExecutionException ignored) {
                processing = false;
                processingPermit.release();
            }
        }
    }

    /**
     * Cancelled or still-computing results post nothing; each other phase posts one listener call
     * to the UI thread.
     */
    private synchronized void notifyResult() {
        if (state == SessionState.CANCELLED) {
            return;
        }
        if (processingResult == ProcessingPhase.PROCESSING_COMPLETE_STILL_COMPUTING) {
            return;
        }
        if (processingResult == ProcessingPhase.PROCESSING_COMPLETE_TIMED_OUT) {
            FrameProcessor temp = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    temp.notifyTimedOut();
                }
            });
            return;
        }
        if (processingResult == ProcessingPhase.PROCESSING_COMPLETE_FAILURE) {
            FrameProcessor temp = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    temp.notifyFinished(false);
                }
            });
            return;
        }
        if (processingResult == ProcessingPhase.PROCESSING_COMPLETE_SUCCESS) {
            FrameProcessor temp = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When AttemptLockout reports too many failures and is not forced,
                    // onFinished(true) is sent instead of the result bytes.
                    if (AttemptLockout.hasExceededFailures() && !AttemptLockout.isForced()) {
                        temp.notifyFinished(true);
                    } else {
                        temp.notifyResultReady(temp.resultBytes);
                    }
                }
            });
            return;
        }
        // The glasses phase pauses once per warning flag: RUNNING becomes WAITING, so callbacks
        // drop frames until endSession resumes with w.
        if (processingResult == ProcessingPhase.MID_ENROLLMENT_GLASSES) {
            if (state == SessionState.RUNNING && !glassesWarningShown) {
                state = SessionState.WAITING;
                glassesWarningShown = true;
                FrameProcessor temp = this;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        temp.notifyGlassesWarning();
                    }
                });
            }
        } else {
            FrameProcessor temp = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    temp.notifyStatus();
                }
            });
        }
    }

    private synchronized void notifyTimedOut() {
        for (ProcessorListener listener : listeners) {
            listener.onTimedOut();
        }
    }

    private synchronized void notifyFinished(boolean success) {
        for (ProcessorListener listener : listeners) {
            listener.onFinished(success);
        }
    }

    private synchronized void notifyResultReady(byte[] result) {
        for (ProcessorListener listener : listeners) {
            listener.onResult(result);
        }
    }

    private synchronized void notifyGlassesWarning() {
        for (ProcessorListener listener : listeners) {};
    }

    /**
     * Reads the fields when the UI thread runs it, so a later frame may already have overwritten
     * the values.
     */
    private synchronized void notifyStatus() {
        for (ProcessorListener listener : listeners) {
            listener.onProgress(processingResult, faceMetrics);
        }
    }

    /**
     * Each method is called on the UI thread while the processor's monitor is held.
     */
    interface ProcessorListener {
        void onProgress(ProcessingPhase phase, FaceMovementState mode);

        void onResult(byte[] result);

        void onFinished(boolean success);

        void onTimedOut();
    }
}
