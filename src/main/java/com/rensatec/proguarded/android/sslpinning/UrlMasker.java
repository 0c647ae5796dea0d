package com.rensatec.proguarded.android.sslpinning;

/**
 * A URL for the log without its credentials, path and query: scheme, host and port only.
 */
public final class UrlMasker {

    private UrlMasker() {
    }

    public static String mask(String url) {
        if (url == null) {
            return null;
        }
        String value = url.trim();
        int schemeEnd = value.indexOf("://");
        int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        int pathStart = value.indexOf('/', hostStart);
        String authority = pathStart < 0 ? value.substring(hostStart) : value.substring(hostStart, pathStart);
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = "***@" + authority.substring(at + 1);
        }
        return value.substring(0, hostStart) + authority + (pathStart < 0 ? "" : "/***");
    }
}
