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
 * recovery, soft token activation and OTP) wait for those modules to be in the build.
 */
public class Connect {

    private final Activity activity;
    private boolean bmovilAppActivated;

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

    private static boolean notBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
