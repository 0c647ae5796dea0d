/*
 * Shows a front-camera preview inside an AspectRatioSurfaceView and forwards each preview frame,
 * with its size and orientation, to the inherited frameProcessor. The constructor registers the
 * instance as the surface's callback, and surfaceCreated posts startPreview to a Handler.
 * startPreview opens the camera, applies orientation, the preview size from getDetector() and
 * focus settings, then starts the preview and sets this object as the frame and error callback.
 * stop and surfaceDestroyed go through releaseCamera, which sets the released flag so that a
 * startPreview still pending or called later does nothing. onError may release the camera and
 * reopen it.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class CameraPreview extends FaceDetectionView implements Camera.AutoFocusCallback, Camera.ErrorCallback, Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Shared with guardState: every update sets one to the other plus a constant, mod 128, so both
     * stay in 0..127.
     */
    private static int guardIndex = 0;
    private static int guardState = 1;
    /**
     * Set by releaseCamera and cleared only by the retry path in onError; while it is true,
     * startPreview returns without opening a camera.
     */
    private boolean released = false;
    private Camera camera = null;
    private AspectRatioSurfaceView previewView;
    private ZoomBaseActivity host;
    /**
     * Computed in startPreview from the camera mounting angle and the display rotation, then
     * passed with every frame in onPreviewFrame.
     */
    private int orientation;
    private SurfaceHolder surfaceHolder;
    private Handler handler;
    
    public CameraPreview(Activity activity) {
        // The activity must be a ZoomBaseActivity, or this cast throws ClassCastException; the
        // host gets onCameraError when opening or recovering the camera fails.
        host = (ZoomBaseActivity) activity;
        // Handler() binds to the looper of the constructing thread, so startPreview later runs on
        // that thread.
        handler = new Handler();
        previewView = new AspectRatioSurfaceView(activity);
        previewView.getHolder().addCallback(this);
    }
    
    @Override
    public final void stop() {
        guardState = (guardIndex + 119) % 128;
        if ((guardIndex + 119) % 2 != 0) {
            // frameProcessor is cleared before the camera is released, so frames still being
            // delivered are no longer forwarded.
            this.frameProcessor = null;
            releaseCamera();
        } else {
            this.frameProcessor = null;
            releaseCamera();
            ((CameraPreview) null).hashCode();
        }
    }
    
    @Override
    public final View getView() {
        guardIndex = (guardState + 97) % 128;
        if ((guardState + 97) % 2 != 0) {
            int quotient = 59 / 0;
        }
        return this.previewView;
    }
    
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        final CameraPreview self = this;
        surfaceHolder = holder;
        // releaseCamera sets handler to null, so a surface that is created again after being
        // destroyed needs a new Handler here.
        if (handler == null) {
            handler = new Handler();
        }
        // startPreview runs after this callback returns; any exception it throws is reported and
        // turned into host.onCameraError instead of reaching the surface callback.
        handler.post(new Runnable() {
            
            @Override
            public final void run() {
                try {
                    self.startPreview();
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                    ex.getMessage();
                    ex.getMessage();
                    self.host.onCameraError();
                }
            }
        });
        guardIndex = (guardState + 89) % 128;
        if ((guardState + 89) % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }
    
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        guardIndex = (guardState + 5) % 128;
        releaseCamera();
        guardIndex = (guardState + 11) % 128;
    }
    
    /**
     * Synchronized with startPreview, so opening and releasing the camera never overlap.
     */
    private synchronized void releaseCamera() {
        guardState = (guardIndex + 103) % 128;
        // Set even when no camera is open, so a startPreview still posted from surfaceCreated
        // becomes a no-op.
        this.released = true;
        if (camera != null) {
            guardState = (guardIndex + 7) % 128;
            try {
                // Autofocus and preview are stopped before release, and the preview callback is
                // cleared so that onPreviewFrame stops receiving frames.
                camera.cancelAutoFocus();
                camera.stopPreview();
                camera.unlock();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Exception ex) {
                decodeString('\ufaa0', 7, 0).intern();
                decodeString('\0', 24, 20).intern();
                ex.getMessage();
            } finally {
                decodeString('\ufaa0', 7, 0).intern();
                decodeString('\0', 13, 7).intern();
                // Cleared in finally, so even when a release step throws, a later call does not
                // touch the old camera.
                camera = null;
            }
        }
        if (handler != null) {
            // Drops a startPreview that surfaceCreated posted but that has not yet run.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    
    @Override
    public final void onPreviewFrame(byte[] imageData, Camera openedCamera) {
        guardState = (guardIndex + 27) % 128;
        // A frame is dropped when no processor is set or when it is not ready.
        if (frameProcessor != null && frameProcessor.isReady()) {
            guardIndex = (guardState + 119) % 128;
            TempFileStore bestSize = getDetector();
            // Frames arrive in the NV21 format that startPreview sets, with the preview width and
            // height taken from the same getDetector() pair used for setPreviewSize.
            frameProcessor.processFrame(imageData, bestSize.pairFirst, bestSize.pairSecond, orientation, Boolean.FALSE);
        }
    }
    
    // Opens camera 1 when its info can be read, otherwise falls back to camera 0; only a front-facing camera is accepted.
    private static Camera openCamera(Camera.CameraInfo cameraInfo) throws Exception {
        int id = 0;
        
        guardIndex = (guardState + 107) % 128;
        try {
            if ((guardState + 107) % 2 != 0) {
                Camera.getCameraInfo(0, cameraInfo);
            } else {
                Camera.getCameraInfo(1, cameraInfo);
            }
            // id becomes 1 only when getCameraInfo in the try did not throw; after a
            // RuntimeException id stays 0 and camera 0's info is read.
            id = 1;
        } catch (RuntimeException e) {
            Camera.getCameraInfo(0, cameraInfo);
        }
        // Facing value 1 is Camera.CameraInfo.CAMERA_FACING_FRONT; any other camera causes an
        // SdkException before Camera.open, so no camera is left open.
        if (cameraInfo.facing != 1) {
            throw new SdkException(decodeString('\u0fe9', 33, 44).intern());
        }
        Camera openCamera = Camera.open(id);
        guardState = (guardIndex + 95) % 128;
        return openCamera;
    }
    
    private synchronized void startPreview() throws Exception {
        guardIndex = (guardState + 89) % 128;
        if (released) {
            guardState = (guardIndex + 79) % 128;
            if ((guardIndex + 79) % 2 == 0) {
                ((CameraPreview) null).hashCode();
            }
            return;
        }
        // A camera that is already open is left as it is, so a repeated call does not reopen it.
        if (camera == null) {
            Rect surfaceRect = surfaceHolder.getSurfaceFrame();
            int width = surfaceRect.width();
            int height = surfaceRect.height();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            camera = CameraPreview.openCamera(cameraInfo);
            camera.setErrorCallback(this);
            int rotation = host.getWindowManager().getDefaultDisplay().getRotation();

            EventLogger.sendEvent(decodeString('\u8b53', 30, 77).intern(),
                    Integer.toString(rotation));

            // Surface rotation constants are mapped to degrees; an unknown value counts as 0.
            switch (rotation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }
            // Example: a sensor mounted at 270 with the display at 90 gives orientation 0 and
            // display orientation 0; at display rotation 0 it gives 270 and (360 - 270) % 360 =
            // 90.
            orientation = (cameraInfo.orientation + rotation) % 360;
            int camDisplayOrientation = (360 - orientation) % 360;
            camera.setDisplayOrientation(camDisplayOrientation);
            Camera.Parameters cParams = camera.getParameters();
            TempFileStore bestSize = getDetector();
            // Logs the surface size and then the chosen preview size as strings that combine width
            // and height.
            String sDimensions = decodeString('\0', 7, 133).intern() + Integer.toString(width)
                    + decodeString('\0', 9, 140).intern() + Integer.toString(height);
            EventLogger.sendEvent(decodeString('\u2252', 26, 107).intern(), sDimensions);
            sDimensions = decodeString('\0', 7, 133).intern() + Integer.toString(bestSize.pairFirst)
                    + decodeString('\0', 9, 140).intern() + Integer.toString(bestSize.pairSecond);

            EventLogger.sendEvent(decodeString('\0', 26, 149).intern(), sDimensions);
            cParams.setPreviewSize(bestSize.pairFirst, bestSize.pairSecond);
            // 17 is ImageFormat.NV21, the format onPreviewFrame then receives.
            cParams.setPreviewFormat(17);
            cParams.setAutoExposureLock(false);
            cParams.setAutoWhiteBalanceLock(false);
            camera.setParameters(cParams);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            camera.autoFocus(this);
            // The pair is passed as pairSecond, pairFirst, the reverse of the order used in
            // setPreviewSize.
            previewView.setAspectRatio(bestSize.pairSecond, bestSize.pairFirst);
             
            decodeString('\ufaa0', 7, 0).intern();
            decodeString('\u16d3', 38, 175).intern();
            decodeString('\0', 1, 213).intern();

            // Focus mode is chosen after the preview has started: the three candidates are tried
            // in order and the first supported one is set, and setParameters on the next line
            // applies it; if none is supported, the parameters are applied again unchanged.
            List<String> supportedFocusModes = cParams.getSupportedFocusModes();
            if (supportedFocusModes.contains(decodeString('\u4b39', 16, 214).intern())) {
                cParams.setFocusMode(decodeString('\u4b39', 16, 214).intern());
            } else if (supportedFocusModes.contains(decodeString('\ud795', 4, 230).intern())) {
                guardIndex = (guardState + 39) % 128;
                if ((guardState + 39) % 2 != 0) {
                    cParams.setFocusMode(decodeString('\ud795', 4, 19575).intern());
                } else {
                    cParams.setFocusMode(decodeString('\ud795', 4, 230).intern());
                }
            } else if (supportedFocusModes.contains(decodeString('\0', 5, 234).intern())) {
                guardState = (guardIndex + 103) % 128;
                cParams.setFocusMode(decodeString('\0', 5, 234).intern());
            }
            camera.setParameters(cParams);
        }
    }
    
    // Picks the largest preview size whose aspect ratio reaches the first possible threshold and whose width lies in 640..1920.
    public static synchronized TempFileStore getPreviewSize() throws Exception {
        // Each threshold is a minimum width/height ratio; a lower threshold is tried only when no
        // size met the higher one.
        final float[] hSizes = {1.7F, 1.6F, 1.5F, 1.4F, 1.3F};
        List<Camera.Size> validSizes = new ArrayList();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Opens its own camera only to read the supported sizes; it is released before returning.
        Camera localCamera = openCamera(cameraInfo);
        Camera.Parameters cParams = localCamera.getParameters();
        List<Camera.Size> sizes = cParams.getSupportedPreviewSizes();
        // Sorted by area from largest to smallest, so get(0) below is the largest qualifying size.
        Collections.sort(sizes, new Comparator() {
           
            @Override
            public final int compare(Object a, Object b) {
                 Camera.Size sa = (Camera.Size) a;
                 Camera.Size sb = (Camera.Size) b;
                 return sb.width * sb.height - sa.width * sa.height;
            }
        });
        int i = 0;
        while (i < 5) {
            float hSize = hSizes[i];
            Iterator iterator = sizes.iterator();
            
            while (iterator.hasNext()) {
                Camera.Size sz = (Camera.Size) iterator.next();
                float sSze = sz.width;

                // Example: with 1920x1080 (about 1.78), 1280x720 and 640x480 (about 1.33), only
                // the first two pass at threshold 1.7; both widths lie in 640..1920, and 1920x1080
                // is returned.
                if (!(sSze / (float) sz.height < hSize)) {
                    int asdz = guardState + 97;
                    guardIndex = asdz % 128;

                    if (asdz % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }

                    if (sSze < 640.0F) {
                        continue;
                    }

                    if (!(sSze > 1920.0F)) {
                        validSizes.add(sz);
                    }
                }
            }
            
            if (validSizes.size() > 0) {
                break;
            }

            int step = guardState + 27;
            guardIndex = step % 128;
            if (step % 2 != 0) {
                i += 127;
            } else {
                i++;
            }
        }

        localCamera.stopPreview();
        localCamera.release();

        // If no size qualifies at any threshold, validSizes is empty and get(0) throws
        // IndexOutOfBoundsException.
        return new TempFileStore(validSizes.get(0).width, validSizes.get(0).height);
    }
    
    /**
     * Width over height of the getDetector() pair, e.g. 1920 / 1080 gives about 1.78.
     */
    public static float getAspectRatio() {
        guardState = (guardIndex + 109) % 128;
        TempFileStore tempSize = getDetector();
        float aspect = (float) tempSize.pairFirst / (float) tempSize.pairSecond;
        guardIndex = (guardState + 73) % 128;
        return aspect;
    }
    
    @Override
    public final void onError(int errorCode, Camera camera) {
        boolean retry;
        
        guardState = (guardIndex + 65) % 128;
        if ((guardIndex + 65) % 2 != 0) {
            decodeString('\ufaa0', 7, 0).intern();
            decodeString('\0', 28, 239).intern();
            // retry is true only when errorCode equals the code tested in this branch; every other
            // error is reported as fatal.
            retry = errorCode == 100;
        } else {
            decodeString('\ufaa0', 69, 1).intern();
            decodeString('\0', 62, 9462).intern();
            retry = errorCode == 48;
        }
        if (retry) {
            try {
                // Releasing also cancels any Handler callbacks and sets handler to null before the
                // camera is opened again.
                this.releaseCamera();
                // releaseCamera marks the preview released, which makes startPreview return at
                // once; the retry reopens the camera, so the mark is cleared first.
                this.released = false;
                this.startPreview();
                decodeString('\ufaa0', 7, 0).intern();
                decodeString('\uef07', 20, 267).intern();
            } catch (Exception e) {
                // A failed reopen is reported, and the host is told, as in surfaceCreated.
                ErrorReporter.report(e);
                e.getMessage();
                host.onCameraError();
                return;
            }
            guardState = (guardIndex + 101) % 128;
        } else {
            try {
                // The exception is built and caught at once, so that ErrorReporter receives one
                // carrying the error code before the host is told.
                StringBuilder error = new StringBuilder();
                error.append(decodeString('\0', 21, 287).intern()).append(errorCode);
                throw new RuntimeException(error.toString());
            } catch (Exception ex) {
                ErrorReporter.report(ex);
                decodeString('\u5dd4', 20, 308).intern();
                host.onCameraError();
            }
        }
    }
	
    // Decodes a string from the string table with the given key, length and offset.
    private static String decodeString(char key, int length, int offset) {
        char[] acc = new char[length];
        guardIndex = (guardState + 7) % 128;
        for (int ix = 0; ix < length; ix++) {
            // Each character is the table entry XOR the low 16 bits of ix times decodeKey XOR key;
            // offset plus length must not go past the end of stringTable.
            acc[ix] = (char) (stringTable[offset + ix] ^ (ix * decodeKey) ^ key);
            guardState = (guardIndex + 49) % 128;
        }
        return new String(acc);
    }
	
    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        guardIndex = (guardState + 7) % 128;
        if ((guardState + 7) % 2 != 0) {
            int quotient = 12 / 0;
        }
    }
    
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        guardState = (guardIndex + 91) % 128;
        if ((guardIndex + 91) % 2 == 0) {
            ((CameraPreview) null).hashCode();
        }
    }
    
    @Override
    protected final void onFaceDetected() {
        guardIndex = (guardState + 105) % 128;
        if ((guardState + 105) % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }
    
    @Override
    final void reset() {
        guardIndex = (guardState + 43) % 128;
    }
    
    private static long decodeKey = 3140174620389327875L;
    private static char[] stringTable = new char[]{};

    static {
        guardState = (guardIndex + 57) % 128;
        if ((guardIndex + 57) % 2 == 0) {
            ((CameraPreview) null).hashCode();
        }
    }
}
