/*
 * Drives the login screen: it validates the phone number and password typed into LoginView, keeps
 * login state in PaymentServicesSharedPreferences, and sends each remote step through DataHandler,
 * whose results come back into the processDataSuccessfulToPresenter and
 * processDataFailureToPresenter callbacks. The steps chain through those callbacks. A status check
 * leads either to the multipagos path (TSEC, user check, create or log in) or to the other path
 * (allowed check, login, optional token save, device activation), and a successful login on either
 * path ends in entersTheApplication. Fields such as user, password, oUserLogin and isCheckUser
 * carry state from a request to its callback, so they must be set before the request whose
 * callback reads them. It also stores the push token with an expiry, deletes local account files,
 * and fetches survey flags with Volley.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evtabex.base.SuiteApp;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.NotificationDismiss;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.LoginView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;

/**
 * Implements DataHandlerCallback. Each request method passes this presenter to
 * DataHandler.setPresenter before calling DataHandler, and the callbacks below switch on the
 * RequestManager operation id to choose the next step.
 */
public class LoginPresenter implements DataHandlerCallback {
    private LoginView view;
    /**
     * Static, and refreshed on every getActivity call. doesUserExist reads it directly, so there
     * it holds whichever activity getActivity last returned.
     */
    private static Activity activity;
    private String user;
    /**
     * Built up over several steps. validatePassword records the password length, setUserAllow
     * copies flags from the allowed response, and the login callbacks replace it with the response
     * User before entersTheApplication publishes it.
     */
    private User oUserLogin;
    /**
     * Set by validatePassword and reused by login and by the multipagos login after
     * CREATE_MULTIPAGOS or GET_TSEC_MP. It stays empty until a password passes validation.
     */
    private String password = "";
    private String tokenIDGCM;
    /**
     * Notification extras read by getNotificationData and passed unchanged to
     * view.entersTheApplication. Both are reset to empty when the intent has no extras.
     */
    private String referenceNotification = "";
    private String agreementNotification = "";
    /**
     * Set by the caller. When true, a successful LOGIN_EVTABEX sends the push token before
     * activating the device; otherwise activation runs straight away.
     */
    private boolean isSendToken = false;
    private PaymentServicesSharedPreferences sharedPreferences;
    /**
     * True only while the keyboard-permission request is pending. Both the success and the failure
     * callback for GET_ALLOWED_TO_CONFIG_KEYBOARD clear it.
     */
    private boolean isGettingAllowToConfigKeyboard = false;
    private boolean isEvtabex = false;
    /**
     * Set when the status check finds an unregistered number, so that the next GET_TSEC_MP success
     * runs the multipagos user check instead of a login.
     */
    private boolean isCheckUser = false;
    /**
     * Survey flags written only by the showOpinator response listener. They are static, so every
     * presenter instance shares them.
     */
    public static Boolean showOPIRegistro = false;
    public static Boolean showOPIPago = false;
    /**
     * Created lazily on the first showOpinator call and reused by every later call.
     */
    private static RequestQueue opiQueue;
    SharedPreferences sharedPreferencesURL = PreferenceManager.getDefaultSharedPreferences(MultiPaymentsApp.appContext);
    /**
     * Read once per presenter from the default preferences, falling back to the BASE_OPI string
     * resource. A later change to the preference is not seen by an existing instance.
     */
    String BASE_OPI = sharedPreferencesURL.getString("BASE_OPI", MultiPaymentsApp.appContext.getString(R.string.BASE_OPI));

    public LoginPresenter(LoginView view) {
        this.view = view;
        sharedPreferences = PaymentServicesSharedPreferences.getInstance();
    }

    /**
     * Returns the current activity from MultiPaymentsApp and keeps it in the static field.
     */
    private static Activity getActivity() {
        // Reads the current activity again on each call instead of relying on the cached field,
        // then updates that field.
        activity = MultiPaymentsApp.getInstance().getActivity();

        return activity;
    }

    /**
     * Método para almacenar el usuario
     *
     * @param user - Usuario a almacenado
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Método para obtener el usuario almacenado
     *
     * @return - Usuario almacenado
     */
    public String getUser() {
        return user;
    }

    public boolean isGettingAllowToConfigKeyboard() {
        return isGettingAllowToConfigKeyboard;
    }

    /**
     * Método para almacenar el token ID en la clase
     *
     * @param tokenIDGCM - Valor obtenido del token ID
     */
    public void setTokenIDGCM(String tokenIDGCM) {
        this.tokenIDGCM = tokenIDGCM;
    }

    /**
     * Método para obtener el token ID de la clase
     *
     * @return - Valor del token ID
     */
    public String getTokenIDGCM() {
        return tokenIDGCM;
    }

    /**
     * Bandera para verificar si se va a realizar un envio del token id a través
     * del consumo del servicio
     *
     * @param isSendToken - Valor booleano si se debe o no enviar
     */
    public void setSendToken(boolean isSendToken) {
        this.isSendToken = isSendToken;
    }

    public boolean getFlagSession() {
        // Reads the "session" flag. Within this class, setFlagSession only ever writes false to
        // it.
        return sharedPreferences.getBooleanData("session");
    }

    public void setFlagSession() {
        sharedPreferences.setBooleanData("session", false);
    }

    public boolean containsFirstTime() {
        // Tests whether the key exists, not what it holds. cleanPreferences deletes this key.
        return sharedPreferences.contains("firstTime");
    }

    public void setFirstTime() {
        sharedPreferences.setBooleanData("firstTime", true);
    }

    public String getUserPreference() {
        return sharedPreferences.getStringData("celphone");
    }

    public boolean isUserMP() {
        return sharedPreferences.getBooleanData("userMultiPagos");
    }

    /**
     * Compara el usuario almacenado, y si es de multipagos, elimina las
     * preferencias.
     */
    public void deleteUserMPIfExists() {
        // Preferences are cleared only when the USER_MP build flag and the stored userMultiPagos
        // flag are both true.
        if (ConstantsRequestManager.USER_MP) {
            if (sharedPreferences.getBooleanData("userMultiPagos")) {
                cleanPreferences();
            }
        }
    }

    public void setNotificationConfigurationFirstTime(boolean isFirstTime) {
        sharedPreferences.setBooleanData("notificationsConfigurationFirstTime", isFirstTime);
    }

    public boolean isEvtabex() {
        return isEvtabex;
    }

    public String getIUM() {
        return sharedPreferences.getStringData("ium");
    }

    /**
     * Elimina los archivos de las cuentas previamente generadas
     */
    public void cleanKeyChain() {
        // Each of the three files is deleted only if it exists; the last is the old key chain on
        // external storage. The related preferences are cleared afterwards. A failed delete is not
        // reported.
        File file = new File(SuiteApp.appContext.getFilesDir(), "datosBmovil.prop");
        if (file.exists()) {
            file.delete();
        }
        String keyChainOld = Environment.getExternalStorageDirectory() + "/.evtabex/keyChain.bks";
        file = new File(keyChainOld);
        if (file.exists()) {
            file.delete();
        }

        file = new File(SuiteApp.appContext.getFilesDir(), "EstatusAplicaciones.prop");
        if (file.exists()) {
            file.delete();
        }
        cleanPreferences();
    }

    /**
     * Elimina usuario, la contraseñá, ium, etc
     */
    public void cleanPreferences() {
        sharedPreferences.deleteData("celphone");
        sharedPreferences.deleteData("ium");
        sharedPreferences.deleteData("seed");
        sharedPreferences.deleteData("password");
        sharedPreferences.deleteData("services");
        sharedPreferences.deleteData("bills");
        sharedPreferences.deleteData("histricBills");
        sharedPreferences.deleteData("userMultiPagos");
        sharedPreferences.deleteData("firstTime");
        sharedPreferences.deleteData("activationKey");
        sharedPreferences.deleteData("userInvited");
        sharedPreferences.deleteData("isS4");

        // Unregistration is posted to run 500 ms later, after the preference removals, rather than
        // inside this call.
        unregisterAndRemoveNotificationsOnDeviceThread();
    }

    private void unregisterAndRemoveNotificationsOnDeviceThread() {
        // A Handler built with no arguments binds to the current thread's Looper, so
        // cleanPreferences must be called from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                NotificationsUtils.unregisterAndRemoveNotificationsOnDevice(MultiPaymentsApp.appContext);
            }
        }, 500);
    }


    /**
     * Finds the phone number stored on the device (userSCP) and compares it with the argument. In
     * hard-coded or simulation mode, any non-empty stored number counts as a match and is copied
     * into this.user; an empty one stores the argument instead and returns false. Otherwise the
     * result is true only for a non-empty stored number equal to user. For example, stored
     * "1234567890" with argument "1234567890" gives true, and any other argument gives false.
     */
    public boolean doesUserExist(String user) {
        String userSCP = "";
        Session session = Session.getInstance(activity);
        // An activated session file takes precedence: the session is refreshed from the
        // application context and its username is used. Otherwise the stored phone is used only in
        // simulation or for a multipagos user, and userSCP stays empty.
        if (DatosBmovilFileManager.getCurrent().getActivado()) {
            session = Session.getInstance(MultiPaymentsApp.appContext);
            session.actualizarSession(MultiPaymentsApp.appContext);
            session = Session.getInstance(MultiPaymentsApp.appContext);
            userSCP = session.getUsername();
        } else if (ConstantsRequestManager.SIMULATION || (ConstantsRequestManager.USER_MP && isUserMP())) {
            userSCP = sharedPreferences.getStringData("celphone");
        }

        // In hard-coded session mode the stored phone overrides whatever the branches above found.
        if (ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE) {
            userSCP = sharedPreferences.getStringData("celphone");
        }

        if (ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE || ConstantsRequestManager.SIMULATION ) {
            if (!userSCP.equals("")) {
                this.user = userSCP;
                return true;
            } else {
                this.user = user;
                return false;
            }

        } else {
            // A null username from the session counts as no stored user.
            if (userSCP == null) {
                return false;
            } else {
                if (!userSCP.equals("")) {
                    if (userSCP.equals(user)) {
                        return true;
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }

        }
    }

    public void showUser(String user) {
        // Chooses which number to prefill and whether to call showPassword. In hard-coded or
        // simulation mode, a non-empty stored phone is shown, becomes this.user, and showPassword
        // is called. Otherwise showPassword is called only when this.user equals the argument and
        // the session file is activated; every other case just shows the stored phone.
        String user_SharedPreferences = sharedPreferences.getStringData("celphone");

        if (ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE || ConstantsRequestManager.SIMULATION ) {
            if (user_SharedPreferences.equals("")) {
                view.showUser("");
            } else {
                this.user = user_SharedPreferences;
                view.showUser(user_SharedPreferences);
                view.showPassword(false, false);
            }
        } else {
            if (this.user != null) {
                if (!this.user.equals("")) {
                    if (this.user.equals(user) && DatosBmovilFileManager.getCurrent().getActivado()) {
                        view.showUser(this.user);
                        view.showPassword(false, false);
                    } else {
                        view.showUser(user_SharedPreferences);
                    }

                } else {
                    view.showUser(user_SharedPreferences);
                }
            } else {
                view.showUser(user_SharedPreferences);
            }

        }
    }

    /**
     * Método para guardar el IUM y Seed del usuario
     *
     * @param ium  - IUM del usuario
     * @param seed - Seed del usuario
     */
    public void saveIUMandSeed(String ium, long seed) {
        // Both keys are among those that cleanPreferences removes. getIUM reads the first one back
        // for login and for the user object.
        sharedPreferences.setStringData("ium", ium);
        sharedPreferences.setLongData("seed", seed);
    }

    /**
     * Método para guardar el nombre de usuario
     *
     * @param user - Nombre del usuario
     */
    public void saveUser(String user) {
        // Stores the phone before the view shows it, so later reads of "celphone" by login,
        // getAllowed and getRegistrationId see this value. showPassword gets a second argument of
        // true only for a multipagos user. Other users get false, and only in hard-coded or
        // simulation mode or when the session file is activated; otherwise showPassword is not
        // called.
        sharedPreferences.setStringData("celphone", user);
        view.showUser(user);

        if (isUserMP()) {
            view.showPassword(false, true);
        } else {
            if (ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE || ConstantsRequestManager.SIMULATION ) {
                view.showPassword(false, false);
            } else {
                if (DatosBmovilFileManager.getCurrent().getActivado()) {
                    view.showPassword(false, false);
                }
            }

        }
    }

    /**
     * Método para obtener los parámetros de la notificación y descartarla
     *
     * @param intent       - Intent con los parámetros de la notificación
     * @param contextParam - Contexto para enviar el broadcast
     */
    public void getNotificationData(Intent intent, Context contextParam) {
        try {
            // If the intent has no extras bundle, getExtras() returns null and the call throws
            // NullPointerException, which the catch below turns into empty references. A missing
            // key only yields null.
            referenceNotification = intent.getExtras().getString("reference");
            agreementNotification = intent.getExtras().getString("agreementId");
            // getInt returns 0 for an absent key, so a notification without an id still sends the
            // broadcast with id 0.
            int notificationId = intent.getExtras().getInt("notificationId");
            Intent broadcastIntent = new Intent(contextParam, NotificationDismiss.class);
            broadcastIntent.setAction("RECORDAR DESPUES");
            broadcastIntent.putExtra("notificationId", notificationId);
            // Using the current time, cast to int, as the request code gives each PendingIntent a
            // distinct identity; FLAG_UPDATE_CURRENT refreshes the extras of any matching one.
            // Sending it delivers the dismissal broadcast for the notification id straight away.
            PendingIntent actionIntent = PendingIntent.getBroadcast(contextParam, (int) System.currentTimeMillis(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            actionIntent.send();
        } catch (NullPointerException npe) {
            referenceNotification = "";
            agreementNotification = "";
        } catch (PendingIntent.CanceledException e) {
            Log.v("getNotification", "Ocurrio un error");
        }
    }

    /**
     * Metodo para validar un nombre de usuario
     * @param user Usuario para validar
     * @return True si el usuario cumple con todos los requerimientos; false en caso contrario
     */
    public boolean validateUser(String user) {
        view.setConfigPaymentServicesApp();
        // Accepts exactly 10 characters, for example "1234567890"; only the length is checked. A
        // 9-character entry clears this.user and shows the length warning. An empty entry shows a
        // different warning and leaves this.user unchanged.
        if (!user.equals("")) {
            if (user.length() == 10) {
                this.user = user;
                return true;
            } else {
                this.user = null;
                Tools.alertWarning(getActivity().getString(R.string.error_length_phone));
            }
        } else {
            Tools.alertWarning(getActivity().getString(R.string.error_without_user));
        }

        return false;
    }

    /**
     * Metodo para validar una contraseña
     * @param password Contraseña para validar
     * @return True si la contraseña cumple con todos los requerimientos; false en caso contrario
     */
    public boolean validatePassword(String password) {
        view.setConfigPaymentServicesApp();
        // Six or more characters pass. The password is kept for the later login calls, and its
        // length is stored on oUserLogin, which is created here if no earlier step made it. Empty
        // and short inputs get the same warning.
        if (!password.equals("")) {
            if (password.length() >= 6) {
                this.password = password;
                if (oUserLogin == null) {
                    oUserLogin = new User();
                }
                oUserLogin.setPassLength(password.length());
                return true;
            } else {
                Tools.alertWarning(getActivity().getString(R.string.error_length_password));
            }
        } else {
            Tools.alertWarning(getActivity().getString(R.string.error_length_password));
        }
        return false;
    }

    // Operation DataHandler

    /**
     * Método para verificar el estado que tiene el usuario
     *
     * @param user - Usuario enviado
     */
    public void getUserStatus(String user) {
        // The progress indicator shown here is hidden in the GET_USER_STATUS_EVTABEX callback, on
        // both success and failure.
        view.setConfigPaymentServicesApp();
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.getUserStatus(user);
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Método para obtener el estatus que tiene el usuario en el servicio de
     * multipagos
     */
    public void getAllowed() {
        view.setConfigPaymentServicesApp();
        // Uses the saved phone, not this.user, because the status step clears this.user after
        // saving it. The success callback goes on to login().
        String user = sharedPreferences.getStringData("celphone");
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.getUserAllowed(user);
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    public void getAllowToConfigKeyBoard(String user) {
        view.setConfigPaymentServicesApp();
        // With no network or no user, the request is skipped and the keyboard is configured with
        // true, the same value the failure callback uses.
        if (Tools.isNetworkAvailable() && user != null && !user.isEmpty()) {
            isGettingAllowToConfigKeyboard = true;
            DataHandler.setPresenter(this);
            DataHandler.getUserAllowedToConfigKeyboard(user);
        } else {
            isGettingAllowToConfigKeyboard = false;
            view.configPasswordKeyboard(true);
        }
    }

    /**
     * Método para validar el usuario en el servicio de multipagos
     */
    public void login() {
        view.setConfigPaymentServicesApp();
        // Sends the saved phone, the password kept by validatePassword, the stored IUM and the
        // fixed value "PS".
        String user = sharedPreferences.getStringData("celphone");
        String ium = getIUM();

        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.loginEvtabex(user, password, ium, "PS");

        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Obtiene un ActivationKey, con el cual se activa el servicio de
     * multipagos
     */
    public void activateDevice() {
        view.setConfigPaymentServicesApp();
        // Called from the LOGIN_EVTABEX callback, either directly or after a successful token
        // save. Its success callback calls entersTheApplication.
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.activateDevice();
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Envía el token ID al servicio
     */
    public void saveTokenID() {
        view.setConfigPaymentServicesApp();
        // Sends the token set earlier with setTokenIDGCM, together with fixed argument values. No
        // new indicator is shown here; the offline branch hides the one left by login.
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            DataHandler.saveTokenId("0000000001", "A", "002", "140", getTokenIDGCM());
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Método para validar si el usuario está registrado en multipagos
     *
     * @param user - Usuario que es validado
     */
    private void checkUserMultipagos(String user) {
        view.setConfigPaymentServicesApp();
        // Called only from the GET_TSEC_MP callback when isCheckUser is set. The result arrives as
        // CHECK_USER_MULTIPAGOS, which marks the user as multipagos on success or asks the view
        // for registration otherwise.
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            DataHandler.checkUserMultipagos(user);
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Método para obtener ingresar con el usuario a multipagos
     *
     * @param user     - Usuario para iniciar sesion en multipagos
     * @param password - Contraseña digitada por el usuario
     */
    public void loginMultipagosUser(String user, String password) {
        view.setConfigPaymentServicesApp();
        // On success, LOGIN_MULTIPAGOS stores the response user and enters the application.
        // Failure scodes "2" and "7" lead to the email screens.
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.loginMultipagosUser(user, password);
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Obtiene un TSEC que sirve para la validación de la seguridad
     */
    public void getTSEC() {
        view.setConfigPaymentServicesApp();
        // What follows a successful TSEC depends on isCheckUser: a user check for a new number, or
        // a multipagos login with the saved phone.
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.getTSECMP();
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Verifica si el servicio de Google Play está disponible
     *
     * @return True - Si Google Play está disponible; false en caso contrario
     */
    public boolean checkPlayServices() {
        // When the problem is one the user can fix, shows the Play services dialog with request
        // code 9000; otherwise it finishes the activity. Either way the method returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 9000).show();
            } else {
                getActivity().finish();
            }

            return false;
        }

        return true;
    }

    private static int getAppVersion(Context contextParam) {
        try {
            // Looks up this app's own package, and turns the not-found case into an unchecked
            // exception instead of handling it.
            PackageInfo packageInfo = contextParam.getPackageManager().getPackageInfo(contextParam.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Error al obtener versión: " + e);
        }
    }

    public String getRegistrationId(Context contextParam, String user) {
        // Returns the saved push token only when every check passes; an empty string means there
        // is no usable token. For example, a token saved at version 12 comes back empty once the
        // app reports version 13, and so does one whose stored expiry has passed or one saved for
        // a different phone than user.
        String registrationId = sharedPreferences.getStringData("id_token_gcm");
        if (registrationId.length() == 0) {
            return "";
        }

        String usuario = sharedPreferences.getStringData("celphone");
        int registeredVersion = sharedPreferences.getIntData("appVersion");
        long expirationTime = sharedPreferences.getLongData("onServerExpirationTimeMs");
        // Formatted only for the log line below.
        String expirationDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(expirationTime));

        if(ConstantsRequestManager.ACTIVE_LOGS)Log.e("REGISTRO GCM", "Registro GCM encontrado (usuario=" + usuario + ", IDtoken=" + registrationId + ", version=" + registeredVersion + ", expira=" + expirationDate + ")");

        int currentVersion = getAppVersion(contextParam);
        if (registeredVersion != currentVersion) {
            return "";
        }

        if (System.currentTimeMillis() > expirationTime) {
            return "";
        }

        // user must not be null here; calling toString on a String returns the same text.
        if (!user.toString().equals(usuario)) {
            return "";
        }

        return registrationId;
    }

    public void saveTokenIDGSM(String tokenId) {
        // Writes the three values that getRegistrationId checks, so a token saved now is returned
        // until the version changes, the expiry passes or a different phone is stored.
        setTokenIDGCM(tokenId);

        int appVersion = getAppVersion(MultiPaymentsApp.getInstance().getViewContext());
        sharedPreferences.setStringData("id_token_gcm", tokenId);
        sharedPreferences.setIntData("appVersion", appVersion);
        // Expira en 7 días
        sharedPreferences.setLongData("onServerExpirationTimeMs", System.currentTimeMillis() + 604800000);
    }

    private void entersTheApplication() {
        // oUserLogin must be non-null whenever getAppUser is set, since that user's fields are
        // copied onto it. Only then is it stored as the app user.
        if (MultiPaymentsApp.getInstance().getAppUser() != null) {
            oUserLogin.setTsec(MultiPaymentsApp.getInstance().getAppUser().getTsec());
            oUserLogin.setIum(MultiPaymentsApp.getInstance().getAppUser().getIum());
            oUserLogin.setSSO(MultiPaymentsApp.getInstance().getAppUser().isSSO());
            oUserLogin.setSSO2(MultiPaymentsApp.getInstance().getAppUser().isSSO2());
            oUserLogin.setPassLength(MultiPaymentsApp.getInstance().getAppUser().getPassLength());
            MultiPaymentsApp.getInstance().setAppUser(oUserLogin);
        }

        // The notification reference and agreement are passed to the view; both are empty unless
        // getNotificationData found them.
        view.entersTheApplication(referenceNotification, agreementNotification);
    }

    public void hideActivityIndicator() {
        Tools.hideActivityIndicator();
    }

    // Proccess DataResponse

    private void setUserAllow(Object response) {
        // Used by both allowed-check callbacks. It keeps any existing oUserLogin, such as one
        // already holding the password length, overlays the LDAP and SSO flags from the response
        // plus the stored IUM, and then publishes it as the app user.
        if (oUserLogin == null) {
            oUserLogin = new User();
        }
        User auxUser = (User) response;
        oUserLogin.setLDAP(auxUser.isLDAP());
        oUserLogin.setIum(getIUM());
        oUserLogin.setSSO2(auxUser.isSSO2());
        oUserLogin.setSSO(auxUser.isSSO());
        MultiPaymentsApp.getInstance().setAppUser(oUserLogin);
    }

    /**
     * Servicio para mostrar opinator
     * @param flagOpi indica si es el servicio de inicio, o el de pago
     */
    public void showOpinator(final String flagOpi) {
        // The request only updates the static flags and logs; nothing is returned, and errors are
        // only logged. The URL joins BASE_OPI with the current this.user and the designator, for
        // example BASE_OPI + "?id=1234567890&designator=App_Multipagos_inicio".
        if (Tools.isNetworkAvailable()) {
                if (opiQueue == null) {
                    opiQueue = Volley.newRequestQueue(MultiPaymentsApp.appContext);
                }
                RequestQueue queue = opiQueue;
                String url = BASE_OPI + "?id=" + user + "&designator=" + flagOpi;
                JsonObjectRequest jsObjRequest = new JsonObjectRequest (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        try {
                            String responseMsg = response.getString("responseMsg");
                            String responseObject = response.getString("responseObject");

                            // Only a SUCCESS message with object "true" on the start designator
                            // sets showOPIRegistro, while any reply whose object is "false" clears
                            // it, whatever the designator. So a "false" reply to the payment
                            // designator also clears showOPIRegistro.
                            if (responseMsg.equals("SUCCESS") && responseObject.equals("true") && flagOpi.equals("App_Multipagos_inicio")) {
                                showOPIRegistro = true;
                            } else if (responseObject.equals("false")) {
                                showOPIRegistro = false;
                            }

                            // The same rule for the payment flag. A SUCCESS/"true" reply for the
                            // start designator leaves showOPIPago unchanged, and any other object
                            // value leaves both flags as they were.
                            if (responseMsg.equals("SUCCESS") && responseObject.equals("true") && flagOpi.equals("App_Multipagos_pago")) {
                                showOPIPago = true;
                            } else if (responseObject.equals("false")) {
                                showOPIPago = false;
                            }
                        } catch (JSONException e) {
                            Log.v("showOpinator", "Ocurrio un error");
                        }
                    }
                }, new Response.ErrorListener () {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                    }
                });
                // Each attempt times out after 1000 ms and is retried with Volley's default count
                // and backoff. One request queue is shared by all calls.
                queue.add(jsObjRequest).setRetryPolicy(new DefaultRetryPolicy( 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
            } else {
                Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Obtiene el hash SHA-256 de la cadena codificada en UTF-8
     * @param pass cadena a procesar
     * @return hash obtenido; arreglo vacío si el algoritmo no está disponible
     */
    public byte[] hashingSha(String pass) {
        // Starts as an empty array, so if SHA-256 is unavailable callers get zero bytes and
        // converterToHex returns an empty string.
        byte[] passHash = new byte[0];
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            passHash = digest.digest(pass.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException nse) {
        }

        return passHash;
    }
    public String converterToHex(byte[] passHash){
        // Masks each signed byte to 0..255 and pads single hex digits with a leading zero, so
        // every byte yields exactly two lowercase characters. Byte 10 gives "0a", byte -1 gives
        // "ff", and a 32-byte SHA-256 hash gives 64 characters.
        StringBuffer hexString = new StringBuffer();
        for ( int i = 0; i < passHash.length; i++ ){
            String hex = Integer.toHexString( 0xFF & passHash[i] );
            if ( hex.length() == 1 ) {
                hexString.append( '0' );
            }
            hexString.append( hex );
        }
        return hexString.toString();
    }

    /**
     * Servicio para crear el usuario en multipagos
     * @param user telefono que se registrará en multipagos
     */
    public void createMultipagosUser(String user, String mail, String password) {
        if (Tools.isNetworkAvailable()) {
            // this.user is set first because the CREATE_MULTIPAGOS callback stores it as the phone
            // and logs in with it. The password argument goes only to this request; that later
            // login uses the password field set by validatePassword.
            this.user = user;
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.createMultipagosUser(user, mail, password, "MULTIPAGOS USER");
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Object response, int operationId) {
        view.setConfigPaymentServicesApp();
        // Each operation id continues the chain. The status check leads to TSEC or to saving the
        // user, the allowed checks lead to keyboard setup or to login, and the two logins lead to
        // device activation or straight into the app.
        switch (operationId) {
            // Valida el número telefónico
            case RequestManager.GET_USER_STATUS_EVTABEX: {
                Tools.hideActivityIndicator();
                User auxUser = (User) response;
                // A number counts as new only when its status is "NE" and its alert indicator is
                // empty or "0"; any other combination counts as an existing user.
                if (auxUser.getStatus().equals("NE") && (auxUser.getAlertIndicator().equals("") || auxUser.getAlertIndicator().equals("0"))) {
                    // For a new number on a multipagos build, local account data is wiped and
                    // isCheckUser is set before getTSEC, so the TSEC callback runs the multipagos
                    // user check.
                    if (ConstantsRequestManager.USER_MP) {
                        view.configPasswordKeyboard(false);
                        isCheckUser = true;
                        cleanKeyChain();
                        getTSEC();
                    } else {
                        view.cleanUser();
                        // El número telefónico no es usuario de Bmovil
                        Tools.alertGeneric(getActivity().getString(R.string.alert_txt_title_warning), getActivity().getString(R.string.error_user_is_not_bmovil), getActivity().getString(R.string.alert_txt_accept));
                    }

                } else {
                    // Order matters: the keyboard request and saveUser both read the current user
                    // before setUser(null) clears it.
                    getAllowToConfigKeyBoard(user);
                    // Llamada exitosa al servicio
                    saveUser(user);
                    setUser(null);

                    // consultAppDisabled is skipped in hard-coded and simulation modes.
                    if (!ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE && !ConstantsRequestManager.SIMULATION) {
                        view.consultAppDisabled();
                    }
                }
                break;
            }
            case RequestManager.GET_ALLOWED_TO_CONFIG_KEYBOARD: {
                setUserAllow(response);
                isGettingAllowToConfigKeyboard = false;
                // oUserLogin is never null here because setUserAllow creates it when needed.
                view.configPasswordKeyboard(oUserLogin.isSSO2());
                break;
            }
            case RequestManager.LOGIN_EVTABEX: {
                if (oUserLogin == null) {
                    oUserLogin = new User();
                }
                // The response object becomes oUserLogin. Phone, type and IUM are then filled in,
                // and the IUM is also set on DataHandler's user.
                oUserLogin = (User) response;
                oUserLogin.setPhone(user);
                oUserLogin.setUserType("EVTABEX");
                oUserLogin.setIum(getIUM());
                DataHandler.getUser().setIum(getIUM());
                if (isSendToken) {
                    saveTokenID();
                } else {
                    activateDevice();
                }

                break;
            }
            case RequestManager.GET_ALLOWED_EVTABEX: {
                setUserAllow(response);
                // The allowed flags are stored before login, so the app user already carries them
                // when the login callback runs.
                login();
                break;
            }
            case RequestManager.LOGIN_MULTIPAGOS: {
                if (oUserLogin == null) {
                    oUserLogin = new User();
                }

                // The response user becomes oUserLogin, with the current this.user as phone. When
                // an app user exists, entersTheApplication then copies its TSEC, IUM, SSO flags
                // and password length onto it.
                oUserLogin = (User) response;
                oUserLogin.setPhone(user);
                entersTheApplication();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> response, int operationId) {
        // No se occupa
    }

    @Override
    public void processDataSuccessfulToPresenter(Boolean success, int operationId) {
        // Each case acts only on success. A false result ends the step without any message, except
        // CHECK_USER_MULTIPAGOS, which opens registration.
        switch (operationId) {
            case RequestManager.SAVE_TOKEN_ID_EVTABEX: {
                if (success) {
                    // Once the token is saved, device activation runs next, just as when no token
                    // is sent.
                    activateDevice();
                }
                break;
            }
            case RequestManager.ACTIVATE_DEVICE: {
                if (success) {
                    entersTheApplication();
                }
                break;
            }
            case RequestManager.CREATE_MULTIPAGOS: {
                if (success) {
                    // Marks the new number as a multipagos user and stores it before logging in,
                    // so later reads of celphone and userMultiPagos see it. The indicator is
                    // hidden here because loginMultipagosUser shows its own.
                    PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
                    pref.setBooleanData("userMultiPagos", true);
                    pref.setStringData("celphone", user);
                    Tools.hideActivityIndicator();
                    loginMultipagosUser(user, password);
                }
                break;
            }
            case RequestManager.CHECK_USER_MULTIPAGOS: {
                if (success) {
                    sharedPreferences.setBooleanData("userMultiPagos", true);
                    saveUser(user);
                    Tools.hideActivityIndicator();
                } else {
                    view.showRegistrationMP();
                    Tools.hideActivityIndicator();
                }
                break;
            }
            case RequestManager.GET_TSEC_MP: {
                if (success) {
                    // isCheckUser is reset before the check, so a later TSEC success logs in
                    // instead of checking again.
                    if (isCheckUser) {
                        isCheckUser = false;
                        checkUserMultipagos(getUser());
                    } else {
                        // Reloads the phone from preferences because an earlier step may have
                        // cleared this.user.
                        user = sharedPreferences.getStringData("celphone");
                        loginMultipagosUser(user, password);
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void processDataFailureToPresenter(String code, String description, int operationId, String scode) {
        view.setConfigPaymentServicesApp();
        // Every failure first clears the password field in the view. Any exception thrown while
        // handling a failure is caught below and only logged.
        view.cleanPassword();
        try {
            switch (operationId) {
                // Valida el número telefónico
                case RequestManager.GET_USER_STATUS_EVTABEX: {
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(code, description);
                    setUser(null);
                    break;
                }
                case RequestManager.GET_ALLOWED_TO_CONFIG_KEYBOARD: {
                    // Falls back to configuring the keyboard with true, as when the request could
                    // not be sent.
                    isGettingAllowToConfigKeyboard = false;
                    view.configPasswordKeyboard(true);
                    break;
                }
                case RequestManager.LOGIN_EVTABEX: {
                    Tools.hideActivityIndicator();

                    // A null description gets a default text so the string comparisons below
                    // cannot throw. When a code is present and matches no earlier case, that same
                    // text selects the login_error_pass alert.
                    if (description == null) {
                        description = "Algo salió mal. Intentalo más tarde";
                    }
                    // Checks run in this order: code CNE0007, then three exact description
                    // matches, then the service-active text, then code-based cases when code is
                    // non-null, otherwise description cases. For example, code "ST-BI" with a
                    // description not matched earlier opens the locked-password popup, and a null
                    // code with description "User not active" does the same.
                    if ("CNE0007".equals(code)) {
                        Tools.showAlertError(code, getActivity().getString(R.string.error_CNE0007));
                    } else if (description.equals("CNE0361")) {
                        Tools.showAlertError(code, getActivity().getString(R.string.error_CNE0361));
                    } else if (description.equals("CNE0362")) {
                        view.popUpLockedPassword();
                    } else if (description.equals("EL SERVICIO SE ENCUENTRA ACTIVO EN OTRO DISPOSITIVO, VERIFICALO")) {
                        view.consultAppUserDisabled("El servicio se encuentra activo en otro dispositivo, presiona aceptar para reactivarlo, o comúnicate a línea Evtabex para cualquier aclaración.");
                    } else if (code != null) {
                        if (code.equalsIgnoreCase("ST-BI")) {
                            // cuenta bloqueada
                            view.popUpLockedPassword();
                        } else if (code.equalsIgnoreCase("ST-PE") || code.equalsIgnoreCase("ST-PA") ) {
                            // Token invalido
                            view.checkToken();
                        } else if (code.equalsIgnoreCase("ST-S4")) {
                            view.popUpUserDisabled();
                        } else if (description.equals("Algo salió mal. Intentalo más tarde")) {
                            Tools.showAlertError(code, getActivity().getString(R.string.login_error_pass));
                            view.cleanPassword();
                        } else if (description.equals("El servicio se encuentra activo en otro dispositivo, presiona aceptar para reactivarlo, o comúnicate a línea Evtabex para cualquier aclaración.")) {
                            // For this description, local account data is wiped, the current user
                            // is shown and then cleared, and the view is asked to check whether
                            // the app is disabled.
                            cleanKeyChain();
                            view.showUser(getUser());
                            setUser(null);
                            view.consultAppDisabled();
                        } else {
                            Tools.showAlertError(code, description);
                        }

                    } else {
                        if (description.equals("User not active")) {
                            view.popUpLockedPassword();
                        } else {
                            Tools.showAlertError(code, description);
                            view.cleanPassword();
                        }
                    }
                    break;
                }
                case RequestManager.ACTIVATE_DEVICE: {
                    Tools.hideActivityIndicator();
                    // These failures use a fixed code string from resources for the alert, with
                    // the server description as the message.
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_activateDevice), description);
                    break;
                }
                case RequestManager.CREATE_MULTIPAGOS: {
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_registerMP), description);
                    break;
                }
                case RequestManager.LOGIN_MULTIPAGOS: {
                    // scode selects the email follow-up: "2" asks for an email update and "7"
                    // opens email validation. Any other value, including null, shows the error and
                    // clears this.user.
                    if (scode != null && scode.equals("2")) {
                        Tools.hideActivityIndicator();
                        view.sendEmailUpdate();
                    } else if (scode != null && scode.equals("7")) {
                        Tools.hideActivityIndicator();
                        view.loadValidateEmail(1);
                    } else {
                        Tools.hideActivityIndicator();
                        Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_loginMP), description);
                        setUser(null);
                    }
                    break;
                }
                case RequestManager.CHECK_USER_MULTIPAGOS: {
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_verifyExternalCustomer), description);
                    setUser(null);
                    break;
                }

                default:
                    // Any operation id not listed above, for example GET_ALLOWED_EVTABEX, hides
                    // the indicator and shows the raw code and description.
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(code, description);
                    break;
            }
        } catch (Exception ex){
            Log.e("LoginPresenter", "Ocurrio un error processDataFailureToPresenter");
        }

    }
}
