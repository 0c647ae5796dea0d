package com.evtabex.authenticationbiometricoapi.commons;

/**
 * Host callbacks; the voice screen calls authentication with Base64 audio and type "voice".
 */
public interface IAuthentication {

    /**
     * Logic to be performed by the host who implements the biometric library
     */
    void authentication(String biometricResult, String biometricType, String biometricEngine);

    /**
     * Support callback
     */
    void onCallbackSupport();
}
