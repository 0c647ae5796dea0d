package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;

import java.util.Arrays;

/**
 * <br>This class is part of the internal implementation and is not to be used otherwise.<br>
 *
 * CameraDevice.StateCallback
 * <p>Listener for state changes of the camera device.</p>
 */
final class CameraDeviceCallback extends CameraDevice.StateCallback {

    private Camera2Scanner scanner;

    CameraDeviceCallback(Camera2Scanner scanner) {
        this.scanner = scanner;
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onOpened(final CameraDevice cameraDevice) {
    //  A reference to the opened camera device.
    //  This field is set to null when the scanner is stopped.
    try {
      // Stored before the session request so stop() can close the device even if session creation
      // fails. Both surfaces must be session outputs, because the repeating request targets both.
      scanner.cameraDevice = cameraDevice;
      // Opened after stop(): nothing would close it later, so it is closed now and no session starts.
      if (scanner.stopped) {
        cameraDevice.close();
        return;
      }
      //  Create a capture session.
      //  To create a session, pass the output surfaces to the session.
      //  NOTE: Can raise runtime exceptions.
      cameraDevice.createCaptureSession(
              Arrays.asList(scanner.getHolder().getSurface(), scanner.imageReader.getSurface()),
              scanner.sessionCallback, scanner.backgroundHandler);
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
  public void onDisconnected(final CameraDevice camera) {
    //  Report a camera error.
    if (scanner.listener != null) {
      // Disconnection is reported with the same code as onError() and onConfigureFailed().
      scanner.listener.onExceptionThrown(new QRCodeScannerSDKException(-4502));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onError(final CameraDevice camera, final int error) {
    //  Report a camera error.
    if (scanner.listener != null) {
      // The error value is not passed on, so every device error maps to the same exception code.
      scanner.listener.onExceptionThrown(new QRCodeScannerSDKException(-4502));
    }
  }

}
