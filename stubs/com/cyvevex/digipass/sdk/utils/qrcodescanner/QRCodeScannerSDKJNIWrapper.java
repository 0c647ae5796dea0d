/*
 * Stand-in for the Digipass scanner's native decoder library (JNI), which nobody serves.
 * DecodeQRImage hands the luminance crop on to ZXing's QR reader; DecodeCrontoImage, the
 * native colour-image decoder, finds nothing (null), so Cronto images are not read from the
 * camera here.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

final class QRCodeScannerSDKJNIWrapper {

    private QRCodeScannerSDKJNIWrapper() {
    }

    /** The text of the QR code in a luminance image (one byte a pixel), or null when none is found. */
    static String DecodeQRImage(byte[] luminance, int width, int height) {
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // NotFoundException, ChecksumException, FormatException: no readable code.
            return null;
        }
    }

    /** The native Cronto decoder is not available: no Cronto image is found. */
    static String DecodeCrontoImage(byte[] rgb, int width, int height) {
        return null;
    }
}
