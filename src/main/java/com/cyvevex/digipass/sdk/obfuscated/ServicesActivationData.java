package com.cyvevex.digipass.sdk.obfuscated;

/**
 * The body of an instance activation message (type 1): check value 1..4, services type 5,
 * encrypted master key 6..21, then (body type 0) the secure channel parameter 22 and the
 * encrypted secure channel key 23..38.
 */
final class ServicesActivationData {
    byte[] checkValue = new byte[4];
    byte servicesType;
    byte[] encryptedMasterKey = new byte[16];
    boolean secureChannelIncluded;
    byte secureChannelParameter;
    byte[] encryptedSecureChannelKey = new byte[16];
}
