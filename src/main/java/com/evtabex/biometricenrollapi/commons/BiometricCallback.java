/*
 * Reports a biometric outcome: either success, or the pop-up closing with an authentication flag.
 */
package com.evtabex.biometricenrollapi.commons;

public interface BiometricCallback {
    void onBiometricSuccess();
    void onBiometricPopUpClose(boolean auth);
}
