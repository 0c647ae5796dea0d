package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

/**
 * Extension of {@link AbstractCameraScanner} using the {@link android.hardware.camera2} API.
 */
public final class Camera2Scanner extends AbstractCameraScanner {

  //  Whether an image is currently being decoded.
  static boolean decoding;

  //  The ID of the back-facing camera device in use.
  String cameraId;

  //  A reference to the object representing the capture device.
  CameraDevice cameraDevice;

  //  A reference to the current camera capture session for this camera.
  CameraCaptureSession captureSession;

  //  A reference to the camera device manager.
  CameraManager cameraManager;

  //  Our handler for accessing the camera on a background thread.
  Handler backgroundHandler;

  //  Our background thread for camera related tasks.
  HandlerThread backgroundThread;

  //  The ImageReader is a class allowing access to the image data rendered into a surface.
  ImageReader imageReader;

  /**
   * Registered once in the constructor; Camera2SurfaceCallback removes itself in
   * surfaceDestroyed().
   */
  private SurfaceHolder.Callback surfaceCallback = new Camera2SurfaceCallback(this);

  //  Callback to be invoked while changes in the status and availability of the camera.
  final CameraDevice.StateCallback deviceCallback = new CameraDeviceCallback(this);

  //  Callback to be notified when changes occur to the state of the capture session.
  final CameraCaptureSession.StateCallback sessionCallback = new CaptureSessionCallback(this);

  //  Callback to be invoked when a new image is available from an ImageReader.
  final ImageReader.OnImageAvailableListener imageListener = new ImageAvailableHandler(this);

  /**
   * Facilitates a preview display of a camera.
   * Uses the rear camera by default.
   *
   * @param context Activity requesting the ScannerCamera with a valid Surface.
   */
  public Camera2Scanner(final Activity context) {
    super(context);
    try {
      // Failures here are reported only if a listener is already set, and later steps then find
      // null fields.
      cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
      //  Set a callback to be called when the SurfaceView changes.
      getHolder().addCallback(surfaceCallback);

      //  Start a background thread for camera callbacks.
      backgroundThread = new HandlerThread("background");
      // The thread must be started before getLooper(). The handler then runs camera and image
      // callbacks off the UI thread.
      backgroundThread.start();
      backgroundHandler = new Handler(backgroundThread.getLooper());
    } catch (final Exception e) {
      if(listener != null) {
        listener.onExceptionThrown(e);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void stop() {
    try {
      //  Clear the listener and mark the scanner as stopped.
      listener = null;
      stopped = true;

      //  Whether a capture session exists whose onClosed() will run the cleanup.
      final boolean hasSession = captureSession != null;

      //  Closes the connection to the camera device.
      if (cameraDevice != null) {
        // The device is closed before the session. Closing the device also closes its session, and
        // CaptureSessionCallback.onClosed() then runs its cleanup.
        cameraDevice.close();
        cameraDevice = null;
      }
      if (captureSession != null) {
        //  Close the capture session.
        captureSession.close();
        captureSession = null;
      }
      if (!hasSession) {
        //  Without a session onClosed() never runs, so release the reader and thread here.
        if (imageReader != null) {
          imageReader.close();
        }
        if (backgroundThread != null) {
          backgroundThread.quitSafely();
        }
      }

      // Undoes the fixed size set from the chosen camera resolution in surfaceChanged().
      getHolder().setFixedSize(0, 0);
    } catch (final Exception e) {
      if (listener != null) {
        listener.onExceptionThrown(e);
      }
    }
  }

}
