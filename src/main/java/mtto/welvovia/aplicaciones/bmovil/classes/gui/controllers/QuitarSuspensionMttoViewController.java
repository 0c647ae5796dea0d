/*
 * Runs a step-by-step form that collects the credentials the delegate asks for (password, CVV2,
 * NIP, OTP and card number) one field at a time and sends them to the delegate for checking.
 * inicializarPantalla builds mostrarList, the ordered list of fields to ask for, and indexOnList
 * points at the current step. Moving focus to a field makes onFocusChange draw that step's title,
 * help text, progress and panel. validateCampo, avanzarPaso and pasoAtras move the index forward
 * and back. The last field instead enables the accept button, whose click passes every field's
 * text to validarOtp, and a success dialog later reports back through the app callback.
 */
package mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import mtto.welvovia.aplicaciones.bmovil.classes.gui.delegates.QuitarSuspencionDelegate;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

/**
 * Is its own click and focus listener, so onClick and onFocusChange tell the buttons and fields
 * apart by id or by comparing views.
 */
public class QuitarSuspensionMttoViewController extends BaseViewControllerCommon implements View.OnClickListener, View.OnFocusChangeListener{
    QuitarSuspencionDelegate delegate;

    private Button btnAceptar;
    private ImageButton imCamara;
    private LinearLayout layoutTextTarjeta;
    private LinearLayout layoutTextNip;
    private LinearLayout layoutTextCVV;
    private LinearLayout layoutTextOTP;
    private LinearLayout layoutTextPassword;

    private EditText textNumTarjeta;
    private EditText txtNIP;
    private EditText txtCVV2;
    private EditText txtOTP;
    private EditText txtPass;
    private TextView textNumTarjetaHeader;
    private TextView txtNIPHeader;
    private TextView txtCVVHeader;
    private TextView txtOTPHeader;
    private TextView txtPassHeader;
    private TextView ayudaAsm;

    /**
     * Position of the current step in mostrarList. It starts at -1, onCreate sets it to 0,
     * avanzarPaso raises it up to size-1 and pasoAtras lowers it.
     */
    int indexOnList = -1;
    /**
     * Raw list of the EditText fields to fill, in the order they are asked for. Every read casts
     * the element back to EditText.
     */
    ArrayList mostrarList = new ArrayList();
    /**
     * Help text for the security instrument, set by mostrarASM and shown as the help text of the
     * OTP step.
     */
    private String instrucciones;
    /**
     * Direction passed to animateContainer: true after avanzarPaso, false after pasoAtras.
     */
    private boolean pasoAdelante = true;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState, 6, R.layout.mtto_layout_quitar_suspension, R.layout.layout_base_activity_enrol, this, getResources().getString(R.string.help_to_screen_card));
        setParentViewsController(SuiteAppMtto.getInstance().getBmovilApplication().getBmovilViewsController());
        // 879832225153703382L is the key the parent views controller stores this screen's delegate
        // under. The cast on the next line needs that delegate to be a QuitarSuspencionDelegate,
        // or it throws ClassCastException.
        setDelegate(parentViewsController.getBaseDelegateForKey(879832225153703382L));
        delegate = (QuitarSuspencionDelegate)getDelegateApp();
        delegate.setViewController(this);
        // These static contexts must point here before inicializarPantalla runs, because
        // mostrarASM reads the Session through SuiteAppMtto.appContext.
        SuiteApp.appContext = this;
        SuiteAppMtto.appContext = this;
        flagSecure();
        try {
            findViews();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        inicializarPantalla();
        // mostrarList must hold at least one field here, since element 0 is focused. That focus
        // event is the first one that passes the index guard in onFocusChange, so it draws the
        // first step.
        indexOnList=0;
        ((EditText)mostrarList.get(indexOnList)).requestFocus();
    }

    private void findViews() throws ParseException {
        layoutTextTarjeta = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextCard", "id"));
        textNumTarjeta = (EditText)findViewById(SuiteAppMtto.getResourceId("textNumTarjeta", "id"));
        imCamara = (ImageButton)findViewById(SuiteAppMtto.getResourceId("imCamara", "id"));
        imCamara.setOnClickListener(this);
        textNumTarjetaHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("card_number_header", "id"));
        btnAtras = (ImageView) findViewById(SuiteAppMtto.getResourceId("btnAtras", "id"));
        btnAtras.setOnClickListener(this);
        layoutTextNip = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextNip", "id"));
        layoutTextCVV = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextCVV", "id"));
        layoutTextOTP = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutTextOTP", "id"));
        layoutTextPassword = (LinearLayout) findViewById(SuiteAppMtto.getResourceId("layoutPassword", "id"));
        txtNIP = (EditText) findViewById(SuiteAppMtto.getResourceId("txtNIP","id"));
        txtCVV2 = (EditText) findViewById(SuiteAppMtto.getResourceId("txtCVV2","id"));
        txtOTP = (EditText) findViewById(SuiteAppMtto.getResourceId("txtOTP","id"));
        txtPass = (EditText) findViewById(SuiteAppMtto.getResourceId("txtPass", "id"));
        txtNIPHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_nip", "id"));
        txtCVVHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_cvv2", "id"));
        txtOTPHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("header_otp", "id"));
        txtPassHeader = (TextView) findViewById(SuiteAppMtto.getResourceId("pass_header", "id"));
        btnAceptar = (Button) findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);
        // Hides the accept button while the soft keyboard is open and shows it again when the
        // keyboard closes.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Only VISIBLE and INVISIBLE are switched, so a button that avanzarPaso or
                // pasoAtras has set to GONE stays gone however the keyboard moves.
                if (isOpen && btnAceptar.getVisibility() == View.VISIBLE) {
                    btnAceptar.setVisibility(View.INVISIBLE);
                } else if (!isOpen && btnAceptar.getVisibility() == View.INVISIBLE) {
                    btnAceptar.setVisibility(View.VISIBLE);
                }
            }
        });
        ayudaAsm = (TextView) findViewById(R.id.help_asm_txt);

        textNumTarjeta.setOnFocusChangeListener(this);
        // Each field's tag is the exact character count validateCampo requires. For example, a NIP
        // is accepted only at length 4 and an OTP only at length 8.
        textNumTarjeta.setTag(31);
        txtNIP.setOnFocusChangeListener(this);
        txtNIP.setTag(4);
        txtCVV2.setOnFocusChangeListener(this);
        txtCVV2.setTag(3);
        txtOTP.setOnFocusChangeListener(this);
        txtOTP.setTag(8);
        txtPass.setOnFocusChangeListener(this);
        txtPass.setTag(6);

        // The chat button shows only when the SDK level is above 14, ServerCommons.CHATLP is set
        // and horario_atencion() returns true. In every other case it is INVISIBLE.
        if (Build.VERSION.SDK_INT>14 && ServerCommons.CHATLP){
            if (horario_atencion()){
                btnChat.setVisibility(View.VISIBLE);
            }else{
                btnChat.setVisibility(View.INVISIBLE);
            }
        }else{
            btnChat.setVisibility(View.INVISIBLE);
        }
        btnChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initActivityConversation(QuitarSuspensionMttoViewController.this,"enrolamiento");
				
			}
		});
    }

    private void inicializarPantalla(){

        //Tarjeta
        textNumTarjeta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When the caret is not at the end, this moves it there and writes the current
                // text back, so the caret stays at the end of the card number.
                if (textNumTarjeta.getSelectionStart() != textNumTarjeta.getText().length()) {
                    textNumTarjeta.setSelection(textNumTarjeta.getText().length());
                    textNumTarjeta.setText("");
                    textNumTarjeta.setText(s);
                    textNumTarjeta.setSelection(textNumTarjeta.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    textNumTarjetaHeader.setVisibility(View.VISIBLE);
                else
                    textNumTarjetaHeader.setVisibility(View.INVISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                getFormatCard(s);
                // The card number is validated on each edit only when it is the last field and has
                // focus. On earlier steps the number is checked only when the continue button
                // calls validateCampo.
                if(textNumTarjeta.equals(mostrarList.get(mostrarList.size()-1))&&getCurrentFocus()==textNumTarjeta)
                    validateCampo();
            }

        });

        // Fields are appended in the order they are asked for. Password comes first, then CVV2,
        // then NIP, then the OTP that mostrarASM may add, then the card when NIP or CVV2 is asked.
        if(delegate.mostrarContrasenia())
            camposALlenar(txtPass);
        if(delegate.mostrarCVV())
            camposALlenar(txtCVV2);
        if(delegate.mostrarNIP())
            camposALlenar(txtNIP);
        mostrarASM(delegate.tokenAMostrar());
        if(delegate.mostrarCampoTarjeta())
            camposALlenar(textNumTarjeta);

        initTextNip();
        initTextCVV2();
        initTextOTP();
        initTextPass();
    }

    private void initTextPass(){
        txtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    txtPassHeader.setVisibility(View.VISIBLE);
                else
                    txtPassHeader.setVisibility(View.INVISIBLE);
                // Re-validating on every keystroke of the last field switches the accept button on
                // and off. For example, with the password as last field, 5 characters leave it
                // disabled and 6 enable it. The focus check keeps a text change made in code while
                // the field is unfocused from doing this.
                if(txtPass.equals(mostrarList.get(mostrarList.size()-1))&&getCurrentFocus()==txtPass)
                    validateCampo();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void initTextOTP(){
        txtOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    txtOTPHeader.setVisibility(View.VISIBLE);
                else
                    txtOTPHeader.setVisibility(View.INVISIBLE);
                if(txtOTP.equals(mostrarList.get(mostrarList.size()-1))&&getCurrentFocus()==txtOTP)
                    validateCampo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTextCVV2(){
        txtCVV2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    txtCVVHeader.setVisibility(View.VISIBLE);
                else
                    txtCVVHeader.setVisibility(View.INVISIBLE);
                if(txtCVV2.equals(mostrarList.get(mostrarList.size()-1))&&getCurrentFocus()==txtCVV2)
                    validateCampo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTextNip(){
        txtNIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    txtNIPHeader.setVisibility(View.VISIBLE);
                else
                    txtNIPHeader.setVisibility(View.INVISIBLE);
                if(txtNIP.equals(mostrarList.get(mostrarList.size()-1))&&getCurrentFocus()==txtNIP)
                    validateCampo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // btn_continuar and btn_anterior belong to the base layout's footer. btnAtras, imCamara
        // and btnAceptar are wired up in findViews.
        if (id == R.id.btn_continuar) {
            validateCampo();
        } else if (id == R.id.btn_anterior) {
            pasoAtras();
        } else if (id == R.id.btnAtras) {
            // The top back arrow steps back while a previous step exists and leaves the screen
            // only from the first step.
            if (indexOnList>0) {
                pasoAtras();
            }else{
                goBack();
            }
        } else if (view.equals(imCamara)) {
            // Marks the parent views controller as changing activity before the card scanner is
            // launched.
            parentViewsController.setActivityChanging(true);
            capturaNumeroTarjeta();
        }else if (view.equals(btnAceptar)) {
            // Fields that were not asked for are passed with whatever text they hold, so the
            // delegate always gets all five values.
            delegate.validarOtp(txtPass.getText().toString(), txtNIP.getText().toString(), txtOTP.getText().toString(), txtCVV2.getText().toString(), textNumTarjeta.getText().toString());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus listeners are removed for the duration of this method and put back by updateScreen
        // at its end. Focus moves caused here, such as avanzarPaso's requestFocus from
        // validateCampo, therefore do not call this method again.
        updateOnFocusChangeScreen();
        boolean mostrarTeclado=false;
        // indexOnList stays -1 until onCreate sets it to 0, so focus events fired during setup do
        // not draw a step. Only a gained focus (hasFocus true) redraws the screen.
        if(hasFocus&&indexOnList>-1) {
            updateVisibilityScreen();
            if (indexOnList == 0)
                btnAnteriorEnrol.setVisibility(View.INVISIBLE);
            // Each branch shows one step: its title and icon, its help text, the progress from
            // valueProgress and its panel, animated forward or backward by pasoAdelante.
            if (view.equals(textNumTarjeta)){
                mostrarTeclado = true;
                setTitle(R.string.title_tarjeta, R.drawable.tarjeta_frente,R.color.blanco);
                setTextToHelp(getString(R.string.help_tarjeta),R.color.blanco);
                updateProgressBar(valueProgress());
                layoutTextTarjeta.setVisibility(View.VISIBLE);
                animateContainer(layoutTextTarjeta, pasoAdelante);
            }else if (view.equals(txtNIP)) {
                mostrarTeclado = true;
                setTitle(R.string.title_nip, R.drawable.cajero,R.color.blanco);
                setTextToHelp(getString(R.string.help_nip),R.color.blanco);
                updateProgressBar(valueProgress());
                layoutTextNip.setVisibility(View.VISIBLE);
                animateContainer(layoutTextNip, pasoAdelante);
            }else if (view.equals(txtCVV2)){
                mostrarTeclado = true;
                setTitle(R.string.title_cvv, R.drawable.tarjeta_reverso,R.color.blanco);
                setTextToHelp(getString(R.string.help_cvv),R.color.blanco);
                updateProgressBar(valueProgress());
                layoutTextCVV.setVisibility(View.VISIBLE);
                animateContainer(layoutTextCVV, pasoAdelante);
            }else if (view.equals(txtOTP)){
                // The keyboard stays closed when the OTP holds the preset value written and locked
                // by mostrarASM, because that field is disabled.
                mostrarTeclado = !(txtOTP.getText().toString().equals("00000000"));
                setTitle(R.string.title_OTP, R.drawable.icn_token,R.color.blanco);
                // Uses the instrument help text from mostrarASM at text size 13 instead of a fixed
                // string resource.
                setTextToHelp(!"".equals(instrucciones)?(instrucciones):"",R.color.blanco, 13);
                updateProgressBar(valueProgress());
                layoutTextOTP.setVisibility(View.VISIBLE);
                // When the OTP is the last field, it is validated as soon as it is shown. A preset
                // eight-character value matches tag 8 and enables the accept button with no
                // typing.
                if (txtOTP.equals(mostrarList.get(mostrarList.size()-1)))
                    validateCampo();
                animateContainer(layoutTextOTP, pasoAdelante);
            } else if (view.equals(txtPass)){
                mostrarTeclado = true;
                setTitle(R.string.title_pass, R.drawable.contrasena,R.color.blanco);
                setTextToHelp(getString(R.string.help_pass),R.color.blanco);
                updateProgressBar(valueProgress());
                layoutTextPassword.setVisibility(View.VISIBLE);
                animateContainer(layoutTextPassword,pasoAdelante);
                txtPass.setBackgroundResource(R.drawable.edit_azul_back);
            }
            if(mostrarTeclado) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
            else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Runs after every focus change, gained or lost, so the listeners are always put back.
        updateScreen();
    }

    /**
     * Detaches this controller from all five fields. updateScreen is its counterpart.
     */
    private void updateOnFocusChangeScreen(){
        textNumTarjeta.setOnFocusChangeListener(null);
        txtNIP.setOnFocusChangeListener(null);
        txtCVV2.setOnFocusChangeListener(null);
        txtOTP.setOnFocusChangeListener(null);
        txtPass.setOnFocusChangeListener(null);
    }

    /**
     * Hides every step panel and resets the password background so that only the step drawn next
     * is visible. It also shows the previous button, which onFocusChange hides again at index 0.
     */
    private void updateVisibilityScreen(){
        layoutTextTarjeta.setVisibility(View.GONE);
        layoutTextNip.setVisibility(View.GONE);
        layoutTextCVV.setVisibility(View.GONE);
        layoutTextOTP.setVisibility(View.GONE);
        layoutTextPassword.setVisibility(View.GONE);
        txtPass.setBackgroundResource(R.drawable.edit_back);
        btnAnteriorEnrol.setVisibility(View.VISIBLE);
    }

    /**
     * Reattaches this controller as focus listener on all five fields after
     * updateOnFocusChangeScreen detached them.
     */
    private void updateScreen(){
        textNumTarjeta.setOnFocusChangeListener(this);
        txtNIP.setOnFocusChangeListener(this);
        txtCVV2.setOnFocusChangeListener(this);
        txtOTP.setOnFocusChangeListener(this);
        txtPass.setOnFocusChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuiteApp.appContext = this;
        // consumeAccionesDeReinicio is called only when the last pause set statusdesactivado. If
        // it returns true, this activity is not registered as the current one.
        if (statusdesactivado && parentViewsController.consumeAccionesDeReinicio()) {
            return;
        }
        getParentViewsController().setCurrentActivityApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The result of the pause handling is kept so the next onResume can decide whether to run
        // the restart handling.
        statusdesactivado = parentViewsController.consumeAccionesDePausa();
    }

    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        delegate.analyzeResponse(operationId, response);
    }

    private void camposALlenar(EditText campo){
        // Only NIP, CVV2, OTP, password and card are appended; any other field passed in is
        // ignored. Calling this twice with one field adds it twice.
        if (campo.equals(txtNIP))
            mostrarList.add(txtNIP);
        else if(campo.equals(txtCVV2))
            mostrarList.add(txtCVV2);
        else if(campo.equals(txtOTP))
            mostrarList.add(txtOTP);
        else if(campo.equals(txtPass))
            mostrarList.add(txtPass);
        else if(campo.equals(textNumTarjeta))
            mostrarList.add(textNumTarjeta);
    }

    /**
     * Returns true without reading the text when esTamanoUsual is false. Otherwise the text must
     * have exactly tam characters. validateCampo always passes true.
     */
    private Boolean validarCampos(EditText txt, boolean esTamanoUsual, int tam){
        if(!esTamanoUsual){
            return true;
        }
        String cadena=txt.getText().toString();
        if(cadena.length()==tam){
            return true;
        }else{
            return false;
        }
    }

    private void capturaNumeroTarjeta() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // Asks card.io to scan only the number: expiry, CVV, postal code and cardholder name are
        // not requested.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.parseColor("#094fa1"));
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS, "Coloque dentro del cuadro \n su tarjeta BBVA");
        // This second put of the same key replaces the false set above, so manual entry ends up
        // suppressed.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY,true);
        scanIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // The result is handled in onActivityResult, which does not check the request code.
        startActivityForResult(scanIntent, 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String cardNumberFormated = "";
        // Only a scan result overwrites the card field, so a cancel keeps any number already typed.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // Setting the text fires the card field's TextWatcher, which validates right away if
            // the card is the last field and has focus.
            cardNumberFormated=getFormatCard(scanResult.cardNumber);
            textNumTarjeta.setText(cardNumberFormated);
        }
    }

    /**
     * Replaces the typed delegate field directly. onCreate assigns the field from getDelegateApp
     * instead.
     */
    public void setDelegate(QuitarSuspencionDelegate quitarSuspencionDelegate) {
        delegate = quitarSuspencionDelegate;
    }

    /**
     * Steps back one field. It clears the field being left unless that field is the OTP holding
     * the preset value.
     */
    private void pasoAtras(){
        pasoAdelante = false;
        EditText vista = (EditText) mostrarList.get(indexOnList);
        if(!vista.equals(txtOTP)||!vista.getText().toString().equals("00000000"))
            vista.setText("");
        indexOnList--;
        LinearLayout navigator = (LinearLayout) findViewById(R.id.llFooter);
        navigator.setVisibility(View.VISIBLE);
        // From index 0 the index drops to -1 and no field is focused. While it is -1,
        // onFocusChange draws no step.
        if(indexOnList>=0) {
            btnContinuarEnrol.setVisibility(View.VISIBLE);
            btnAceptar.setVisibility(View.GONE);
            ((EditText)mostrarList.get(indexOnList)).requestFocus();
        }else{
            btnAnteriorEnrol.setVisibility(View.VISIBLE);
            btnContinuarEnrol.setVisibility(View.VISIBLE);
            btnAceptar.setVisibility(View.GONE);
        }
    }

    /**
     * Steps forward one field. It is called only from validateCampo after the current field passed
     * and was not the last one.
     */
    private void avanzarPaso(){
        pasoAdelante = true;
        indexOnList++;
        LinearLayout navigator = (LinearLayout) findViewById(R.id.llFooter);
        navigator.setVisibility(View.VISIBLE);
        mBodyLayout.setPadding(0, 0, 0, 0);
        // On reaching the last field, the footer and continue button are hidden and the accept
        // button is shown disabled until validateCampo enables it.
        if(indexOnList == mostrarList.size()-1){
            btnAceptar.setVisibility(View.VISIBLE);
            btnAceptar.setEnabled(false);
            btnAceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.primer_azul_trans));
            btnContinuarEnrol.setVisibility(View.INVISIBLE);
            navigator.setVisibility(View.GONE);
            ((EditText)mostrarList.get(indexOnList)).requestFocus();
        }else {
            // If the index ran past the end, it is pulled back to the last position instead of
            // reading outside the list.
            if (indexOnList == mostrarList.size())
                indexOnList--;
            else {
                btnContinuarEnrol.setVisibility(View.VISIBLE);
                ((EditText) mostrarList.get(indexOnList)).requestFocus();
            }
        }
    }

    /**
     * Shows the success dialog, which the user cannot cancel. After 5000 ms it returns null
     * through the app callback and then closes.
     */
    public void operacionExitosa(){
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.op_ext, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.trans_white_enroll));
        }
        // Cannot be closed with back or an outside tap, so only the delayed Runnable ends it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
        dialog.setContentView(view);
        TextView textView = (TextView) view.findViewById(R.id.lblActivacionExito);
        textView.setText(R.string.bmovil_quitarsuspension_alerta_v3);
        ImageView mImageView = (ImageView) view.findViewById(R.id.imgExitosa);

        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Runs after layout, so the measured height is known. Setting the width to that height
        // makes the image square.
        mImageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mImageView.getLayoutParams().width = mImageView.getMeasuredHeight();
            }
        });

        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(width, height);
        dialog.show();

        // The Handler posts to the looper of the thread that called this method. The callback
        // fires before the dialog is dismissed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SuiteAppMtto.getCallback().returnObjectFromApi(null);
                dialog.dismiss();
            }
        }, 5000);
    }

    @Override
    public void muestraIndicadorActividad(String ttitulo, String mensaje) {
        // Routes the activity indicator to the base class's enrolment-style version.
        super.muestraIndicadorActividadEnrolV3(ttitulo,mensaje);
    }

    /**
     * Checks the field at indexOnList against the length in its tag. A passing field either
     * enables the accept button, when it is last, or advances the step. A failing field either
     * disables the accept button, when it is last, or shows the alert for that field.
     */
    private void validateCampo(){
        EditText vista = (EditText) mostrarList.get(indexOnList);
        if (validarCampos(vista, true, Integer.parseInt(vista.getTag().toString()))) {//Se cumplio la validacion
            if(vista.equals(mostrarList.get(mostrarList.size()-1))) {//Es ultimo campo para llenar
                btnAceptar.setEnabled(true);
                btnAceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.primer_azul));
            } else
              avanzarPaso();
        } else {//no se cumplio la validacion
            // The last field shows no alert when it fails, because its watcher calls this on every
            // keystroke and only the accept button's state changes.
            if(vista.equals(mostrarList.get(mostrarList.size()-1))) {//Es ultimo campo para llenar, se deshabilita el de continuar
                btnAceptar.setEnabled(false);
                btnAceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.primer_azul_trans));
            }else if(vista.equals(textNumTarjeta)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common),getString(R.string.bad_tarjeta), null);
            }else if(vista.equals(txtNIP)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common),getString(R.string.bad_nip), null);
            } else if(vista.equals(txtCVV2)){
                showInformationAlert(getString(R.string.label_notice_title_dialog_common),getString(R.string.bad_cvv), null);
            } else if (vista.equals(txtPass)) {
                showInformationAlert(getString(R.string.label_notice_title_dialog_common),getString(R.string.bad_contrasena), null);
            } else if (vista.equals(txtOTP)) {
                showInformationAlert(getString(R.string.label_notice_title_dialog_common),getString(R.string.bad_asm), null);
            }
        }
    }

    /**
     * Sets up the OTP field for the given OTP type and security instrument, decides whether the
     * OTP is added to mostrarList and loads the help text. It uses the delegate and txtOTP, so it
     * must run after findViews.
     */
    public void mostrarASM(Constants.TipoOtpAutenticacion tipoOTP){

        // Only ninguno, codigo and registro change the field. Any other value leaves its filters
        // and IME action unchanged.
        switch(tipoOTP) {
            case ninguno:
                txtOTP.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case codigo:
            case registro:
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(8);
                txtOTP.setFilters(FilterArray);
                txtOTP.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }

        // OCRA and DP270 ask for an OTP only when an OTP type is set. SoftToken always asks for
        // one. Any other instrument adds no OTP step.
        Constants.TipoInstrumento tipoInstrumento= delegate.convertInstrumento(Session.getInstance(SuiteAppMtto.appContext).getSecurityInstrument());
        switch(tipoInstrumento) {
            case OCRA:
            case DP270:
                if(tipoOTP!=Constants.TipoOtpAutenticacion.ninguno) {
                    camposALlenar(txtOTP);
                }
                break;
            case SoftToken:
                // When a soft token status or service is active, the OTP is filled with the preset
                // value and disabled. Otherwise it is cleared and left editable.
                camposALlenar(txtOTP);
                if (SuiteApp.getSofttokenStatus() || PropertiesManager.getCurrent().getSofttokenService()) {
                    txtOTP.setText("00000000");
                    txtOTP.setEnabled(false);

                }else{
                    txtOTP.setText("");
                    txtOTP.setEnabled(true);
                }
                break;
            default:
                break;
        }

        // The two replacements run in order, so both words end up as the same label. For example,
        // "Confirmar" becomes "Continuar" and then "Aceptar".
        instrucciones= delegate.getTextoAyudaInstrumentoSeguridad(tipoInstrumento);
        instrucciones = instrucciones.replace("Confirmar","Continuar");
        instrucciones = instrucciones.replace("Continuar","Aceptar");

        // An empty help text hides ayudaAsm. A non-empty one is shown there as well as in the OTP
        // step.
        if("".equals(instrucciones))
            ayudaAsm.setVisibility(View.GONE);
        else
            ayudaAsm.setText(instrucciones);
    }

    /**
     * Progress as a percentage of steps reached, truncated. For example, the second of three
     * fields gives (1+1)/3*100 = 66.
     */
    private int valueProgress(){
        return (int)((((double)indexOnList+1)/mostrarList.size() )*100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at the first step goes to the default handling. At any later step it moves back one
        // field and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(indexOnList==0){
                return super.onKeyDown(keyCode, event);
            }else {
                pasoAtras();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
