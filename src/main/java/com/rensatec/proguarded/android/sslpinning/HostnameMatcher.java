/*
 * Decides whether a hostname is covered by a server certificate. getCommonNames takes the CN
 * values out of the subject's RFC 2253 name, and getSubjectAlts takes the alternative names of the
 * hostname's own kind, DNS or IP. match prefers the alternative names, falls back to the common
 * names, and tries each one against the hostname. A wildcard name covers only hosts below its
 * domain, and strictSubdomains limits it to exactly one extra label.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/**
 * Matches a hostname against the names of a server certificate: its DNS (or, for an IP literal,
 * IP) subject alternative names when it has any, else its subject common names. A wildcard
 * "*.domain" covers one label when subdomains are strict, any depth otherwise.
 */
public final class HostnameMatcher {

    private HostnameMatcher() {
    }

    public static String[] getCommonNames(X509Certificate certificate) {
        List<String> names = new ArrayList<>();
        // RFC 2253 escapes a comma, plus or backslash inside a value with a backslash, so the
        // splits skip escaped separators and the backslashes are dropped once a value is taken;
        // for example CN=a\,b,O=x gives the one name a,b.
        String dn = certificate.getSubjectX500Principal().getName(X500Principal.RFC2253);
        for (String rdn : splitUnescaped(dn, ',')) {
            for (String ava : splitUnescaped(rdn, '+')) {
                int eq = ava.indexOf('=');
                if (eq > 0 && ava.substring(0, eq).trim().equalsIgnoreCase("CN")) {
                    names.add(ava.substring(eq + 1).trim().replace("\\", ""));
                }
            }
        }
        return names.toArray(new String[0]);
    }

    public static String[] getSubjectAlts(X509Certificate certificate, String hostname) {
        List<String> names = new ArrayList<>();
        // Tags 2 (DNS name) and 7 (IP address) are the X.509 general-name types; only alternative
        // names of the hostname's own kind are kept.
        int wanted = isIpLiteral(hostname) ? 7 : 2;
        try {
            Collection<List<?>> alts = certificate.getSubjectAlternativeNames();
            if (alts != null) {
                for (List<?> alt : alts) {
                    if (alt.size() >= 2 && ((Integer) alt.get(0)) == wanted && alt.get(1) instanceof String) {
                        names.add((String) alt.get(1));
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // No readable alternative names: the common names decide.
        }
        return names.toArray(new String[0]);
    }

    public static CheckResult match(String hostname, String[] commonNames, String[] subjectAlts, boolean strictSubdomains) {
        if (hostname == null) {
            return new CheckResult(ResultLevel.FAILED, 601, "No hostname to verify.");
        }
        // A null or empty alternative-name list falls back to the common names, while a single
        // alternative name shuts the common names out.
        String[] names = subjectAlts != null && subjectAlts.length > 0 ? subjectAlts : commonNames;
        if (names != null) {
            for (String name : names) {
                if (matches(hostname, name, strictSubdomains)) {
                    return CheckResult.OK();
                }
            }
        }
        return new CheckResult(ResultLevel.FAILED, 601,
                "Hostname [" + hostname + "] does not match the certificate names [" + ArrayFormatter.format(names) + "].");
    }

    private static boolean matches(String hostname, String pattern, boolean strictSubdomains) {
        String host = hostname.toLowerCase(Locale.US);
        String name = pattern.toLowerCase(Locale.US);
        if (!name.startsWith("*.")) {
            return host.equals(name);
        }
        String suffix = name.substring(1);
        // With pattern *.example.com the suffix is .example.com, so example.com itself fails
        // endsWith, and a host that is only .example.com fails the length test.
        if (!host.endsWith(suffix) || host.length() == suffix.length()) {
            return false;
        }
        String prefix = host.substring(0, host.length() - suffix.length());
        // The prefix left before the suffix holds the covered labels: a.b.example.com leaves a.b,
        // which has a dot, so it matches only when strictSubdomains is false.
        return !strictSubdomains || prefix.indexOf('.') < 0;
    }

    private static boolean isIpLiteral(String hostname) {
        return hostname != null && (hostname.matches("[0-9.]+") || hostname.contains(":"));
    }

    private static List<String> splitUnescaped(String value, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean escaped = false;
        // A backslash and the character after it stay in the current part, so an escaped separator
        // never splits.
        for (char c : value.toCharArray()) {
            if (escaped) {
                current.append(c);
                escaped = false;
            } else if (c == '\\') {
                current.append(c);
                escaped = true;
            } else if (c == separator) {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The text after the last separator is always added, so an empty value gives one empty
        // part.
        parts.add(current.toString());
        return parts;
    }
}
