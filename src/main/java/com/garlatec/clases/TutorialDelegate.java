/*
 * Drives a step-by-step tutorial overlay on top of a screen view. The constructor stores the steps
 * and builds a fade-in, iniciaTuto binds the overlay widgets, measures the screen view and shows
 * step 0, and each nextStep call moves to the following step or, after the last one, hides
 * everything. For each step, a target rectangle comes either from the step's coords or from the
 * window bounds of its views. The rectangle goes to FondoTutorial.changeArea for the animated
 * highlight, and the text, arrow container, hand and optional image are placed with margins
 * computed from it.
 */
package com.garlatec.clases;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TutorialDelegate {

    /**
     * Screen view whose width, height, screen offset and child lookups drive all the placement
     * math.
     */
    private View pantallaPrincipal;

    private static String LOGGER = TutorialDelegate.class.getSimpleName();

    /**
     * Index into vistasTuto of the step on display; reset to 0 when the tutorial ends.
     */
    private int pasoActual;

    /**
     * Index of the last step (length minus one); with a single step it is 0, so the first nextStep
     * already ends the tutorial.
     */
    private int totalNumPasos;

    private RelativeLayout relativeLayout;

    private TextView txtDescripcionPaso;

    private ImageView imgFlecha;

    private ImageView imgMano;

    private ImageView image;

    private FondoTutorial fondoAnimado;

    /**
     * Largest left x allowed for the arrow and hand: the screen view width minus the arrow width,
     * fixed in iniciaTuto.
     */
    private int maxAncho;

    private int anchoFlecha;

    private int altoFlecha;

    /**
     * Top of the screen view on the screen; subtracted from window y values so they become
     * relative to the screen view.
     */
    private int alturaBar;

    /**
     * Set to 0 px in iniciaTuto and passed to changeArea as its first argument, the alpha.
     */
    private int marco = 30;

    private PopUpModel[] vistasTuto;

    /**
     * Shared fade-in replayed on the text and on the positioned images at each step.
     */
    private AnimationSet animInOut;

    private Context context;

    private RelativeLayout fondoTutorial;

    public TutorialDelegate(Context context, View pantalla, PopUpModel[] vistasTuto) {
        this.pantallaPrincipal = pantalla;
        this.vistasTuto = vistasTuto;
        this.context = context;
        totalNumPasos = vistasTuto.length - 1;
        pasoActual = 0;

        // Two-second fade from transparent to opaque that decelerates; the set is built with false
        // so its child keeps this interpolator rather than a shared one.
        Animation FadeIn = new AlphaAnimation(0, 1);
        FadeIn.setInterpolator(new DecelerateInterpolator());
        FadeIn.setDuration(2000);
        animInOut = new AnimationSet(false);
        animInOut.addAnimation(FadeIn);
    }

    /**
     * Must run after the screen view is laid out, because its width and screen location are read
     * here and are 0 before layout. refer is read in this order: arrow container, description
     * text, arrow image, hand image.
     */
    public void iniciaTuto (View [] refer, RelativeLayout fondo, FondoTutorial fondoTutorial1) {
        fondoTutorial = fondo;
        fondoTutorial.setVisibility(View.VISIBLE);
        this.fondoAnimado= fondoTutorial1;
        relativeLayout = (RelativeLayout) refer[0];
        txtDescripcionPaso = (TextView) refer[1];
        imgFlecha = (ImageView) refer[2];
        imgMano = (ImageView) refer[3];
        image = (ImageView) pantallaPrincipal.findViewById(R.id.img_flecha_ind2);
        // At density 3.0 the arrow is 24 by 15 px.
        anchoFlecha = converDpiToPx(pantallaPrincipal.getContext(), 8);
        altoFlecha = converDpiToPx(pantallaPrincipal.getContext(), 5);
        marco = converDpiToPx(pantallaPrincipal.getContext(), 0);
        maxAncho = pantallaPrincipal.getWidth() - anchoFlecha;
        int[] locB = new int[2];
        pantallaPrincipal.getLocationOnScreen(locB);
        alturaBar = locB[1];
        pasoSiguiente(0);
    }


    /**
     * Shows step numPaso without a bounds check. A step with coords uses that rectangle directly.
     * Otherwise its idView list is looked up in the screen view, and when the first and last ids
     * match, only one view is framed.
     */
    public void pasoSiguiente(int numPaso) {
        pasoActual = numPaso;
        String descrip = vistasTuto[pasoActual].getHelpText();
        txtDescripcionPaso.setText(descrip);
        boolean tieneCoords = vistasTuto[pasoActual].getCoords() != null;
        View vistaPrimera = null;
        View vistaUltima = null;
        View vistaMano = null;
        if (!tieneCoords) {
            vistaPrimera = pantallaPrincipal.findViewById(vistasTuto[pasoActual].getIdView()[0]);
            vistaUltima = pantallaPrincipal.
                    findViewById(vistasTuto[pasoActual].getIdView()[vistasTuto[pasoActual].getIdView().length - 1]);
            vistaMano = pantallaPrincipal.findViewById(vistasTuto[pasoActual].getIdVistaMano());
            // Identical first and last ids mark a single-view step, handled by the else branch
            // below.
            if (vistaPrimera.getId() == vistaUltima.getId())
                vistaUltima = null;
        }
        if (vistaPrimera != null) {
            int[] coords = new int[2];
            int[] coordsLast = new int[2];
            int[] coordsHand = new int[2];
            vistaPrimera.getLocationInWindow(coords);
            imgFlecha.setImageResource(R.drawable.mano_tuto);
            if (vistaUltima != null) {
                vistaUltima.getLocationInWindow(coordsLast);
                // The area runs from the leftmost of the two views minus 15 px to the last view's
                // right edge plus 15, and from 20 px above the first to 20 px below the last,
                // shifted up by alturaBar. Example: first at (100,400), last at (300,500) sized
                // 80x60, alturaBar 50 gives 85, 330, 395, 530.
                fondoAnimado.changeArea(marco, 0, (coords[0] < coordsLast[0] ? coords[0] : coordsLast[0]) - 15, coords[1] - alturaBar - 20, coordsLast[0] + vistaUltima.getWidth() + 15, coordsLast[1] + vistaUltima.getHeight() - alturaBar + 20);

                int[] coordsTxt = getPosTexto(coordsLast, vistaUltima, vistasTuto[0].getPosText());
                setMarginsText(txtDescripcionPaso, getLeftTxt(coordsTxt[0]), coordsTxt[1], true);
                // In the multi-view case the hand points at the separate hand view, not at the
                // framed views.
                vistaMano.getLocationInWindow(coordsHand);
                setPositionImage(getPosMano(coordsHand, vistaMano, vistasTuto[0].getPosHand()), imgFlecha);
                if (vistasTuto[0].getImage() != 0) {
                    image.setImageResource(vistasTuto[0].getImage());
                    setPositionImage(getPosImage(coordsLast, vistaUltima, vistasTuto[0].getPosImage() ), image);
                }
            } else {
                // Single view: its exact bounds shifted up by alturaBar, with no padding.
                fondoAnimado.changeArea(marco, 0, coords[0], coords[1] - alturaBar, coords[0] + vistaPrimera.getWidth(), coords[1] + vistaPrimera.getHeight() - alturaBar);

                int[] coordsTxt = getPosTexto(coords, vistaPrimera, vistasTuto[0].getPosText());
                setMarginsText(txtDescripcionPaso, getLeftTxt(coordsTxt[0]), coordsTxt[1], true);
                setPositionImage(getPosMano(coords, vistaPrimera, vistasTuto[0].getPosHand()), imgFlecha);
                if (vistasTuto[0].getImage() != 0) {
                    image.setImageResource(vistasTuto[0].getImage());
                    setPositionImage(getPosImage(coords, vistaPrimera, vistasTuto[0].getPosImage() ), image);
                }
            }
            int[] pos;
            // A view whose top lies in the upper half of the screen view gets the arrow container
            // below it, otherwise above. Example: height 1600 and top 500 place it below.
            if (estaArriba(coords[1]))
                pos = getPosFlecha(coords, vistaPrimera, true);
            else
                pos = getPosFlecha(coords, vistaPrimera, false);
            setMargins(relativeLayout, pos[0], pos[1], 0);
        } else if (tieneCoords){
            // coords are read as left, top, right, bottom and used as given, without the alturaBar
            // shift applied to view bounds.
            fondoAnimado.changeArea(marco, 0, vistasTuto[pasoActual].getCoords()[0], vistasTuto[pasoActual].getCoords()[1], vistasTuto[pasoActual].getCoords()[2], vistasTuto[pasoActual].getCoords()[3]);
            int[] pos;
            if (estaArriba(vistasTuto[pasoActual].getCoords()[1]))
                pos = getPosFlecha(vistasTuto[pasoActual].getCoords(), true);
            else
                pos = getPosFlecha(vistasTuto[pasoActual].getCoords(), false);
            setMargins(relativeLayout, pos[0], pos[1], 0);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Clears any children left in the arrow container from an earlier step.
        relativeLayout.removeAllViews();
        txtDescripcionPaso.setVisibility(View.VISIBLE);
        txtDescripcionPaso.startAnimation(animInOut);
    }

    /**
     * Advances while pasoActual is below the last index, otherwise ends. With three steps
     * totalNumPasos is 2: calls at steps 0 and 1 advance, and the call at step 2 ends the
     * tutorial. synchronized serializes these calls on this instance.
     */
    public synchronized void nextStep() {
        if (pasoActual < totalNumPasos) {
            relativeLayout.clearAnimation();
            // The arrow container's animation is stopped and the container hidden before the next
            // step is laid out.
            relativeLayout.setVisibility(View.INVISIBLE);
            pasoSiguiente(pasoActual + 1);
        } else
            finalizaTutorial();
    }

    /**
     * Clears FondoTutorial's state, hides the arrow container, the overlay and the optional image,
     * and resets the step index.
     */
    private void finalizaTutorial() {
        fondoAnimado.finalizaAnim();
        relativeLayout.setVisibility(View.INVISIBLE);
        fondoTutorial.setVisibility(View.INVISIBLE);
        if (image.getVisibility() == View.VISIBLE)
            image.setVisibility(View.INVISIBLE);
        pasoActual = 0;
        fondoAnimado.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Left margin is fixed at 70 px. With bajo the top sits 30 px under the view's bottom;
     * otherwise it rises by twice the view height plus alturaBar. Example: top 900, height 100,
     * alturaBar 50 gives 600.
     */
    private int[] getPosFlecha(int[] coor, View vista, boolean bajo) {
        int[] pos = new int[2];
        pos[0] = 70;

        if (bajo)
            pos[1] = coor[1] + vista.getHeight() - alturaBar + 30;
        else
            pos[1] = coor[1] - (vista.getHeight() + alturaBar) * 2;
        return pos;
    }

    private int[] getPosTexto(int[] coor, View vista, boolean bajo) {
        int[] pos = new int[2];
        // Width is nine tenths of the screen view, dividing first: 1080 gives 108*9 = 972.
        txtDescripcionPaso.getLayoutParams().width = (pantallaPrincipal.getWidth()/10)*9;
        txtDescripcionPaso.requestLayout();
        pos[0] = 40;
        if (bajo)
            pos[1] = coor[1] + vista.getHeight() - alturaBar + 30;
        else {
            String descrip = txtDescripcionPaso.getText().toString();
            String[] pasos = descrip.split("\n");
            // The factor is the number of newline-separated pieces minus one, raised to 2 when
            // that is 0 or 1; split drops trailing empty pieces. Example: four lines give 3, so
            // the top is y - 3*h - 20.
            int numPasos = pasos.length-1;
            numPasos=(numPasos == 0 || numPasos == 1 ) ? 2 : numPasos;
            pos[1] = coor[1] - vista.getHeight() * (numPasos) - 20;
        }
        return pos;
    }

    /**
     * coordenadas is left, top, right, bottom. A left beyond maxAncho is clamped; a rectangle
     * wider than the arrow centres it, e.g. left 100, right 200, arrow 24 gives 100 + 38 = 138;
     * otherwise the arrow is placed at the left edge.
     */
    private int[] getPosFlecha(int[] coordenadas, boolean abajo) {
        int[] posiciones = new int[2];
        if (coordenadas[0] > maxAncho)
            posiciones[0] = maxAncho;
        else if (coordenadas[2] - coordenadas[0] > anchoFlecha) {
            posiciones[0] = (coordenadas[0] + (coordenadas[2] - coordenadas[0] - anchoFlecha) / 2);
        } else
            posiciones[0] = coordenadas[0];
        // Below puts the arrow's top on the rectangle's bottom; above puts it altoFlecha px over
        // the rectangle's top.
        if (abajo)
            posiciones[1] = coordenadas[3];
        else
            posiciones[1] = coordenadas[1] - altoFlecha;
        return posiciones;
    }

    /**
     * posMano 1 places x 25 px in from the left edge, 2 places it 20 px left of the centre, and 3
     * places it four fifths across; any other value leaves x at 0. Example: left 100, width 200
     * gives 125, 180, 260. y is the vertical centre minus alturaBar minus 20.
     */
    private int[] getPosMano(int [] coordenadas, View view, int posMano) {
        int[] posiciones = new int[2];
        if (coordenadas[0] > maxAncho)
            posiciones[0] = maxAncho;
        else if(view.getWidth() > anchoFlecha){
            if(posMano==1)
                posiciones[0] = coordenadas[0] +25;
            else if(posMano==2)
                posiciones[0] = coordenadas[0] +  (view.getWidth()/2) -20;
            else if(posMano==3)
                posiciones[0] = coordenadas[0] +  (view.getWidth() - (view.getWidth()/5));
        }else
            posiciones[0] = coordenadas[0];
        posiciones[1] = coordenadas[1] + ( view.getHeight()/2) - alturaBar - 20;
        return posiciones;
    }

    /**
     * Does nothing unless the layout params support margins; the right margin is always set to 0.
     */
    private static void setMargins(View v, int left, int top, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, 0, bottom);
            v.requestLayout();
        }
    }

    /**
     * True when y lies above the integer half of the screen view's height.
     */
    private boolean estaArriba(int y) {
        int m = pantallaPrincipal.getHeight() / 2;
        return (m > y);
    }

    /**
     * Rounds to the nearest pixel, e.g. 5 dp at density 2.625 is 13.125, giving 13.
     */
    private int converDpiToPx(Context ctx, int dpi) {
        Resources r = ctx.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, r.getDisplayMetrics()));
    }

    /**
     * With aboveImage, an ABOVE anchor of 0 removes that rule and top becomes the top margin;
     * otherwise the text is anchored above imgFlecha and top is applied negated as the bottom
     * margin. pasoSiguiente always passes true.
     */
    private void setMarginsText(View view, int left, int top, boolean aboveImage) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (aboveImage) {
            layoutParams.addRule(RelativeLayout.ABOVE, 0);
            setMargins(view, left, top, 0);
        } else {
            layoutParams.addRule(RelativeLayout.ABOVE, imgFlecha.getId());
            setMargins(view, left, 0, 0 - top);
        }
    }

    /**
     * Clamps into 0 to 60% of the width after shifting 20 px left; the 40 from getPosTexto becomes
     * 20 on any screen view at least 67 px wide.
     */
    private int getLeftTxt(int left) {
        int maximo = (int)(pantallaPrincipal.getWidth() * 0.6);
        if (left < 20)
            return 0;
        else if (left <= maximo)
            return left -  20;
        else
            return maximo;
    }

    private int[] getPosImage(int[] coor, View vista, boolean abajo) {

        int[] pos = new int[2];
        int[] barCoord = new int[2];
        // Left is a sixth of the target's left.
        pos[0] = coor[0] / 6;
        RelativeLayout bar = (RelativeLayout) pantallaPrincipal.findViewById(R.id.bar_help);
        bar.getLocationInWindow(barCoord);
        if (abajo){
            pos[1] = barCoord[1] + (bar.getHeight());
            // The image height becomes three quarters of the gap between the bottom of bar_help
            // and the target, less the target height. Example: bar at 100 with height 60, target
            // top 700 with height 100 gives 440, so 330.
            int altoImage = coor[1] - (barCoord[1] + (bar.getHeight())) - vista.getHeight();
            image.getLayoutParams().height = altoImage * 3 /4;
            image.requestLayout();
        }else if (vistasTuto[0].getPosText())
            pos[1] = coor[1] + (vista.getHeight()+ alturaBar) + txtDescripcionPaso.getHeight();
        else
            pos[1] = coor[1] + (vista.getHeight()+ alturaBar);
        return pos;
    }

    private void setPositionImage(int[] pos, ImageView image) {
        // A hand position of 4 on the first step skips both positioning and showing.
        if (vistasTuto[0].getPosHand() !=  4) {
            setMargins(image, pos[0], pos[1], 0);
            image.setVisibility(View.VISIBLE);
            image.startAnimation(animInOut);
        }
    }
}
