/*
 * Builds the camera preview used for face detection and reports the first frame in which a face is
 * seen. create caches a preview size in the shared detector field through initDetector. It then
 * returns a PlaceholderView when checkSupported is true. Otherwise it returns a Camera2Preview or
 * a CameraPreview, depending on isModernDevice, and mounts that view full-size and centered in the
 * given ViewGroup. Each instance owns a listener that attach registers on a FrameProcessor. The
 * listener calls onFaceDetected the first time a progress update reports any state other than
 * FACE_NOT_FOUND.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvolia.zoom.sdk.libs.CharCipher;

/**
 * Subclasses supply the view, stop and reset; instances are obtained through create rather than
 * constructed directly by callers.
 */
abstract class FaceDetectionView implements ZoomEncryptStrings {
    // Counters that only drive opaque branches.
    private static int flowStep;

    /**
     * Paired with flowStep; each update takes the other counter plus a constant modulo 128, so
     * both stay in 0..127.
     */
    private static int flowState;

    /**
     * The four keys handed to CharCipher.decodeBlock by decode, assigned once in the static
     * initializer.
     */
    private static char cipherKey1;

    private static char cipherKey2;

    private static char cipherKey3;

    private static char cipherKey0;

    /**
     * Preview-size result shared by all instances; initDetector assigns it only while it is null,
     * so the first successful lookup is kept.
     */
    private static TempFileStore detector;

    /**
     * Assigned by attach; null until then.
     */
    FrameProcessor frameProcessor;

    /**
     * Built in the constructor and registered on frameProcessor by attach, so no face callback
     * arrives before attach runs.
     */
    private final FrameProcessor.ProcessorListener processorListener;

    // Decodes an obfuscated string constant; the first decoded char holds the length.
    private static String decode(String encoded) {
        int step = flowStep + 59;
        flowState = step % 128;
        char[] source = encoded != null ? encoded.toCharArray() : null;
        // The input length must be even, because each pass reads the pair at i and i + 1.
        char[] decoded = new char[source.length];
        char[] block = new char[2];
        for (int i = 0; i < source.length; i += 2) {
            int next = flowState + 115;
            flowStep = next % 128;
            block[0] = source[i];
            block[1] = source[i + 1];
            // Decodes the pair in place inside the two-char scratch block, which is then copied
            // back at the same positions.
            CharCipher.decodeBlock(block, cipherKey0, cipherKey1, cipherKey2, cipherKey3);
            decoded[i] = block[0];
            decoded[i + 1] = block[1];
        }
        // Drops the leading length char; for example, decoded[0] == 5 returns decoded[1] through
        // decoded[5].
        return new String(decoded, 1, decoded[0]);
    }

    FaceDetectionView() {
        this.processorListener = new FaceListenerAdapter() {
                // Per-instance latch, so onFaceDetected fires at most once even if later frames
                // lose the face again.
                private Boolean faceFound = Boolean.valueOf(false);

                @Override
                public void onProgress(ProcessingPhase frameData, FaceMovementState faceMovementState) {
                    // For example, updates reporting FACE_NOT_FOUND, then a found state, then a
                    // found state trigger exactly one callback, on the second update.
                    if (!this.faceFound.booleanValue() && faceMovementState != FaceMovementState.FACE_NOT_FOUND) {
                        this.faceFound = Boolean.valueOf(true);
                        FaceDetectionView.this.onFaceDetected();
                    }
                }
            };
    }

    /**
     * Called on the frame-processing callback thread, once per instance, when a face is first
     * seen.
     */
    protected abstract void onFaceDetected();

    public abstract void stop();

    abstract void reset();

    /**
     * create adds this view to the parent and sets RelativeLayout params on it, so it must return
     * the same view each call.
     */
    public abstract View getView();

    /**
     * Both branches store the processor and register this view's listener.
     */
    final void attach(final FrameProcessor sp) {
        int step = flowStep + 3;
        flowState = step % 128;
        if (step % 2 != 0) {
            this.frameProcessor = sp;
            this.frameProcessor.addListener(this.processorListener);
        } else {
            this.frameProcessor = sp;
            this.frameProcessor.addListener(this.processorListener);
            int length = ((Object[]) null).length;
        }
        int next = flowState + 89;
        flowStep = next % 128;
    }

    /**
     * Whatever getView, addView or the chosen constructor throws propagates to the caller.
     */
    public static FaceDetectionView create(final ViewGroup viewGroup, final Activity activity) throws Exception {
        int step = flowStep + 61;
        flowState = step % 128;
        FaceDetectionView faceDetectionView;
        if (step % 2 != 0) {
            // Caches the preview size before any view is built; a failure there leaves detector
            // null and creation continues.
            initDetector(activity);
            // checkSupported is false if PlaceholderView.checkFlag throws, so an error there falls
            // through to a real camera preview.
            if (checkSupported()) {
                final PlaceholderView placeholderView = new PlaceholderView();
                int next = flowState + 87;
                flowStep = next % 128;
                faceDetectionView = placeholderView;
            } else {
                FaceDetectionView faceDetectionView2;
                // Chooses the camera API by device model and API level, the same test getScale
                // uses.
                if (isModernDevice()) {
                    // Logs a named event before the Camera2 preview is constructed.
                    EventLogger.sendEvent(decode("").intern(), null);
                    faceDetectionView2 = new Camera2Preview(activity);
                } else {
                    EventLogger.sendEvent(decode("").intern(), null);
                    faceDetectionView2 = new CameraPreview(activity);
                }
                faceDetectionView = faceDetectionView2;
            }
        } else {
            initDetector(activity);
            final boolean supported = checkSupported();
            ((FaceDetectionView) null).superHashCode();
            if (supported) {
                final PlaceholderView placeholderView2 = new PlaceholderView();
                int next = flowState + 87;
                flowStep = next % 128;
                faceDetectionView = placeholderView2;
            }
            else {
                FaceDetectionView faceDetectionView3;
                if (isModernDevice()) {
                    EventLogger.sendEvent(decode("").intern(), null);
                    faceDetectionView3 = new Camera2Preview(activity);
                }
                else {
                    EventLogger.sendEvent(decode("").intern(), null);
                    faceDetectionView3 = new CameraPreview(activity);
                }
                faceDetectionView = faceDetectionView3;
            }
        }
        // The preview view is added first, then its layout params are set so that it fills and
        // centers in the parent.
        final View view = faceDetectionView.getView();
        viewGroup.addView(view);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
        // Below API 24 the background is forced transparent; from API 24 on it is left unchanged.
        if (Build.VERSION.SDK_INT < 24) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return faceDetectionView;
    }

    /**
     * Wraps PlaceholderView.checkFlag and maps any Throwable from it to false.
     */
    private static Boolean checkSupported() {
        int step = flowStep + 77;
        flowState = step % 128;
        Boolean supported;
        try {
            if (step % 2 == 0) {
                supported = PlaceholderView.checkFlag();
                final int length = ((Object[]) null).length;
            } else {
                supported = PlaceholderView.checkFlag();
            }
        }
        catch (Throwable t) {
            return Boolean.valueOf(false);
        }
        int next = flowState + 51;
        flowStep = next % 128;
        if (next % 2 == 0) {
            return supported;
        }
        final int quotient = 31 / 0;
        return supported;
    }

    // Camera2 is used on API 23 and up, except on two excluded device models.
    public static Boolean isModernDevice() {
        // Either excluded model gives FALSE at any API level; for example, SDK 30 on an excluded
        // model still returns FALSE.
        if (!Build.MODEL.equals(decode("").intern()) && !Build.MODEL.equals(decode("").intern())) {
            boolean modern;
            // API 23 is Android 6.0; anything older uses the legacy camera path.
            if (Build.VERSION.SDK_INT >= 23) {
                int step = flowStep + 105;
                flowState = step % 128;
                modern = true;
            } else {
                modern = false;
            }
            int next = flowState + 77;
            flowStep = next % 128;
            return modern;
        }
        return Boolean.FALSE;
    }

    /**
     * Reads the aspect ratio from the same camera class that create builds when no placeholder is
     * used, so the scale matches that preview.
     */
    static float getScale(final Activity activity) throws Exception {
        if (!isModernDevice()) {
            float aspectRatio = CameraPreview.getAspectRatio();
            int step = flowStep + 117;
            flowState = step % 128;
            return aspectRatio;
        }
        int step = flowState + 121;
        flowStep = step % 128;
        return Camera2Preview.getAspectRatio(activity);
    }

    /**
     * Class-level synchronization stops two threads from both running the lookup; after an
     * exception detector stays null and the next call retries.
     */
    static synchronized void initDetector(final Activity activity) {
        int step = flowState + 21;
        flowStep = step % 128;
        if (detector == null) {
            int next = flowState + 125;
            flowStep = next % 128;
            try {
                // The preview size comes from the camera class matching isModernDevice.
                detector = (isModernDevice().booleanValue() ? Camera2Preview.getPreviewSize(activity) : CameraPreview.getPreviewSize());
            }
            catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Returns null if no initDetector call has succeeded yet.
     */
    static synchronized TempFileStore getDetector() {
        int step = flowStep + 113;
        flowState = step % 128;
        TempFileStore current;
        if (step % 2 != 0) {
            current = detector;
        } else {
            current = detector;
            final int quotient = 80 / 0;
        }
        int next = flowState + 15;
        flowStep = next % 128;
        return current;
    }

    /**
     * Object's identity hash, ignoring any hashCode override in subclasses.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // Runs at class load, so the counters and keys are set before any decode call.
        flowState = 1;
        final int step = flowStep + 37;
        flowState = step % 128;
        cipherKey1 = '\u54b8';
        cipherKey2 = '\ud8a3';
        cipherKey3 = '\ue323';
        cipherKey0 = '\ub053';
    }
}
