package com.cyvevex.digipass.sdk;

/**
 * Fields of an interface are implicitly public, static and final compile-time constants. Code
 * using them has the values inlined, so changing one requires recompiling every user. The
 * byte-typed values must fit in -128..127. Score runs from SCORE_MIN 0 to SCORE_MAX 7. Application
 * indices start at 1, not 0. Cipher mechanisms, cipher modes and hash algorithms start at 1, so 0
 * names none of them. Message types jump from 4 to 36 for the information message.
 * SECURE_CHANNEL_MESSAGE_PROTECTION_HMAC is 17 while HMAC_AESCTR is 1, so numeric value does not
 * follow the listing order. Data fields are capped at 16 characters normally and 32000 with
 * Enhanced Security. LENGTH_ENCRYPTION_KEY is the 16 bytes expected for keys in
 * changeEncryptionKey.
 */
public interface DigipassSDKConstants {

    /**
     * Length of an encryption key.
     */
    int LENGTH_ENCRYPTION_KEY = 16;

    /**
     * Maximum length of a shared secret.
     */
    int LENGTH_SHARED_SECRET_MAX = 512;

    /**
     * Maximum length of a server public key.
     */
    int LENGTH_SERVER_PUBLIC_KEY_MAX = 1024;

    // -----------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Maximum value to set for the client score.
     */
    byte SCORE_MAX = 7;

    /**
     * Minimum value to set for the client score.
     */
    byte SCORE_MIN = 0;

    // -----------------------------------------------------------------------------------------------------------------
    // Digipass status
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Digipass is not activated.
     */
    byte STATUS_NOT_ACTIVATED = 0;

    /**
     * Digipass is activated.
     */
    byte STATUS_ACTIVATED = 1;

    /**
     * Digipass is locked.
     */
    byte STATUS_LOCKED = 2;

    /**
     * Cannot generate OTP.
     */
    byte STATUS_GENERATE_INVALID_OTP = 3;

    /**
     * Digipass is pre-activated.
     */
    byte STATUS_PRE_ACTIVATED = 4;

    // -----------------------------------------------------------------------------------------------------------------
    // Limits
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * The maximum number of characters for the data field.
     */
    int LENGTH_DATA_FIELD_MAX = 16;

    /**
     * The maximum number of characters for the data field when using Enhanced Security.
     */
    int LENGTH_DATA_FIELD_MAX_ENHANCED_SECURITY = 32000;

    // -----------------------------------------------------------------------------------------------------------------
    // Secure Channel Message type
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * License activation message.
     */
    byte SECURE_CHANNEL_MESSAGE_TYPE_LICENSE_ACTIVATION = 0;

    /**
     * Instance activation message.
     */
    byte SECURE_CHANNEL_MESSAGE_TYPE_INSTANCE_ACTIVATION = 1;

    /**
     * Deactivation message.
     */
    byte SECURE_CHANNEL_MESSAGE_TYPE_DEACTIVATION = 2;

    /**
     * Request message.
     */
    byte SECURE_CHANNEL_MESSAGE_TYPE_REQUEST = 3;

    /**
     * Response message.
     */
    byte SECURE_CHANNEL_MESSAGE_TYPE_RESPONSE = 4;

    /**
     * Information message.
     */
    byte SECURE_CHANNEL_MESSAGE_TYPE_INFORMATION_MESSAGE = 36;

    // -----------------------------------------------------------------------------------------------------------------
    // Secure Channel Message protection type
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * This protection mode involves <b>HMAC Algorithm</b>.
     */
    byte SECURE_CHANNEL_MESSAGE_PROTECTION_HMAC = 17;

    /**
     * This protection mode uses both <b>HMAC</b> and <b>AES CTR</b> algorithms.
     */
    byte SECURE_CHANNEL_MESSAGE_PROTECTION_HMAC_AESCTR = 0x01;

    /**
     * No protection.
     */
    byte SECURE_CHANNEL_MESSAGE_PROTECTION_NONE = 0;

    // -----------------------------------------------------------------------------------------------------------------
    // Jail break status
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Jail break status unspecified.
     */
    byte JAILBREAK_STATUS_NA = 0;

    /**
     * Jail break status safe, i.e not compromised.
     */
    byte JAILBREAK_STATUS_SAFE = 1;

    /**
     * Jail break status unsafe, i.e compromised.
     */
    byte JAILBREAK_STATUS_UNSAFE = 2;

    // -----------------------------------------------------------------------------------------------------------------
    // Application index
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Application #1.
     */
    int CRYPTO_APPLICATION_INDEX_APP_1 = 1;

    /**
     * Application #2.
     */
    int CRYPTO_APPLICATION_INDEX_APP_2 = 2;

    /**
     * Application #3.
     */
    int CRYPTO_APPLICATION_INDEX_APP_3 = 3;

    /**
     * Application #4.
     */
    int CRYPTO_APPLICATION_INDEX_APP_4 = 4;

    /**
     * Application #5.
     */
    int CRYPTO_APPLICATION_INDEX_APP_5 = 5;

    /**
     * Application #6.
     */
    int CRYPTO_APPLICATION_INDEX_APP_6 = 6;

    /**
     * Application #7.
     */
    int CRYPTO_APPLICATION_INDEX_APP_7 = 7;

    /**
     * Application #8.
     */
    int CRYPTO_APPLICATION_INDEX_APP_8 = 8;

    // -----------------------------------------------------------------------------------------------------------------
    // Cipher
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * DES mechanism.
     */
    byte CIPHER_MECHANISM_DES = 1;

    /**
     * Triple DES mechanism.
     */
    byte CIPHER_MECHANISM_DES3 = 2;

    /**
     * AES mechanism.
     */
    byte CIPHER_MECHANISM_AES = 3;

    /**
     * ECB chaining mode.
     */
    byte CIPHER_MODE_ECB = 1;

    /**
     * CBC chaining mode.
     */
    byte CIPHER_MODE_CBC = 2;

    /**
     * CFB chaining mode.
     */
    byte CIPHER_MODE_CFB = 3;

    /**
     * CTR chaining mode
     */
    byte CIPHER_MODE_CTR = 4;

    // -----------------------------------------------------------------------------------------------------------------
    // Hash
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * MD5 hash calculation.
     */
    byte HASH_MD5 = 1;

    /**
     * SHA1 hash calculation.
     */
    byte HASH_SHA_1 = 2;

    /**
     * SHA256 hash calculation.
     */
    byte HASH_SHA_256 = 3;

}
