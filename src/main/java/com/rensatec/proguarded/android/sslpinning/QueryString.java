package com.rensatec.proguarded.android.sslpinning;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Generates a string intended to be used as a query string.
 * Values are base64-encoded.
 *
 */
public final class QueryString {
    private Properties params = new Properties();

    /**
     * Generates a query-like format string.
     *
     * @return Formatted string.
     */
    final String toQueryString() {
        String str = ""; //NON-NLS

        Enumeration e = params.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = params.getProperty(key);
            str = str + (str.length() == 0 ? "" : "&") + key + "=" + Base64Encoder.encode(value); //NON-NLS
        }

        return Base64Encoder.encode(str);
    }

    /**
     * Add a new parameter to the querystring.
     *
     * @param key   Param key.
     * @param value Param value.
     */
    public final void setParam(String key, String value) {
        params.setProperty(key, value);
    }
}
