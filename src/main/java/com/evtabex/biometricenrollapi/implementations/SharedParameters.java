/*
 * Two string constants naming server URL keys; each value equals its own name.
 */
package com.evtabex.biometricenrollapi.implementations;

public interface SharedParameters {
    String URL_ACTIVATION_DATA_SERVER = "URL_ACTIVATION_DATA_SERVER";
    String URL_LKMS_SERVER = "URL_LKMS_SERVER";
}
