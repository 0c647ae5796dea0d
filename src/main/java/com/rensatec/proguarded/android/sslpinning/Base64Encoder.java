/*
 * Wraps Android's Base64 with UTF-8 text conversion: encoding uses NO_WRAP so output has no line
 * breaks, while decoding trims the input first.
 */
package com.rensatec.proguarded.android.sslpinning;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of UTF-8 text, on one line.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(String value) {
        try {
            return encode(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    public static String decode(String value) throws UnsupportedEncodingException {
        return new String(decodeBytes(value), "UTF-8");
    }

    public static byte[] decodeBytes(String value) {
        return Base64.decode(value.trim(), Base64.DEFAULT);
    }
}
