/*
 * Builds the tutorial overlay inside a given container and links it to a TutorialDelegate. The
 * constructor inflates the overlay layout, adds it to the container and finds the text, arrow,
 * hand and animated background within it. iniValores must run before iniciarTutorial: it sets the
 * font, creates the delegate and makes each click on the overlay advance one step.
 */
package com.pelroren.clases;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TutorialBBVAView {


    public TextView txtDescripcionPaso;

    public ImageView imgFlecha;

    public ImageView imgMano;

    private TutorialDelegate tutorialDelegate;

    private FondoTutorial fondoAnimado;

    private Context context;

    private RelativeLayout fondoTutorial;

    private ViewGroup pantallaPrincipal;

    public TutorialBBVAView(Context context, ViewGroup pantallaPrincipal) {
        this.pantallaPrincipal = pantallaPrincipal;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fondoTutorial =  (RelativeLayout)inflater.inflate(R.layout.layout_tutorial_pagos, null);
        // Added last, so it draws over the container's earlier children.
        pantallaPrincipal.addView(fondoTutorial);
        txtDescripcionPaso = (TextView) fondoTutorial.findViewById(R.id.txt_descripcion_tutorial);
        imgFlecha = (ImageView) fondoTutorial.findViewById(R.id.img_flecha_ind);
        imgMano = (ImageView) fondoTutorial.findViewById(R.id.img_hand_tuto);
        fondoAnimado = (FondoTutorial) fondoTutorial.findViewById(R.id.fondo_animacion);

    }

    public void iniValores(ModeloVistaT[] vistas) {
        // The font is loaded from the app's assets on every call.
        Typeface tipoTextoPaso = Typeface.createFromAsset(context.getAssets(), "KGTenThousandReasons.ttf");
        txtDescripcionPaso.setTypeface(tipoTextoPaso);
        tutorialDelegate = new TutorialDelegate(pantallaPrincipal, vistas);
        // A click anywhere on the overlay root calls nextStep, so the click on the last step ends
        // the tutorial.
        fondoTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialDelegate.nextStep();
            }
        });
    }

    public void iniciarTutorial(){

        tutorialDelegate.iniciaTuto(new View[]{txtDescripcionPaso, imgFlecha, imgMano}, fondoTutorial, fondoAnimado);
    }

    /**
     * color is a color resource id, resolved through the context's resources.
     */
    public void setColor(int color){
        txtDescripcionPaso.setTextColor(context.getResources().getColor(color));
    }

    public void setTextSize(int size){
        // size is in dp.
        txtDescripcionPaso.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
