package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.List;

/**
 * <br>This class is part of the internal implementation and is not to be used otherwise.<br>
 *
 * Callback class which responds to creation or destruction of a SurfaceView.
 */
final class LegacySurfaceCallback implements SurfaceHolder.Callback {

  private LegacyCameraScanner scanner;

  LegacySurfaceCallback(LegacyCameraScanner scanner) {
    this.scanner = scanner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void surfaceCreated(final SurfaceHolder holder) {
    // Any failure here goes to the listener. This includes an empty size list or an empty focus
    // list, since get() then throws. Configuration stops at that point, so the preview may never
    // start.
    try {
      final Rect rect = holder.getSurfaceFrame();
      //  Surface aspect ratio.
      final float surfaceAspectRatio = AbstractCameraScanner.aspectRatio(rect.width(), rect.height());
      final List<Camera.Size> sortedList = scanner.camera.getParameters().getSupportedPreviewSizes();
      // The list is sorted in place. Both checks below use <=, so a later entry with an equal
      // difference replaces an earlier one, and the comparator's order decides ties.
      Collections.sort(sortedList, new PreviewSizeComparator(scanner));
      //  Initialized to the last size in sorted order.
      Camera.Size selectedSize = sortedList.get(sortedList.size() - 1);
      Camera.Size selectedSizeAlt = null;
      // Starting at Float.MAX_VALUE means the first size within the area and width limits is
      // always taken.
      float selectedSizeDifference = Float.MAX_VALUE;
      float selectedSizeAltDiff = Float.MAX_VALUE;
      for (int i = 0; i < sortedList.size(); i++) {
        Camera.Size size = sortedList.get(i);
        int areaOfSize = size.width * size.height;
        float sizeDiff = Math.abs(AbstractCameraScanner.aspectRatio(size.width, size.height) - surfaceAspectRatio);
        // 76800 is 320 x 240. Sizes smaller than that, or wider than 1280, are never picked here
        // and only remain as the initial fallback.
        if (areaOfSize >= 76800 && size.width <= 1280 
            && sizeDiff <= selectedSizeDifference) {
          selectedSize = size;
          selectedSizeDifference = sizeDiff;
        }
        //  Alternative candidate with a width of at least 640.
        if (areaOfSize >= 76800 
            && size.width <= 1280
            && size.width >= 640 
            && sizeDiff <= selectedSizeAltDiff) {
          selectedSizeAlt = size;
          selectedSizeAltDiff = sizeDiff;
        }
      }
      //  Prefer the alternative unless the other size matches the aspect ratio clearly better.
      if ((selectedSizeAlt != null) &&
          (selectedSizeDifference + 0.3f) >= selectedSizeAltDiff) {
        selectedSize = selectedSizeAlt;
      }
      final int resW = selectedSize.width;
      final int resH = selectedSize.height;
      final Camera.Parameters parameters = scanner.camera.getParameters();
      parameters.setPreviewSize(resW, resH);
      // The preview buffer below is sized for NV21 at 12 bits per pixel, e.g. 640 x 480 gives
      // 460800 bytes.
      parameters.setPreviewFormat(ImageFormat.NV21);

      //  Set focus mode (if supported) based on a preference list value.
      final List<String> supportedMode = scanner.camera.getParameters().getSupportedFocusModes();
      // Macro is preferred, then auto. Both need repeated autoFocus() calls; the fixed and
      // fallback modes do not.
      String focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
      if (supportedMode.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
        scanner.autoFocusSupported = true;
      } else if (supportedMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        scanner.autoFocusSupported = true;
      } else if (supportedMode.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
        focusMode = Camera.Parameters.FOCUS_MODE_FIXED;
        scanner.autoFocusSupported = false;
      } else {
        //  Fall back to the first list value.
        focusMode = supportedMode.get(0);
        scanner.autoFocusSupported = false;
      }
      parameters.setFocusMode(focusMode);

      //  Lock screen and adjust preview orientation.
      Camera.CameraInfo info = new Camera.CameraInfo();
      //  Only Camera 0 is queried.
      Camera.getCameraInfo(0, info);
      //  First we need to know what is the current rotation of the device.
      final int rotation = scanner.activity.getWindowManager().getDefaultDisplay().getRotation();
      int degrees = 0;
      int screenRotationOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      // ROTATION_0 maps to landscape or portrait depending on the current configuration, so
      // devices whose natural orientation is landscape lock correctly.
      int orientation = scanner.getScreenOrientation();
      boolean landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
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
      //  Get the display orientation (affects preview display).
      final int displayOrientation = (info.orientation - degrees + 360) % 360;
      // Set the display orientation.
      scanner.camera.setDisplayOrientation(displayOrientation);
      
      //  Apply current settings & parameters.
      scanner.camera.setParameters(parameters);
      //  Attach the preview surface.
      scanner.camera.setPreviewDisplay(holder);

      //  NV21 uses 12 bits per pixel.
      scanner.previewBuffer = new byte[(int) (resW * resH * 1.5f)];

      //  Allocate the RGB buffer once; it is reused for every frame.
      final Rect frameMatrix = scanner.getCropRect(resW, resH);
      // A crop width of 400 gives 400 * 3 * 400 = 480000 bytes.
      scanner.decodeBuffer = new byte[frameMatrix.width() * 3 * frameMatrix.width()];

      //  Add the buffer.
      scanner.camera.addCallbackBuffer(scanner.previewBuffer);
      //  Start the camera preview.
      scanner.camera.startPreview();
      // The focus loop starts only after startPreview(), because autoFocus() is valid only while
      // the preview runs.
      if (scanner.autoFocusSupported) {
        //  NOTE: auto focusing has to be requested by a call to autoFocus(..) periodically.
        //        Here we do it recursively.
        if (scanner.camera != null) {
          scanner.camera.autoFocus(new LegacyAutoFocusCallback(scanner));
        }
      }
    } catch (final Exception e) {
      scanner.listener.onExceptionThrown(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {}

  /**
   * {@inheritDoc}
   */
  @Override
  public void surfaceDestroyed(final SurfaceHolder holder) {}

}
