/*
 * Static helpers that hash a string with a named MessageDigest algorithm and render bytes as
 * uppercase hex. The EncryptAlgorithm annotation is kept only in source, so it marks which strings
 * to pass but adds no runtime check.
 */
package com.rensatec.bbvasecuresharing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;

public final class EncryptUtils {

    @Retention(RetentionPolicy.SOURCE)
    public @interface EncryptAlgorithm {
    }

    public static final String SHA_256 = "SHA-256";
    public static final String SHA_512 = "SHA-512";

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] bytes) {

        StringBuilder hex = new StringBuilder();

        if (bytes != null) {
            for (byte b : bytes) {
                // Each byte yields two characters, high nibble first: 0xA7 gives "A7", and a null
                // array gives an empty string.
                hex.append(HEX_CHARS[(b & 0xF0) >>> 4]);
                hex.append(HEX_CHARS[b & 0x0F]);
            }
        }

        return hex.toString();
    }

    public static byte[] digest(@EncryptAlgorithm final String algorithm, String str) throws Exception {

        MessageDigest sha = MessageDigest.getInstance(algorithm);
        sha.update(str.getBytes("UTF-8"));

        return sha.digest();
    }

    private EncryptUtils() {
    }
}
