/*
 * Decodes a base-64 X.509 public key into an RSA key once, at construction, then encrypts byte
 * arrays with it on demand. Algorithm and transformation names are built at run time by unscramble
 * from a static character table, a long seed and a per-call key. encrypt picks one of two cipher
 * setups from the parity of the static counter and hands the initialized cipher to runCipher.
 */
package com.jalvolia.zoom.sdk;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts data with an RSA public key.
 */
final class RsaEncryptor extends CryptoHelper {

    private RSAPublicKey publicKey;

    /**
     * @param publicKeyBase64 The base-64 encoded X.509 public key.
     */
    RsaEncryptor(String publicKeyBase64) throws Exception {

        // Malformed base-64 makes Base64.decode throw, and the constructor lets that exception
        // reach its caller.
        byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);

        KeyFactory keyFactory = KeyFactory.getInstance(unscramble((char) 0, 3, 0).intern());
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        // A key spec that does not describe an RSA public key fails here, and the exception
        // reaches the caller.
        publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * Encrypt the data with the public key.
     *
     * @param plainTextData A byte array of plaintext data to be encrypted.
     * @return Returns a byte array of encrypted data, or null on failure.
     */
    public final byte[] encrypt(byte[] plainTextData) {
        byte[] encryptedData = null;
        // When counter is 0, flow is 63, which is odd, so branch becomes 5 and the first cipher
        // setup runs.
        int flow = counter + 63;
        state = flow % 128;
        int branch = flow % 2 == 0 ? 91 : 5;

        try {
            Cipher cipher;
            if (branch != 91) {
                cipher = Cipher.getInstance(unscramble((char) 64792, 20, 3).intern(), unscramble((char) 49921, 2, 23).intern());
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            } else {
                cipher = Cipher.getInstance(unscramble((char) 64792, 16, 2).intern(), unscramble((char) 49921, 5, 40).intern());
                cipher.init(0, publicKey);
            }

            // Any Throwable from cipher lookup, init or runCipher is caught below, so the method
            // returns null instead of throwing.
            encryptedData = runCipher(cipher, plainTextData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return encryptedData;
    }

    private static long tableSeed = -1204219884264445524L;

    private static char[] tableChars = {0x52, 0xA9FF, 0x5319, 0xFD4A, 0x54E7, 0xAE01, 0x33, 0x5BED, 0xAD07, 0x752, 0x5E83, 0xB028, 0xA5F, 0x5DE3, 0xB72F, 0x939, 0x60F4, 0xBA11, 0xC68, 0x67BC, 0xB91D, 0x136E, 0x6ABB, 0xC343, 0x6AEE};

    private static int counter;

    private static int state = 1;


    // Decodes a string from the character table.
    private static String unscramble(char key, int length, int offset) {
        // When counter is 0, flow is 11 and parity is 1, so the test is true and filling starts at
        // index 0.
        int flow = counter + 11;
        state = flow % 128;
        int parity = flow % 2;
        int index = 0;
        char[] result;
        if ((parity == 0 ? 1 : 0) != 1) {
            result = new char[length];
        } else {
            result = new char[length];
            index = 1;
        }
        while (index < length) {
            // When counter is 0, step is 87, which is odd, so the test yields 78 and each
            // character comes from the XOR below, advancing index by one.
            int step = counter + 87;
            state = step % 128;

            if ((step % 2 == 0 ? 53 : 78) != 78) {
                result[index] = (char) ((tableChars[offset % index] ^ index + tableSeed) % key);
                index += 56;
                continue;
            }
            result[index] = (char) (tableChars[offset + index] ^ index * tableSeed ^ key);
            index++;
        }
        return new String(result);
    }


}
