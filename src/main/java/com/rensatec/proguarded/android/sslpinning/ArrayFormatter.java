/*
 * Joins items with ", ": {"a","b"} gives "a, b"; a null or empty array gives an empty string, and
 * a null item prints as null.
 */
package com.rensatec.proguarded.android.sslpinning;

/**
 * Comma-separated text of an array, for the log.
 */
public final class ArrayFormatter {

    private ArrayFormatter() {
    }

    public static String format(String[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(values[i]);
        }
        return sb.toString();
    }
}
