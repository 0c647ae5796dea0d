package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Extension of {@link AbstractCameraScanner} using the legacy {@link android.hardware.Camera}.
 */
public final class LegacyCameraScanner extends AbstractCameraScanner {

  //  RGB buffer passed to the native Cronto decoder.
  byte[] decodeBuffer;

  //  Buffer storing the preview frame data.
  byte[] previewBuffer;

  //  Whether the selected focus mode supports auto focus.
  boolean autoFocusSupported;

  //  Camera instance.
  Camera camera;

  /**
   * Kept in a field because stop() must pass this same instance to removeCallback() to unregister
   * it.
   */
  private final SurfaceHolder.Callback surfaceCallback = new LegacySurfaceCallback(this);
  private final Camera.PreviewCallback previewCallback = new LegacyPreviewCallback(this);

  /**
   * Facilitates a preview display of a camera.
   * The built-in camera is used by default.
   *
   * @param context        activity requesting the ScannerCamera with a valid Surface.
   */
  public LegacyCameraScanner(final Activity context) {
    super(context);
    //  Legacy camera with buffered preview frames.
    camera = Camera.open();
    //  Calling setPreviewCallbackWithBuffer(..) will result in the onPreviewFrame(..)
    //  to be called only once a buffer has been added via the addCallbackBuffer(..) call.
    camera.setPreviewCallbackWithBuffer(previewCallback);
    //  Add a callback to the surface holder to be notified of surface events.
    getHolder().addCallback(surfaceCallback);
    //  Specify the type of this surface. This is left to push buffers, used internally by camera.
    getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final synchronized void stop() {
    // The null check makes a second stop() a no-op, since the first call leaves camera null.
    if (camera != null) {
      // Set under this object's lock, the same lock PreviewFrameDecoder holds, so a running decode
      // finishes before the camera is released.
      stopped = true;
      //  Stop any pending auto focus.
      if (autoFocusSupported) {
        // Only macro or auto focus modes set autoFocusSupported, so only they can have a focus
        // request to cancel.
        camera.cancelAutoFocus();
      }
      //  Stop the camera preview.
      camera.stopPreview();
      //  Disable the preview callback.
      camera.setPreviewCallback(null);
      //  Remove the callback method from the list of SurfaceHolder listeners.
      getHolder().removeCallback(surfaceCallback);
      //  Release the camera so other applications can use it.
      camera.release();
      //  Reset the reference.
      camera = null;
      // Both buffers are allocated again in surfaceCreated().
      previewBuffer = null;
      decodeBuffer = null;
    }
  }

}
