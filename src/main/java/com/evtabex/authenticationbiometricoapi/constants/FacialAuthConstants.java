/*
 * String constants for the facial authentication flow: an intent extra key, provider and channel
 * tags, a config file name, key names for request data, and `javax.crypto` algorithm names for
 * AES, RSA and a `SHA1PRNG` random source. All are public static finals, so callers read them
 * without creating an instance.
 */
package com.evtabex.authenticationbiometricoapi.constants;

/**
 * Constant facial auth constants
 */
public class FacialAuthConstants {

    /**
     * Extra key to send data to morpho
     */
    public static final String EXTRA_KEY_FACIAL_AUTH_DATA = "facialAuthExtraData";
    public static final String FACIAL_AUTH_PROVIDER = "MORPHO";
    public static final String FACIAL_AUTH_CHANNEL = "MG";
    public static final String CONFIG_NAME = "zoom_config.json";
    public static final String PUBLIC_KEY = "publicKey";
    public static final String EXPONENTIAL = "65537";
    public static final String ENCRYPTION_BIGINT = "encryptionBigInt";
    public static final String API_KEY = "apiKey";
    public static final String DATA = "data";
    public static final String LICENSE_KEY = "licenseKey";
    /**
     * Transformation strings follow the Cipher form algorithm/mode/padding; AES in CBC mode needs
     * an initialization vector along with the key.
     */
    public static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";
    public static final String ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";
    public static final String AES = "AES";
    public static final String SHA1PRNG = "SHA1PRNG";
    public static final String RSA = "RSA";

}
