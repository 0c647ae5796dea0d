/*
 * Runs a soft-token enrollment screen as a step-by-step wizard over LinearLayout panels: card
 * number, authentication (CVV plus NIP, or an SMS code for digital accounts), a password pair and
 * an OTP entry. One panel is visible at a time. ContratacionSTDelegate holds the shared softToken
 * state (state, password, device status, instrument type) and makes the network calls, and its
 * answers steer which panel comes next. The Continue and Back buttons act on whichever field has
 * focus, so one panel can take several presses. onCreate must bind the delegate before init(),
 * because findViews already asks it which password mode to use. A progress bar rises and falls
 * with each step, and the card number can be scanned with card.io after a runtime camera
 * permission check.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ActivacionST;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ReactivacionBio;
import welvovia.classes.gui.controllers.token.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.common.UtilsRoot;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BmovilAlert;

public class IngresoDatosSTViewController extends SofttokenBaseViewController
        implements View.OnClickListener, ActivacionST, ReactivacionBio {


    /**
     * Six password-rule indicator icons: imgPass1 and imgPass2 are used in the six-digit numeric
     * mode, and imgPass3 to imgPass6 in the alphanumeric mode that findViews picks through
     * validaPassSSO.
     */
    private ImageButton imCamara, imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;

    private LinearLayout layoutTarjeta,
            layouAutenticacion,
            linearAutenticacion,
            linearAutenticacionToken,
            layouPassword;

    /**
     * lAyuda1 and lAyuda2 hold the numeric-mode rule hints, and lAyuda3 to lAyuda6 the
     * alphanumeric ones; findViews hides whichever group does not apply.
     */
    private LinearLayout layoutOtp, lAyuda1, lAyuda2, lAyuda3, lAyuda4, lAyuda5, lAyuda6;

    private EditText textNumTarjeta,
            txtCvv,
            txtNip,
            txtSms,
            txtPass,
            txtPass2,
            txtOTP;

    private TextView  cardNumberHeader, cvvHeader, nipHeader, smsHeader, passHeader, pass2Header, headerOtp,txtAyudaPass1, txtAyudaPass2;

    private ContratacionSTDelegate contratacionDelegate;
    /**
     * Every panel configurarVista can switch between, filled by cargarLayouts; a layout missing
     * from this list is never hidden when another panel is shown.
     */
    ArrayList<LinearLayout> vistas = new ArrayList<>();
    /**
     * pasoSig records whether the last move was forward, which picks the animation direction in
     * configurarVista; passBlocked is set by ReactivacionPassBlocked and makes the password step
     * re-run the card lookup instead of moving on.
     */
    private boolean pasoSig = true, passBlocked = false;
    /**
     * avanceTotal is the value shown in the progress bar, and avance is the step size
     * calcularProgreso chooses; each forward or backward step adds or subtracts one avance.
     */
    private int avance, avanceTotal;

    private Button btnContinuar, btnAceptar, btnAnterior;
    private ImageView btnAtras;
    private LinearLayout llFooter;
    private Button chat;
    private View lineSms, lineOtp, lineCvv, lineNip, linePass, linePass2;

    /**
     * MY_PERMISSIONS_REQUEST_CAMERA links the request made in permission() to the branch in
     * onRequestPermissionsResult.
     */
    final int passorotp = 1, sustitucion = 2, finaliza = 3, MY_PERMISSIONS_REQUEST_CAMERA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState, 6,R.layout.layout_enroll_softoken, R.layout.layout_base_activity_enrol, this, getString(R.string.nip_help));
        // A new delegate is registered under the shared key on every onCreate, and the screen then
        // reads back whatever instance the views controller holds for that key.
        ContratacionSTDelegate contratacionSTDelegate = new ContratacionSTDelegate();
        parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
        // Key under which the contratacion delegate is registered in the views controller
        parentViewsController.addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, contratacionSTDelegate);
        parentViewsController.setCurrentActivityApp(this);
        setDelegate((ContratacionSTDelegate) parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));

        cleanSharedPreferences(this);
        // The delegate has to be assigned here, before init(), because findViews calls
        // validaPassSSO on it and would fail on a null field.
        contratacionDelegate = (ContratacionSTDelegate) getDelegateApp();
        contratacionDelegate.setOwnerController(this);
        contratacionDelegate.setReactivacionBio(this);

        setTextToHelp(getString(R.string.tarjeta_help), R.color.blanco);
        setTitle(R.string.tarjeta_title, R.drawable.tarjeta_frente, R.color.blanco);
        // 30 is the same base value that calcularProgreso later puts back into avanceTotal.
        updateProgressBar(30);
        // A failure in init is only logged, so the activity stays open with whatever views were
        // wired up before the exception.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SuiteApp.appContext = IngresoDatosSTViewController.this;
    }

    @Override
    protected void onResume() {
        // On every return to the foreground (for example after the card scanner), the registered
        // delegate is fetched again and pointed back at this activity, so its callbacks reach the
        // live instance.
        parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
        parentViewsController.setCurrentActivityApp(this);
        setDelegate((ContratacionSTDelegate) parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
        contratacionDelegate = (ContratacionSTDelegate) getDelegateApp();
        contratacionDelegate.setOwnerController(this);
        // Only onResume registers the activation callback; onCreate sets the owner and the
        // biometric-reactivation callback only.
        contratacionDelegate.setActivacionSTC(this);
        contratacionDelegate.setReactivacionBio(this);
        SuiteApp.appContext = IngresoDatosSTViewController.this;
        super.onResume();
    }


    private void init() throws ParseException {
        findViews();
        cargarLayouts();
        configurarVista(layoutTarjeta);

        // Every input field, OTP included, gets the same watcher and focus listener; both branch
        // on which field fired.
        addEscuchadores(textNumTarjeta);
        addEscuchadores(txtCvv);
        addEscuchadores(txtNip);
        addEscuchadores(txtSms);
        addEscuchadores(txtOTP);
        addEscuchadores(txtPass);
        addEscuchadores(txtPass2);

        imCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
            }
        });

        AllowedControl allowedControl = new AllowedControl(this);
        String chatallowedOtpData = allowedControl.getAllowedData("CHATLP");

        // The chat button shows only when all three conditions hold: an SDK newer than Ice Cream
        // Sandwich, the "CHATLP" allowed-data value equal to "true", and horario_atencion()
        // returning true. Otherwise it becomes INVISIBLE, which keeps its space in the layout.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && "true".equals(chatallowedOtpData)  && horario_atencion()) {
            btnChat.setVisibility(View.VISIBLE);
        } else {
            btnChat.setVisibility(View.INVISIBLE);
        }

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initActivityConversation(IngresoDatosSTViewController.this, "enrolamiento");
            }
        });

    }

    /**
     * Makes sure the session has a username, then starts the card lookup for the entered card. The
     * username is reloaded from the keychain when it is null, empty or a single space.
     */
    private void enrollState() {
        // Removes the "  -  " separators to get the bare digits. As arithmetic, 16 digits in four
        // groups joined by three five-character separators give the 31 characters checked below.
        final String numeroTarjeta =  textNumTarjeta.getText().toString().replace("  -  ","");
        if (Session.getInstance(SuiteAppApi.appContext).getUsername() == null) {
            Session.getInstance(SuiteAppApi.appContext).setUsername(Common.getCommon().buscarVariableKeyChain("username"));
        } else {
            if (Session.getInstance(SuiteAppApi.appContext).getUsername().equals("") || Session.getInstance(SuiteAppApi.appContext).getUsername().equals(" "))
                Session.getInstance(SuiteAppApi.appContext).setUsername(Common.getCommon().buscarVariableKeyChain("username"));
        }
        // The else pairs with the nearest if. So with a 31-character number, servicioAllowed runs
        // when the session has no allowed data yet, and consultaTarjetaSTN runs otherwise. Any
        // other length does nothing.
        if (textNumTarjeta.getText().toString().length() == 31)
            if(Session.getInstance(SuiteAppApi.appContext).getAllowedData() == null)
                contratacionDelegate.servicioAllowed(Session.getInstance(SuiteAppApi.appContext).getUsername(), numeroTarjeta);
        else
            contratacionDelegate.consultaTarjetaSTN(Session.getInstance(SuiteAppApi.appContext).getUsername(), numeroTarjeta);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String TarjetaQR = "";

        // A scan result is present only when card.io returns one; cancelling leaves TarjetaQR
        // empty.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            TarjetaQR = getFormatCard(scanResult.cardNumber);
        }

        // The field is overwritten even when there is no result, so a cancelled scan clears any
        // number typed before.
        textNumTarjeta.setText(TarjetaQR);
    }

    private void findViews() {
        layoutTarjeta = (LinearLayout) findViewById(R.id.layoutTarjeta);
        layouAutenticacion = (LinearLayout) findViewById(R.id.layouAutenticacion);
        linearAutenticacion = (LinearLayout) findViewById(R.id.linear_autenticacion);
        linearAutenticacionToken = (LinearLayout) findViewById(R.id.linear_autenticacion_token);
        layouPassword = (LinearLayout) findViewById(R.id.layouPassword);
        layoutOtp = (LinearLayout) findViewById(R.id.layoutOtp);
        cardNumberHeader = (TextView) findViewById(R.id.card_number_header);
        cvvHeader = (TextView) findViewById(R.id.cvv_header);
        nipHeader = (TextView) findViewById(R.id.nip_header);
        smsHeader = (TextView) findViewById(R.id.sms_header);
        passHeader = (TextView) findViewById(R.id.pass_header);
        pass2Header = (TextView) findViewById(R.id.pass2_header);
        headerOtp = (TextView) findViewById(R.id.header_otp);
        textNumTarjeta = (EditText) findViewById(R.id.textNumTarjeta);
        txtCvv = (EditText) findViewById(R.id.txt_cvv);
        txtNip = (EditText) findViewById(R.id.txt_nip);
        txtSms = (EditText) findViewById(R.id.txt_sms);
        txtPass = (EditText) findViewById(R.id.txtPass);
        txtPass2 = (EditText) findViewById(R.id.txtPass2);
        txtOTP = (EditText) findViewById(R.id.txtOTP);

        lAyuda1 = (LinearLayout) findViewById(R.id.LAyuda1);
        lAyuda2 = (LinearLayout) findViewById(R.id.LAyuda2);
        lAyuda3 = (LinearLayout) findViewById(R.id.LAyuda3);
        lAyuda4 = (LinearLayout) findViewById(R.id.LAyuda4);
        lAyuda5 = (LinearLayout) findViewById(R.id.LAyuda5);
        lAyuda6 = (LinearLayout) findViewById(R.id.LAyuda6);
        txtAyudaPass1 = (TextView) findViewById(R.id.txtAyudaPass1);
        txtAyudaPass2 = (TextView) findViewById(R.id.txtAyudaPass2);

        llFooter = (LinearLayout) findViewById(R.id.llFooter);

        // The rule hints are stored as HTML string resources and are rendered with Html.fromHtml.
        txtAyudaPass1.setText(Html.fromHtml(getString(R.string.texrule1)));
        txtAyudaPass2.setText(Html.fromHtml(getString(R.string.texrule2)));

        btnContinuar = (Button) findViewById(R.id.btn_continuar);
        btnAnterior = (Button) findViewById(R.id.btn_anterior);
        btnAceptar = (Button) findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);
        btnAtras = (ImageView) findViewById(R.id.btnAtras);

        imCamara = (ImageButton) findViewById(R.id.imCamara);
        imgPass1 = (ImageButton) findViewById(R.id.imgPass1);
        imgPass2 = (ImageButton) findViewById(R.id.imgPass2);
        imgPass3 = (ImageButton) findViewById(R.id.imgPass3);
        imgPass4 = (ImageButton) findViewById(R.id.imgPass4);
        imgPass5 = (ImageButton) findViewById(R.id.imgPass5);
        imgPass6 = (ImageButton) findViewById(R.id.imgPass6);

        // The Accept button is hidden while the soft keyboard is open and shown again when it
        // closes. Only VISIBLE and INVISIBLE are toggled, so a button set to GONE on the other
        // panels stays hidden.
        KeyboardVisibilityEvent.setEventListener(
                IngresoDatosSTViewController.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen && btnAceptar.getVisibility() == View.VISIBLE)
                            btnAceptar.setVisibility(View.INVISIBLE);
                        else if (!isOpen && btnAceptar.getVisibility() == View.INVISIBLE)
                            btnAceptar.setVisibility(View.VISIBLE);
                    }
                });

        lineCvv = findViewById(R.id.lineCvv);
        lineNip = findViewById(R.id.lineNip);
        lineOtp = findViewById(R.id.lineOtp);
        linePass = findViewById(R.id.linePass);
        linePass2 = findViewById(R.id.linePass2);
        lineSms = findViewById(R.id.lineSms);

        addCenterWhenScrollfocus(txtPass2);

        // Chooses the password mode. When validaPassSSO("", true) is true, the alphanumeric rules
        // and their hints are kept. Otherwise both password fields accept only digits, are capped
        // at six characters, and show the numeric hints.
        if (contratacionDelegate.validaPassSSO("", true)) {
            lAyuda1.setVisibility(View.GONE);
            lAyuda2.setVisibility(View.GONE);
        } else {
            txtPass.setKeyListener(DigitsKeyListener
                    .getInstance("1234567890"));
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(6);
            txtPass.setFilters(filterArray);
            filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(6);
            txtPass2.setFilters(filterArray);
            txtPass2.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            lAyuda3.setVisibility(View.GONE);
            lAyuda4.setVisibility(View.GONE);
            lAyuda5.setVisibility(View.GONE);
            lAyuda6.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the whole enrollment through onBackPressed instead of going back one panel.
     */
    public void btnRegresar(View v) {
        this.onBackPressed();
    }


    /**
     * Does not call super: it clears the session's soft-token status and hands null back to the
     * API caller.
     */
    @Override
    public void onBackPressed() {
        Session.getInstance(SuiteApp.appContext).setStatusST("");
        SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
    }

    /**
     * Every network response goes to the delegate, which decides the next screen change through
     * this controller's public methods.
     */
    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        contratacionDelegate.analyzeResponse(operationId, response);
    }

    @Override
    public void goBack() {
        // Goes back one whole panel, skipping the focus-level steps that the Back button in
        // validarFlujo takes.
        pressBack(false);
    }

    @Override
    public void onClick(View v) {
        if (v == btnContinuar) {
            validarFlujo(true);
        } else if (v == btnAnterior) {
            validarFlujo(false);
        } else if (v == btnAtras) {
            pressBack(false);
        } else if (v == btnAceptar) {
            // Accept needs exactly 8 characters of OTP; preAuthDefinition(true) then copies the
            // OTP into the softToken before authenticating.
            if (validarCampoLleno(txtOTP, 8))
                preAuthDefinition(true);
        }
    }

    /**
     * Starts authentication with the delegate's enrollment data. On a rooted device it first shows
     * a warning, and authentication happens only after the user taps the confirm button. When
     * esSub is true, the typed OTP is stored in the softToken first.
     */
    private void preAuthDefinition(final boolean esSub) {
        if (UtilsRoot.isDeviceRooted()) {
            BmovilAlert dialog = new BmovilAlert(this, 0);
            dialog.setCustomImage(R.drawable.is_rooted);
            dialog.setContentText(R.string.bmovil_aviso_root);
            dialog.setButtonText("Acepto");
            dialog.setConfirmClickListener(new BmovilAlert.OnClickBMovilListener() {
                @Override
                public void onClick(BmovilAlert b) {
                    if (esSub)
                        contratacionDelegate.getSoftToken().setTbOTP(txtOTP.getText().toString());
                    contratacionDelegate.autenticationDefination(contratacionDelegate.getEnrrollSTS());
                    b.dismiss();
                }
            });
            dialog.show();
        } else {
            if (esSub)
                contratacionDelegate.getSoftToken().setTbOTP(txtOTP.getText().toString());
            contratacionDelegate.autenticationDefination(contratacionDelegate.getEnrrollSTS());
        }
    }



    public void validarFlujo(Boolean seguir) {
        // Stored before any branch so that configurarVista animates in the right direction for
        // this move.
        pasoSig = seguir;
        if (seguir) {
            if (layoutVisible(layoutTarjeta)) {
                if(validarCampoLleno(textNumTarjeta, 31))
                    enrollState();
            } else if (layoutVisible(layouAutenticacion)) {
                // On the authentication panel, a valid CVV only moves focus to the NIP field; the
                // step is confirmed from the NIP field.
                if (txtCvv.hasFocus()) {
                    if (validarCampoLleno(txtCvv, 3))
                        txtNip.requestFocus();
                } else if (txtNip.hasFocus()) {
                    // The CVV is checked again here because the NIP field can get focus directly,
                    // without passing through the CVV check.
                    if (validarCampoLleno(txtCvv, 3))
                        if (validarCampoLleno(txtNip, 4))
                            continuarSigPaso(1);
                } else if (txtSms.hasFocus()) {
                    // Digital accounts use the SMS panel instead of CVV/NIP, and an 8-character
                    // code confirms the step in one press.
                    if (validarCampoLleno(txtSms, 8))
                        continuarSigPaso(1);
                }
            } else if (layoutVisible(layouPassword)) {
                if (txtPass.hasFocus()) {
                    // From the first password field, a valid password only moves focus to the
                    // confirmation field.
                    if (validarCampoLleno(txtPass, 6))
                        if (validaDatosChange(txtPass))
                            txtPass2.requestFocus();
                } else if (txtPass2.hasFocus()) {
                    // For password fields, validarCampoLleno ignores the length argument and
                    // checks with validaPassSSO instead; both fields must pass and match before
                    // anything moves on.
                    if (validarCampoLleno(txtPass, 6))
                        if (validarCampoLleno(txtPass2, 6))
                            if (txtPass.getText().toString().equals(txtPass2.getText().toString())) {
                                // After a blocked-password reactivation, or in state BI, the new
                                // password is saved and the card lookup starts again instead of
                                // moving to the next panel. The flag is then cleared so the next
                                // confirmation goes forward as usual.
                                if (passBlocked || contratacionDelegate.softToken.getState().equals("BI")) {
                                    contratacionDelegate.softToken.setPassword(txtPass.getText().toString());
                                    contratacionDelegate.setPass(true);
                                    enrollState();
                                    passBlocked = false;
                                } else {
                                    continuarSigPaso(2);
                                }
                            } else {
                                showInformationAlert(getString(R.string.bad_confirmacion));
                            }
                } 
            } else if (layoutVisible(layoutOtp)) {
                // If no field on the visible panel has focus, a Continue press does nothing.
                if (txtOTP.hasFocus()) {
                    if (validarCampoLleno(txtOTP, 8))
                        continuarSigPaso(3);
                }
            }
        } else {
            pressBack(true);

        }
    }

    /**
     * Goes back one step. fromflow is true only for the Back button, which first steps back
     * between fields inside a panel before leaving it; goBack and btnAtras pass false and leave
     * the panel at once.
     */
    public void pressBack(boolean fromflow) {
        // On the first panel, going back is handled by the base controller.
        if (layoutVisible(layoutTarjeta)) {
            super.goBack();
        } else if (layoutVisible(layouAutenticacion)) {
            if (fromflow) {
                // From NIP, Back only returns focus to CVV; from CVV or SMS, it returns to the
                // card panel and removes one progress step.
                if (txtNip.hasFocus()) {
                    txtCvv.requestFocus();
                } else if(txtCvv.hasFocus() || txtSms.hasFocus()) {
                    actualizarProgeso(false);
                    configurarVista(layoutTarjeta);
                }else {
                    configurarVista(layoutTarjeta);
                    actualizarProgeso(false);
                }
            } else {
                configurarVista(layoutTarjeta);
                actualizarProgeso(false);
            }
        } else if (layoutVisible(layouPassword)) {
            // Leaving the password panel always clears the stored password, so continuarSigPaso
            // will again send the user through the password step.
            contratacionDelegate.getSoftToken().setPassword("");
            if (fromflow) {
                if (txtPass.hasFocus()) {
                    mostrarAutenticacion(contratacionDelegate.getSoftToken().getdigitalAccount().equals("true"));
                } else if (txtPass2.hasFocus()) {
                    txtPass.requestFocus();
                } else
                    mostrarAutenticacion(contratacionDelegate.getSoftToken().getdigitalAccount().equals("true"));
            } else
                mostrarAutenticacion(contratacionDelegate.getSoftToken().getdigitalAccount().equals("true"));
        } else if (layoutVisible(layoutOtp)) {
            // Undoes the OTP layout from mostrarAsm and case 3: the Accept button is removed, and
            // the footer and bottom padding come back.
            btnAceptar.setVisibility(View.GONE);
            mBodyLayout.setPadding(0, 0, 0, 50);
            llFooter.setVisibility(View.VISIBLE);
            // In state EC the password panel comes before OTP, so Back returns there with focus on
            // the confirmation field; other states return to authentication.
            if (contratacionDelegate.getSoftToken().getState().equals("EC")) {
                actualizarProgeso(false);
                configurarVista(layouPassword);
                aplicaFocus(txtPass2);
            } else
                mostrarAutenticacion(contratacionDelegate.getSoftToken().getdigitalAccount().equals("true"));
        }
    }

    /**
     * Moves forward after a confirmed panel. The progress bar always goes up one step first. Case
     * 1 follows authentication, case 2 follows password confirmation, and case 3 switches the OTP
     * panel into its Accept-button layout.
     */
    public void continuarSigPaso(int sig) {
        actualizarProgeso(true);
        switch (sig) {
            case 1:
                // Hands the authentication data and phone number to the delegate before the next
                // panel is chosen.
                contratacionDelegate.cargarDatosConfirmacion(contratacionDelegate.softToken.getNumeroTelefono(), txtNip.getText().toString(), txtCvv.getText().toString(), txtSms.getText().toString(), contratacionDelegate.esSustitucionDeToken(), ContratacionSTDelegate.isSendClave);
                // State BI authenticates directly once the user has entered a password. In states
                // BI and EC, a null or empty password sends the user to the password step first.
                if (contratacionDelegate.getSoftToken().getState().equals("BI") || contratacionDelegate.getSoftToken().getState().equals("EC")) {
                    if (contratacionDelegate.getSoftToken().getState().equals("BI")
                            && contratacionDelegate.getSoftToken().getPassword() != null
                            && !contratacionDelegate.getSoftToken().getPassword().equals("")) {
                        preAuthDefinition(false);
                    } else if (contratacionDelegate.getSoftToken().getPassword() == null) {
                        mostrarPassword();
                    } else if (contratacionDelegate.getSoftToken().getPassword().equals("")) {
                        mostrarPassword();
                    } else {
                        if (pedirAsm()) {
                            mostrarAsm();
                        } else {
                            preAuthDefinition(false);
                        }
                    }
                } else {
                    // Outside states BI and EC, a token replacement with ASM goes to the OTP
                    // panel. Otherwise biometric authentication is tried first, and
                    // preAuthDefinition runs only when initBiometricAuth returns false.
                    if (pedirAsm()) {
                        mostrarAsm();
                    } else {
                        if (!contratacionDelegate.initBiometricAuth()) {
                            preAuthDefinition(false);
                        }
                    }
                }
                break;

            case 2:
                this.contratacionDelegate.getSoftToken().setPassword(txtPass.getText().toString());
                // Unlike pedirAsm, this check does not look at the instrument type: a token
                // replacement with device status "A1" always goes to the OTP panel.
                if (contratacionDelegate.esSustitucionDeToken() && contratacionDelegate.getSoftToken().getdeviceStatus().equals("A1")) {
                    mostrarAsm();
                } else {
                    preAuthDefinition(false);
                }
                break;

            case 3:
                btnAceptar.setVisibility(View.VISIBLE);
                mBodyLayout.setPadding(0, 0, 0, 0);
                llFooter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both return false.
     */
    public Boolean layoutVisible(LinearLayout layout) {
        if (layout.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * Shows ll and hides every other layout in vistas, so sub-panels inside a panel must be made
     * visible after this call. Going back to the card panel also clears the stored CVV, OTP and
     * NIP, and empties all the text fields.
     */
    public void configurarVista(LinearLayout ll) {
        animateContainer(ll, pasoSig);
        // MOSTRAR VISTA
        for (int i = 0; i < vistas.size(); i++) {
            if (vistas.get(i) == ll) {
                vistas.get(i).setVisibility(View.VISIBLE);
            } else
                vistas.get(i).setVisibility(View.GONE);
        }
        // The Back button is INVISIBLE on the first panel. On any other panel it is made visible
        // only if it was INVISIBLE, so it stays GONE if something else removed it.
        if (ll == layoutTarjeta) btnAnterior.setVisibility(View.INVISIBLE);
        else {
            if(btnAnterior.getVisibility()==View.INVISIBLE)
                btnAnterior.setVisibility(View.VISIBLE);
        }
        if (ll == layoutTarjeta) {
            contratacionDelegate.getSoftToken().setTbCvv("");
            contratacionDelegate.getSoftToken().setTbOTP("");
            contratacionDelegate.getSoftToken().setTbNip("");
            txtNip.setText("");
            txtCvv.setText("");
            txtSms.setText("");
            txtPass.setText("");
            txtPass2.setText("");
        }
    }

    /**
     * The two authentication sub-layouts are listed too, so every panel switch hides them until
     * mostrarAutenticacion shows the right one.
     */
    public void cargarLayouts() {
        vistas.add(layoutTarjeta);
        vistas.add(layouAutenticacion);
        vistas.add(linearAutenticacion);
        vistas.add(linearAutenticacionToken);
        vistas.add(layouPassword);
        vistas.add(layoutOtp);
    }

    /**
     * Adds the shared text watcher and focus listener. Together they handle floating headers,
     * keeping the card-number cursor at the end, underline colours, the live password-rule icons
     * and the help text for the focused field.
     */
    public void addEscuchadores(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Puts the card-number cursor back at the end whenever the user edits elsewhere, by
            // writing the current text back into the field.
            if (editText == textNumTarjeta) {
                if(textNumTarjeta.getSelectionStart() != textNumTarjeta.getText().length()) {
                    textNumTarjeta.setSelection(textNumTarjeta.getText().length());
                    textNumTarjeta.setText("");
                    textNumTarjeta.setText(s);
                    textNumTarjeta.setSelection(textNumTarjeta.getText().length());
                }
            }
                verificarPassword(s.length(), editText);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The floating header shows only while the field has text; the OTP field falls
                // back to headerOtp in obtenerHeader.
                if (s.length() > 0) {
                    obtenerHeader(editText).setVisibility(View.VISIBLE);
                } else {
                    obtenerHeader(editText).setVisibility(View.INVISIBLE);
                }
                verificarPassword(s.length(), editText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the card number is passed to getFormatCard after each change.
                if (editText == textNumTarjeta) {
                    getFormatCard(s);
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                mostrarHeaderAyuda(editText);
                // The keyboard is asked to show for every field except the first password field.
                if (editText != txtPass)
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                // The card-number field has no underline view, and obtenerLineView would return
                // the OTP line for it, so it is left out.
                if (editText != textNumTarjeta)
                    if (editText.hasFocus() == true)
                        obtenerLineView(editText).setBackgroundResource(R.drawable.edit_azul_back);
                    else
                        obtenerLineView(editText).setBackgroundResource(R.drawable.edit_back);

                // When the confirmation field gains or loses focus and the first password fails
                // validaPassSSO or the rule checks, focus is sent back to the first field.
                if (editText == txtPass2) {
                    if (contratacionDelegate.validaPassSSO(txtPass.getText().toString(), false)) {
                        if (!validaDatosChange(txtPass))
                            aplicaFocus(txtPass);
                    } else
                        aplicaFocus(txtPass);
                } else if (editText == txtPass) {
                    // Any focus change on the first password field empties the confirmation, so
                    // the two cannot drift apart unseen.
                    txtPass2.setText("");
                }
                verificarPassword(editText.getText().toString().length(), editText);
            }
        });
    }

    /**
     * Colours the password underlines as the user types. The first field turns green when
     * validaDatosChange passes and magenta when it fails; the confirmation turns green only while
     * it equals the first field. An empty field gets its focus colour back.
     */
    private void verificarPassword(int lenght, EditText et) {
        if (lenght > 0) {
            if (et == txtPass) {
                if (validaDatosChange(et))
                    obtenerLineView(et).setBackgroundResource(R.drawable.edit_verde_back);
                else
                    obtenerLineView(et).setBackgroundResource(R.drawable.edit_magneta_back);
            } else if (et == txtPass2) {
                if (txtPass.getText().toString().equals(txtPass2.getText().toString()))
                    obtenerLineView(et).setBackgroundResource(R.drawable.edit_verde_back);
                else
                    obtenerLineView(et).setBackgroundResource(R.drawable.edit_magneta_back);
            }
        } else if (et == txtPass || et == txtPass2) {
            if (et.hasFocus() == true)
                obtenerLineView(et).setBackgroundResource(R.drawable.edit_azul_back);
            else
                obtenerLineView(et).setBackgroundResource(R.drawable.edit_back);
            // An empty first password also resets all six rule icons to neutral, since
            // validaDatosChange does not touch them for empty text.
            if (et == txtPass) {
                imgPass1.setBackgroundResource(R.drawable.icn_passoff);
                imgPass2.setBackgroundResource(R.drawable.icn_passoff);
                imgPass3.setBackgroundResource(R.drawable.icn_passoff);
                imgPass4.setBackgroundResource(R.drawable.icn_passoff);
                imgPass5.setBackgroundResource(R.drawable.icn_passoff);
                imgPass6.setBackgroundResource(R.drawable.icn_passoff);
            }
        }
    }

    /**
     * Any field not listed, in practice txtOTP, gets headerOtp.
     */
    private TextView obtenerHeader(EditText et) {
        TextView tv;
        if (et == textNumTarjeta) {
            tv = cardNumberHeader;
        } else if (et == txtCvv) {
            tv = cvvHeader;
        } else if (et == txtNip) {
            tv = nipHeader;
        } else if (et == txtSms) {
            tv = smsHeader;
        } else if (et == txtPass) {
            tv = passHeader;
        } else if (et == txtPass2) {
            tv = pass2Header;
        } else {
            tv = headerOtp;
        }
        return tv;
    }

    /**
     * Any field not listed, including txtOTP, gets lineOtp.
     */
    private View obtenerLineView(EditText et) {
        View v;
        if (et == txtCvv) {
            v = lineCvv;
        } else if (et == txtNip) {
            v = lineNip;
        } else if (et == txtSms) {
            v = lineSms;
        } else if (et == txtPass) {
            v = linePass;
        } else if (et == txtPass2) {
            v = linePass2;
        } else {
            v = lineOtp;
        }
        return v;
    }

    /**
     * Updates the title and help text for the focused field. For the OTP field, the help text
     * depends on instrument type "T3" or "T6"; any other type keeps the earlier help text and
     * changes only the title.
     */
    private void mostrarHeaderAyuda(EditText et) {
        if (et == textNumTarjeta) {
            setTextToHelp(getString(R.string.help_tarjeta), R.color.blanco);
            setTitle(R.string.title_tarjeta, R.drawable.tarjeta_frente, R.color.blanco);
        } else if (et == txtCvv) {
            setTextToHelp(getString(R.string.help_cvv), R.color.blanco);
            setTitle(R.string.title_cvv, R.drawable.tarjeta_reverso, R.color.blanco);
        } else if (et == txtNip) {
            setTextToHelp(getString(R.string.help_nip), R.color.blanco);
            setTitle(R.string.title_nip, R.drawable.cajero, R.color.blanco);
        } else if (et == txtSms) {
            setTextToHelp(getString(R.string.help_sms), R.color.blanco);
            setTitle(R.string.title_SMS, R.drawable.icn_smsctadig, R.color.blanco);
        } else if (et == txtPass) {
            setTextToHelp(getString(R.string.help_pass), R.color.blanco);
            setTitle(R.string.title_pass, R.drawable.contrasena, R.color.blanco);
        } else if (et == txtPass2) {
            setTextToHelp(getString(R.string.help_pass), R.color.blanco);
            setTitle(R.string.title_pass, R.drawable.contrasena, R.color.blanco);
        } else {
            if (contratacionDelegate.getSoftToken().getinstrumentType().equals("T3")) {
                setTextToHelp(getString(R.string.confirmation_ayudaCodigoDP270), R.color.blanco);
            } else if (contratacionDelegate.getSoftToken().getinstrumentType().equals("T6")) {
                setTextToHelp(getString(R.string.confirmation_ayudaCodigoOCRA), R.color.blanco);
            }
            setTitle(R.string.otp_title, R.drawable.icn_token, R.color.blanco);
        }
    }

    /**
     * Opens the authentication panel. Progress is recalculated from the base value and one step is
     * added. configurarVista hides both sub-layouts, so one of them is shown afterwards: SMS for
     * digital accounts, CVV/NIP otherwise.
     */
    public void mostrarAutenticacion(Boolean cuentaDigital) {
        boolean biometria = Session.getInstance(SuiteApp.appContext).isBiometric();
        calcularProgreso();
        actualizarProgeso(true);
        configurarVista(layouAutenticacion);
        if (!cuentaDigital) {
            if (contratacionDelegate.softToken.getState().equals("BI")) {
                // Inside the BI branch, the second condition is always false, so only the
                // session's biometric flag decides. When it is set, the card panel is shown next
                // to the authentication panel instead of the CVV/NIP sub-layout.
                if (biometria || !contratacionDelegate.softToken.getState().equals("BI")) {
                    layoutTarjeta.setVisibility(View.VISIBLE);
                } else {
                    linearAutenticacion.setVisibility(View.VISIBLE);
                    aplicaFocus(txtCvv);
                }
            } else {
                linearAutenticacion.setVisibility(View.VISIBLE);
                aplicaFocus(txtCvv);
            }
        } else {
            linearAutenticacionToken.setVisibility(View.VISIBLE);
            aplicaFocus(txtSms);
        }
    }

    /**
     * ASM means an OTP from the existing instrument. It is asked for only on a token replacement,
     * with device status "A1", and for instrument type "T3" or "T6".
     */
    public boolean pedirAsm() {
        return contratacionDelegate.esSustitucionDeToken()
                && contratacionDelegate.getSoftToken().getdeviceStatus().equals("A1")
                && (contratacionDelegate.getSoftToken().getinstrumentType().equals("T3")
                || contratacionDelegate.getSoftToken().getinstrumentType().equals("T6"));
    }

    public void mostrarPassword() {
        // The panel is shown before the text is cleared, and clearing triggers the watcher, which
        // resets the rule icons.
        configurarVista(layouPassword);
        aplicaFocus(txtPass);
        txtPass.setText("");
    }

    public void mostrarAsm() {
        txtOTP.setText("");
        aplicaFocus(txtOTP);
        configurarVista(layoutOtp);
        // INVISIBLE rather than GONE lets the keyboard listener make Accept visible once the
        // keyboard closes.
        btnAceptar.setVisibility(View.INVISIBLE);
        mBodyLayout.setPadding(0, 0, 0, 0);
        llFooter.setVisibility(View.GONE);
    }

    /**
     * Restarts progress at 30 and picks the step size from the state and the ASM need. For
     * example, a state other than EC without ASM gives 30+70=100 on reaching authentication; with
     * ASM it gives 65 there and 100 after the authentication step. In state EC with ASM the steps
     * are 53, 76, 99.
     */
    public void calcularProgreso() {
        avanceTotal = 30;
        if (contratacionDelegate.getSoftToken().getState().equals("EC")) {
            if (pedirAsm()) {
                avance = 23;
            } else
                avance = 35;
        } else {
            if (pedirAsm()) {
                avance = 35;
            } else
                avance = 70;
        }
    }

    /**
     * Adds or subtracts one avance with no bounds, so the value passed to updateProgressBar
     * depends on forward and back moves being paired.
     */
    public void actualizarProgeso(Boolean sumar) {
        if (sumar)
            avanceTotal += avance;
        else
            avanceTotal -= avance;

        updateProgressBar(avanceTotal);
    }

    public void aplicaFocus(EditText et) {
        et.requestFocus();
    }

    @Override
    public void muestraIndicadorActividad(final String mensaje, String labelError) {
        super.muestraIndicadorActividadEnrolV3(mensaje, labelError);
    }

    /**
     * Checks the password rules and updates the rule icons. It returns false for empty text. In
     * alphanumeric mode it requires both Tools policies, at least 8 characters, and neither banned
     * word. In numeric mode it requires both Tools policies, each shown on its own icon.
     */
    private boolean validaDatosChange(EditText editText) {
        boolean valido = false;
        String st = editText.getText().toString();
        int lenhth = st.length();
        if (lenhth != 0) {
            boolean policies = true;
            if (contratacionDelegate.validaPassSSO("", true)) {
                if (Tools.validatePasswordPolicy1(st) && Tools.validatePasswordPolicy2(st)) {
                    imgPass5.setBackgroundResource(R.drawable.icn_passok);
                } else {
                    imgPass5.setBackgroundResource(R.drawable.icn_passerror);
                    policies = false;
                }

                // The length and word checks read txtPass itself, not the editText argument. For
                // example, "abc1234" has 7 characters, so imgPass3 shows an error and the result
                // is false; imgPass4 shows OK either way.
                if (txtPass.getText().toString().length() >= 8) {
                    imgPass3.setBackgroundResource(R.drawable.icn_passok);
                    imgPass4.setBackgroundResource(R.drawable.icn_passok);
                } else {
                    imgPass3.setBackgroundResource(R.drawable.icn_passerror);
                    imgPass4.setBackgroundResource(R.drawable.icn_passok);
                    policies = false;
                }

                // The comparison is done after uppercasing, so "mybbva12" matches "BBVA" and
                // fails.
                if (txtPass.getText().toString().toUpperCase().contains("EVTABEX") || txtPass.getText().toString().toUpperCase().contains("BBVA")) {
                    imgPass6.setBackgroundResource(R.drawable.icn_passerror);
                    policies = false;
                } else {
                    imgPass6.setBackgroundResource(R.drawable.icn_passok);
                }
                valido = policies;
            } else {
                boolean policy1Met = true, policy2Met = true;
                if (Tools.validatePasswordPolicy1(st)) {
                    imgPass1.setBackgroundResource(R.drawable.icn_passok);
                } else {
                    imgPass1.setBackgroundResource(R.drawable.icn_passerror);
                    policy1Met = false;
                }
                if (Tools.validatePasswordPolicy2(st)) {
                    imgPass2.setBackgroundResource(R.drawable.icn_passok);
                } else {
                    imgPass2.setBackgroundResource(R.drawable.icn_passerror);
                    policy2Met = false;
                }

                valido = policy1Met && policy2Met;
            }
        }
        return valido;
    }


    /**
     * Non-password fields need exactly the given length; for example, a 2-character CVV checked
     * against 3 fails and shows bad_cvv. Password fields ignore the length and use validaPassSSO.
     * On failure, the field's error alert is shown.
     */
    public boolean validarCampoLleno(EditText editText, int lenght) {
        Boolean cambio = false;
        boolean ok = false;
        if (editText == txtPass || editText == txtPass2) {
            if (contratacionDelegate.validaPassSSO(editText.getText().toString(), false))
                ok = true;
            else
                cambio = true;
        } else if (editText.getText().toString().length() == lenght)
            ok = true;
        else
            cambio = true;

        mostrarAlertAyuda(cambio, editText);
        return ok;
    }

    /**
     * Shows the error alert for the field that failed. The first password's message depends on the
     * password mode, and any field not listed (the OTP field) gets bad_asm.
     */
    public void mostrarAlertAyuda(Boolean cambio, EditText et) {
        if (cambio) {
            if (et == textNumTarjeta) {
                showInformationAlert(getString(R.string.label_error), getString(R.string.bad_tarjeta), null);
            } else if (et == txtCvv) {
                showInformationAlert(getString(R.string.label_error), getString(R.string.bad_cvv), null);
            } else if (et == txtNip) {
                showInformationAlert(getString(R.string.label_error), getString(R.string.bad_nip), null);
            } else if (et == txtSms) {
                showInformationAlert(getString(R.string.label_error), getString(R.string.bad_sms), null);
            } else if (et == txtPass) {
                if (contratacionDelegate.validaPassSSO("", true))
                    showInformationAlert(getString(R.string.label_error), getString(R.string.bad_contrasenaC), null);
                else
                    showInformationAlert(getString(R.string.label_error), getString(R.string.bad_contrasena), null);
            } else if (et == txtPass2) {
                showInformationAlert(getString(R.string.label_error), getString(R.string.bad_confirmacion), null);
            } else {
                showInformationAlert(getString(R.string.label_error), getString(R.string.bad_asm), null);
            }
        }
    }

    public void footerVisibility(int visibilidad) {
        llFooter.setVisibility(visibilidad);
    }

    /**
     * Builds a dialog that cannot be cancelled, with a transparent background, for a wrong
     * activation code. "Try again" only closes it, and "new code" asks the delegate to resend the
     * activation code.
     */
    @Override
    public void showCodigoIncorrecto(String title, String textCodigo, String txtBtn) {
        final Dialog dialog;
        final View alertDialog;
        alertDialog = (LayoutInflater.from(this)).inflate(R.layout.codigo_incorrecto_st, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.setContentView(alertDialog);
        // The width is 90% of the screen, for example 972 px on a 1080 px screen; the height wraps
        // the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);

        Button btnNuevoCodigo, btnIntentar;
        TextView txtAlert;
        TextView txtTitle;

        btnIntentar = (Button) alertDialog.findViewById(R.id.btnintentarnuevamente);
        btnNuevoCodigo = (Button) alertDialog.findViewById(R.id.btnnuevocodigo);
        txtAlert = (TextView) alertDialog.findViewById(R.id.txttextcodigoIncorrecto);
        txtTitle = (TextView) alertDialog.findViewById(R.id.txttitlecodigoIncorrecto);

        // The layout's default texts are replaced only when all three strings are non-empty; if
        // any one is empty, all defaults stay.
        if (!title.equals("") && !textCodigo.equals("") && !txtBtn.equals("")) {
            txtTitle.setText(title);
            txtAlert.setText(textCodigo);
            btnNuevoCodigo.setText(txtBtn);
        }

        btnIntentar.setHeight(btnNuevoCodigo.getHeight());

        btnIntentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnNuevoCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contratacionDelegate.reenviarClaveActivacion();
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    @Override
    public void datosIncorrectos(final boolean fin) {
        final Dialog dialog;
         dialog = new Dialog(this);
        // The dialog is created here so the click handler can close it after asking the delegate
        // for a new OTP with the same fin flag.
        showDatosIncorrectos(this,dialog, fin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contratacionDelegate.nuevaOTP(fin);
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onStop() {
        // Stores the digital-account flag in a static field shared through BaseViewController
        // before the screen stops. A null value becomes false, and parseBoolean accepts "true" in
        // any letter case.
        BaseViewController.cuentaD = contratacionDelegate.softToken.getdigitalAccount() == null
                ? false
                : Boolean.parseBoolean(contratacionDelegate.softToken.getdigitalAccount());
        super.onStop();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The scanner starts only on a grant; a refusal shows a toast and the field
					// stays as it was.
					CardioAc();
				} else {
					Toast.makeText(this,
								"Es necesario activar la camara para realizar la lectura de la tarjeta",
								Toast.LENGTH_LONG).show();
				}
				break;
			}

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Opens card.io for the card number only: expiry, CVV, postal code and holder name are not
	 * asked for. The second EXTRA_SUPPRESS_MANUAL_ENTRY replaces the first, so manual entry is
	 * suppressed. The result comes back in onActivityResult, which does not check the request
	 * code.
	 */
	private void CardioAc() {
         Intent imagenActividad = new Intent(IngresoDatosSTViewController.this, CardIOActivity.class);
         imagenActividad.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
         imagenActividad.putExtra(CardIOActivity.EXTRA_INTENT_SENDER_IS_PAYPAL_APP, false);

         imagenActividad.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.parseColor("#094fa1"));
         imagenActividad.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO,true);
         imagenActividad.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS, "Coloque dentro del cuadro \n su tarjeta BBVA");
         imagenActividad.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY,true);

         imagenActividad.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
         startActivityForResult(imagenActividad, 100);
     }

	/**
	 * Below Android M the permission is granted at install time, so the scanner starts at once;
	 * from M on, a missing permission is requested and the scan continues in
	 * onRequestPermissionsResult.
	 */
	private void permission() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
			}else{
				CardioAc();
			}
		} else {
			CardioAc();
		}
	}

    /**
     * Called by the delegate when the password is blocked. It sets passBlocked so the password
     * confirmation re-runs the card lookup. Code "002" goes straight to the password panel, and
     * any other code goes back to authentication first.
     */
    @Override
    public void ReactivacionPassBlocked(String msg) {
        passBlocked =true;
        if (msg.equals("002"))
            mostrarPassword();
        else
            mostrarAutenticacion(contratacionDelegate.getSoftToken().getdigitalAccount().equals("true"));
    }
}
