package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * Decodes one buffered preview frame, then either reports the result or hands the buffer back to
 * the camera.
 */
final class PreviewFrameDecoder implements Runnable {

    private LegacyPreviewCallback callback;
    private Camera camera;
    private byte[] frame;

    PreviewFrameDecoder(LegacyPreviewCallback callback, Camera camera, byte[] frame) {
        this.callback = callback;
        this.camera = camera;
        this.frame = frame;
    }

    /**
     * <br>This method is part of the internal implementation and is not to be used otherwise.<br>
     * 
     * Overrides {@link Runnable#run()} in order to decode a preview frame containing a
     * Cronto image or a QR code.
     */
    @Override
    public void run() {
        try {
            boolean isScanned = false;
            String decodedString = null;
            int codeType = -1;
            // stop() is synchronized on the scanner too, so the camera and buffers cannot be
            // released while this block runs.
            synchronized (callback.scanner) {
                if (!callback.scanner.stopped) {
                    // The size is read back from the camera, so it matches what surfaceCreated()
                    // configured.
                    final Camera.Parameters parameters = camera.getParameters();
                    final Camera.Size size = parameters.getPreviewSize();
                    final int width = size.width;
                    final int height = size.height;

                    //  Attempt to decode the CrontoImage.
                    if ((callback.scanner.codeTypes & 2) == 2) {
                        callback.scanner.frameToRgb(frame, callback.scanner.decodeBuffer, width, height);
                        //  Crop rectangle for the current preview size.
                        final Rect rear = callback.scanner.getCropRect(width, height);
                        decodedString = QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(callback.scanner.decodeBuffer, rear.width(), rear.height());
                        if (decodedString != null) {
                            isScanned = true;
                            codeType = 2;
                        }
                    }
                    //  Attempt to decode the QRCode.
                    if (decodedString == null) {
                        if ((callback.scanner.codeTypes & 1) == 1) {
                            // The QR path crops the raw frame directly instead of converting it to
                            // RGB.
                            final Rect behindFront = callback.scanner.getCropRect(width, height);
                            final byte[] compressedData = LegacyCameraScanner
                                    .cropFrame(frame, width, behindFront);
                            final int decodeMatrixWidth = behindFront.width();
                            final int decodeMatrixHeight = behindFront.height();
                            //  This may return null when no QR code is found.
                            decodedString = QRCodeScannerSDKJNIWrapper.DecodeQRImage(compressedData, decodeMatrixWidth, decodeMatrixHeight);
                            if (decodedString != null) {
                                codeType = 1;
                                isScanned = true;
                            }
                        }
                    }
                }
            }

            //  Signal the scanned data or re-add the same buffer.
            synchronized (callback.scanner) {
            if (!callback.scanner.stopped) {
                // With buffered callbacks, no further frame arrives until a buffer is re-added. A
                // miss returns the buffer, while a hit withholds it and so ends frame delivery.
                if (isScanned) {
                    //  NOTE: The scanner is considered stopped from now on.
                    callback.scanner.stopped = true;
                    //  Code found and decoded.
                    callback.scanner.listener.onScannedImage(decodedString, codeType);
                } else {
                    //  Re-add the preview buffer for the next frames.
                    camera.addCallbackBuffer(callback.scanner.previewBuffer);
                }
            }
            }
        } catch (final Exception e) {
            // After an exception the buffer is not re-added, so no further frames arrive.
            callback.scanner.listener.onExceptionThrown(e);
        }
    }

}
