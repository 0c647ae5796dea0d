/*
 * Opens the camera on a full-screen SurfaceView, decodes each preview frame with ZXing, and on the
 * first code read passes its text to the static dialog fragment and finishes with RESULT_OK. The
 * caller sets the two static fields before starting the screen. The surface callbacks and onPause
 * bracket the camera's life, and the done flag stops further frames once a code is read.
 */
package com.rensatec.pagosbancomer.utils.zxing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rensatec.pagosbancomer.views.fragments.NewServiceDialogFragment;

/**
 * The barcode reader of the add-service screen: shows the camera, decodes its frames with
 * ZXing, and hands the first code read to the add-service dialog (newServiceDialogFragment,
 * set by the caller with codeReader, the company's reader type) before closing.
 */
public class Zxing extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static String codeReader;
    public static NewServiceDialogFragment newServiceDialogFragment;

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If no camera opens or the preview can't start, the exception is logged and the
            // screen closes without a result.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("Zxing", "Ocurrio un error");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can keep arriving after a read until the camera is released, so done makes the
        // first read the only one handed on.
        if (done || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The source reads the first width*height bytes, the Y plane of the YUV preview frame,
            // over the whole frame with no crop or rotation.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            done = true;
            if (newServiceDialogFragment != null) {
                newServiceDialogFragment.setResult(result.getText());
            }
            setResult(RESULT_OK);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next
        } finally {
            // Reset after every frame, read or not, so the reader carries no state from one frame
            // to the next.
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches a released camera; the
            // null check lets onPause and surfaceDestroyed both call this.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
