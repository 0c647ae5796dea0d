package com.rensatec.androidtoolkit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the texts that CipherUtils stores back into typed values. Each parse returns the default
 * when the text is null or does not hold a value of that type.
 */
public final class ParserUtils {

    private static final String ISO_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private ParserUtils() {
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_DATE, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Null for a null date.
     */
    public static String formatISODate(Date date) {
        return date == null ? null : isoFormat().format(date);
    }

    /**
     * Null for a null or malformed text.
     */
    public static Date parseISODate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return isoFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean parseBoolean(String text, boolean defaultValue) {
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return defaultValue;
    }

    public static int parseInteger(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text, long defaultValue) {
        try {
            return text == null ? defaultValue : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String text, double defaultValue) {
        try {
            return text == null ? defaultValue : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
