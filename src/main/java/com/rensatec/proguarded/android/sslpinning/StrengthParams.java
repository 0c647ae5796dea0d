package com.rensatec.proguarded.android.sslpinning;

/**
 * Strength requirements of a site: cipher suites by regular expression, minimum key length in
 * bits (0 turns the length check off).
 */
public class StrengthParams {

    public String cipherWhitelist = ".*";
    public String cipherBlacklist = "";
    public int minKeyLength;
}
