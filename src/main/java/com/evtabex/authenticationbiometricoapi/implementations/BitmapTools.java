/*
 * Bitmap helpers for the biometric flow. They make a grayscale copy through a zero-saturation
 * color filter, encode a bitmap to JPEG bytes, and write cropped and grayscale images as PNG files
 * into a loginBiometrico folder under the app's files directory.
 */
package com.evtabex.authenticationbiometricoapi.implementations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Base64;

import com.evtabex.base.SuiteApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapTools {


    private static final int MINIMUM_MARGIN_PIXELS = 10;
    private static final float MINIMUM_GRAY_SCALE_DENSITY = 120f;
    private static final int MIN_EXPOSURE = 45;
    private static final float MIN_UNIFORM_LIGHTNING = 0.85f;
    public static final float SCORE_TO_GRAY_SCALE = 0.9f;
    private static final float GLOBAL_QUALITY_THRESHOLD = 0.83f;
    private static final float MIN_EYE_DISTANCE = 80f;
    private static final int MIN_GRAY_SCALE_DENSITY = 140;
    private static final float MAX_EYE_DISTANCE = 180f;


    private static Bitmap toGrayScale(Bitmap bmpOriginal)
    {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // Draws the original into a new ARGB_8888 bitmap of the same size and leaves the input as
        // it was.
        Bitmap bmpGrayScale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns each pixel into its luminance-weighted gray.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayScale;
    }

    public static byte[] getByteImage(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the JPEG maximum. The input is recycled afterwards, so the caller must
        // not draw or reuse it after this call.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        image.recycle();
        Base64.encodeToString(byteArray, Base64.DEFAULT);

        return byteArray;
    }

    public static void saveImage(Bitmap imageResized, Bitmap imageGrayScaled) {
        // Names carry the month, day and time to the second, so two saves within the same second
        // write to the same files.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd_HH:mm:ss",Locale.US);
        String currentDateandTime = sdf.format(new Date());
        String imageDirPath = SuiteApp.appContext.getFilesDir().getPath()+"/loginBiometrico";
        File myDir = new File(imageDirPath);
        if (!myDir.exists()) {
            // mkdir creates only the last folder, which is enough because it sits directly under
            // getFilesDir.
            myDir.mkdir();
        }

        try{
            // Either bitmap may be null and is then skipped.
            if(imageResized != null) {
                OutputStream out = new FileOutputStream(imageDirPath + "/" + currentDateandTime + "_cropped.png");
                imageResized.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }

            if (imageGrayScaled != null){
                OutputStream out = new FileOutputStream(imageDirPath + "/" + currentDateandTime + "_grayScaled.png");
                imageGrayScaled.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        }catch (IOException e){
            // An IOException is printed and swallowed; if writing the first file fails, the second
            // is not written.
            e.printStackTrace();
        }
    }
}
