package com.cyvevex.digipass.sdk.obfuscated;

/**
 * The body of a license activation message (type 0): the session key encrypted for this
 * device at 17..32, its 3-byte check value at 36..38, then the device key or additional data.
 */
final class LicenseActivationData {
    byte[] encryptedSessionKey = new byte[16];
    byte[] checkValue = new byte[3];
    byte[] deviceKey;
    byte[] additionalData;
}
