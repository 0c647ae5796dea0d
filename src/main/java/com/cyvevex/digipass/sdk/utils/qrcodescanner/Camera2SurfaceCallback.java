package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.Size;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <br>This class is part of the internal implementation and is not to be used otherwise.<br>
 *
 * Callback class which responds to creation or destruction of a SurfaceView.
 */
final class Camera2SurfaceCallback implements SurfaceHolder.Callback {

    private Camera2Scanner scanner;

    Camera2SurfaceCallback(Camera2Scanner scanner) {
        this.scanner = scanner;
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public void surfaceCreated(final SurfaceHolder holder) {
      // A null cameraId makes the next surfaceChanged() pick the camera and preview size again.
      scanner.cameraId = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void surfaceDestroyed(final SurfaceHolder holder) {
      // After this, a recreated surface gets no callbacks from this instance.
      holder.removeCallback(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void surfaceChanged(final SurfaceHolder holder,
          final int format,
          final int width,
          final int height) {
    try {
      // The first pass only chooses the camera and size, then returns. The camera is opened on a
      // later surfaceChanged() once cameraId is set.
      if (scanner.cameraId == null) {
        //  Iterate over all the camera devices to find the back-facing camera.
        String[] cameraIds = scanner.cameraManager.getCameraIdList();
        for (String id : cameraIds) {
          final CameraCharacteristics properties = scanner.cameraManager.getCameraCharacteristics(id);
          // Only the first back-facing camera in the list is used.
          if (properties.get(CameraCharacteristics.LENS_FACING) ==
                  CameraCharacteristics.LENS_FACING_BACK) {
            scanner.cameraId = id;
            //  Get the supported output stream formats and sizes.
            StreamConfigurationMap map =
                    properties.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // Sizes offered for YUV_420_888 output. The chosen one is also used for the
            // preview surface, so preview and decoded frames match.
            final Size[] supportedSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
            //  Get the current display rectangle.
            final Rect rect = holder.getSurfaceFrame();
            //  Surface aspect ratio.
            final float surfaceAspectRatio = AbstractCameraScanner.aspectRatio(rect.width(), rect.height());
            // Arrays.asList() is backed by the array, so sorting reorders supportedSizes itself.
            final List<Size> sortedList = Arrays.asList(supportedSizes);
            //  Sort the supported sizes.
            Collections.sort(sortedList, new Camera2SizeComparator(scanner));
            //  Initialized to the last size in sorted order.
            Size selectedSize = sortedList.get(sortedList.size() - 1);
            Size selectedSizeAlt = null;
            // Starting at 1024 lets the first size within the limits be taken.
            float selectedSizeDifference = 1024.0f;
            float selectedSizeAltDiff = 1024.0f;
            for (int i = 0; i < sortedList.size(); i++) {
              Size size = sortedList.get(i);
              long areaOfSize = size.getWidth() * size.getHeight();
              // The tolerance grows with the index. At i = 10, a size up to 0.10 worse in aspect
              // ratio still replaces the current pick, which favours later sizes in sorted order.
              float toleranceCoeff = 0.01f * i;
              float sizeDiff = Math.abs(AbstractCameraScanner.aspectRatio(size.getWidth(), size.getHeight()) - surfaceAspectRatio);
              if (areaOfSize >= 76800
                      && size.getWidth() <= 1280
                      && sizeDiff <= selectedSizeDifference + toleranceCoeff) {
                selectedSize = size;
                selectedSizeDifference = sizeDiff;
              }
              //  Alternative candidate with a width of at least 640.
              if (areaOfSize >= 76800
                      && size.getWidth() <= 1280
                      && size.getWidth() >= 640
                      && sizeDiff <= selectedSizeAltDiff + toleranceCoeff) {
                selectedSizeAlt = size;
                selectedSizeAltDiff = sizeDiff;
              }
            }
            //  Prefer the alternative unless the other size matches the aspect ratio clearly better.
            if ((selectedSizeAlt != null) &&
                    (selectedSizeDifference + 0.3f) >= selectedSizeAltDiff) {
              selectedSize = selectedSizeAlt;
            }
            final int resW = selectedSize.getWidth();
            final int resH = selectedSize.getHeight();
            //  Initialize the imageReader which holds the image data, rendered into a surface.
            //  YUV_420_888 contains planar image data where each plane is a grid
            //  of image data.
            scanner.imageReader = ImageReader.newInstance(resW, resH, ImageFormat.YUV_420_888, 3);
            //  Bind the listener with the image reader and the background handler.
            scanner.imageReader.setOnImageAvailableListener(scanner.imageListener, scanner.backgroundHandler);

            // The camera is not opened yet; the next surfaceChanged() does that with this size.
            scanner.getHolder().setFixedSize(resW, resH);
            return;
          }
        }
          //  No back-facing camera was found.
          if (scanner.listener != null) {
            scanner.listener.onExceptionThrown(new QRCodeScannerSDKException(-4502));
          }
          return;

      }
      // openCamera() returns at once, and cameraDevice is set only later, in
      // CameraDeviceCallback.onOpened().
      if (scanner.cameraDevice == null) {
        //  Open the camera; its callbacks run on the background handler.
        scanner.cameraManager.openCamera(scanner.cameraId, scanner.deviceCallback, scanner.backgroundHandler);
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

}
