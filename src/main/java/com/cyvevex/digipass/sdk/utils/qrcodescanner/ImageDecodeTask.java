package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Acquires the newest image itself, so it may not be the image that triggered the callback.
 */
final class ImageDecodeTask implements Runnable {

    private ImageReader reader;
    private ImageAvailableHandler callback;

    ImageDecodeTask(ImageAvailableHandler callback, ImageReader reader) {
        this.callback = callback;
        this.reader = reader;
    }

    /**
     * <br>This method is part of the internal implementation and is not to be used otherwise.<br>
     * <p>{@inheritDoc}</p>
     */
    @Override
    public void run() {

        Image image = null;
        boolean isScanned = false;
        String decodedString = null;
        int codeType = -1;

        try {
            //  Decode only while the scanner has not been stopped.
            synchronized (callback.scanner) {
                // When no image is queued this is null, and the frame is skipped.
                if (!callback.scanner.stopped
                        && (image = reader.acquireLatestImage()) != null) {
                    final int width = image.getWidth();
                    final int height = image.getHeight();
                    //  Attempt to decode the CrontoImage.
                    if ((callback.scanner.codeTypes & 2) == 2) {
                        //  Crop rectangle for the current image size.
                        final Rect rear = callback.scanner.getCropRect(width, height);
                        // A new array is allocated per frame at 3 bytes per pixel, e.g. a 480 x
                        // 480 crop gives 691200 bytes.
                        byte[] outArray =
                                new byte[rear.width() * 3 * rear.height()];
                        callback.scanner.imageToRgb(image, outArray);
                        decodedString =
                                QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(outArray, rear.width(), rear.height());
                        if (decodedString != null) {
                            isScanned = true;
                            codeType = 2;
                        }
                    }
                    //  Attempt to decode the QRCode.
                    if (decodedString == null) {
                        if ((callback.scanner.codeTypes & 1) == 1) {
                            // Only plane 0, luminance at one byte per pixel, is copied, e.g. 640 x
                            // 480 gives 307200 bytes.
                            final byte[] inputArray = new byte[width * height];
                            final Image.Plane plane = image.getPlanes()[0];
                            final int rowStride = plane.getRowStride();
                            final ByteBuffer byteBuffer = plane.getBuffer();
                            //  Rewind, then copy each row without its padding.
                            ((Buffer) byteBuffer).rewind();
                            // Math.min() keeps each row copy within the plane buffer.
                            for (int row = 0; row < height; row++) {
                                ((Buffer) byteBuffer).position(row * rowStride);
                                byteBuffer.get(inputArray, row * width, Math.min(width, byteBuffer.remaining()));
                            }

                            // The same crop rectangle as the code type 2 path, taken from the
                            // luminance bytes.
                            final Rect behindFront = callback.scanner.getCropRect(width, height);
                            final byte[] compressedData =
                                    Camera2Scanner
                                            .cropFrame(inputArray, width, behindFront);
                            final int decodeMatrixWidth = behindFront.width();
                            final int decodeMatrixHeight = behindFront.height();
                            //  NOTE: This may return null when no QR code is found.
                            decodedString =
                                    QRCodeScannerSDKJNIWrapper.DecodeQRImage(compressedData, decodeMatrixWidth, decodeMatrixHeight);
                            if (decodedString != null) {
                                codeType = 1;
                                isScanned = true;
                            }
                        }
                    }
                }
            }
            //  Report the decoded data.
            if ((!callback.scanner.stopped) && (isScanned)) {
                //  Mark the scanner as stopped.
                callback.scanner.stopped = true;
                //  Code found and decoded.
                callback.scanner.listener.onScannedImage(decodedString,
                        codeType);
            }
        } catch (final Exception e) {
            // The listener is null after stop().
            if (callback.scanner.listener != null) {
                callback.scanner.listener.onExceptionThrown(e);
            }
        }
        // Runs after the catch too, so the image goes back to the reader and decoding is cleared
        // even when the decode throws.
        if (image != null) {
            image.close();
        }
        //  Allow images to be decoded again.
        Camera2Scanner.decoding = false;
    }

}
