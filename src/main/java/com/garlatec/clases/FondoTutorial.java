/*
 * Custom View that darkens the whole area with a translucent fill and animates a rounded-rectangle
 * highlight from its previous bounds to new ones. changeArea sets the target bounds and restarts
 * the step counter. Each onDraw applies the fraction contadorT/pasos of the offset, composes a
 * fresh overlay bitmap, draws it and calls invalidate() to request the next frame. The first two
 * frames after construction or setTiempoFinal are timed to work out how many steps fit into
 * tiempoFinal milliseconds. The Paint objects and pasos are static, so every instance shares them.
 */
package com.garlatec.clases;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

public class FondoTutorial extends View {

    private static Paint p = new Paint();
    private static Paint transparentPaint = new Paint();
    private static Paint marcoT = new Paint();
    private static Paint paint = new Paint();
    private static Paint negroOscuro = new Paint();
    /**
     * Number of frames the highlight takes to reach its target; onDraw replaces the initial 15
     * once it has timed a frame.
     */
    private static int pasos = 15;
    Long tiempo;
    private int alfa;
    private int xa1;
    private int xa2;
    private int ya1;
    private int ya2;
    private int x1;
    private int x2;
    private int y1;
    private int y2;
    private int dx1;
    private int dx2;
    private int dy1;
    private int dy2;

    private int addX1 = 0;
    private int addX2 = 0;
    private int addY1 = 0;
    private int addY2 = 0;
    private int contadorT = 1;
    /**
     * Milliseconds between the first two frames after setTiempoFinal; stays null until measured.
     */
    Double velocidad;
    long tiempoFinal=1000;

    /**
     * Clearing both timing fields makes the next two onDraw calls measure the frame time again and
     * recompute pasos for the new duration.
     */
    public void setTiempoFinal(long tiempoFinal) {
        this.tiempoFinal = tiempoFinal;
        velocidad=null;
        tiempo=null;
    }

    public FondoTutorial(Context context, AttributeSet attrs){
        super(context, attrs);
        init();

    }
    public FondoTutorial(Context context){
        super(context);
        init();
    }


    private void init(){
        alfa = 255;
        xa1 = 0;
        xa2 = 0;
        ya1 = 0;
        ya2 = 0;
        dx1 = 0;
        dx2 = 0;
        dy1 = 0;
        dy2 = 0;
        contadorT = pasos;
        paint.setColor(getResources().getColor(R.color.color_fondos_transparente));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        transparentPaint.setColor(getResources().getColor(R.color.color_fondos_transparente));
        transparentPaint.setAntiAlias(true);  //Smoothes the egdes a bit
        marcoT.setStyle(Paint.Style.STROKE);
        marcoT.setColor(getResources().getColor(R.color.color_blanco_transparente));
        marcoT.setAntiAlias(true);
        negroOscuro.setStyle(Paint.Style.FILL);
        negroOscuro.setColor(getResources().getColor(R.color.negro));
        negroOscuro.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // On the second frame, the gap since the first frame is taken as the frame time, and pasos
        // becomes tiempoFinal divided by it, with a minimum of 1. For example, 1000 ms and a 16 ms
        // gap give 62.5, which truncates to 62 steps.
        if (velocidad==null && tiempo!=null){
            velocidad=Double.valueOf(new Date().getTime()-tiempo);
            pasos=Math.max(1, Double.valueOf(tiempoFinal/velocidad).intValue());
        }

        // The first frame only records the start time.
        if (tiempo==null){
            tiempo=new Date().getTime();
        }



        if (getWidth()!=0 &&getHeight()!=0){

            // Clamps the counter because pasos may have been recomputed lower after contadorT was
            // set.
            if (contadorT>pasos)
                contadorT=pasos;
            // Multiplying before dividing keeps precision in integer math. With dx1 = 100,
            // contadorT = 3 and pasos = 10, this step's offset is 100*3/10 = 30.
            int dxs1 = dx1 * contadorT/pasos;
            int dxs2 = dx2 * contadorT/pasos;
            int dys1 = dy1 * contadorT/pasos;
            int dys2 = dy2 * contadorT/pasos;

            // Keeps whichever offset has the larger magnitude, so the rectangle does not move back
            // when pasos grows between frames.
            addX1= Math.abs(addX1) >= Math.abs(dxs1) ? addX1 : dxs1;
            addX2= Math.abs(addX2) >= Math.abs(dxs2) ? addX2 : dxs2;
            addY1= Math.abs(addY1) >= Math.abs(dys1) ? addY1 : dys1;
            addY2= Math.abs(addY2) >= Math.abs(dys2) ? addY2 : dys2;



            // A separate bitmap lets the DST_ATOP rectangle composite only against the overlay's
            // own pixels, not the content already on screen.
            Bitmap overlay = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas overlayCanvas = new Canvas(overlay);



            overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight(), paint);
            overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight(), paint);


            // Applies the alpha given to changeArea to the rectangle drawn over the dark fill.
            transparentPaint.setAlpha(alfa);
            // Edges are the previous bounds plus the offsets reached so far. At contadorT ==
            // pasos, dxs1 equals dx1, so the left edge lands exactly on the new x1.
            RectF recF = new RectF(xa1 + addX1, ya1 + addY1, xa2 + addX2, ya2 + addY2);

            overlayCanvas.drawRoundRect(recF, 10, 10,marcoT);
            overlayCanvas.drawRoundRect(recF, 10, 10, transparentPaint);

            if (contadorT<pasos)
                contadorT++;

            canvas.drawBitmap(overlay, 0, 0, p);

            // Redraws continuously, even after the counter reaches pasos; these repeated frames
            // are also what the timing in the first lines relies on.
            invalidate();
        }

    }

    /**
     * The old target becomes the start bounds (xa/ya), the difference to the new bounds becomes
     * the delta, accumulated offsets reset and the counter restarts at 1. Example: moving x1 from
     * 40 to 100 gives dx1 = 60.
     */
    public void changeArea(int ancho_bracket, int alfa, int x1, int y1, int x2, int y2){
        marcoT.setStrokeWidth(ancho_bracket);
        this.alfa=alfa;

        this.dx1=x1-this.x1;
        this.dx2=x2-this.x2;
        this.dy1=y1-this.y1;
        this.dy2=y2-this.y2;

        addX1=0;
        addX2=0;
        addY1=0;
        addY2=0;

        this.xa1=this.x1;
        this.xa2=this.x2;
        this.ya1=this.y1;
        this.ya2=this.y2;

        this.x1=x1;
        this.x2=x2;
        this.y1=y1;
        this.y2=y2;
        contadorT=1;
        invalidate();
    }

    /**
     * Zeroes bounds and deltas and sets the counter to its end value without calling invalidate,
     * so the next changeArea animates from the origin.
     */
    public void finalizaAnim(){
        alfa = 255;
        marcoT.setStrokeWidth(0);
        x1 = 0;
        y1 = 0;
        x2 = 0;
        y2 = 0;
        xa1 = 0;
        xa2 = 0;
        ya1 = 0;
        ya2 = 0;
        dx1 = 0;
        dx2 = 0;
        dy1 = 0;
        dy2 = 0;
        contadorT = pasos;
    }



}
