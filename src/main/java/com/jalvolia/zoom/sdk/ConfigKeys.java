/*
 * Holds twenty-one two-character string constants in three groups (nine, five and seven) as
 * package-level static fields, with no behaviour of their own.
 */
package com.jalvolia.zoom.sdk;

/**
 * Short string fragments shared within the SDK.
 */
final class ConfigKeys {
    /**
     * The fields are static but not final, so any class in this package can read or reassign them.
     */
    static String keyPart01 = "7f";
    static String keyPart02 = "2p";
    static String keyPart03 = "2f";
    static String keyPart04 = "b7";
    static String keyPart05 = "in";
    static String keyPart06 = "ph";
    static String keyPart07 = "sh";
    static String keyPart08 = "a5";
    static String keyPart09 = "12";

    static String keyPart10 = "4h";
    static String keyPart11 = "gx";
    static String keyPart12 = "5a";
    static String keyPart13 = "ba";
    static String keyPart14 = "i9";

    static String keyPart15 = "lp";
    static String keyPart16 = "93";
    static String keyPart17 = "h7";
    static String keyPart18 = "fj";
    static String keyPart19 = "7c";
    static String keyPart20 = "ku";
    static String keyPart21 = "ui";
}
