/*
 * Manages the capture session of a Camera2Scanner, whose callbacks run on the scanner's background
 * handler. Once the session is configured, it is stored on the scanner and a preview request is
 * built that targets both the preview surface and the image reader surface. The activity's
 * orientation is then locked to the current rotation and a repeating request is started. Closing
 * the session stops the background thread and then releases the image reader. Failures are sent to
 * the scanner's listener, but only when one is set.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * <br>This class is part of the internal implementation and is not to be used otherwise.<br>
 *
 * CameraCaptureSession.StateCallback
 * <p>State listener for camera capture session creation.</p>
 */
final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

    private Camera2Scanner scanner;

    CaptureSessionCallback(Camera2Scanner scanner) {
        this.scanner = scanner;
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConfigured(final CameraCaptureSession session) {
    CaptureRequest.Builder captureBuilder;
    try {
      scanner.captureSession = session;
      final SurfaceHolder holder = scanner.getHolder();
      if (holder != null) {
        // Uses the preview template from the session's own device, so the request matches the
        // device that created this session.
        captureBuilder =
                session.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        captureBuilder.addTarget(holder.getSurface());
        //  NOTE: Can raise runtime exceptions.
        captureBuilder.addTarget(scanner.imageReader.getSurface());

        //  Take the orientation of the camera relative to the screen into account.
        try {
          // The display rotation and the landscape flag together choose the orientation lock, and
          // the rotation also gives the degrees used below.
          final int rotation = scanner.activity.getWindowManager().getDefaultDisplay().getRotation();
          int degrees = 0;
          int screenRotationOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          int orientation = scanner.getScreenOrientation();
          boolean landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
          if (scanner.cameraId != null) {
            int sensorOri =
                    scanner.cameraManager.getCameraCharacteristics(scanner.cameraId)
                            .get(CameraCharacteristics.SENSOR_ORIENTATION);
            // For example, ROTATION_90 with a portrait configuration gives 90 degrees and locks to
            // SCREEN_ORIENTATION_LANDSCAPE.
            switch (rotation) {
              case Surface.ROTATION_0:
                degrees = 0;
                screenRotationOrientation = landscape ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
              case Surface.ROTATION_90:
                degrees = 90;
                screenRotationOrientation = landscape ?
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
              case Surface.ROTATION_180:
                degrees = 180;
                screenRotationOrientation = landscape ?
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
              case Surface.ROTATION_270:
                degrees = 270;
                screenRotationOrientation = landscape ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            }
            //  Lock the device screen for the scanning activity.
            scanner.activity.setRequestedOrientation(screenRotationOrientation);
            // Adding 360 keeps the value non-negative before the modulo, e.g. sensor 90 at
            // rotation 270 gives (90 - 270 + 360) % 360 = 180.
            int phoneOri = (sensorOri - degrees + 360) % 360;
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, phoneOri);
          }
        } catch (final CameraAccessException e) {
          // An access failure here skips the orientation lock and JPEG_ORIENTATION, but the
          // repeating request below still starts.
          if (scanner.listener != null) {
            scanner.listener.onExceptionThrown(e);
          }
        }

        //  No capture callback is needed for the repeating request.
        session.setRepeatingRequest(captureBuilder.build(), null, scanner.backgroundHandler);
      } else {
        // With no holder, no request is started and only error -4500 is reported.
        if (scanner.listener != null) {
          scanner.listener.onExceptionThrown(new QRCodeScannerSDKException(-4500));
        }
      }
    } catch (final CameraAccessException e) {
      if (scanner.listener != null) {
        scanner.listener.onExceptionThrown(e);
      }
    } catch (final Exception e) {
      if (scanner.listener != null) {
        scanner.listener.onExceptionThrown(e);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClosed(final CameraCaptureSession session) {
    // Cleared first so the scanner no longer holds the closed session.
    scanner.captureSession = null;
    scanner.backgroundThread.quitSafely();
    try {
      // Callbacks run on the background thread, and a thread joining itself would never return, so
      // the join happens only from another thread.
      if (Thread.currentThread() != scanner.backgroundThread) {
        scanner.backgroundThread.join();
      }
    } catch (InterruptedException e) {
      if (scanner.listener != null) {
        scanner.listener.onExceptionThrown(e);
      }
    }
    // When joined, the thread has ended, so no image callback can still be using the reader once
    // it is closed.
    if (scanner.imageReader != null) {
      scanner.imageReader.close();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConfigureFailed(final CameraCaptureSession session) {
    // Reports the same code, -4502, that the device callback uses for camera errors.
    if (scanner.listener != null) {
      scanner.listener.onExceptionThrown(new QRCodeScannerSDKException(-4502));
    }
  }

}
