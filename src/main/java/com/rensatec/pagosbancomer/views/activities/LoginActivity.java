/*
 * Runs the login screen. onCreate loads feature flags, builds a LoginPresenter, scales the views
 * and hides the form behind a progress view. Two seconds after each resume it asks for
 * permissions, and the permissionGranted callback runs one of three paths: first-time setup, a
 * session refresh after returning, or a login the user requested. Login state is spread across the
 * static user field, the presenter and the Connect object in connectIntegration. performLogin's
 * branch depends on Bmovil activation, the stored "isS4" flag, whether the user is "MP" and
 * isFirstScreen. The presenter answers through the LoginView methods, which lead to the
 * registration, email validation, wizard or main screens.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.appsflyer.AppsFlyerLib;
import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.akamai.AkamaiManager;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.BasicUser;
import com.rensatec.pagosbancomer.models.RegistrationUser;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.presenter.Connect;
import com.rensatec.pagosbancomer.presenter.LoginPresenter;
import com.rensatec.pagosbancomer.update.PublicConfigDataManager;
import com.rensatec.pagosbancomer.update.UpdateAppActivity;
import com.rensatec.pagosbancomer.views.ActivityBase;
import com.rensatec.pagosbancomer.viewsInterfaces.LoginView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusST;

import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;
import dorvara.classes.common.PropertiesManager;

/**
 * Implements LoginView so the presenter can drive the fields and navigation, and OnClickListener
 * for its four clickable views. Every CallBackBConnect method it implements is left empty.
 */
public class LoginActivity extends RequestPermissionsBaseAppCompatActivity implements LoginView, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, CallBackBConnect {

    /**
     * Static, so it is shared by every instance and by the inner registration task. It is written
     * by readUser, validateEvtabexMovil, setUser and TareaRegistroGCM. showUser reads it as
     * LoginActivity.user, which is a different value from that method's own user parameter.
     */
    public static String user;
    ///TREE Banner
    private Button btnLogin;
    private LinearLayout btnToken;
    private TextView consulAviso;
    private TextView txtItsNotMe, update;
    //TREE Fields
    private EditText edtUser;
    private EditText edtPass;
    //TREE Progress View
    private LinearLayout viewProgress = null;
    /**
     * viewProgress and viewLogin are always toggled as a pair by showProgressView and
     * hideProgressView, so exactly one of them is visible.
     */
    private ConstraintLayout viewLogin = null;
    private LoginPresenter presenter;
    /**
     * Assigned only when the privacy notice is clicked.
     */
    private String url = "";
    /**
     * True while only the phone-number field is shown (showUser sets it) and false once the
     * password field appears (showPassword clears it). performLogin uses it to tell the number
     * step from the password step when Bmovil is not activated.
     */
    private Boolean isFirstScreen = false;
    /**
     * Filled by recordToken from the presenter, or by TareaRegistroGCM from preferences or
     * Firebase. onPostExecute reads it to decide whether a push token is sent.
     */
    private String regid;
    /**
     * Only getPassword fills this. loadValidateEmail and sendEmailUpdate reuse it, so they see
     * whatever was typed at the last login attempt.
     */
    private String password;
    private ActivityBase currentActivity;
    /**
     * Null until the first permission grant runs validateStatusBConnectAndGoogleAPIs.
     * consultAppDisabled and unlockPassword replace it with a new Connect. readUser, performLogin,
     * the token button and performReturnFromBackground all dereference it.
     */
    Connect connectIntegration;
    /**
     * Assigned only in validateStatusBConnectAndGoogleAPIs. It is then passed to
     * presenter.getNotificationData, presenter.getRegistrationId and Connect.borraKeyChain.
     */
    private Context context;
    private GuiTools guiTools;
    private PublicConfigDataManager publicConfig;
    /**
     * Parent of the login layout, captured in onCreate. The login and "not my account" tracking
     * maps use it to measure how much of the page was viewed.
     */
    private ViewGroup viewHuella;
    public static boolean returnFromBG;
    /**
     * Set true in onCreate and cleared at the end of every permissionGranted. Only the first grant
     * after creation runs the full setup; later grants run performReturnFromBackground instead.
     */
    private static boolean isVerificationPermissionsFirstTime;
    /**
     * Marks a permission check that was started from the login button or the keyboard send action.
     * permissionGranted then calls performLogin instead of the setup or refresh path. performLogin
     * and permissionDeniedAccept reset it.
     */
    private static boolean isVerificationPermissionsToPerformLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the StrictMode policies are already active while the rest
        // of creation runs.
        enableStrictMode();
        super.onCreate(savedInstanceState);
        //Se instancia del open web
        publicConfig=new PublicConfigDataManager(this);
        // If loading the feature switches throws, the exception is swallowed and the screen is
        // built anyway.
        try{
            publicConfig.loadFeatureOnOff();
        }catch(Exception e){

        }
        setContentView(R.layout.layout_login);
        // Reset on every creation; onPause sets it back to true.
        returnFromBG = false;
        isVerificationPermissionsFirstTime = true;
        //TIMER Stop
        Tools.cancelTimer();
        //TREE Presenter - Injection
        presenter = new LoginPresenter( this);
        //TRACKING - Screen
        FacebookAnalytics.eventsLogger( this);
        FacebookAnalytics.screenName(R.string.screen_login, this);
        FabricTwitter.screenName(R.string.screen_login, this);
        // Needs setContentView to have run first, since it looks up the inflated layout's parent.
        viewHuella = (ViewGroup) findViewById(R.id.layout_login).getParent();
        Tools.lastLogin = Tools.getLastLogin();
        // Initialised with the Application rather than the activity, so the manager is not tied to
        // this screen's lifecycle.
        AkamaiManager.initialize(getApplication());
        // Runs after setContentView and after the presenter exists: init looks up views, and
        // checkDeviceId hashes through the presenter.
        init();
    }

    public void setCurrentActivity(ActivityBase currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void showScreen() {
        Intent updateApp = new Intent(this, UpdateAppActivity.class);
        startActivity(updateApp);
    }

    /**
     * Example sequence: after creation, onResume waits two seconds and calls checkPermissions; the
     * grant arrives with the first-time flag set, so the Google/BConnect setup and the session
     * read both run. A later tap on login sets isVerificationPermissionsToPerformLogin, so the
     * next grant calls performLogin and leaves the progress view alone. Any grant after that with
     * neither flag set runs performReturnFromBackground.
     */
    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        if (isVerificationPermissionsToPerformLogin) {
            performLogin();
        } else {
            // validateStatusBConnectAndGoogleAPIs must come before waySimulationOrOther, because
            // it creates connectIntegration and sets context, and the session read relies on both.
            if ( isVerificationPermissionsFirstTime ) { //Se realiza en la primera peticion
                validateStatusBConnectAndGoogleAPIs();
                waySimulationOrOther ();
            }else {
                performReturnFromBackground();
            }
            // While the presenter is still fetching the keyboard configuration, the progress view
            // stays up. configPasswordKeyboard hides it when that answer arrives.
            if (!presenter.isGettingAllowToConfigKeyboard()) {
                hideProgressView();
            }
        }
        // Cleared after every grant, login path included, so the setup path can only run once per
        // creation.
        isVerificationPermissionsFirstTime = false;
    }

    /**
     * Posted through runOnUiThread so presenter or network callbacks can call it from any thread.
     */
    private void showProgressView () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewProgress.setVisibility(View.VISIBLE);
                viewLogin.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Like showProgressView, it runs on the UI thread and swaps the two views back.
     */
    private void hideProgressView () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewProgress.setVisibility(View.INVISIBLE);
                viewLogin.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * On denial the entered user is discarded and the login intent is dropped, so a later
     * unrelated grant does not start a login. The form is shown again.
     */
    @Override
    protected void permissionDeniedAccept() {
        super.permissionDeniedAccept();
        cleanUser();
        isVerificationPermissionsToPerformLogin = false;
        hideProgressView();
    }

    /**
     * Skipped entirely in hard-coded session or simulation mode. Otherwise it refreshes the
     * session and checks activation. Only when the keychain is valid does it mark Bmovil as
     * activated, store the session username externally and re-run validateEvtabexMovil to redraw
     * the fields.
     */
    private void performReturnFromBackground () {
        if (!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE && !ConstantsRequestManager.SIMULATION) {
            Session.getInstance(this).actualizarSession(this);
            SuiteApp.appContext = this;
            connectIntegration.compruebaActivacion();
            if (connectIntegration.isBmovilAppActivated()) {
                // The activation backup is reloaded before the keychain check so that the check
                // runs against the restored data.
                connectIntegration.reloadActivationBackup();
                if (connectIntegration.hayKeyChainValido(MultiPaymentsApp.appContext)) {
                    //TREE Get Basic Info
                    Session.getInstance(MultiPaymentsApp.appContext).actualizarSession(MultiPaymentsApp.appContext);
                    PropertiesManager.getCurrent().setBmovilActivated(true);
                    DatosBmovilFileManager.getCurrent().setPropertynValueExternal("userName", Session.getInstance(MultiPaymentsApp.appContext).getUsername());
                    DatosBmovilFileManager.getCurrent().setActivado(true);
                    validateEvtabexMovil();
                }
            }
        }
    }
    /**
     * Sets context and SuiteApp.appContext before the soft-token status check and the Connect
     * constructor run. connectIntegration is created last, which is what later login and refresh
     * steps depend on.
     */
    private void validateStatusBConnectAndGoogleAPIs () {
        context = this;
        ServerCommons.loadEnviromentConfig(this);
        SuiteApp.appContext = this;

        //Validar y realizar verificación del estatus de softtoken
        new ValidacionEstatusST().validaEstatusSofttoken(this);
        // Overwrites a shared constant with this app's package name, visible to any code that
        // reads Constants.BMOVIL.
        Constants.BMOVIL = "com.rensatec.pagosbancomer";
        connectIntegration = new Connect(this);
    }

    /**
     * Initial method to work in this class
     */
    private void init() {
        //Tree Session - Config Token
        setConfigPaymentServicesApp();
        //TREE UIElements
        findViewById();
        //TREE Resize UIElements
        scaleView();
        // Sends the page-view tracking once the layout exists, because it measures the layout's
        // root view.
        advancedFinger();
        // Runs on every creation, but only generates an id when none is stored yet.
        checkDeviceId();
    }

    /**
     * A null or empty stored "deviceId" triggers a new hash, which is then persisted. Every later
     * launch reuses the stored value, so the id stays stable even if its inputs change.
     */
    private void checkDeviceId() {
        String deviceId = PaymentServicesSharedPreferences.getInstance().getStringData("deviceId");
        if(deviceId == null || deviceId.isEmpty()) {
            deviceId = getDeviceIdHash();
            PaymentServicesSharedPreferences.getInstance().setStringData("deviceId", deviceId);
        }
    }

    /**
     * Builds the id as hex of presenter.hashingSha over a seed. The seed is normally ANDROID_ID,
     * except when ANDROID_ID equals one fixed value. getIMEI can return an empty seed, and that
     * hash is still stored by checkDeviceId. The hex value is logged only when ACTIVE_LOGS is on.
     */
    private String getDeviceIdHash() {
        String seed = Settings.Secure.getString(MultiPaymentsApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (seed.equals("9774d56d682e549c")) {
            // Con este valor de android_id se usa el IMEI del equipo
            seed = getIMEI();
        }
        byte[] hash = presenter.hashingSha(seed);
        String hexHash = presenter.converterToHex(hash);
        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.i("DEVICE_ID HEX: ", hexHash);
        }
        return hexHash;
    }

    /**
     * Without READ_PHONE_STATE it requests the permission with request code 225 and returns an
     * empty string right away, without waiting for the answer. It also returns empty when the
     * telephony manager reports no device id.
     */
    private String getIMEI() {
        String IMEI;
        TelephonyManager telephonyManager = (TelephonyManager) MultiPaymentsApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 225);
        } else {
            if ( null != telephonyManager.getDeviceId()) {
                IMEI = telephonyManager.getDeviceId();
                return IMEI;
            }
        }
        return "";
    }

    /**
     * Method to find tree elements in Login Scene
     */
    private void findViewById() {
        //TREE Banner
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnToken = (LinearLayout) findViewById(R.id.btnToken);
        //TREE Fields
        edtPass = (EditText) findViewById(R.id.edtPass);
        edtUser = (EditText) findViewById(R.id.edt_registration_view_user_cel_phone);
        //TREE is not me
        txtItsNotMe = (TextView) findViewById(R.id.lblItsNotMe);
        consulAviso = (TextView) findViewById(R.id.tv_aviso_privacidad);
        //TREE Progress
        viewProgress = (LinearLayout) findViewById(R.id.viewProgress);
        viewLogin = (ConstraintLayout) findViewById(R.id.viewLogin);
        //TREE Events Click
        btnLogin.setOnClickListener(this);
        btnToken.setOnClickListener(this);
        txtItsNotMe.setOnClickListener(this);
        consulAviso.setOnClickListener(this);
        //TREE - Format view
        edtUser.setVisibility(View.INVISIBLE);
        edtPass.setVisibility(View.GONE);
        txtItsNotMe.setVisibility(View.INVISIBLE);
        showProgressView();
        // Listeners are attached only after both EditTexts have been looked up.
        setListeners();
    }

    /**
     * Method to scale tree elements in Login Scene
     */
    private void scaleView() {
        // Requests a garbage collection before the scaling pass; the VM may ignore it.
        System.gc();
        //TREE GUI - Instance
        guiTools = GuiTools.getCurrent();
        // guiTools is initialised with the window manager before any scale call. showItsNotMe
        // reuses this same field later.
        guiTools.init(getWindowManager());
        //TREE - UIElements resize
        guiTools.scale( findViewById(R.id.imgLogoLogin));
        guiTools.scale( findViewById(R.id.edt_registration_view_user_cel_phone));
        guiTools.scale( findViewById(R.id.edtPass));
        guiTools.scale( findViewById(R.id.lblItsNotMe));
        guiTools.scale( findViewById(R.id.tv_aviso_privacidad));
        guiTools.scale( findViewById(R.id.btnLogin));
        guiTools.scale( findViewById(R.id.btnToken));
        guiTools.scale( findViewById(R.id.imgToken));
        guiTools.scale( findViewById(R.id.lblToken));
        guiTools.scale( findViewById(R.id.txt_footer));
        guiTools.scale( findViewById(R.id.imgLogoBbva));
        guiTools.scale( findViewById(R.id.txt_version));
    }

    /**
     * In normal mode the screen is filled from the stored session. In hard-coded session or
     * simulation mode, preferences are wiped and the presenter is seeded with the constant IUM, a
     * seed of 0L and the constant user before the keyboard configuration is requested.
     */
    private void waySimulationOrOther () {
        if (!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE && !ConstantsRequestManager.SIMULATION ) {
            validateEvtabexMovil();
        } else {
            presenter.cleanPreferences();
            presenter.saveIUMandSeed(ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE_IUM, 0L);
            presenter.setUser(ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE_USER);
            presenter.saveUser(ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE_USER);
            presenter.getAllowToConfigKeyBoard(ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE_USER);
            // Notification data is read from the launch intent in both branches of the normal
            // path; here it closes the simulated path.
            presenter.getNotificationData(getIntent(), context);
        }
    }

    /**
     * Two paths. Without Bmovil activation, a stored "MP" user is shown masked, with a six-digit
     * numeric password field, otherwise the number field starts empty. With activation, any MP
     * user is removed, the token button is hidden for IVR, and the IUM is built from the username
     * and seed when the session has none. The IUM is then stored and the user is shown. Also
     * called from performReturnFromBackground to redraw after a refresh.
     */
    public void validateEvtabexMovil() {
        try {
            Session sessionI = Session.getInstance(this);
            sessionI.actualizarSession(this);
            user = sessionI.getUsername();
            if (!PropertiesManager.getCurrent().getBmovilActivated()) {
                if (presenter.isUserMP()) {
                    String aux = presenter.getUserPreference();
                    presenter.setUser(aux);
                    configPasswordKeyboard(false);
                    showUser(presenter.getUserPreference());
                    showPassword(false, true);
                } else {
                    presenter.showUser("");
                }
            } else {
                presenter.deleteUserMPIfExists();
                String esIvr = ConfigPublicDataFileWrapper.getInstance(this).getIsIvr();
                // The comparison is case-sensitive, so only the exact string "true" hides the
                // token button. A null value throws a NullPointerException, which the catch below
                // ignores, skipping everything after it.
                if (Boolean.valueOf(esIvr.equals("true") ? true : false)) {
                    btnToken.setVisibility(View.GONE);
                }
                long iumS = sessionI.getSeed();
                String ium = sessionI.getIum();
                // A missing IUM is built from the username and seed and written back into the
                // session, so later reads of getIum return it.
                if (dorvara.aplicaciones.bmovil.classes.common.Tools.isEmptyOrNull(ium)) {
                    ium = dorvara.aplicaciones.bmovil.classes.common.Tools.buildIUMConnect(user, sessionI.getSeed(), this);
                    sessionI.setIum(ium);
                }
                presenter.saveIUMandSeed(ium, iumS);
                presenter.setUser(user);
                presenter.getAllowToConfigKeyBoard(user);
                presenter.showUser(user);
                // The username is saved only when it differs from the stored preference; otherwise
                // the user is just shown again.
                if (!presenter.getUserPreference().equals(user)) {
                    presenter.saveUser(user);
                } else {
                    presenter.showUser(user);
                }
            }
            // The session flag is cleared before the inactivity popup is shown, so the popup
            // appears once per flag.
            if (presenter.getFlagSession()) {
                presenter.setFlagSession();
                showPopUpMessageSession();
            }
            presenter.getNotificationData(getIntent(), context);
        } catch (NullPointerException npe) {
            // ignorado
        } catch (Exception e) {
            Log.e("validateEvtabexMovil", "Ocurri\u00f3 un error");
        }
    }

    /**
     * The text field is read only when the presenter holds no user. Otherwise the field may
     * contain the masked text that showUser writes from hideUsername, not the real number.
     */
    private void readUser() {
        if (presenter.getUser() == null) {
            user = edtUser.getText().toString().trim();
        } else {
            user = presenter.getUser();
        }
        // In hard-coded or simulation mode the number is not written to the keychain, and
        // connectIntegration is not used there.
        if (!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE && !ConstantsRequestManager.SIMULATION) {
            connectIntegration.writeNumerberOnKeychain(user);
        }
    }

    private void getPassword() {
        // Surrounding spaces are trimmed before validation; the result is kept in the password
        // field for later email steps.
        password = edtPass.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        String logTag = "";
        String logMessage = "";
        try {
            if (v == txtItsNotMe) {
                AppsFlyerLib.getInstance().trackEvent(this, "HM_Login_Ésta no es mi cuenta", null);
                deleteUserDialog();
                // The tracking runs right after the dialog is shown. The dialog is non-blocking,
                // so this does not wait for the user's answer.
                advancedFingerItsNotMe();
            } else if (v == btnLogin) {
                verifyPermissionsBeforePerformLogin();
            } else if (v == btnToken) {
                AppsFlyerLib.getInstance().trackEvent(this, "HM_Login_Token móvil", null);
                // A pending soft-token download shows the activation flow instead of the token
                // screen.
                if (connectIntegration.existePendienteDescarga()) {
                    connectIntegration.showActivacionSTEA12();
                } else {
                    getToken();
                }
            } else if (v == consulAviso) {
                // Opens the privacy notice in an external viewer through ACTION_VIEW, with the
                // app's slide animation.
                url = "https://www.bank.example/personas/aviso-de-privacidad.html";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
            }
        } catch (NullPointerException e) {
            logTag = "loginActivity";
            logMessage = "Ocurri\u00f3 un error";
            Log.e(logTag, logMessage);
        }
    }

    /**
     * Login never starts directly. The flag makes the next permissionGranted call performLogin; a
     * denial goes to permissionDeniedAccept instead.
     */
    private void verifyPermissionsBeforePerformLogin () {
        isVerificationPermissionsToPerformLogin = true;
        checkPermissions();
    }

    /**
     * Decision tree. With Bmovil activated: "isS4" → disabled check; MP user → password then TSEC;
     * known user → token check or password then recordToken; unknown user → status query. Without
     * activation, isFirstScreen picks the number step or the password step, each with its own
     * "isS4" check. The flag is cleared first so a later grant does not repeat the login.
     */
    private void performLogin () {
        isVerificationPermissionsToPerformLogin = false;
        advancedFingerLogin();
        AppsFlyerLib.getInstance().trackEvent(this, "HM_Login_Ingresar", null);
        // The user must be resolved before any branch, because every path below passes it to the
        // presenter or to Connect.
        readUser();
        Log.d("MAIN", "Entrar");
        if (connectIntegration.isBmovilAppActivated()) {
            // A stored "isS4" flag sends the login to the disabled-app consultation instead of a
            // credential check.
            boolean appDisable = PaymentServicesSharedPreferences.getInstance().getBooleanData("isS4");
            if (appDisable) {
                consultAppDisabled();
            } else {
                if (presenter.isUserMP()) {
                    getPassword();
                    // The TSEC request is made only when the password passes the presenter's
                    // validation; otherwise nothing is sent.
                    if (presenter.validatePassword(password)) {
                        presenter.setUser(user);
                        presenter.getTSEC();
                    }
                } else {
                    // A known user outside hard-coded and simulation mode, without
                    // PropertiesManager activation, goes to Connect's token check. Otherwise the
                    // user is saved and, after password validation, recordToken registers the push
                    // token and logs in.
                    if (presenter.doesUserExist(user)) {
                        if (!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE && !ConstantsRequestManager.SIMULATION && !PropertiesManager.getCurrent().getBmovilActivated()) {
                            connectIntegration.checkToken(this, user);
                        } else {
                            presenter.setUser(user);
                            presenter.saveUser(user);
                            getPassword();
                            if (presenter.validatePassword(password)) {
                                recordToken(presenter.getUser());
                            }
                        }
                    } else {
                        // An unknown number is first checked by the presenter and then its status
                        // is queried, which decides the next screen.
                        if (presenter.validateUser(user)) {
                            presenter.getUserStatus(user);
                        }
                    }
                }
            }

        } else {
            // First-screen branch: only a number has been entered, so no password is read here.
            if (isFirstScreen) {
                if (connectIntegration.isBmovilAppActivated()) {
                    PaymentServicesSharedPreferences.getInstance().setBooleanData("isS4", false);
                } else {
                    boolean appDisable = PaymentServicesSharedPreferences.getInstance().getBooleanData("isS4");
                    if (appDisable) {
                        consultAppDisabled();
                    } else {
                        // When the user already exists, this first-screen branch does nothing.
                        if (!presenter.doesUserExist(user)) {
                            if(presenter.validateUser(user)){
                                removePhoneKeypad();
                                presenter.getUserStatus(user);
                            }
                        }
                    }
                }
            } else {
                // Password-screen branch without Bmovil activation. MP users go to TSEC; others go
                // either to the disabled-API request or to password validation and recordToken.
                boolean appDisable = PaymentServicesSharedPreferences.getInstance().getBooleanData("isS4");
                if (appDisable) {
                    consultAppDisabled();
                } else {
                    if (presenter.isUserMP()) {
                        getPassword();
                        if (presenter.validatePassword(password)) {
                            // The keypad is hidden before the request; removePhoneKeypad needs a
                            // focused view.
                            removePhoneKeypad();
                            presenter.setUser(user);
                            presenter.getTSEC();
                        }
                    } else {
                        if (!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE && !ConstantsRequestManager.SIMULATION && !PropertiesManager.getCurrent().getBmovilActivated()) {
                            connectIntegration.peticionApiDesactivada(user);
                        } else {
                            getPassword();
                            presenter.setUser(user);
                            presenter.saveUser(user);
                            if (presenter.validatePassword(password)) {
                                removePhoneKeypad();
                                recordToken(presenter.getUser());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method to work listeners in Login Scene
     */
    private void setListeners() {
        // The keyboard's send action on either field starts the same permission-gated login as the
        // button. Other IME actions return false so the system's default handling still runs.
        edtUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    verifyPermissionsBeforePerformLogin();
                    handled = true;
                }
                return handled;
            }
        });

        edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    verifyPermissionsBeforePerformLogin();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /*
    * Alert
    * */
    public void deleteUserDialog() {
        // On accept, the keychain and the presenter's user are wiped and the fields are reset.
        // Then this activity finishes and a fresh LoginActivity starts with CLEAR_TOP and
        // CLEAR_TASK, so it rebuilds from onCreate. Cancel does nothing; the dialog just closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.alert_txt_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Uses the context field, which is set only after the first permission grant.
                Connect.borraKeyChain(context);
                presenter.cleanKeyChain();
                presenter.setUser(null);
                showUser("");
                txtItsNotMe.setVisibility(View.INVISIBLE);
                btnToken.setVisibility(View.GONE);
                btnLogin.setText(getResources().getString(R.string.login_button_next));
                presenter.cleanKeyChain();
                dialog.cancel();
                finish();
                // The restart happens after finish, so the new instance goes through onCreate and
                // resume again.
                Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });
        builder.setNegativeButton(getString(R.string.alert_txt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setMessage(getString(R.string.alert_clean));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void setConfigPaymentServicesApp() {
        //TREE Config Session
        MultiPaymentsApp.getInstance().setViewContext(this);
        MultiPaymentsApp.getInstance().setActivity(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void setUser(String user) {
        // An instance method that writes the static field, so the value is shared with every other
        // instance.
        this.user = user;
    }

    @Override
    public void showUser(String user) {
        // The IVR setting is read before the null check of the parameter, so it is looked up even
        // when the fields are only being cleared.
        Boolean esIvr = ConfigPublicDataFileWrapper.getInstance(this).getIsIvr().equals("true") ? true : false;
        if (user != null && !user.equals("")) {
            if ((ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE || ConstantsRequestManager.SIMULATION || presenter.isUserMP()) || (LoginActivity.user != null && !LoginActivity.user.equalsIgnoreCase("") && PropertiesManager.getCurrent().getBmovilActivated())) {
                edtUser.setText(dorvara.aplicaciones.bmovil.classes.common.Tools.hideUsername(user));
                edtUser.setEnabled(false);
                txtItsNotMe.setVisibility(View.VISIBLE);
                if (!presenter.isUserMP() && !esIvr) {
                    btnToken.setVisibility(View.VISIBLE);
                }
            } else {
                edtUser.setText(user);
                edtUser.setEnabled(true);
                // The tracking event fires only when the editable number step is shown.
                AppsFlyerLib.getInstance().trackEvent(this, "HM_Home_Número celular", null);
                edtPass.setVisibility(View.GONE);
                // The number step leaves the password field gone, so performLogin will take its
                // first-screen branch.
                isFirstScreen = true;
            }
            edtUser.setVisibility(View.VISIBLE);
        } else {
            edtUser.setText("");
            edtUser.setEnabled(true);
            edtUser.setVisibility(View.VISIBLE);
            edtPass.setText("");
            edtPass.setVisibility(View.GONE);
            isFirstScreen = true;
        }
    }

    @Override
    public void configPasswordKeyboard(boolean textPassword) {
        if (!textPassword) {
            edtPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        hideProgressView();
    }

    @Override
    public void showPassword(boolean isFirstTime, boolean fullLogin) {
        edtPass.setEnabled(true);
        edtPass.setVisibility(View.VISIBLE);
        isFirstScreen = false;
        edtPass.requestFocus();
        if (isRootAvailable()) {
            Tools.alertWarningRoot(getResources().getString(R.string.message_root));
        }
        if (fullLogin) {
            edtPass.setHint(getString(R.string.login_password));
            txtItsNotMe.setVisibility(View.VISIBLE);
            btnToken.setVisibility(View.GONE);
            consulAviso.setVisibility(View.VISIBLE);
        }
        if(ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE){
            btnToken.setVisibility(View.INVISIBLE);
        }
        // The button label changes from "next" to "enter" once a password is expected.
        btnLogin.setText(getString(R.string.login_button_enter));
    }

    /**
     * This method allows the user to enter the application and validates the first login made after a new recording in application
     */
    @Override
    public void entersTheApplication(final String transactionToRepeatFromPush, final String agreementCode) {
        // The password field is cleared before navigation so it is not kept after a successful
        // login.
        edtPass.setEnabled(true);
        edtPass.setText("");
        FacebookAnalytics.completedRegistration();
        FabricTwitter.login();
        Tools.startSession(getApplicationContext());
        Handler mHandler = new Handler();
        // Navigation runs 300 ms later on the main thread's Handler. The first login, tracked by
        // the presenter's first-time marker, opens WizardActivity. Later logins open MainActivity
        // with the push "reference" and "agreementId" extras. For non-"MP" users with both SSO
        // flags set, Tools.startAPICampaing is also called before the same activity starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                presenter.setNotificationConfigurationFirstTime(true);
                if(!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE&&!ConstantsRequestManager.SIMULATION){
                    connectIntegration.setIVRLogin(true);
                }
                if (!presenter.containsFirstTime()) {
                    //Primera vez que se hace login
                    presenter.setFirstTime();
                    if (!MultiPaymentsApp.getInstance().getAppUser().getUserType().equals("MP")) {
                        if (MultiPaymentsApp.getInstance().getAppUser().isSSO2() && MultiPaymentsApp.getInstance().getAppUser().isSSO()) {
                            Tools.startAPICampaing(MultiPaymentsApp.getInstance().getActivity(), WizardActivity.class, true, Tools.mProgressDialog);
                        }
                        presenter.hideActivityIndicator();
                        Intent intentWizard = new Intent(LoginActivity.this, WizardActivity.class);
                        startActivity(intentWizard);
                        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
                    } else {
                        presenter.hideActivityIndicator();
                        Intent intentWizard = new Intent(LoginActivity.this, WizardActivity.class);
                        startActivity(intentWizard);
                        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
                    }
                } else {
                    //No es primera vez
                    ConstantsRequestManager.flagLogout = false;
                    if (!MultiPaymentsApp.getInstance().getAppUser().getUserType().equals("MP")) {
                        if (MultiPaymentsApp.getInstance().getAppUser().isSSO2() && MultiPaymentsApp.getInstance().getAppUser().isSSO()) {
                            Tools.startAPICampaing(MultiPaymentsApp.getInstance().getActivity(), MainActivity.class, "reference", transactionToRepeatFromPush, "agreementId", agreementCode, false, Tools.mProgressDialog);
                        }
                        presenter.hideActivityIndicator();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        //Se agregan los parametros de la notificacion a la intencion del usuario
                        intent.putExtra("reference", transactionToRepeatFromPush);
                        intent.putExtra("agreementId", agreementCode);
                        startActivity(intent);
                    } else {
                        presenter.hideActivityIndicator();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        //Se agregan los parametros de la notificacion a la intencion del usuario
                        intent.putExtra("reference", transactionToRepeatFromPush);
                        intent.putExtra("agreementId", agreementCode);
                        startActivity(intent);
                    }
                }
            }
        },300);

    }

    @Override
    protected void onDestroy() {
        // Releases drawables from the login layout. A NullPointerException raised there is logged
        // and does not stop destruction.
        super.onDestroy();
        try {
            unbindDrawables(findViewById(R.id.layout_login));
        } catch (NullPointerException npe) {
            Log.e("LoginActivity", "Ocurri\u00f3 un error");
        }
        System.gc();
    }

    @Override
    protected void onStop() {
        // Ends the app-indexing action that onStart began, before the activity stops.
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    /**
     * This method manage erase process
     * @param view View in application
     *             View belong to each scene in application
     */
    @Override
    public void unbindDrawables(View view) {
        // Depth first: it clears each background's callback and recurses into every child before
        // emptying a ViewGroup, so each descendant is handled before its parent is cleared. A null
        // view is ignored, and an exception stops the work for that subtree after logging.
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    //noinspection deprecation
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            } catch (Exception e) {
                Log.e("LoginActivity", "Ocurri\u00f3 un error");
            }
        }
    }

    @Override
    protected void onResume() {
        // Every resume schedules checkPermissions two seconds later. Because of this,
        // permissionGranted also runs when returning from background, which takes the refresh path
        // once the first-time flag is clear.
        super.onResume();

        // Requests a garbage collection on each resume; the VM may ignore it.
        System.gc();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        }, 2000 );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen left the foreground; onCreate resets it.
        returnFromBG = true;
    }

    /**
     * This method realize the process to verify the APIs of google
     * @param userAppId
     *          Login used in application
     */
    @Override
    public void recordToken(String userAppId) {
        // If the Play services check fails, no token is stored and no login request is made.
        if (presenter.checkPlayServices()) {
            // A stored registration id logs in at once with the token attached. An empty one shows
            // a progress indicator and fetches a token in the background; login follows in
            // onPostExecute. The app context and activity are registered first so the indicator
            // has a host.
            regid = presenter.getRegistrationId(context, userAppId);
            if (regid.equals("")) {
                setConfigPaymentServicesApp();
                Tools.showActivityIndicator(getString(R.string.alert_operation), getString(R.string.alert_connecting));
                new TareaRegistroGCM().execute(userAppId);
            } else {
                presenter.setSendToken(true);
                presenter.setTokenIDGCM(regid);
                presenter.login();
            }
        }
    }
    /**
     * doInBackground reads the token off the main thread and writes the shared user and regid
     * fields. onPostExecute runs on the main thread and logs in either way: without a token (after
     * an error alert) when regid is null or empty, with a saved token otherwise.
     */
    private class TareaRegistroGCM extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The background step overwrites the shared static user with the id passed to execute.
            user = strings[0];
            String tokenID = null;
            SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(MultiPaymentsApp.getInstance().getActivity());
            tokenID = FirebaseInstanceId.getInstance().getToken();
            // A value stored under "token_firebase" wins. The freshly fetched Firebase token is
            // used only when that key is missing, and it may itself be null.
            regid = prefs.getString("token_firebase",tokenID);
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("TokeFirebase", regid);
            }
            // The return value is not used; onPostExecute reads regid instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if(regid == null || regid.equals("")) {
                Tools.hideActivityIndicator();
                Tools.alertErrorWebServices("", MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_date));
                presenter.setSendToken(false);
                presenter.login();
            } else {
                Tools.hideActivityIndicator();
                presenter.setSendToken(true);
                presenter.saveTokenIDGSM(regid);
                presenter.login();
            }
        }

    }

    @Override
    public void onStart() {
        // Starts the app-indexing view action; onStop ends it.
        super.onStart();
        FirebaseUserActions.getInstance().start(getAction());
    }


    @Override
    public void cleanPassword() {
        edtPass.setText("");
    }

    @Override
    public void cleanUser() {
        // Clearing the presenter's user makes readUser fall back to the now-empty text field.
        presenter.setUser(null);
        edtUser.setText("");
    }

    public void removePhoneKeypad() {
        // Expects some view to hold focus, because getWindowToken is called directly on
        // getCurrentFocus().
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Show itmnotme after verify the user
     */
    @Override
    public void showItsNotMe() {
        // Looks the view up again and re-registers this activity as its listener before showing
        // it. It then scales it through the guiTools set up in scaleView.
        txtItsNotMe = (TextView) findViewById(R.id.lblItsNotMe);
        txtItsNotMe.setVisibility(View.VISIBLE);
        txtItsNotMe.setOnClickListener(this);
        guiTools.scale(txtItsNotMe, true);
    }

    /* RegistrationActivity */
    /**
     * Method to login mpuser
     */
    @Override
    public void showRegistrationMP() {
        // Passes the static user as the phone number with the privacy notice enabled.
        // finishAffinity then closes this task's activities, so back does not return to login.
        Intent registrationIntent = new Intent(this, RegistrationActivity.class);

        //TREE Object of user passing in intent
        RegistrationUser userP = new RegistrationUser();
        //TREE Set data in entity
        userP.celPhone = user;
        userP.showPrivacyNotification = true;
        //TREE Extras
        registrationIntent.putExtra("activityParamsPrimary", userP);
        //TREE Start scene
        startActivity (registrationIntent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
        finishAffinity();
    }

    /* ValidateEmailActivity */
    @Override
    public void loadValidateEmail(int resultC) {

        //TREE Object of user passing in intent
        BasicUser userP = new BasicUser(presenter.getUser(), password, resultC);

        //TREE Intent for scene email
        Intent emailVer = new Intent(this, ValidateEmailActivity.class);
        //TREE Extras
        emailVer.putExtra("activityParamsPrimary", userP);
        //TREE Start scene
        startActivity(emailVer);

        //TREE  Finish and Animation
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
        finish();
    }

    @Override
    public void sendEmailUpdate() {
        //TREE Object of user
        BasicUser userP = new BasicUser(presenter.getUser(), password);

        userP.email = "multipagos@domain.com";
        presenter.createMultipagosUser(userP.celPhone, userP.password, userP.email);
    }

    /**
     * This method enable strict mode in application
     */
    public void enableStrictMode() {
        // The thread policy logs disk reads, disk writes and network use on the calling thread.
        // The VM policy logs leaked SQLite objects. penaltyLog only writes to the log and never
        // stops the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy policyVM = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build();
        StrictMode.setVmPolicy(policyVM);
    }

    /*  BCONNECT SERVICES */
    @Override
    public void consultAppDisabled() {
        // Replaces connectIntegration with a new Connect each time, then asks for the disabled-API
        // status of the static user.
        connectIntegration = new Connect(this);
        connectIntegration.peticionApiDesactivada(user);
    }

    /* ConsultPassword */
    public void unlockPassword() {
        // Like consultAppDisabled, it creates a fresh Connect before requesting password recovery
        // for the static user.
        connectIntegration = new Connect(this);
        connectIntegration.recoverPass(user);
    }

    @Override
    public void checkToken() {
        // Uses the existing connectIntegration, so it needs the first permission grant to have
        // run.
        connectIntegration.checkToken(this, user);
    }

    @Override
    public void popUpLockedPassword() {
        // Built on the app's stored view context and not cancellable, so Accept is the only way to
        // close it. Accept starts password recovery and then cancels the dialog.
        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView alertTitle = (TextView) dialog
                .findViewById(R.id.lblTitle);
        alertTitle.setText(R.string.alert_txt_title_warning);

        TextView alertMessage = (TextView) dialog
                .findViewById(R.id.lblMessage);
        alertMessage.setText(getString(R.string.error_CNE0362));
        Button button = (Button) dialog.findViewById(R.id.btnAccept);
        button.setText(R.string.alert_txt_accept);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unlockPassword();
                dialog.cancel();
            }
        });
        Tools.scaleAlert(dialog);
        dialog.show();
    }

    @Override
    public void consultAppUserDisabled(String description) {
        // Same custom layout, showing the given description. Accept dismisses the dialog first and
        // then starts the disabled-app consultation.
        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView alertTitle = (TextView) dialog.findViewById(R.id.lblTitle);
        alertTitle.setText("Aviso");

        TextView alertMessage = (TextView) dialog.findViewById(R.id.lblMessage);
        alertMessage.setText(description);
        Button button = (Button) dialog.findViewById(R.id.btnAccept);
        button.setText("Aceptar");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                consultAppDisabled();
            }
        });
        Tools.scaleAlert(dialog);
        dialog.show();
    }

    @Override
    public void popUpUserDisabled() {
        // The positive button starts the disabled-app consultation and the negative one only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.bconnect_user_suspension), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                consultAppDisabled();
            }
        });
        builder.setNegativeButton(getString(R.string.alert_txt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(getString(R.string.bconnect_user_disabled));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void getToken() {
        // Needs connectIntegration; the token button reaches here only when no download is
        // pending.
        connectIntegration.onClickToken();
    }

    /**
     * Shown by validateEvtabexMovil after the presenter's session flag is cleared; Accept only
     * dismisses it.
     */
    public void showPopUpMessageSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setMessage("Por tu seguridad, hemos cerrado la sesi\u00f3n por falta de actividad");
        builder.setTitle("Aviso");
        AlertDialog alert = builder.create();
        alert.show();
    }

    /* Verify Root */
    public static boolean isRootAvailable() {
        // Splits PATH on ':' and returns true at the first directory that holds a file named "su".
        // For example, "/sbin:/system/bin" checks /sbin/su and then /system/bin/su. A missing PATH
        // throws inside the try, which is logged, and the result is false.
        try {
            String[] pathDirs = System.getenv("PATH").split(":");
            for (String pathDir : pathDirs) {
                if (new File(pathDir, "su").exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("pathDir", "Ocurrio un error");
        }
        return false;
    }

    /**
     * Checked only after an "su" file is found. It runs "su -c id", reads the first output line,
     * and returns true only if that line contains "uid=0" in any letter case. The process is
     * destroyed in finally on every path.
     */
    public static boolean isRootGiven() {
        if (isRootAvailable()) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String output = in.readLine();
                if (output != null && output.toLowerCase().contains("uid=0")) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("isRootGiven", "Ocurrió un error");
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return false;
    }

    /* App Indexing API */
    public Action getAction() {
        // Builds a new app-indexing view action on each call; onStart and onStop each call it.
        return Actions.newView("Login Page", "http://[ENTER-YOUR-URL-HERE]");
    }

    /* AdvancedFinger */
    public void advancedFinger() {
        // Sends the public login page view with authenticationStatus "no logado" and the app
        // version as contentVersion. The remaining metrics come from TrackingHelper, measured on
        // the layout's root view.
        ViewGroup v = (ViewGroup) findViewById(R.id.layout_login).getRootView();
        Map<String, Object> mapa = new HashMap<String, Object>();
        TrackingHelper trackingHelper = new TrackingHelper(getApplicationContext());

        mapa.put("pageSegment", "personas");
        mapa.put("pageName", "app:publica:personas:login");
        mapa.put("siteSection1", "login");
        mapa.put("siteSection2", "");
        mapa.put("siteSection3", "");
        mapa.put("siteSection4", "");
        mapa.put("siteSection4", "");
        mapa.put("siteSection5", "");
        mapa.put("siteSection6", "");
        mapa.put("siteSection7", "");
        mapa.put("siteSection8", "");
        mapa.put("siteSection9", "");
        mapa.put("siteSection10", "");
        mapa.put("authenticationStatus", "no logado");
        mapa.put("language", "ES");
        mapa.put("area", "publica");
        mapa.put("georegion", "MX");
        mapa.put("pageType", "informacion");
        mapa.put("contentVersion", getResources().getString(R.string.app_version_1));
        // The environment string depends only on the DEVELOPMENT constant.
        mapa.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");

        mapa.put("maxPercentViewed", trackingHelper.getPercentPageView(v));
        mapa.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(v));
        mapa.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        mapa.put("timeParting", trackingHelper.getTimeParting());
        mapa.put("sessionInterval", trackingHelper.getSessionInterval());
        mapa.put("returningVisitor", trackingHelper.getReturningVisitor());
        mapa.put("GPSGeolocation", ",");
        mapa.put("businessUnit", "Example Bank Mexico");
        mapa.put("visitsPageNumber", "+1");
        mapa.put("siteAppName", "App Example Bank Multipagos");
        mapa.put("age", "");
        mapa.put("gender", "");
        mapa.put("mcid", trackingHelper.getMarketingCloudId());
        TrackingHelper.huellaAvanzada(mapa, false);
    }

    /**
     * Same page fields as advancedFinger, plus authenticationStatus "logado", contentVersion
     * ":::", the app user as customerID and the previous page name. It measures viewHuella instead
     * of the root view and is sent at the start of every login attempt.
     */
    private void advancedFingerLogin() {
        Map<String, Object> map = new HashMap<String, Object>();
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        map.put("pageSegment", "personas");
        map.put("pageName", "app:publica:personas:login");
        map.put("siteSection1", "login");
        map.put("siteSection2", "");
        map.put("siteSection3", "");
        map.put("siteSection4", "");
        map.put("siteSection4", "");
        map.put("siteSection5", "");
        map.put("siteSection6", "");
        map.put("siteSection7", "");
        map.put("siteSection8", "");
        map.put("siteSection9", "");
        map.put("siteSection10", "");
        map.put("authenticationStatus", "logado");
        map.put("language", "ES");
        map.put("area", "publica");
        map.put("georegion", "MX");
        map.put("pageType", "informacion");
        map.put("contentVersion", ":::");
        map.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        map.put("userProfile", "");
        map.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        map.put("previousPageName", trackingHelper.getPreviousPage("app:publica:personas:login"));
        map.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        map.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        map.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        map.put("timeParting", trackingHelper.getTimeParting());
        map.put("sessionInterval", trackingHelper.getSessionInterval());
        map.put("returningVisitor", trackingHelper.getReturningVisitor());
        map.put("GPSGeolocation", ",");
        map.put("businessUnit", "Example Bank Mexico");
        map.put("visitsPageNumber", "+1");
        map.put("siteAppName", "App Example Bank Multipagos");
        map.put("age", "");
        map.put("gender", "");
        map.put("mcid", trackingHelper.getMarketingCloudId());
        TrackingHelper.huellaAvanzada(map, false);
    }

    /**
     * Same shape as advancedFingerLogin but with the "not my account" page name and section, sent
     * when that link is tapped.
     */
    private void advancedFingerItsNotMe() {
        Map<String, Object> map = new HashMap<String, Object>();
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        map.put("pageSegment", "personas");
        map.put("pageName", "app:publica:personas:esta no es mi cuenta");
        map.put("siteSection1", "esta no es mi cuenta");
        map.put("siteSection2", "");
        map.put("siteSection3", "");
        map.put("siteSection4", "");
        map.put("siteSection4", "");
        map.put("siteSection5", "");
        map.put("siteSection6", "");
        map.put("siteSection7", "");
        map.put("siteSection8", "");
        map.put("siteSection9", "");
        map.put("siteSection10", "");
        map.put("authenticationStatus", "logado");
        map.put("language", "ES");
        map.put("area", "publica");
        map.put("georegion", "MX");
        map.put("pageType", "informacion");
        map.put("contentVersion", ":::");
        map.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        map.put("userProfile", "");
        map.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        map.put("previousPageName", trackingHelper.getPreviousPage("app:publica:personas:esta no es mi cuenta"));
        map.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        map.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        map.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        map.put("timeParting", trackingHelper.getTimeParting());
        map.put("sessionInterval", trackingHelper.getSessionInterval());
        map.put("returningVisitor", trackingHelper.getReturningVisitor());
        map.put("GPSGeolocation", ",");
        map.put("businessUnit", "Example Bank Mexico");
        map.put("visitsPageNumber", "+1");
        map.put("siteAppName", "App Example Bank Multipagos");
        map.put("age", "");
        map.put("gender", "");
        map.put("mcid", trackingHelper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(map, false);
    }

    private void postLogin () {

    }

    /**
     * The CallBackBConnect callbacks below are all empty, so a call to any of them leaves this
     * screen unchanged.
     */
    @Override
    public void cierraSesion() {

    }

    @Override
    public void cierraSesionBackground(Boolean pressedOffButton) {

    }

    @Override
    public void limpiarPasswordLogin() {

    }

    @Override
    public void ocultarBtnLogin() {

    }

    @Override
    public void returDesactivada() {

    }

    @Override
    public void returnDesactivadaApi(ConsultaEstatus consultaEstatus) {

    }

    @Override
    public void returnLogin(String error, String message) {

    }

    @Override
    public void returnLoginApi(LoginData loginData, ConsultaEstatus consultaEstatus, String message) {

    }

    @Override
    public void returnMenuPrincipal() {

    }

    @Override
    public void returnObjectFromApi(Object object) {

    }

    @Override
    public void returnToActivity(Context context, Activity activity, boolean removeToPrincipal) {

    }

    @Override
    public void returnToPrincipal() {

    }

    @Override
    public void setAplicationEstatus(Boolean aplicationActivated) {

    }

    @Override
    public void showReactivacion(ConsultaEstatus consultaEstatus, String message) {

    }

    @Override
    public void showReactivacion(Reactivacion reactivacion) {

    }

    @Override
    public void userInteraction() {

    }
}
