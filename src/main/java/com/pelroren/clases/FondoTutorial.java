/*
 * Draws the tutorial backdrop: a full-size fill with a rounded, outlined rectangle marking the
 * focus area, which slides from the previous area to a new one over 15 frames. changeArea stores
 * the old target as the start along with the difference to the new target, then restarts the frame
 * counter. onDraw interpolates with that counter and invalidates itself until the counter reaches
 * 15. finalizaAnim zeroes the area and parks the counter at 15. The Paint objects are static, so
 * every instance shares them, and each init reconfigures them.
 */
package com.pelroren.clases;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FondoTutorial extends View {

    /**
     * Frame count of a slide; at this frame the offset equals the full difference.
     */
    private static final int pasos = 15;
    private static Paint p = new Paint();
    private static Paint transparentPaint = new Paint();
    private static Paint marcoT = new Paint();
    private static Paint paint = new Paint();
    /**
     * x1..y2 hold the current target; alfa is the alpha of the rectangle paint.
     */
    private int x1, x2, y1, y2, alfa;
    private int xa1, xa2, ya1, ya2, dx1, dx2, dy1, dy2;

    /**
     * Offsets applied during the slide; between changeArea calls their magnitude only grows.
     */
    private int addX1 = 0;
    private int addX2 = 0;
    private int addY1 = 0;
    private int addY2 = 0;
    private int contadorT = 1;

    public FondoTutorial(Context context) {
        super(context);
        init();
    }

    public FondoTutorial(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        alfa = 255;
        xa1 = 0;
        xa2 = 0;
        ya1 = 0;
        ya2 = 0;
        dx1 = 0;
        dx2 = 0;
        dy1 = 0;
        dy2 = 0;
        // Starting at 15 means a new view draws without a slide.
        contadorT = 15;

        paint.setColor(getResources().getColor(R.color.color_fondos_transparente));

        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        transparentPaint.setColor(getResources().getColor(R.color.color_fondos_transparente));
        transparentPaint.setAntiAlias(true);

        marcoT.setStyle(Paint.Style.STROKE);
        marcoT.setColor(getResources().getColor(R.color.color_blanco_transparente));
        marcoT.setAntiAlias(true);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Skipped until measured, because creating a bitmap with zero width or height throws.
        if (getWidth() != 0 && getHeight() != 0) {

            // Integer division truncates: dx1 150 gives 50 at frame 5 and 150 at frame 15, which
            // puts the edge on the new x1.
            final int pasoRadioX1 = contadorT * dx1 / pasos;
            final int pasoRadioX2 = contadorT * dx2 / pasos;
            final int pasoRadioY1 = contadorT * dy1 / pasos;
            final int pasoRadioY2 = contadorT * dy2 / pasos;
            addX1 = Math.abs(addX1) >= Math.abs(pasoRadioX1) ? addX1 : pasoRadioX1;
            addX2 = Math.abs(addX2) >= Math.abs(pasoRadioX2) ? addX2 : pasoRadioX2;
            addY1 = Math.abs(addY1) >= Math.abs(pasoRadioY1) ? addY1 : pasoRadioY1;
            addY2 = Math.abs(addY2) >= Math.abs(pasoRadioY2) ? addY2 : pasoRadioY2;
            // A new full-canvas bitmap is built every frame and then drawn in one drawBitmap call.
            Bitmap blankBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas copyCanvas = new Canvas(blankBitmap);
            copyCanvas.drawRect(0, 0, copyCanvas.getWidth(), copyCanvas.getHeight(), paint);
            transparentPaint.setAlpha(alfa);

            // Padded 5 px on each side, with a corner radius of 10.
            RectF r = new RectF(xa1 + addX1 - 5, ya1 + addY1 - 5, xa2 + addX2 + 5, ya2 + addY2 + 5);
            copyCanvas.drawRoundRect(r, 10, 10, transparentPaint);

            copyCanvas.drawRoundRect(r, 10, 10, marcoT);
            canvas.drawBitmap(blankBitmap, 0, 0, p);

            // Requests one more frame until frame 15.
            if (contadorT < pasos) {
                contadorT++;
                invalidate();
            }
        }
    }

    /**
     * Changes the focus area.
     *
     * @param _x1 coordinate x1
     * @param _y1 coordinate y1
     * @param _x2 coordinate x2
     * @param _y2 coordinate y2
     */
    public void changeArea(final int alfa, final int _x1, final int _y1, final int _x2, final int _y2) {
        // Restores the outline width that finalizaAnim sets to 0.
        marcoT.setStrokeWidth(3);
        this.alfa = alfa;

        // Example: the target moving from x1 0 to 85 gives dx1 85, with the slide starting at the
        // old x1 of 0.
        dx1 = _x1 - x1;
        dx2 = _x2 - x2;
        dy1 = _y1 - y1;
        dy2 = _y2 - y2;
        addX1 = 0;
        addX2 = 0;
        addY1 = 0;
        addY2 = 0;

        xa1 = x1;
        xa2 = x2;
        ya1 = y1;
        ya2 = y2;

        x1 = _x1;
        x2 = _x2;
        y1 = _y1;
        y2 = _y2;
        // Restarting at frame 1 and invalidating begins the slide.
        contadorT = 1;

        invalidate();
    }

    /**
     * Ends the animation
     */
    public void finalizaAnim() {
        // Only resets fields; no invalidate is called, so the change shows on the next draw.
        this.alfa = 255;
        marcoT.setStrokeWidth(0);
        x1 = y1 = x2 = y2 = 0;
        xa1 = xa2 = ya1 = ya2 = 0;
        dx1 = dx2 = 0;
        dy1 = dy2 = 0;
        contadorT = 15;

    }
}
