/*
 * Runs a step-by-step screen that unlocks access and sets a new password: the user enters a card
 * number, then, as the delegate decides, a NIP and/or CVV2 or a digital-account code, a password
 * with its confirmation and possibly a token. mostrarList holds the EditTexts in step order and
 * indexOnList points at the current one; configurarVista hides every step container and shows only
 * the one for that field. TextWatchers and validateCampo check each field as it is typed or
 * confirmed and either advance the step, enable Aceptar on the last step, or show an alert. The
 * card step hands the number to the delegate, and autenticacionFisica or autenticacionDigital
 * rebuild the list of steps that follow it. Aceptar passes the collected values to
 * delegate.validarOtp, and network replies go back to the delegate through processNetworkResponse.
 */
package mtto.suitebancomer.aplicaciones.bmovil.classes.gui.controllers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.util.ArrayList;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.suitebancomer.aplicaciones.bmovil.classes.gui.delegates.NuevaContraseniaDelegate;
import welvovia.aplicaciones.bmovil.classes.model.administracion.Desbloqueo;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

/**
 * Registered as the click listener for its own buttons and as the focus listener for every input
 * field, so onClick and onFocusChange dispatch by comparing the view they receive with the fields
 * below.
 */
public class DesbloqueoMttoViewController extends BaseViewControllerCommon implements View.OnClickListener, View.OnFocusChangeListener {


    /**
     * Set in onCreate from the parent controller and cast there. It supplies the status data, the
     * unlock model, the rules that pick the steps, the password checks and the server calls.
     */
    private NuevaContraseniaDelegate delegate;
    /**
     * Index into mostrarList of the step on screen. It is -1 only until onCreate sets it to 0, and
     * pasoAtras can drive it below 0 when stepping back from the first step.
     */
    int indexOnList = -1;
    /**
     * Raw list of EditTexts, one per step, in display order. Element 0 is always the card field
     * because inicializarPantalla and cleanList add it first. The last element is the step on
     * which Aceptar is shown.
     */
    ArrayList mostrarList = new ArrayList();

    /**
     * Unlock model taken from the delegate; onCreate fills in profile and phone, and Aceptar
     * stores the new password on it before validation.
     */
    Desbloqueo desbloqueo;

    /**
     * Help text for the token step, set by mostrarASM; when empty, ayudaAsm is hidden and the
     * token step shows no help.
     */
    private String instrucciones;

    private ImageButton imCamara;

    private EditText  textNumTarjeta;
    private EditText txtNIP;
    private EditText txtCVV2;
    private EditText txtCD;
    private EditText txtPass;
    private EditText txtConfPass;
    private EditText txtOTP;

    private ImageButton ayudaIcon1;
    private ImageButton ayudaIcon2;
    private ImageButton ayudaIcon3;
    private ImageButton ayudaIcon4;
    private ImageButton ayudaIcon5;
    private ImageButton ayudaIcon6;

    private LinearLayout lAyuda1;
    private LinearLayout lAyuda2;
    private LinearLayout lAyuda3;
    private LinearLayout lAyuda4;
    private LinearLayout lAyuda5;
    private LinearLayout lAyuda6;

    private LinearLayout layoutTextTarjeta;
    private LinearLayout layoutTextNip;
    private LinearLayout layoutTextCVV;
    private LinearLayout layoutTextCD;
    private LinearLayout layoutTextOTP;
    private LinearLayout layoutTextPassword;
    private LinearLayout layoutPass;
    private LinearLayout layoutConfPass;

    private TextView txtNIPHeader;
    private TextView txtCVVHeader;
    private TextView txtCDHeader;
    private TextView txtOTPHeader;
    private TextView txtPassHeader;
    private TextView txtConfPassHeader;
    private TextView textNumTarjetaHeader;

    private Button btnAceptar;
    /**
     * Copied from txtPass every time validaDatosChange runs, so on Aceptar it holds the last
     * password that was checked.
     */
    String contrasenaNueva;
    private TextView ayudaAsm;

    /**
     * Direction flag with three states: true while avanzarPaso runs, false while pasoAtras runs,
     * and null once either has finished. configurarVista passes it to animateContainer and reads
     * null as a focus-driven change rather than navigation.
     */
    private Boolean pasoAdelante = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Base overload that takes the content layout, the enrol base layout, this activity as
        // listener and the screen help string.
        super.onCreate(savedInstanceState, 6, R.layout.mtto_layout_desbloqueo, R.layout.layout_base_activity_enrol, this, getResources().getString(R.string.help_to_screen_card));

        setParentViewsController(SuiteAppMtto.getInstance().getBmovilApplication().getBmovilViewsController());

        // The delegate is fetched from the parent controller by a fixed key; the cast on the next
        // line throws ClassCastException unless that entry is a NuevaContraseniaDelegate.
        setDelegate(parentViewsController.getBaseDelegateForKey(4943309525631958195L));

        delegate = (NuevaContraseniaDelegate) getDelegateApp();
        // Lets the delegate call back into this screen (autenticacionFisica, operacionExitosa and
        // the like).
        delegate.setViewController(this);


        // Both application-wide context references point at this activity; onResume sets
        // SuiteApp.appContext again after returning from another screen.
        SuiteApp.appContext = this;
        SuiteAppMtto.appContext=this;

        flagSecure();

        // Profile and phone come from the delegate's status query and are copied onto the unlock
        // model before any view is set up.
        Constants.Perfil perfil = delegate.getConsultaEstatus().getPerfil();
        String numCel = delegate.getConsultaEstatus().getNumCelular();
        desbloqueo = delegate.getDesbloqueo();
        desbloqueo.setPerfilCliente(perfil);
        desbloqueo.setNumCelular(numCel);

        // findViews declares ParseException; it is only printed here, so screen setup carries on
        // even if it is thrown.
        try {
            findViews();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Must run after findViews, since it attaches watchers to the views found there and seeds
        // mostrarList with the card field.
        inicializarPantalla();

        // Step 0 is the card number; configurarVista shows its container and gives it focus.
        indexOnList = 0;
        configurarVista((EditText) mostrarList.get(indexOnList));

    }

    private void findViews() throws ParseException {

        // Most ids are looked up by name through SuiteAppMtto.getResourceId; the accept button and
        // the help icons use R.id directly.
        layoutTextTarjeta = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextCard", "id"));

        textNumTarjeta = (EditText) findViewById(SuiteAppMtto.getResourceId("textNumTarjeta", "id"));

        imCamara = (ImageButton) findViewById(SuiteAppMtto.getResourceId("imCamara", "id"));
        imCamara.setOnClickListener(this);

        textNumTarjetaHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("card_number_header", "id"));

        // btnAtras is inherited from the base controller; this screen gives it its own click
        // handling.
        btnAtras = (ImageView) findViewById(SuiteAppMtto.getResourceId("btnAtras", "id"));
        btnAtras.setOnClickListener(this);

        layoutTextNip = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextNip", "id"));

        layoutTextCVV = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextCVV", "id"));

        layoutTextCD = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextCD", "id"));

        layoutTextOTP = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextOTP", "id"));

        layoutTextPassword = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutPassword", "id"));

        layoutPass = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LPass", "id"));

        layoutConfPass = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LPass2", "id"));

        txtNIP = (EditText) findViewById(SuiteAppMtto.getResourceId("txtNIP", "id"));

        txtCVV2 = (EditText) findViewById(SuiteAppMtto.getResourceId("txtCVV2", "id"));

        txtCD = (EditText) findViewById(SuiteAppMtto.getResourceId("txtCD", "id"));

        txtOTP = (EditText) findViewById(SuiteAppMtto.getResourceId("txtOTP", "id"));

        txtPass = (EditText) findViewById(SuiteAppMtto.getResourceId("txtPass", "id"));

        txtConfPass = (EditText) findViewById(SuiteAppMtto.getResourceId("txtPass2", "id"));

        txtNIPHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_nip", "id"));

        txtCVVHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_cvv2", "id"));

        txtCDHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_cd", "id"));

        txtOTPHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_otp", "id"));

        txtPassHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("pass_header", "id"));

        txtConfPassHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("pass2_header", "id"));

        btnAceptar = (Button) findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);

        lAyuda1 =  (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LAyuda1", "id"));
        lAyuda2 = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LAyuda2", "id"));
        lAyuda3 =  (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LAyuda3", "id"));
        lAyuda4 = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LAyuda4", "id"));
        lAyuda5 =  (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LAyuda5", "id"));
        lAyuda6 = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("LAyuda6", "id"));

        //para ocultar el boton de aceptar cuando se abre el teclado
        KeyboardVisibilityEvent.setEventListener(DesbloqueoMttoViewController.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Changes visibility only from VISIBLE to INVISIBLE and back, so a button that
                // pasoAtras or updateVisibilityScreen left GONE stays GONE when the keyboard
                // closes.
                if(isOpen && btnAceptar.getVisibility() == View.VISIBLE){
                    btnAceptar.setVisibility(View.INVISIBLE);
                }else if(!isOpen && btnAceptar.getVisibility() == View.INVISIBLE){
                    btnAceptar.setVisibility(View.VISIBLE);
                }
            }
        });

        ayudaIcon1= (ImageButton) findViewById(R.id.ayudaIcon);
        ayudaIcon2= (ImageButton) findViewById(R.id.ayudaIcon2);
        ayudaIcon3= (ImageButton) findViewById(R.id.ayudaIcon3);
        ayudaIcon4= (ImageButton) findViewById(R.id.ayudaIcon4);
        ayudaIcon5= (ImageButton) findViewById(R.id.ayudaIcon5);
        ayudaIcon6= (ImageButton) findViewById(R.id.ayudaIcon6);

        ayudaAsm = (TextView) findViewById(R.id.help_asm_txt);

        // Each field's tag holds the exact length validateCampo requires: 31 characters for the
        // formatted card number, 4 for NIP, 3 for CVV2, 8 for token and code, 6 for each password.
        // Under the rule checked by validaPassSSO("", true), validarCampos ignores the password
        // tags and requires at least 8 characters instead.
        textNumTarjeta.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        textNumTarjeta.setTag(Integer.valueOf(31));

        txtNIP.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        txtNIP.setTag(Integer.valueOf(4));

        txtCVV2.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        txtCVV2.setTag(Integer.valueOf(3));

        txtOTP.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        txtOTP.setTag(Integer.valueOf(8));

        txtCD.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        txtCD.setTag(Integer.valueOf(8));

        txtPass.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        txtPass.setTag(Integer.valueOf(6));

        txtConfPass.setOnFocusChangeListener(DesbloqueoMttoViewController.this);
        txtConfPass.setTag(Integer.valueOf(6));

        // The chat button is shown only on API levels above 14, with ServerCommons.CHATLP set and
        // horario_atencion() true; otherwise it stays INVISIBLE but keeps its listener.
        if (Build.VERSION.SDK_INT>14 && ServerCommons.CHATLP && horario_atencion()) {
            btnChat.setVisibility(View.VISIBLE);
        } else {
            btnChat.setVisibility(View.INVISIBLE);
        }

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initActivityConversation(DesbloqueoMttoViewController.this, "enrolamiento");
            }
        });
      
        // When validaPassSSO("", true) is false, passwords are six digits: both password fields
        // accept only digits and at most 6 characters, and only help rows 1 and 2 stay visible,
        // matching the icons validaDatosChange updates in that mode.
        if (!delegate.validaPassSSO("",true)){
            DigitsKeyListener numberPassword = DigitsKeyListener.getInstance("1234567890");
            txtPass.setKeyListener(numberPassword);
            txtPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            txtConfPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            txtConfPass.setKeyListener(numberPassword);
            lAyuda1.setVisibility(View.VISIBLE);
            lAyuda2.setVisibility(View.VISIBLE);
            lAyuda3.setVisibility(View.GONE);
            lAyuda4.setVisibility(View.GONE);
            lAyuda5.setVisibility(View.GONE);
            lAyuda6.setVisibility(View.GONE);
        }
        addCenterWhenScrollfocus(txtConfPass);

    }

    /**
     * Only the card field is added to mostrarList here; the remaining steps are appended later by
     * autenticacionFisica or autenticacionDigital.
     */
    private void inicializarPantalla() {
        mostrarList.add(textNumTarjeta);
        initTextNumCard();
        initTextPass();
        initTextConfPass();
        initTextNip();
        initTextCVV2();
        initTextCD();
        initTextOTP();
    }

    /**
     * Watches the token field: shows its header while it has text, and while it is the last step
     * and holds focus, re-runs validateCampo on each keystroke. With an 8-character limit, typing
     * the 8th digit enables Aceptar and deleting one disables it again.
     */
    private void initTextOTP() {
        txtOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    txtOTPHeader.setVisibility(View.VISIBLE);
                }else{
                    txtOTPHeader.setVisibility(View.INVISIBLE);
                }

                // The focus check means text set from code while another field has focus, such as
                // the prefill in mostrarASM, does not trigger validation here.
                if(txtOTP.equals(mostrarList.get(mostrarList.size()-1))){
                    if(getCurrentFocus()==txtOTP){
                        validateCampo();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Same pattern as the token field for the digital-account code: header visibility follows
     * whether there is text, and live validation runs only when this field is the focused last
     * step.
     */
    private void initTextCD() {
        txtCD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    txtCDHeader.setVisibility(View.VISIBLE);
                }else{
                    txtCDHeader.setVisibility(View.INVISIBLE);
                }

                if(txtCD.equals(mostrarList.get(mostrarList.size()-1))){
                    if(getCurrentFocus()==txtCD){
                        validateCampo();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same pattern for CVV2. In the lists built here CVV2 is never the last step, so in practice
     * only the header toggles.
     */
    private void initTextCVV2() {
        txtCVV2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    txtCVVHeader.setVisibility(View.VISIBLE);
                }else{
                    txtCVVHeader.setVisibility(View.INVISIBLE);
                }

                if(txtCVV2.equals(mostrarList.get(mostrarList.size()-1))){
                    if(getCurrentFocus()==txtCVV2){
                        validateCampo();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Same pattern for the NIP; it also comes before the password steps, so only the header
     * toggles in practice.
     */
    private void initTextNip() {
        txtNIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    txtNIPHeader.setVisibility(View.VISIBLE);
                }else{
                    txtNIPHeader.setVisibility(View.INVISIBLE);
                }

                if(txtNIP.equals(mostrarList.get(mostrarList.size()-1))){
                    if(getCurrentFocus()==txtNIP){
                        validateCampo();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Compares the confirmation with txtPass on each change through validaDatos, colouring it
     * green or magenta; clearing it resets the blue background. When confirmation is the last step
     * (no token step) and has focus, validateCampo also enables or disables Aceptar.
     */
    private void initTextConfPass() {
        txtConfPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0 ){
                    txtConfPassHeader.setVisibility(View.VISIBLE);
                    validaDatos();
                }else{
                    txtConfPassHeader.setVisibility(View.INVISIBLE);
                    txtConfPass.setBackgroundResource(R.drawable.edit_azul_back);
                }

                if(txtConfPass.equals(mostrarList.get(mostrarList.size()-1))){
                    if(getCurrentFocus()==txtConfPass){
                        validateCampo();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Re-checks the password policy on each change through validaDatosChange, which colours the
     * field and sets the rule icons. An empty field resets the background to blue and all six rule
     * icons to their neutral image. Password is never the last step, so no validateCampo call is
     * made here.
     */
    private void initTextPass() {
        txtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0 ){
                    txtPassHeader.setVisibility(View.VISIBLE);
                    validaDatosChange();
                }else{
                    txtPassHeader.setVisibility(View.INVISIBLE);
                    txtPass.setBackgroundResource(R.drawable.edit_azul_back);
                    ayudaIcon1.setBackgroundResource(R.drawable.icn_passoff);
                    ayudaIcon2.setBackgroundResource(R.drawable.icn_passoff);
                    ayudaIcon3.setBackgroundResource(R.drawable.icn_passoff);
                    ayudaIcon4.setBackgroundResource(R.drawable.icn_passoff);
                    ayudaIcon5.setBackgroundResource(R.drawable.icn_passoff);
                    ayudaIcon6.setBackgroundResource(R.drawable.icn_passoff);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Keeps the formatted card number edited only at its end and reformats it after every change.
     */
    private void initTextNumCard() {

        textNumTarjeta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // If the cursor is not at the end, the field is rewritten with its pre-edit text s
                // and the cursor is moved to the end, so an insertion in the middle of the
                // formatted number lands at the end instead.
                if (textNumTarjeta.getSelectionStart() != textNumTarjeta.getText().length()) {
                    textNumTarjeta.setSelection(textNumTarjeta.getText().length());
                    textNumTarjeta.setText("");
                    textNumTarjeta.setText(s);
                    textNumTarjeta.setSelection(textNumTarjeta.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length()>0){
                    textNumTarjetaHeader.setVisibility(View.VISIBLE);
                }else{
                    textNumTarjetaHeader.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reformats the whole text through the base class's getFormatCard on every change,
                // including the change that setting a scanned number causes.
                getFormatCard(s);
            }
        });
    }

    /**
     * Dispatches by id or by view. btn_continuar checks the current step, btn_anterior steps back,
     * btnAtras steps back or leaves from step 0, the camera icon opens the scanner and Aceptar
     * submits.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_continuar) {
            validateCampo();
        } else if (id == R.id.btn_anterior) {
            pasoAtras(false);
        } else if (id == R.id.btnAtras) {
            if(indexOnList > 0) {
                pasoAtras(false);
            }else{
                goBack();
            }
        } else if (v.equals(imCamara)){
            // Marks the switch to the scanner activity on the parent controller before launching
            // it.
            parentViewsController.setActivityChanging(true);
            capturaNumeroTarjeta();
        } else if (v.equals(btnAceptar)) {
            delegate.prepararDatosIndicadores();
            desbloqueo.setContrasenaNueva(contrasenaNueva);
            // Submits all four input values; fields that are not part of the current flow are sent
            // with whatever they hold, normally empty.
            delegate.validarOtp(txtNIP.getText().toString(), txtCVV2.getText().toString(), txtOTP.getText().toString(), txtCD.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuiteApp.appContext = this;

        // statusdesactivado was set in onPause; if the parent controller then consumes its restart
        // actions, this screen skips registering itself as the current activity.
        if (statusdesactivado && parentViewsController.consumeAccionesDeReinicio()) {
            return;
        }
        getParentViewsController().setCurrentActivityApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records what the parent controller reports when consuming pause actions, for the check
        // in the next onResume.
        statusdesactivado=parentViewsController.consumeAccionesDePausa();
    }

    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        // Every server reply for this screen is handed to the delegate, which decides what to call
        // back here.
        delegate.analyzeResponse(operationId, response);
    }

    /**
     * The length check runs on the formatted text s, which must be 31 characters long, while the
     * delegate receives the number with every "  -  " separator removed.
     */
    private void enrollState(Editable s) {
        String tarjeta = textNumTarjeta.getText().toString().replace("  -  ","");
        if (s.length()==31){
            delegate.consultarEnrollState(tarjeta);
        }
    }

    /**
     * Rebuilds the steps for the physical-card path: card, then NIP and/or CVV2 if the delegate
     * asks for them, then password and confirmation, then mostrarASM may append the token.
     * Example: with both checks true and a token required the list is card, NIP, CVV2, password,
     * confirmation, token.
     */
    public void autenticacionFisica(){
        if (mostrarList.size()>0){
            cleanList();
        }

        if (delegate.mostrarNIP()){
            camposALlenar(txtNIP);
        }

        if (delegate.mostrarCVV()){
            camposALlenar(txtCVV2);

        }

        mostrarList.add(txtPass);
        mostrarList.add(txtConfPass);
        mostrarASM(delegate.tokenAMostrar());
    }

    /**
     * Rebuilds the steps for the digital-account path: card, code, password, confirmation, then a
     * token if mostrarASM adds one for the delegate's digital-account token type.
     */
    public void autenticacionDigital(){
        if (mostrarList.size()>0){
            cleanList();
        }
        camposALlenar(txtCD);
        mostrarList.add(txtPass);
        mostrarList.add(txtConfPass);
        mostrarASM(delegate.tokenCuendaDigital());
    }

    /**
     * Resets the list to the card field alone so later additions start after step 0 and are never
     * duplicated.
     */
    public void cleanList(){
        mostrarList.clear();
        mostrarList.add(textNumTarjeta);
    }

    /**
     * Sets up the token step from two inputs: the token type decides the field's length filter and
     * keyboard action, and the delegate's instrument type decides whether the step is added and
     * whether it is prefilled. It then loads the instrument's help text.
     */
    public void mostrarASM(Constants.TipoOtpAutenticacion tipoOTPAutenticacion){
        InputFilter[] FilterArray;
        //Se valida el tipo de longitud del token
        switch (tipoOTPAutenticacion){
            case ninguno:
                // With no token type, only the keyboard action changes; the earlier filters
                // remain.
                txtOTP.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case codigo:
            case registro:
                FilterArray = new InputFilter[]{new InputFilter.LengthFilter(8)};
                txtOTP.setFilters(FilterArray);
                txtOTP.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            default:
                break;
        }

        //Se valida el instrumento de seguridad
        Constants.TipoInstrumento tipoInstrumento = delegate.tipoInstrumento();
        // Instrument types other than the three handled here add no token step, so the
        // confirmation field stays last.
        switch (tipoInstrumento) {
            case OCRA:
            case DP270:
                // Si es OCRA ó DP-270
                //habilitar campo token
                if (tipoOTPAutenticacion != Constants.TipoOtpAutenticacion.ninguno) {
                    camposALlenar(txtOTP);
                }
                break;
            case SoftToken:
                // Si es SoftToken
                //habilitar campo token
                camposALlenar(txtOTP);
                // The soft-token case is taken if either the application status or the properties
                // flag reports the service. The fixed eight-character value fills the 8-length
                // token check so validation passes without typing, and pasoAtras leaves that value
                // in place when stepping back.
                if (SuiteApp.getSofttokenStatus() || PropertiesManager.getCurrent().getSofttokenService()) {
                    //Si hay token activo
                    //cargar tokens
                    txtOTP.setText("00000000");
                    //dejar inhabilitado
                    txtOTP.setEnabled(false);
                } else {
                    //si no hay token activo
                    //borrar datos
                    //dejar habilitado
                    txtOTP.setText("");
                    txtOTP.setEnabled(true);
                }
                break;
        }

        //Dependiendo del tipo de instrumento, colocar la instruccion
        instrucciones = delegate.getTextoAyudaInstrumentoSeguridad(tipoInstrumento);
        // The help text's button words are replaced with "Aceptar", the label of the button this
        // screen uses to finish.
        instrucciones = instrucciones.replace("Confirmar","Aceptar");
        instrucciones = instrucciones.replace("Continuar","Aceptar");
        if("".equals(instrucciones)){
            ayudaAsm.setVisibility(View.GONE);
        }else{
            ayudaAsm.setText(instrucciones);
        }
    }

    /**
     * Appends the given field to the end of the step list. Any field that is not NIP, CVV2 or
     * token falls through to the digital-account code.
     */
    private void camposALlenar(EditText EdittexObjet){
        if (EdittexObjet.equals(txtNIP)){
            mostrarList.add(txtNIP);
        }else if (EdittexObjet.equals(txtCVV2)){
            mostrarList.add(txtCVV2);
        }else if(EdittexObjet.equals(txtOTP)){
            mostrarList.add(txtOTP);
        }else{
            mostrarList.add(txtCD);
        }
    }

    /**
     * Length check for one field: under the validaPassSSO("", true) rule the two password fields
     * need at least 8 characters; every other case needs exactly tam characters when obligatorio
     * is set. Example: NIP with tag 4 fails on "123" and passes on "1234". With obligatorio false
     * the result is always true, but every caller here passes true.
     */
    private Boolean validarCampos(EditText editText, boolean obligatorio, int tam){
        Boolean valido = true;

        if (delegate.validaPassSSO("",true) && (editText.equals(txtPass) || editText.equals(txtConfPass)) ){
            if (editText.getText().length()< 8) valido=false;
        }else{
            if (obligatorio && editText.getText().length() != tam) valido = false;

        }
        return valido;
    }

    /**
     * Capturar numero de tarjeta.
     */
    private void capturaNumeroTarjeta() {

        // Launches the card.io scanner asking for the number only: no expiry, CVV, postal code or
        // cardholder name. The guide colour, hidden logo and custom instructions are set too.
        // Manual entry ends up suppressed because the later extra with true replaces the earlier
        // false.
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.parseColor("#094fa1"));
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO,true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS, "Coloque dentro del cuadro \n su tarjeta BANCOEJEMPLO");
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        // Request code 100; onActivityResult does not check it and relies only on the scan-result
        // extra being present.
        startActivityForResult(scanIntent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        String accountNumber = "";
        // A cancelled scan carries no scan-result extra, so the field is left unchanged. Otherwise
        // the scanned number is formatted and set, which runs the card watchers again.
        if(data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            accountNumber = getFormatCard(scanResult.cardNumber);
            textNumTarjeta.setText(accountNumber);
        }

    }

    public void setDelegateNuevaContrasenia(NuevaContraseniaDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Steps back one field, or two when isExtraStep is true. The current field is cleared unless
     * it is the token field holding the soft-token prefill. Example with isExtraStep: list card,
     * NIP, password, confirmation at index 3 clears the confirmation and the password and lands on
     * NIP at index 1, so both passwords must be typed again.
     */
    private void pasoAtras(boolean isExtraStep) {
        pasoAdelante = false;
        EditText editText = (EditText)mostrarList.get(indexOnList);
        if (!editText.equals(txtOTP)||!editText.getText().toString().equals("00000000")) {
            editText.setText("");
        }
        if(isExtraStep){
            indexOnList = indexOnList - 1;
            editText = (EditText) mostrarList.get(indexOnList);
            editText.setText("");
            indexOnList = indexOnList - 1;
        }else{
            indexOnList = indexOnList - 1;
        }
        LinearLayout llFooter =(LinearLayout) findViewById(R.id.llFooter);
        llFooter.setVisibility(View.VISIBLE);
        // Below index 0 there is no earlier step, so no view is configured; only the footer
        // buttons are reset until the next avanzarPaso brings the index back to 0.
        if(indexOnList >= 0) {
            btnContinuarEnrol.setVisibility(View.VISIBLE);
            btnAceptar.setVisibility(View.GONE);
            EditText previousEditText = (EditText) mostrarList.get(indexOnList);
            configurarVista(previousEditText);

        }else{//No hay elementos previos
            btnAnteriorEnrol.setVisibility(View.VISIBLE);
            btnContinuarEnrol.setVisibility(View.VISIBLE);
            btnAceptar.setVisibility(View.GONE);

        }
        // Cleared after the move so that later focus-driven calls to configurarVista read null,
        // not a direction.
        pasoAdelante = null;
    }

    /**
     * Moves to the next step. Reaching the last index shows Aceptar disabled and translucent,
     * hides continue and the footer, and waits for validateCampo to enable it. An increment past
     * the end is undone, so the index never exceeds size-1.
     */
    public void avanzarPaso(){
        pasoAdelante = true;
        indexOnList++;
        LinearLayout llFooter =(LinearLayout) findViewById(R.id.llFooter);
        llFooter.setVisibility(View.VISIBLE);
        mBodyLayout.setPadding(0,0,0,0);
        if(indexOnList == mostrarList.size()-1){
            btnAceptar.setVisibility(View.VISIBLE);
            btnAceptar.setEnabled(false);
            btnAceptar.setBackgroundColor(ContextCompat.getColor(this,R.color.primer_azul_trans));
            btnContinuarEnrol.setVisibility(View.INVISIBLE);
            llFooter.setVisibility(View.GONE);
            EditText editText = (EditText) mostrarList.get(indexOnList);
            configurarVista(editText);
        }else if(indexOnList == mostrarList.size()){
            indexOnList = indexOnList - 1;

        }else{
            btnContinuarEnrol.setVisibility(View.VISIBLE);
            EditText editText = (EditText) mostrarList.get(indexOnList);
            configurarVista(editText);

        }
        pasoAdelante = null;
    }

    /**
     * Hides every step container, then sets the title, help, progress and container for field v
     * and finally focuses it. The card step uses a fixed progress of 10; the others use
     * valueProgress(), which is (index+1)/(size-1)*100. Example: with 6 steps at index 2 that is
     * 3/5*100 = 60.
     */
    public void configurarVista(View v){
        updateVisibilityScreen();
        if (v.equals(textNumTarjeta)){
            setTitle(R.string.title_tarjeta, R.drawable.tarjeta_frente,R.color.blanco);
            setTextToHelp(getString(R.string.help_tarjeta) , R.color.blanco);

            updateProgressBar(10);

            layoutTextTarjeta.setVisibility(View.VISIBLE);
            animateContainer(layoutTextTarjeta, pasoAdelante);

        }else if (v.equals(txtNIP)){
            setTitle(R.string.title_nip, R.drawable.cajero,R.color.blanco);
            setTextToHelp(getString(R.string.help_nip), R.color.blanco);

            updateProgressBar(valueProgress());

            layoutTextNip.setVisibility(View.VISIBLE);
            animateContainer(layoutTextNip, pasoAdelante);

        }else if (v.equals(txtCVV2)){
            setTitle(R.string.title_cvv, R.drawable.tarjeta_reverso,R.color.blanco);
            setTextToHelp(getString(R.string.help_cvv), R.color.blanco);

            updateProgressBar(valueProgress());

            layoutTextCVV.setVisibility(View.VISIBLE);
            animateContainer(layoutTextCVV, pasoAdelante);

        }else if (v.equals(txtOTP)){
            setTitle(R.string.title_OTP,R.drawable.icn_token,R.color.blanco);
            setTextToHelp(!"".equals(instrucciones) ? instrucciones : "" , R.color.blanco,13);

            updateProgressBar(valueProgress());

            layoutTextOTP.setVisibility(View.VISIBLE);
            // When the token is the last step it is checked at once, so a soft-token prefill
            // enables Aceptar as soon as the step appears.
            if(txtOTP.equals(mostrarList.get(mostrarList.size()-1))){
                validateCampo();
            }
            animateContainer(layoutTextOTP, pasoAdelante);

        }else if (v.equals(txtCD)){
            setTitle(R.string.title_SMS, R.drawable.icn_smsctadig,R.color.blanco);
            setTextToHelp(getString(R.string.help_sms), R.color.blanco);

            updateProgressBar(valueProgress());

            layoutTextCD.setVisibility(View.VISIBLE);
            animateContainer(layoutTextCD, pasoAdelante);

        }else if (v.equals(txtPass)){
            setTitle(R.string.title_pass, R.drawable.contrasena,R.color.blanco);
            setTextToHelp(getString(R.string.help_pass), R.color.blanco);

            updateProgressBar(valueProgress());

            layoutTextPassword.setVisibility(View.VISIBLE);

            txtPass.setBackgroundResource(R.drawable.edit_azul_back);
            layoutPass.setVisibility(View.VISIBLE);
            layoutConfPass.setVisibility(View.VISIBLE);

            // Animates only when moving forward. When reached from a focus change (null) while the
            // index still points at the confirmation, the index is moved back to the password and
            // the confirmation is cleared, keeping index and focus on the same field.
            if(pasoAdelante!=null && pasoAdelante) {
                animateContainer(layoutTextPassword, pasoAdelante);
            }else if(null==pasoAdelante && mostrarList.get(indexOnList).equals(txtConfPass)){
                indexOnList-=1;
                txtConfPass.setText("");
            }

        }else if(v.equals(txtConfPass)){
            // The confirmation step is reachable only with a password that passes the policy;
            // otherwise focus is sent back to the password field.
            boolean valido = validaDatosChange();
            if(!valido){
                txtPass.setOnFocusChangeListener(this);
                txtConfPass.clearFocus();
                txtPass.requestFocus();
            }else{
                setTitle(R.string.title_pass, R.drawable.contrasena,R.color.blanco);
                setTextToHelp(getString(R.string.help_pass), R.color.blanco);

                layoutTextPassword.setVisibility(View.VISIBLE);
                txtConfPass.setBackgroundResource(R.drawable.edit_azul_back);
                layoutConfPass.setVisibility(View.VISIBLE);
                layoutPass.setVisibility(View.VISIBLE);
                validaDatos();
                // When moving backwards progress uses index/(size-1). When reached from a focus
                // change while the index still points at the password, the index is moved forward
                // to the confirmation.
                if(pasoAdelante!=null && !pasoAdelante) {
                    updateProgressBar(valueProgress(0));

                    animateContainer(layoutTextPassword, pasoAdelante);
                }else if(null==pasoAdelante && mostrarList.get(indexOnList).equals(txtPass)){
                    indexOnList+=1;
                }
            }
        }

        // Giving v focus fires onFocusChange, which keeps the keyboard, the back button and the
        // password colours in step with the field shown.
        v.requestFocus();
    }

    /**
     * Runs on both focus gain and loss. The keyboard is requested for every field except the
     * password, then hidden again for the token field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(v!=txtPass){
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }

        if (v.equals(txtOTP)){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Tapping either password field moves indexOnList to that field's position in mostrarList,
        // so the step follows the focused field rather than only the buttons.
        if ((v.equals(txtPass)|| v.equals(txtConfPass))&&hasFocus) {
            if (!v.equals((EditText) mostrarList.get(indexOnList))) {
                for (int i=0; mostrarList.size()>i; i++){
                    if (v.equals((EditText) mostrarList.get(i))){
                        indexOnList = i;
                    }
                }
            }
        }

        // The back button is hidden on step 0. Focusing the confirmation with a password that
        // fails the policy sends focus back to the password; focusing the password clears the
        // confirmation so the pair is always re-entered together.
        if(hasFocus && indexOnList>-1){
            if(indexOnList==0){
                btnAnteriorEnrol.setVisibility(View.INVISIBLE);
            }

            if (v.equals(txtConfPass)){
                boolean valido = validaDatosChange();
                if(!valido){
                    txtPass.requestFocus();
                    txtConfPass.setBackgroundResource(R.drawable.edit_back);
                    txtPass.setBackgroundResource(R.drawable.edit_azul_back);
                }else{
                    txtConfPass.setBackgroundResource(R.drawable.edit_azul_back);
                }
            }else if(v.equals(txtPass)){
                txtConfPass.setText("");
            }
        }
    }


    /**
     * Puts every step container in the hidden state that configurarVista relies on before it shows
     * exactly one.
     */
    private void updateVisibilityScreen() {
        layoutTextTarjeta.setVisibility(View.GONE);
        layoutTextNip.setVisibility(View.GONE);
        layoutTextCVV.setVisibility(View.GONE);
        layoutTextOTP.setVisibility(View.GONE);
        layoutTextCD.setVisibility(View.GONE);
        layoutTextPassword.setVisibility(View.GONE);
        btnAnteriorEnrol.setVisibility(View.VISIBLE);
        txtConfPass.setBackgroundResource(R.drawable.edit_back);
    }

    /**
     * Checks the current step's length against its tag, then applies the password policy or the
     * confirmation match. On success the card step starts the enrol-state query through
     * enrollState without advancing, the last step enables Aceptar, and any other step advances.
     * On failure the last step only disables Aceptar without an alert, since the watchers call
     * this on every keystroke; other steps show the alert for their field.
     */
    private void validateCampo() {
        EditText editText = (EditText)mostrarList.get(indexOnList);
        if (validarCampos(editText, true, Integer.parseInt(editText.getTag().toString()))) {
            if(editText.equals(txtPass)){
                if(!validaDatosChange()){
                    return;
                }
            }else if(editText.equals(txtConfPass)){
                if(!validaDatos()) {
                    // A confirmation that passes the length check but differs from the password
                    // shows this alert and does not advance.
                    showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_confirmacion), null);
                    return;
                }
            }

            if(editText.equals(textNumTarjeta)){
                enrollState(textNumTarjeta.getEditableText());
            }else if(editText.equals(mostrarList.get(mostrarList.size()-1))){
                btnAceptar.setEnabled(true);
                btnAceptar.setBackgroundColor(ContextCompat.getColor(this,R.color.primer_azul));
            }else{
                avanzarPaso();
            }
        } else {
            if(editText.equals(mostrarList.get(mostrarList.size()-1))&&!editText.equals(textNumTarjeta)){
                btnAceptar.setEnabled(false);
                btnAceptar.setBackgroundColor(ContextCompat.getColor(this,R.color.primer_azul_trans));
            }else if (editText.equals(textNumTarjeta)) {
                showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_tarjeta), null);
            } else if (editText.equals(txtNIP)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_nip), null);
            } else if (editText.equals(txtCVV2)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_cvv), null);
            } else if (editText.equals(txtPass)){
                if(delegate.validaPassSSO("",true)){
                    showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_contrasenaC), null);
                }else{
                    showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_contrasena), null);
                }
            } else if (editText.equals(txtConfPass)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_confirmacion), null);
            } else if (editText.equals(txtOTP)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_asm), null);
            } else if(editText.equals(txtCD)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_sms), null);
            }
        }
    }

    /**
     * Shows a full-width success dialog that cannot be cancelled, then returns null through the
     * SuiteAppMtto callback and closes after 5000 ms.
     */
    public void operacionExitosa() {
        final Dialog contactDialog = new Dialog(this);
        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View GAlertView =  factory.inflate(R.layout.op_ext, null);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = contactDialog.getWindow();
        // The status bar colour can only be set from Lollipop on; older versions keep their
        // default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(ContextCompat.getColor(this,R.color.trans_white_enroll));
        }
        contactDialog.setCancelable(false);
        contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        contactDialog.setContentView(GAlertView);
        final ImageView mImageView = (ImageView) GAlertView.findViewById(R.id.imgExitosa);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Runs after layout, so the measured height is known; setting the width to it makes the
        // image square.
        mImageView.post(new Runnable() {
            public void run() {
                // Set the width to be the same as the calculated height
                mImageView.getLayoutParams().width = mImageView.getMeasuredHeight();
            }
        });
        int width = getResources().getDisplayMetrics().widthPixels;
        contactDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        contactDialog.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                SuiteAppMtto.getCallback().returnObjectFromApi(null);
                // dismiss it
                contactDialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * A password is valid only if it is non-empty, validaPassSSO(password, false) returns false
     * and both Tools password policies pass. The same checks drive the rule icons: icons 3 to 6
     * under the validaPassSSO("", true) rule, icons 1 and 2 otherwise. The field turns green when
     * valid and magenta when not.
     */
    private boolean validaDatosChange() {
        contrasenaNueva = txtPass.getText().toString();

        Boolean valido = true;
        String passNueva = txtPass.getText().toString();
        if (passNueva.length()==0 || delegate.validaPassSSO(passNueva, false) || !Tools.validatePasswordPolicy1(passNueva) || !Tools.validatePasswordPolicy2(passNueva)){
            valido=false;
        }


        if (delegate.validaPassSSO("",true)){
            if (Tools.validatePasswordPolicy1(passNueva) && Tools.validatePasswordPolicy2(passNueva)){
                ayudaIcon5.setBackgroundResource(R.drawable.icn_passok);
            }else{
                ayudaIcon5.setBackgroundResource(R.drawable.icn_passerror);
            }
            if(txtPass.getText().toString().length()>= 8 ){
                ayudaIcon3.setBackgroundResource(R.drawable.icn_passok);
                ayudaIcon4.setBackgroundResource(R.drawable.icn_passok);
            }else {
                ayudaIcon3.setBackgroundResource(R.drawable.icn_passerror);
                ayudaIcon4.setBackgroundResource(R.drawable.icn_passok);
            }

            // Under that rule the password also may not contain either of two reserved brand words
            // in any letter case, since both sides are compared in upper case; containing one
            // marks it invalid.
            if (!(txtPass.getText().toString().toUpperCase().contains("NORTEBANCO")) && !(txtPass.getText().toString().toUpperCase().contains("BANCOEJEMPLO"))){
                ayudaIcon6.setBackgroundResource(R.drawable.icn_passok);
            }else{
                ayudaIcon6.setBackgroundResource(R.drawable.icn_passerror);
                valido = false;
            }
        }else{

            if(Tools.validatePasswordPolicy1(txtPass.getText().toString())){
                ayudaIcon1.setBackgroundResource(R.drawable.icn_passok);
            }else {
                ayudaIcon1.setBackgroundResource(R.drawable.icn_passerror);
            }

            if(Tools.validatePasswordPolicy2(txtPass.getText().toString())){
                ayudaIcon2.setBackgroundResource(R.drawable.icn_passok);
            }else {
                ayudaIcon2.setBackgroundResource(R.drawable.icn_passerror);
            }
        }

        if(valido){
            passwordCorrecto(false);
        }else{
            passwordIncorrecto(false);
        }
        return valido;
    }


    /**
     * Equal password and confirmation colour the confirmation green, otherwise magenta; two empty
     * fields count as equal and return true.
     */
    private boolean validaDatos() {
        if(txtPass.getText().toString().equals(txtConfPass.getText().toString())){
            passwordCorrecto(true);
        }else{
            passwordIncorrecto(true);
        }
        return txtPass.getText().toString().equals(txtConfPass.getText().toString());
    }

    /**
     * The flag selects which field is coloured: true for the confirmation, false for the password.
     */
    private void passwordCorrecto(boolean valido){
        if(valido){
            txtConfPass.setBackgroundResource(R.drawable.edit_verde_back);
        }else{
            txtPass.setBackgroundResource(R.drawable.edit_verde_back);
        }
    }

    private void passwordIncorrecto(boolean valido){
        if(valido){
            txtConfPass.setBackgroundResource(R.drawable.edit_magneta_back);
        }else{
            txtPass.setBackgroundResource(R.drawable.edit_magneta_back);
        }
    }

    @Override
    public void muestraIndicadorActividad(String loading, String messageLoading) {
        // Routes the standard loading indicator to the base class's enrol-style variant.
        super.muestraIndicadorActividadEnrolV3(loading, messageLoading);
    }

    /**
     * Progress as a percentage of size-1 transitions, truncated to int. Example: with 5 steps at
     * index 2 and extraSteps 1 the result is 3/4*100 = 75.
     */
    private int valueProgress(int extraSteps){
        double totalIteraciones = mostrarList.size()-1;
        double iteracionActual = indexOnList+extraSteps;
        double porcentajeProgreso = (iteracionActual / totalIteraciones) * 100.0;

        return (int)porcentajeProgreso;
    }

    private int valueProgress(){
        return valueProgress(1);
    }

    /**
     * The back key leaves through the default handling only from step 0. From the confirmation it
     * steps back two fields so both passwords are cleared; from any other step it steps back one.
     * The event is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(indexOnList==0){
                return super.onKeyDown(keyCode, event);
            }else{
                if(mostrarList.get(indexOnList).equals(txtConfPass)) {
                    pasoAtras(true);
                }else{
                    pasoAtras(false);
                }
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


}
