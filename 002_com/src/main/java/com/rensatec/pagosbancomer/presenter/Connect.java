package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.content.Context;

import dorvara.classes.common.PropertiesManager;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

/**
 * The bridge from the payments login to the bank's mobile banking modules: it reads and writes
 * what those modules share with this app on the device (their activation state and the
 * keychain with the user's number).
 *
 * The members that start the modules' own flows (token check, disabled-app query, password
 * recovery, soft token activation and the local OTP) need the modules' entry classes
 * (SuiteAppLogin, SuiteAppDesac, SuiteAppApiReactivacion, softtoken's SuiteAppApi), which are
 * not in the build yet: until they are, those members refuse with UnsupportedOperationException.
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

    /** The time code of this application's soft token (softtoken's SuiteAppApi). */
    public static String obtenerOTPLocal() {
        throw notInBuild("softtoken SuiteAppApi");
    }

    /** Refreshes the soft token activation state the bank's modules keep (softtoken's SuiteAppApi). */
    public void steap12() {
        throw notInBuild("softtoken SuiteAppApi");
    }

    /** True when a soft token activation waits to be downloaded (softtoken's SuiteAppApi). */
    public boolean existePendienteDescarga() {
        throw notInBuild("softtoken SuiteAppApi");
    }

    /** Opens the pending soft token activation (softtoken's SuiteAppApi). */
    public void showActivacionSTEA12() {
        throw notInBuild("softtoken SuiteAppApi");
    }

    /** Opens the soft token (softtoken's SuiteAppApi). */
    public void onClickToken() {
        throw notInBuild("softtoken SuiteAppApi");
    }

    /** Checks the user's token with the bank's login module (SuiteAppLogin). */
    public void checkToken(Activity caller, String user) {
        throw notInBuild("SuiteAppLogin");
    }

    /** Asks the bank whether the user's app is disabled (SuiteAppDesac). */
    public void peticionApiDesactivada(String user) {
        throw notInBuild("SuiteAppDesac");
    }

    /** Starts the password recovery (SuiteAppApiReactivacion). */
    public void recoverPass(String user) {
        throw notInBuild("SuiteAppApiReactivacion");
    }

    private static UnsupportedOperationException notInBuild(String module) {
        return new UnsupportedOperationException(module + " is not in the build yet");
    }

    private static boolean notBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
