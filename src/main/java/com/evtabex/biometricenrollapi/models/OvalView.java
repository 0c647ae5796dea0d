/*
 * Draws a camera overlay: a white mask with an oval window, a face image inside the oval and a
 * coloured border on the oval. Each onDraw recomputes the oval from the canvas size, loads and
 * scales the face image, paints the oval, whitens everything outside it and then strokes the
 * border. updateColor changes the border and redraws; removeMask and addMask change the inside
 * paint's colour for the next draw.
 */
package com.evtabex.biometricenrollapi.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evtabex.biometricenrollapi.R;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class OvalView extends View {

  private Paint insideOvalPaint;
  private Paint borderOvalPaint;
  private Path path = new Path();
  private RectF ovalRect = new RectF();
  private Paint whitePaint;
  /**
   * The oval is inset by 1/7 of the width on each side, horizontally.
   */
  private static final int DISTRIBUTION_X = 7;
  /**
   * The oval is inset by 1/10 of the height on each side, vertically.
   */
  private static final int DISTRIBUTION_Y = 10;
  /**
   * Needed by onDraw to load the face drawable from resources.
   */
  private Context context;

  public OvalView(Context context) {
    super(context);
    initPaints();
    this.context = context;
  }

  public OvalView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initPaints();
    this.context = context;
  }

  public OvalView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initPaints();
  }

  private void initPaints() {

    insideOvalPaint = new Paint();
    whitePaint = new Paint();
    borderOvalPaint = new Paint();

    //Initialize the paint colors
    insideOvalPaint.setColor(Color.BLUE);
    insideOvalPaint.setStrokeWidth(0);

    borderOvalPaint.setStrokeWidth(20);
    borderOvalPaint.setColor(Color.BLUE);
    borderOvalPaint.setStyle(Paint.Style.STROKE);

    // Software rendering so that clipPath is honoured
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * invalidate() schedules a redraw so the new border colour shows without waiting for another
   * trigger.
   */
  public void updateColor(int color) {
    borderOvalPaint.setColor(color);
    invalidate();
  }


  @Override protected void onDraw(Canvas canvas) {

    super.onDraw(canvas);

    path.reset();

    // For a 700 by 1000 canvas this gives left 100 and top 100, and the next lines give right 600
    // and bottom 900.
    ovalRect.left = canvas.getWidth() / (float) DISTRIBUTION_X;
    ovalRect.top = canvas.getHeight() / (float) DISTRIBUTION_Y;

    ovalRect.right = canvas.getWidth() - ovalRect.left;
    ovalRect.bottom = canvas.getHeight() - ovalRect.top;

    // The bitmap is decoded and scaled on every draw, sized to the full canvas so its pixels line
    // up with screen coordinates under the shader.
    Bitmap myBitmap =
        BitmapFactory.decodeResource(context.getResources(), R.drawable.face_blanco);
    Bitmap myScaledBitmap = Bitmap.createScaledBitmap(myBitmap, canvas.getWidth(),
        canvas.getHeight(), false);
    BitmapShader shader = new BitmapShader(myScaledBitmap, Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP);
    // With this shader set, the paint's colour supplies only alpha, which is how removeMask and
    // addMask hide and show the image.
    insideOvalPaint.setShader(shader);

    path.addOval(ovalRect, Path.Direction.CW);

    // With INVERSE_EVEN_ODD the path covers everything outside the oval, so the clip below keeps
    // only that outer region.
    path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    canvas.drawOval(ovalRect, insideOvalPaint);
    canvas.drawPath(path, whitePaint);
    canvas.clipPath(path);
    // After clipPath, this fills only the area outside the oval with white, leaving the face image
    // visible inside.
    canvas.drawColor(Color.WHITE);

    path.addOval(ovalRect, Path.Direction.CW);
    // The clip is still active here, so only the outer half of the 20-pixel stroke, about 10
    // pixels, is drawn.
    canvas.drawOval(ovalRect, borderOvalPaint);

    if (ServerCommons.ALLOW_LOG) Log.d("OvalView", "Refreshing oval color");
  }

  /**
   * A transparent colour gives the shader alpha 0, so the face image disappears; no invalidate is
   * called, so the change shows on the next redraw.
   */
  public void removeMask() {
    this.insideOvalPaint.setColor(Color.TRANSPARENT);
  }

  /**
   * Restores an opaque colour so the shader image draws again on the next redraw.
   */
  public void addMask() {
    this.insideOvalPaint.setColor(Color.BLUE);
  }
}
