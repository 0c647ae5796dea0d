package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.desactivada.AppDesacAlertHelper;
import com.evtabex.mbanking.desactivada.SuiteAppDesac;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

import java.util.ArrayList;

import dorvara.aplicaciones.bmovil.classes.common.ScreenActions;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.classes.common.PropertiesManager;
import evtabex.api.common.commons.Constants;
import veltemex.VelteMexBuilder;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.entradas.InitReactivacion;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;

/**
 * The bridge from the payments login to the bank's mobile banking modules: it reads and writes
 * what those modules share with this app on the device (their activation state and the
 * keychain with the user's number).
 *
 * The soft token members (activation, local OTP, the token screens) go through softtoken's
 * SuiteAppApi, the password recovery through the reactivation module, the disabled-app query
 * and the token check through SuiteAppDesac's flow.
 */
public class Connect {

    private final Activity activity;
    private boolean bmovilAppActivated;
    private boolean ivrLogin;

    public Connect(Activity activity) {
        this.activity = activity;
        compruebaActivacion();
    }

    /** Reads whether the bank's app is activated on this device. */
    public void compruebaActivacion() {
        bmovilAppActivated = PropertiesManager.getCurrent().getBmovilActivated();
    }

    public boolean isBmovilAppActivated() {
        return bmovilAppActivated;
    }

    /** True when the keychain holds a user and the seed the bank's app left there. */
    public boolean hayKeyChainValido(Context context) {
        KeyStoreWrapper keyChain = KeyStoreWrapper.getInstance(context);
        return notBlank(keyChain.getUserName()) && notBlank(keyChain.getSeed());
    }

    /** Keeps the user's number in the keychain the bank's modules read it from. */
    public void writeNumerberOnKeychain(String user) {
        KeyStoreWrapper.getInstance(activity).setUserName(user);
    }

    /** Empties the keychain's user data ("not my account"). */
    public static void borraKeyChain(Context context) {
        KeyStoreWrapper keyChain = KeyStoreWrapper.getInstance(context);
        keyChain.setUserName(" ");
        keyChain.setSeed(" ");
        keyChain.setPhone(" ");
    }

    /** Marks that the user logged in here, for the bank's modules. */
    public void setIVRLogin(boolean ivrLogin) {
        this.ivrLogin = ivrLogin;
    }

    /** True when the soft token of this application is activated (the token suite flag). */
    public static boolean isHereSofttoken() {
        return PropertiesManager.getCurrent().getSofttokenActivated();
    }

    /** The time code of this application's soft token (softtoken's SuiteAppApi); null when none is made. */
    public static String obtenerOTPLocal() {
        suiteAppApi(MultiPaymentsApp.appContext);
        return GeneraOTPSTDelegate.generarOtpTiempo();
    }

    /**
     * Starts softtoken's SuiteAppApi on this screen, returning to it, and reloads the pending soft
     * token activation (EA12) the module keeps.
     */
    public void reloadActivationBackup() {
        suiteAppApi(activity);
        SofttokenActivationBackupManager.reloadFile();
    }

    /** True when a soft token activation waits to be downloaded (softtoken's activation backup). */
    public boolean existePendienteDescarga() {
        suiteAppApi(activity);
        return SofttokenActivationBackupManager.getCurrent().existsABackup();
    }

    /** Opens the pending soft token activation (softtoken's activation key screen, EA12). */
    public void showActivacionSTEA12() {
        SofttokenViewsController views = suiteAppApi(activity).getSofttokenApplicationApi().getSottokenViewsController();
        views.setActivityContext(activity);
        views.showActivacionSTEA12();
    }

    /**
     * Opens the soft token: its code generator when the token of this application is activated,
     * else its enrolment (softtoken's SuiteAppApi).
     */
    public void onClickToken() {
        SuiteAppApi api = suiteAppApi(activity);
        if (SuiteAppApi.getSofttokenStatusApi()) {
            SofttokenViewsController views = api.getSofttokenApplicationApi().getSottokenViewsController();
            views.setActivityContext(activity);
            views.showMenuInicial();
        } else {
            api.showViewController(IngresoDatosSTViewController.class, 0, false, new String[0], new Object[0], activity);
        }
    }

    /**
     * softtoken's SuiteAppApi, started on the given context when none is or when another screen
     * opens it; a caller that is a CallBackBConnect (the login screen) gets the module's results.
     */
    private static SuiteAppApi suiteAppApi(Context context) {
        if (SuiteAppApi.getInstanceApi() == null || (context instanceof Activity && SuiteAppApi.appContext != context)) {
            new SuiteAppApi().onCreate(context);
        }
        if (context instanceof CallBackBConnect) {
            SuiteAppApi.setIntentToReturn((CallBackBConnect) context);
        }
        SuiteAppApi.setIntentToContratacion(new welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController());
        return SuiteAppApi.getInstanceApi();
    }

    /**
     * Checks the user's token with the bank. The login module's own login (InitLogin) needs the
     * user's password, which its callers don't give: the check is the state query of the
     * disabled app, whose routing sends a token waiting for its activation to the soft token
     * enrolment, the activation or the reactivation.
     */
    public void checkToken(Activity caller, String user) {
        peticionApiDesactivada(user);
    }

    /**
     * Asks the bank for the state of the user's disabled app (SuiteAppDesac's VelteMex flow:
     * allowed, catalogs, state and the flow it leads to). The module's screens open on this
     * screen and its results come back to it (a CallBackBConnect); its time alert is the
     * module's own dialog.
     */
    public void peticionApiDesactivada(String user) {
        SuiteAppDesac desac = new SuiteAppDesac();
        desac.onCreate(activity);
        desac.setScreenActions(new ScreenActions() {
            @Override
            public void timeAlert(View.OnClickListener actionRemindLater, View.OnClickListener actionExtendTime) {
                AppDesacAlertHelper.timeAlert(activity, actionRemindLater, actionExtendTime);
            }

            @Override
            public void buttonsDisabled(boolean isTimeExpired) {
                // The login screen keeps its buttons enabled while the query runs.
            }

            @Override
            public void closeDialog() {
                AppDesacAlertHelper.closeDialog();
            }
        });
        CallBackBConnect back = (CallBackBConnect) activity;
        desac.setActivityActivacion(activity);
        desac.setActivityForContratacion(activity);
        desac.setActivityReactivacion(activity);
        desac.setActivityForSofttoken(activity);
        desac.setActivityForMantenimiento(activity);
        desac.setCallBackActivacion(back);
        desac.setCallBackContratacion(back);
        desac.setCallBackReactivacion(back);
        desac.setCallBackForSofttoken(back);
        desac.setCallBackForMantenimiento(back);
        desac.setCallBackForDesactivada(back);
        new VelteMexBuilder().validarDatos(user, false);
    }

    /**
     * Starts the password recovery (SuiteAppApiReactivacion): the reactivation screen of the
     * user's service asks the card's data and a new password; the flow hands back to this app's
     * screen, which receives the modules' callbacks. Without a bank session the profile is the
     * basic one and the instrument the session knows (none).
     */
    public void recoverPass(String user) {
        ConsultaEstatus consultaEstatus = new ConsultaEstatus();
        consultaEstatus.setNumCelular(user);
        Session session = Session.getInstance(activity);
        Constants.Perfil perfil = session.getClientProfile();
        consultaEstatus.setPerfil(perfil == null ? Constants.Perfil.basico : perfil);
        String instrumento = session.getSecurityInstrument();
        consultaEstatus.setInstrumento(instrumento == null ? "" : instrumento);
        BanderasServer banderas = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG,
                ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        new InitReactivacion(banderas, activity, (CallBackBConnect) activity, activity)
                .showReactivacion(consultaEstatus, new ArrayList<String>());
    }

    private static boolean notBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
