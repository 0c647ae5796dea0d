package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.media.Image;
import android.media.ImageReader;

/**
 * <br>This class is part of the internal implementation and is not to be used otherwise.<br>
 *
 * OnImageAvailableListener
 */
final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

    final Camera2Scanner scanner;

    ImageAvailableHandler(Camera2Scanner scanner) {
        this.scanner = scanner;
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onImageAvailable(final ImageReader imageReader) {
    try {
      // decoding is static, so this guard is shared by every Camera2Scanner instance.
      if (Camera2Scanner.decoding) {
        //  Drop the image while another one is being decoded.
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
          image.close();
        }
        return;
      }
      //  Set this flag to true so that we do not decode any other images before
      //  the current image has been decoded. 
      Camera2Scanner.decoding = true;
      // Set before posting so frames arriving meanwhile are dropped; ImageDecodeTask clears it.
      // post() runs the decode on the view's UI thread.
      scanner.post(new ImageDecodeTask(this, imageReader));
    } catch (final Exception e) {
      if (scanner.listener != null) {
        scanner.listener.onExceptionThrown(e);
      }
    }
  }

}
