/*
 * Runs a front-camera preview with Camera2 into an on-screen TextureView and, at the same time,
 * into a YuvFrameConverter whose frames are passed to the inherited frameProcessor. The
 * constructor starts a background HandlerThread and opens the camera at once, or later from
 * surfaceTextureListener once the texture exists. openCamera checks the stopped flag and a
 * permission, then runs selectCamera, which sets the view's aspect ratio and creates the converter
 * through chooseOutputSize. It then applies the display transform, takes cameraLock and opens the
 * device. cameraStateCallback builds a preview request aimed at both surfaces and starts it
 * repeating. reset attaches the frame listener, onFaceDetected reissues the request on the
 * background thread, and stop tears everything down in a fixed order.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.renderscript.Allocation;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class Camera2Preview extends FaceDetectionView {
    /**
     * Shared table and key read by decode; each call picks its slice with an offset and length.
     */
    private static char[] encodedChars = new char[]{};
    private static long decodeKey = -1603004278761393066L;
    /**
     * Maps each Surface rotation constant to a degree value, filled once in the static block
     * below.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Set by selectCamera and read by openCamera when the device is opened.
     */
    private String cameraId;
    /**
     * Set in onOpened, and cleared on disconnect, error or closeCamera; onConfigured ignores a
     * session when it is already null.
     */
    CameraDevice cameraDevice;
    /**
     * Set in onConfigured; onFaceDetected does nothing while it is null.
     */
    CameraCaptureSession captureSession;
    /**
     * Built in onOpened and changed again in onConfigured and onFaceDetected, so every later
     * repeating request keeps the earlier settings.
     */
    CaptureRequest.Builder captureRequestBuilder;
    CameraCharacteristics cameraCharacteristics;
    /**
     * Created by chooseOutputSize and set to null by stop; its input surface is the second capture
     * target.
     */
    private YuvFrameConverter cameraEngine;
    private HandlerThread backgroundThread;
    /**
     * Runs the onFaceDetected work; stop sets it to null, and after that nothing is posted.
     */
    private Handler backgroundHandler;
    private boolean previewStarted;
    /**
     * Set once by reset; chooseOutputSize checks it so that a converter created later still gets
     * the listener.
     */
    private boolean running = false;
    /**
     * Set by stop; a later openCamera call then returns without opening anything.
     */
    private boolean stopped = false;
    /**
     * Single permit: openCamera takes it before opening the device, and the state callbacks, or a
     * failed open, give it back. closeCamera holds it while closing, so closing waits for a
     * pending open.
     */
    private Semaphore cameraLock = new Semaphore(1);
    private AspectRatioTextureView textureView;
    private ZoomBaseActivity host;
    /**
     * Read from the chosen camera's characteristics and passed with every frame to processFrame.
     */
    private int sensorOrientation;

    /**
     * Receives each converted frame and hands the bytes, the image size and sensorOrientation to
     * frameProcessor, but only while it reports ready.
     */
    private final YuvFrameConverter.FrameListener frameCallback = new YuvFrameConverter.FrameListener() {

        @Override
        public final void onFrame(final byte[] frame, final Size imageSize) {
            if (frameProcessor != null && frameProcessor.isReady()) {
                // Reads the shared field once into a local and checks it again, so the call below
                // uses one reference even if the field is changed in the meantime.
                FrameProcessor sessionFinalReference = frameProcessor;

                if (sessionFinalReference != null && sessionFinalReference.isReady()) {
                    sessionFinalReference.processFrame(frame, imageSize.getWidth(), imageSize.getHeight(),
                            sensorOrientation, true);
                }
            }
        }
    };


    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        @Override
        public final void onOpened(final CameraDevice cameraDevice) {
            // Returns the permit taken in openCamera, so closeCamera and later opens can go ahead.
            cameraLock.release();
            Camera2Preview.this.cameraDevice = cameraDevice;

            // After stop has cleared the converter, no session is configured here.
            if (cameraEngine != null) {
                try {
                    SurfaceTexture sessionFinalReference = textureView.getSurfaceTexture();
                    assert (sessionFinalReference != null);

                    // The texture's buffer size comes from getDetector, so the on-screen stream
                    // uses the pairFirst by pairSecond resolution.
                    TempFileStore size = getDetector();
                    sessionFinalReference.setDefaultBufferSize(size.pairFirst, size.pairSecond);
                    final Surface surface = new Surface(sessionFinalReference);

                    // Both surfaces are targets of one request, so every captured frame reaches
                    // the screen and the converter alike.
                    Surface encoderSurface = cameraEngine.getSurface();
                    captureRequestBuilder = Camera2Preview.this.cameraDevice
                            .createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    captureRequestBuilder.addTarget(surface);
                    captureRequestBuilder.addTarget(encoderSurface);
                    captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    captureRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, 11);
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                    captureRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                            CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);

                    // Cameras at the legacy hardware level get a fixed 15 fps auto-exposure target
                    // range.
                    if (cameraCharacteristics
                            .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(15, 15));
                    }

                    // The session is created with the same two surfaces the request targets; the
                    // null handler makes the callbacks run on the calling thread's looper.
                    Camera2Preview.this.cameraDevice.createCaptureSession(Arrays.asList(surface, encoderSurface),
                            new CameraCaptureSession.StateCallback() {

                                @Override
                                public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
                                    // The device may have been cleared by a disconnect, an error
                                    // or closeCamera before configuration finished; in that case
                                    // the session is not used.
                                    if (Camera2Preview.this.cameraDevice == null) {
                                        return;
                                    }

                                    Camera2Preview.this.captureSession = cameraCaptureSession;

                                    try {
                                        // Continuous-picture autofocus is set only when the camera
                                        // lists it among its AF modes; otherwise the template
                                        // default stays.
                                        boolean hasContinuousFocus = false;
                                        int[] availableFocusModes = cameraCharacteristics
                                                .get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

                                        if (availableFocusModes != null) {
                                            for (int i = 0; i < availableFocusModes.length; i++) {
                                                if (availableFocusModes[i] == CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                                                    hasContinuousFocus = true;

                                                    break;
                                                }
                                            }
                                        }

                                        if (hasContinuousFocus) {
                                            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                        }

                                        // Auto-exposure ON is likewise set only when it is
                                        // advertised.
                                        boolean hasAutoExposure = false;
                                        int[] availableAEModes = cameraCharacteristics
                                                .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);

                                        if (availableAEModes != null) {
                                            for (int i = 0; i < availableAEModes.length; i++) {
                                                if (availableAEModes[i] == CameraCharacteristics.CONTROL_AE_MODE_ON) {
                                                    hasAutoExposure = true;

                                                    break;
                                                }
                                            }
                                        }

                                        if (hasAutoExposure) {
                                            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                                                    CaptureRequest.CONTROL_AE_MODE_ON);
                                        }

                                        // The repeating request keeps both surfaces streaming
                                        // until the session closes or onFaceDetected replaces it.
                                        CaptureRequest auto = captureRequestBuilder.build();
                                        captureSession.setRepeatingRequest(auto, null, null);
                                    } catch (CameraAccessException e) {
                                        ErrorReporter.report(e);

                                        return;
                                    }
                                }

                                @Override
                                public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                                    // ignored
                                }
                            }, null);
                } catch (CameraAccessException ex) {
                    ErrorReporter.report(ex);

                    return;
                }
            }
        }

        @Override
        public final void onDisconnected(CameraDevice cameraDevice) {
            // Closing and clearing the device makes onConfigured and closeCamera skip it
            // afterwards.
            cameraLock.release();
            cameraDevice.close();
            Camera2Preview.this.cameraDevice = null;
        }

        @Override
        public final void onError(CameraDevice cameraDevice, int error) {
            cameraLock.release();
            cameraDevice.close();
            Camera2Preview.this.cameraDevice = null;
            // Unlike a disconnect, an error is also reported to the host activity.
            host.onCameraError();
        }
    };


    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Opens the camera at the size of the new surface; any Throwable, including an
            // SdkException from the checks, is reported and passed to the host as a camera error.
            try {
                openCamera(width, height);
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                host.onCameraError();
            }
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Recomputes the display matrix for the new view size; the camera is not reopened.
            configureTransform(width, height);
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself, after the
            // camera has been closed.
            try {
                closeCamera();
            } catch (Exception ex) {
                // ignored
            }

            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // nothing to do here
        }
    };



    /**
     * Only the first call has any effect. If the converter does not exist yet, chooseOutputSize
     * attaches the listener when it creates one, because running is now true.
     */
    @Override
    final void reset() {
        if (!running) {
            running = true;

            if (cameraEngine != null) {
                cameraEngine.setListener(frameCallback);
            }
        }
    }

    /**
     * The background thread is stopped and joined first, so no posted onFaceDetected work runs
     * while the camera is closing. If the join is interrupted, the thread and handler fields keep
     * their values. Setting stopped makes any later openCamera call a no-op.
     */
    @Override
    public final void stop() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();

            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundHandler = null;
            } catch (final InterruptedException ex) {
                ErrorReporter.report(ex);
            }
        }

        try {
            closeCamera();
        } catch (Exception ex1) {
        }

        if (cameraEngine != null) {
            cameraEngine.clearListener();
            cameraEngine = null;
        }

        host = null;
        stopped = true;
    }

    /**
     * Returns the AspectRatioTextureView that the preview draws into, for the caller to place in
     * its layout.
     */
    @Override
    public final View getView() {
        return textureView;
    }

    /**
     * Example: sorted sizes 640x480, 800x600, 960x540, 1280x720 with an area window of 230400 to
     * 921600. 640x480 (ratio 1.33) is kept, then replaced by 800x600 (1.33). 960x540 (1.78)
     * matches 16:9, so the loop stops and it is chosen. Sizes wider than 3:1 are skipped.
     */
    private void chooseOutputSize(StreamConfigurationMap streamConfigs) {
        // Candidate sizes are those the camera offers for Allocation output; the array is sorted
        // in place by area.
        Size[] availableSizes = streamConfigs.getOutputSizes(Allocation.class);
        Arrays.sort(availableSizes, new AreaComparator());

        // 640x360 (16:9) is the fallback size; accepted frames have between one and four times its area
        Size maxViewportArea = new Size(640, 360);
        int minFrameArea = maxViewportArea.getWidth() * maxViewportArea.getHeight();
        int maxFrameArea = minFrameArea << 2;
        float nominalAspectRation = (float) maxViewportArea.getWidth() / maxViewportArea.getHeight();
        Size output = null;

        // sizes are sorted by ascending area: the first one at least as wide as 16:9 wins,
        // otherwise the largest narrower one is kept
        for (int i = 0, length = availableSizes.length; i < length; i++) {

            Size sizeToInspect = availableSizes[i];
            int currentSizeArea = sizeToInspect.getWidth() * sizeToInspect.getHeight();

            if (currentSizeArea < minFrameArea) {
                continue;
            }

            if (currentSizeArea > maxFrameArea) {
                continue;
            }

            float currentSizeAspectRatio = (float) sizeToInspect.getWidth() / sizeToInspect.getHeight();

            if (currentSizeAspectRatio > 3.0f) {
                continue;
            }

            output = sizeToInspect;

            if (currentSizeAspectRatio >= nominalAspectRation) {
                break;
            }
        }

        if (output == null) {
            output = maxViewportArea;
        }

        EventLogger.sendEvent(decode(20, 41, '\u940a').intern(), output.toString());

        try {
            // The converter is built for the chosen size. A failure is reported and rethrown, so
            // it reaches openCamera's caller and selectCamera does not record the camera.
            cameraEngine = new YuvFrameConverter(host, output);

            if (running) {
                cameraEngine.setListener(frameCallback);
            }
        } catch (Throwable cameraEngineInitialization) {
            ErrorReporter.report(cameraEngineInitialization);
            throw cameraEngineInitialization;
        }
    }

    /**
     * On the background thread, it turns off the auto-exposure lock and reissues the repeating
     * request, then marks the preview as started. It is skipped once stop has cleared the handler,
     * and before a session exists.
     */
    @Override
    protected final void onFaceDetected() {
        if (backgroundHandler != null) {
            backgroundHandler.post(new Runnable() {

                @Override
                public final void run() {
                    if (captureSession == null) {
                        return;
                    }

                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                    CaptureRequest auto = captureRequestBuilder.build();

                    try {
                        captureSession.setRepeatingRequest(auto, null, null);
                        previewStarted = true;
                    } catch (CameraAccessException ex) {
                        // A failed request leaves previewStarted unchanged.
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Cameras are tried from the last ID to the first, and the first one that passes wins. A
     * camera passes when it faces front, reports no facing, or is the only camera on the one model
     * that firstTry matches, and it must have a stream configuration map. Throws SdkException when
     * no camera qualifies.
     */
    private void selectCamera(int frameWidth, int frameHeight) throws CameraAccessException, SdkException {
        EventLogger.sendEvent(decode(20, 61, '\u9a86').intern(), decode(7, 81, '\0').intern() + Integer.toString(frameWidth) + decode(9, 88, '\uefa4').intern() + Integer.toString(frameHeight));
        CameraManager cameraManager = (CameraManager) host.getSystemService(decode(6, 97, '\u4110').intern());
        String[] availableCameras = cameraManager.getCameraIdList();
        boolean isKnownModel = Build.MODEL.equals(decode(15, 103, '\ufad9').intern());
        // True only when the model string matches and exactly one camera exists; that camera is
        // then accepted whatever way it faces.
        boolean firstTry = isKnownModel && availableCameras.length == 1;

        for (int camerasNumber = availableCameras.length; camerasNumber > 0; camerasNumber--) {
            String currentCameraId = availableCameras[camerasNumber - 1];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(currentCameraId);
            Integer facingCamera = characteristics.get(CameraCharacteristics.LENS_FACING);

            if (facingCamera != null && facingCamera != CameraCharacteristics.LENS_FACING_FRONT && !firstTry) {
                continue;
            }

            StreamConfigurationMap streamConfigs = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            if (streamConfigs == null) {
                continue;
            }

            // Despite its name, this is the display rotation, and here it is only logged.
            int portraitSensorOrientation = host.getWindowManager().getDefaultDisplay().getRotation();
            EventLogger.sendEvent(decode(24, 118, '\0').intern(), Integer.toString(portraitSensorOrientation));
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Point szOne = new Point();
            host.getWindowManager().getDefaultDisplay().getSize(szOne);
            Point szTwo = new Point();
            host.getWindowManager().getDefaultDisplay().getRealSize(szTwo);
            int orientation = host.getResources().getConfiguration().orientation;
            TempFileStore size = getDetector();

            // In landscape the pair is passed in its stored order; in portrait it is swapped, so
            // the view's ratio follows the screen's orientation.
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                textureView.setAspectRatio(size.pairFirst, size.pairSecond);
            } else {
                textureView.setAspectRatio(size.pairSecond, size.pairFirst);
            }

            // If the converter cannot be created, this throws before cameraId and
            // cameraCharacteristics are updated.
            chooseOutputSize(streamConfigs);
            cameraId = currentCameraId;
            cameraCharacteristics = characteristics;

            return;
        }

        throw new SdkException(decode(30, 142, '\u50bb').intern());
    }

    /**
     * Steps run in order: stopped check, permission check, camera selection, transform, lock,
     * open. The permit taken here is given back by cameraStateCallback, or right away if
     * openCamera itself throws.
     */
    private void openCamera(int frameWidth, int frameHeight) throws SdkException {
        if (stopped) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(this.host,
                decode(25, 172, '\u43d5').intern()) != PackageManager.PERMISSION_GRANTED) {
            throw new SdkException(decode(25, 197, '\0').intern());
        }

        try {
            selectCamera(frameWidth, frameHeight);
        } catch (CameraAccessException ex) {
            // Only the message of the access exception is kept in the SdkException.
            throw new SdkException(ex.getMessage());
        }

        configureTransform(frameWidth, frameHeight);
        CameraManager cameraManager = (CameraManager) host.getSystemService(decode(6, 97, '\u4110').intern());

        if (cameraManager == null) {
            throw new SdkException(decode(33, 222, '\0').intern());
        }

        try {
            // Waits up to 2500 ms for the single permit, which may be held by an earlier open
            // whose callback has not arrived yet, or by a close in progress.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new SdkException(decode(40, 255, '\0').intern());
            }
        } catch (InterruptedException ex) {
            ErrorReporter.report(ex);
            throw new SdkException(decode(48, 295, '\u94a9').intern(), ex);
        }

        try {
            cameraManager.openCamera(cameraId, cameraStateCallback, null);
        } catch (Exception ex) {
            // The device callbacks will not run after a failed open, so the permit is returned
            // here to keep later closes and opens from blocking.
            cameraLock.release();
            throw new SdkException(ex.getMessage());
        }
    }

    /**
     * Waits up to 10 s for the permit so that closing does not overlap a pending open. It goes on
     * even without the permit and releases it only if it was acquired. The session is closed
     * before the device.
     */
    private void closeCamera() throws Exception {
        boolean cameraLockAcquired = false;

        try {
            cameraLockAcquired = cameraLock.tryAcquire(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }

        try {
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception ex) {
            // A failure while closing is wrapped in SdkException; the finally block still returns
            // the permit.
            throw new SdkException(decode(48, 343, '\u789f').intern(), ex);
        } finally {
            if (cameraLockAcquired) {
                cameraLock.release();
            }
        }
    }

    /**
     * For rotations 90 and 270, the view rectangle is mapped onto the detector rectangle centred
     * on the view, scaled to cover the view, then rotated by 90*(rotation-2): -90 for ROTATION_90
     * and 90 for ROTATION_270. ROTATION_180 only rotates 180, and ROTATION_0 keeps the identity
     * matrix.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        Activity activity = this.host;
        TempFileStore detectorSize = getDetector();

        // host is null after stop, so a late size change does nothing.
        if (textureView == null || detectorSize == null || activity == null) {
            return;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF detectorRect = new RectF(0, 0, detectorSize.pairSecond, detectorSize.pairFirst);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        if ((Surface.ROTATION_90 == rotation) || (Surface.ROTATION_270 == rotation)) {
            detectorRect.offset(centerX - detectorRect.centerX(), centerY - detectorRect.centerY());
            matrix.setRectToRect(viewRect, detectorRect, Matrix.ScaleToFit.FILL);

            // Example: view 1920x1080 with pairFirst 1280 and pairSecond 720 gives max(1080/720,
            // 1920/1280) = 1.5.
            float scale = Math.max((float) viewHeight / detectorSize.pairSecond,
                    (float) viewWidth / detectorSize.pairFirst);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }

        textureView.setTransform(matrix);
    }

    /**
     * The activity must be a ZoomBaseActivity, or the cast fails. The background thread is started
     * before any open. Opening waits for surfaceTextureListener until the texture is available.
     */
    public Camera2Preview(Activity activity) throws Exception {
        super();
        this.previewStarted = false;
        this.host = (ZoomBaseActivity) activity;
        this.textureView = new AspectRatioTextureView(activity);
        this.backgroundThread = new HandlerThread(decode(16, 391, '\u4606').intern());
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());

        if (this.textureView.isAvailable()) {
            this.openCamera(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(this.surfaceTextureListener);
        }
    }

    /**
     * Width over height of the chosen preview size; for example, 1920x1080 gives about 1.78.
     */
    static float getAspectRatio(Activity activity) throws Exception {
        TempFileStore previewSize = getPreviewSize(activity);

        return (float) previewSize.pairFirst / previewSize.pairSecond;
    }

    /**
     * Uses the same camera filter as selectCamera but does not stop at a match, so the sizes kept
     * are those of the last qualifying camera reached, the one with the lowest index. If none is
     * found, or camera access fails, it throws SdkException.
     */
    public static TempFileStore getPreviewSize(Activity activity) throws Exception {
        float expectedAspectRatio[] = new float[] { 1.7f, 1.6f, 1.5f, 1.4f, 1.3f };
        List<Size> sizes = new ArrayList<Size>();
        int maxWidth = 1920;
        int maxHeight = 1080;
        int minWidth = 640;
        Size[] supportedSizes = new Size[0];

        try {
            CameraManager cameraManager = (CameraManager) activity.getSystemService(decode(6, 97, '\u4110').intern());
            String[] availableCameras = cameraManager.getCameraIdList();
            boolean isKnownModel = Build.MODEL.equals(decode(15, 103, '\ufad9').intern());
            boolean firstTry = isKnownModel && availableCameras.length == 1;

            for (int camerasNumber = availableCameras.length; camerasNumber > 0; camerasNumber--) {

                CameraCharacteristics characteristics = cameraManager
                        .getCameraCharacteristics(availableCameras[camerasNumber - 1]);
                Integer facingCamera = characteristics.get(CameraCharacteristics.LENS_FACING);

                if (facingCamera != null && facingCamera != CameraCharacteristics.LENS_FACING_FRONT && !firstTry) {
                    continue;
                }

                StreamConfigurationMap streamConfigs = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (streamConfigs == null) {
                    continue;
                }

                supportedSizes = streamConfigs.getOutputSizes(SurfaceTexture.class);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        if (supportedSizes.length == 0) {
            throw new SdkException(decode(30, 142, '\u50bb').intern());
        }

        // Sorts by descending area, so the first size collected below is the largest one that
        // fits.
        Arrays.sort(supportedSizes, new Comparator<Size>() {

            @Override
            public final int compare(Size lhs, Size rhs) {
                return Integer.signum((rhs.getWidth() * rhs.getHeight()) - (lhs.getWidth() * lhs.getHeight()));
            }
        });

        // Ratios are tried from 1.7 down to 1.3 and the loop stops at the first that yields any
        // size within 1920x1080 and at least 640 wide. Example: with 1440x1080 and 1280x960 (both
        // 1.33), only 1.3 matches, and 1440x1080 is returned.
        for (int i = 0; i < expectedAspectRatio.length; i++) {

            float expectedAspectRatioToResolve = expectedAspectRatio[i];
            Size[] candidateSizes = supportedSizes;
            int candidateCount = supportedSizes.length;

            for (int sizeIndex = 0; sizeIndex < candidateCount; ++sizeIndex) {

                Size size = candidateSizes[sizeIndex];
                float sizeWidth = (float) size.getWidth();
                float sizeHeight = (float) size.getHeight();

                if (sizeWidth > (float) maxWidth || sizeHeight > (float) maxHeight
                        || sizeWidth / sizeHeight < expectedAspectRatioToResolve || size.getWidth() < minWidth) {
                    continue;
                }

                sizes.add(size);
            }

            if (sizes.size() > 0) {
                break;
            }
        }

        // With no match, the largest supported size overall is returned, even if it is above
        // 1920x1080.
        if (sizes.size() > 0) {
            EventLogger.sendEvent(decode(20, 407, '\u659c').intern(), sizes.get(0).toString());

            return new TempFileStore(sizes.get(0).getWidth(), sizes.get(0).getHeight());
        } else {
            EventLogger.sendEvent(decode(30, 427, '\0').intern(), supportedSizes[0].toString());

            return new TempFileStore(supportedSizes[0].getWidth(), supportedSizes[0].getHeight());
        }
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decode(int length, int offset, char mask) {
        char[] chars = new char[length];

        for (int index = 0; index < length; index++) {
            // Each character is the table entry at offset+index XORed with index times the key and
            // with the mask.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }

        return new String(chars);
    }
}
