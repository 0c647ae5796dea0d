/*
 * Turns Base64 text into an RSA public key from its X.509 encoding.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.CryptoException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads an RSA public key given as the Base64 of its X.509 encoding.
 */
public final class PublicKeyDecoder {

    private PublicKeyDecoder() {
    }

    public static PublicKey decode(String base64Key) throws CryptoException {
        // Every failure, from bad Base64 to an encoding that is not an RSA key, becomes a
        // CryptoException with code 107 and keeps the cause.
        try {
            byte[] encoded = Base64Encoder.decodeBytes(base64Key);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new CryptoException(107, "Invalid public key: " + e.getMessage(), e);
        }
    }
}
