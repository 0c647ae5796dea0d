/*
 * Places a tutorial layer over a given ViewGroup and runs one highlighted step at a time through
 * TutorialDelegate, with FondoTutorial as the animated background. aux_bandera guards
 * initTutorial, so a new step starts only after close_Animation has run. initTutorial hides the
 * keyboard and positions the help bar. After a short delay, it temporarily restyles the last
 * target view if that view is an EditText. close_Animation advances the delegate and restores that
 * EditText's text, gravity, typeface and cursor. bar_help and close_bar are looked up in the
 * ViewGroup passed to the constructor.
 */
package com.garlatec.clases;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.Activity;

public class TutorialBBVAView {

    public Activity activity;
    private ViewGroup pantallaPrincipal;
    Context context;
    private RelativeLayout fondoTutorial;
    public EditText editText;
    private TutorialDelegate tutorialDelegate;
    public RelativeLayout relativeLayout;
    public TextView txtDescripcionPaso;
    public ImageView imgFlecha;
    public ImageView imgMano;
    private FondoTutorial fondoAnimado;
    public String temp_text;
    public int temp_gravity;
    private Typeface style;
    int[] popup;
    RelativeLayout bar_help;
    ImageButton close_Button;
    ImageView image;
/**
 * True while no step is running. initTutorial clears it and close_Animation sets it again, so
 * calls to initTutorial in between are ignored.
 */
boolean aux_bandera;

    public TutorialBBVAView(Activity activity, ViewGroup fondoPrincipal){
        this.activity=activity;
        pantallaPrincipal=fondoPrincipal;
        this.context=this.activity.getApplicationContext();

        //inflater
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the tutorial layer is appended after the
        // host's existing children.
        fondoTutorial = (RelativeLayout) inflater.inflate(R.layout.layout_tutorial_bbva_tutorial, null);
        pantallaPrincipal.addView(fondoTutorial);
        relativeLayout = (RelativeLayout)fondoTutorial.findViewById(R.id.container);
        txtDescripcionPaso = (TextView)fondoTutorial.findViewById(R.id.txt_descripcion_tutorial);
        imgFlecha = (ImageView)fondoTutorial.findViewById(R.id.img_flecha_ind);
        imgMano = (ImageView)fondoTutorial.findViewById(R.id.img_hand_tuto);
        fondoAnimado = (FondoTutorial) fondoTutorial.findViewById(R.id.fondo_animacion);
        fondoAnimado.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bar_help= pantallaPrincipal.findViewById(R.id.bar_help);
        close_Button = pantallaPrincipal.findViewById(R.id.close_bar);
        aux_bandera=true;
    }



    /**
     * The last id in views is the one checked for an EditText to prefill with texto_precargado.
     * delay_Time goes into the PopUpModel, while the background animation length passed to
     * iniValores is fixed at 1000 ms.
     */
    public void initTutorial(int[] views, int bracket_w,String texto_precargado,String title_bar,int unic_id_toAnim,int unic_id_toSetCard,boolean gone_bar,int delay_Time,boolean backpress_disable){


              if(aux_bandera){
                  aux_bandera=false;
                  // Hides the soft keyboard from whichever view has focus before the overlay
                  // appears.
                  InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                  if (activity.getCurrentFocus() != null) {
                      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                  }
                  // Wrapped in a one-element array because iniValores takes an array of steps.
                  final PopUpModel popUpModel[] = new PopUpModel[]{new PopUpModel(views, bracket_w,unic_id_toAnim, texto_precargado,title_bar,null,unic_id_toSetCard,gone_bar,delay_Time,backpress_disable)};
                  acomodarBarra(unic_id_toAnim,unic_id_toSetCard);
                  Handler handler = new Handler();
                  // Runs 250 ms later on the looper of the thread that created the Handler.
                  handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {

                          popup = views;

                          // The text, gravity and typeface are saved here so close_Animation can
                          // restore them. The field then shows the prefilled text centred, bold
                          // and without a cursor.
                          if (pantallaPrincipal.findViewById(popup[popup.length - 1]) instanceof EditText) {
                              editText = (EditText) pantallaPrincipal.findViewById(popup[popup.length - 1]);
                              temp_text = editText.getText().toString();
                              editText.setText(texto_precargado);
                              temp_gravity = editText.getGravity();

                              editText.setGravity(Gravity.CENTER);
                              style = editText.getTypeface();
                              editText.setTypeface(null, Typeface.BOLD);
                              editText.setCursorVisible(false);


                          }
                          // iniValores must come before iniciarTutorial, which uses the delegate
                          // that iniValores creates.
                          iniValores( popUpModel,1000);
                          iniciarTutorial();
                      }

                  }, 100 + 150);


              }
        }


    /**
     * Sets the background animation length, creates the delegate for the given steps and wires the
     * close button to end the step.
     */
    public void iniValores(final PopUpModel p[],long delay_Time) {
        fondoAnimado.setTiempoFinal(delay_Time);
        tutorialDelegate = new TutorialDelegate(context, pantallaPrincipal,p);


        close_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_Animation();
            }
        });






    }

    /**
     * Does nothing when no step is active. Otherwise it advances the delegate once and drops it,
     * so a second tap on close is ignored.
     */
    public void close_Animation(){


        if(tutorialDelegate==null){
            return;
        }
        tutorialDelegate.nextStep();
        tutorialDelegate=null;
        if(editText!=null){

            // Clearing and then appending puts back the text saved when the step began.
            editText.setText("");
            editText.append(temp_text);
            editText.setCursorVisible(true);
            editText.setGravity(temp_gravity);
            editText.setTypeface(style);
            editText=null;


            // The description text is cleared only when an EditText was restyled for this step.
            txtDescripcionPaso.setText("");
        }
        aux_bandera=true;
    }

    public void iniciarTutorial() {
        tutorialDelegate.iniciaTuto(new View[]{relativeLayout, txtDescripcionPaso, imgFlecha, imgMano}, fondoTutorial, fondoAnimado);

    }


    /**
     * Sets bar_help's top margin to 20 px less than the height of the view with id idViewAnim,
     * searched from the root view; a 120 px view gives 100. When idViewAnim is 0, the margin is
     * 10.
     */
    public void acomodarBarra(int idViewAnim,int factorUp){

        ViewGroup target = pantallaPrincipal.findViewById(R.id.bar_help);
        if(idViewAnim!=0){
            View v= pantallaPrincipal.getRootView().findViewById(idViewAnim);
            setMargins(target,v.getHeight()-20);
        }else {
            setMargins(target,10);
        }


    }
    /**
     * Acts only when the layout params support margins. It sets the top margin and zeroes the
     * other three.
     */
    private static void setMargins (View v, int top) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, top, 0, 0);
            v.requestLayout();
        }
    }






}
