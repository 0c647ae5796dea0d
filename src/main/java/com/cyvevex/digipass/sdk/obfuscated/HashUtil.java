package com.cyvevex.digipass.sdk.obfuscated;

/**
 * Source of the twelve white-box AES tables that UtilitiesSDK.encryptAESBlock takes. The tables
 * belong to the SDK's native build and are served by nobody: each accessor gives an empty table,
 * and the sessions built here never choose the table path (staticData.useAesTables is false).
 */
public final class HashUtil {

    private static final byte[] NONE = new byte[0];

    public HashUtil() {
    }

    public static byte[] aesTable1() { return NONE.clone(); }
    public static byte[] aesTable2() { return NONE.clone(); }
    public static byte[] aesTable3() { return NONE.clone(); }
    public static byte[] aesTable4() { return NONE.clone(); }
    public static byte[] aesTable5() { return NONE.clone(); }
    public static byte[] aesTable6() { return NONE.clone(); }
    public static byte[] aesTable7() { return NONE.clone(); }
    public static byte[] aesTable8() { return NONE.clone(); }
    public static byte[] aesTable9() { return NONE.clone(); }
    public static byte[] aesTable10() { return NONE.clone(); }
    public static byte[] aesTable11() { return NONE.clone(); }
    public static byte[] aesTable12() { return NONE.clone(); }
}
