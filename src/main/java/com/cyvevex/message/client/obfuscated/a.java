package com.cyvevex.message.client.obfuscated;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Text helpers of the secure messaging parser: i turns the hexadecimal body into its text (one
 * byte a character), a splits a text on a separator (empty trailing parts dropped).
 */
public final class a {

    private a() {
    }

    public static String i(String hexa) {
        byte[] bytes = new byte[hexa.length() / 2];
        for (int k = 0; k < bytes.length; k++) {
            bytes[k] = (byte) Integer.parseInt(hexa.substring(2 * k, 2 * k + 2), 16);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static String[] a(String text, String separator) {
        return text.split(Pattern.quote(separator));
    }
}
