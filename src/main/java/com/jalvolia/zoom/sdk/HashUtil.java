/*
 * Computes SHA-256 digests and HMAC-SHA256 tags over UTF-8 strings or byte arrays, returning
 * either raw bytes or uppercase hex. Every hashing path first joins its inputs into one array with
 * concat, and the hex variants pass the raw result through toHex.
 */
package com.jalvolia.zoom.sdk;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HashUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    static String sha256Hex(String message) throws Exception{

        byte[][] bytesList = new byte[][]{message.getBytes("UTF-8")};

        byte[] concatenated = concat(bytesList);

        byte[] digest = MessageDigest.getInstance("SHA-256").digest(concatenated);
        return toHex(digest);
    }

    static byte[] sha256Bytes(String message) throws Exception {
        byte[][] bytesList = new byte[][]{message.getBytes("UTF-8")};
        byte[] concatenated = concat(bytesList);
        return MessageDigest.getInstance("SHA-256").digest(concatenated);
    }

    /**
     * The inputs are hashed as one joined stream, so sha256(a, b) equals the digest of a followed
     * by b and the split point between arrays is not part of the result.
     */
    static byte[] sha256(byte[] ... bytesList) throws Exception {
        byte[] concatenated = concat(bytesList);
        return MessageDigest.getInstance("SHA-256").digest(concatenated);
    }

    static String hmacSha256Hex(byte[] secretKey, String message) throws Exception {
        byte[] result = computeHmac(secretKey, message.getBytes("UTF-8"));
        return toHex(result);
    }

    static byte[] hmacSha256(byte[] secretKey, String message) throws Exception {
        byte[] result = computeHmac(secretKey, message.getBytes("UTF-8"));
        return result;
    }

    private static byte[] computeHmac(byte[] secretKey, byte[] ... messageList) throws Exception {
        // A new Mac is created and keyed on each call, so no Mac instance is shared between calls
        // or threads.
        SecretKeySpec signKey = new SecretKeySpec(secretKey, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signKey);
        byte[] cleartext = concat(messageList);
        return mac.doFinal(cleartext);
    }

    private static byte[] concat(byte[] ... bytesList) {

        // The first pass only sizes the output so the second pass can copy each array at its
        // running offset; with no arrays the result is an empty array, and a null element throws
        // here.
        int len = 0;
        for (byte[] bytes : bytesList) {
            len += bytes.length;
        }

        byte[] result = new byte[len];

        int pos = 0;
        for (byte[] bytes : bytesList) {
            System.arraycopy(bytes, 0, result, pos, bytes.length);
            pos += bytes.length;
        }

        return result;
    }

    static String toHex(byte[] bytes) {
        char[] hexValues  = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a signed byte into 0..255 before splitting it into nibbles;
            // for example byte -1 becomes 255, high nibble 15 and low nibble 15, written as "FF".
            int c = bytes[j] & 0xFF;
            hexValues[j * 2]     = HEX_DIGITS[c >>> 4];
            hexValues[j * 2 + 1] = HEX_DIGITS[c & 0x0F];
        }
        return new String(hexValues);
    }

}
