package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.graphics.Rect;
import android.media.Image;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * The camera preview the scanner activity shows, and what its two camera paths share: the
 * listener told of a decoded code or a failure, the code types looked for (1 QR code, 2 Cronto
 * image), the square crop in the frame's centre and the frame conversions for the decoders.
 */
public abstract class AbstractCameraScanner extends SurfaceView {

    /** Told of the first code decoded, or of a failure. */
    public interface ScannerListener {
        void onScannedImage(String result, int codeType);

        void onExceptionThrown(Exception exception);
    }

    final Activity activity;
    volatile ScannerListener listener;
    volatile boolean stopped;
    int codeTypes = 3;

    protected AbstractCameraScanner(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Releases the camera; nothing is reported afterwards. */
    protected abstract void stop();

    static float aspectRatio(int width, int height) {
        return width > height ? (float) width / height : (float) height / width;
    }

    int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /** The centred square of a frame, as large as the shorter side. */
    Rect getCropRect(int width, int height) {
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** The luminance bytes of the crop rectangle (one byte a pixel, rows of the given width). */
    static byte[] cropFrame(byte[] luminance, int width, Rect rect) {
        byte[] out = new byte[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            System.arraycopy(luminance, (rect.top + y) * width + rect.left, out, y * rect.width(), rect.width());
        }
        return out;
    }

    /** An NV21 preview frame's crop rectangle as RGB bytes. */
    void frameToRgb(byte[] nv21, byte[] rgb, int width, int height) {
        Rect rect = getCropRect(width, height);
        int frameSize = width * height;
        int i = 0;
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int lum = nv21[y * width + x] & 0xFF;
                int uvIndex = frameSize + (y >> 1) * width + (x & ~1);
                int v = (nv21[uvIndex] & 0xFF) - 128;
                int u = (nv21[uvIndex + 1] & 0xFF) - 128;
                i = putRgb(rgb, i, lum, u, v);
            }
        }
    }

    /** A YUV_420_888 image's crop rectangle as RGB bytes. */
    void imageToRgb(Image image, byte[] rgb) {
        Rect rect = getCropRect(image.getWidth(), image.getHeight());
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int uvRow = planes[1].getRowStride();
        int uvPixel = planes[1].getPixelStride();
        int i = 0;
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int lum = yBuffer.get(y * yRow + x) & 0xFF;
                int uvIndex = (y >> 1) * uvRow + (x >> 1) * uvPixel;
                int u = (uBuffer.get(uvIndex) & 0xFF) - 128;
                int v = (vBuffer.get(uvIndex) & 0xFF) - 128;
                i = putRgb(rgb, i, lum, u, v);
            }
        }
    }

    private static int putRgb(byte[] rgb, int i, int lum, int u, int v) {
        rgb[i++] = (byte) clamp(lum + 1.402f * v);
        rgb[i++] = (byte) clamp(lum - 0.344f * u - 0.714f * v);
        rgb[i++] = (byte) clamp(lum + 1.772f * u);
        return i;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
