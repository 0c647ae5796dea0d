package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * Constants shared by the utilities classes: the cipher mechanisms, modes and hash algorithms
 * take the same values as in DigipassSDKConstants.
 */
public interface UtilitiesSDKConstants {

    byte CIPHER_MECHANISM_DES = 1;
    byte CIPHER_MECHANISM_DES3 = 2;
    byte CIPHER_MECHANISM_AES = 3;

    byte CIPHER_MODE_ECB = 1;
    byte CIPHER_MODE_CBC = 2;
    byte CIPHER_MODE_CFB = 3;
    byte CIPHER_MODE_CTR = 4;

    byte HASH_MD5 = 1;
    byte HASH_SHA_1 = 2;
    byte HASH_SHA_256 = 3;
}
