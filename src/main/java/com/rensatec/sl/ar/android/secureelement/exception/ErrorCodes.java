/*
 * Integer error codes grouped by component into separate hundreds ranges: generic codes in the
 * 2100s, key store codes in the 2300s and preferences store codes in the 2400s. Each public code
 * is its range's private base plus a fixed offset, so a code's hundreds digit shows which
 * component raised it.
 */
package com.rensatec.sl.ar.android.secureelement.exception;

public class ErrorCodes {

    /**
     * Equals ERR_GENER_BASE + 1, so the generic codes below start at offset 2 and do not collide
     * with it; ErrorCodeException uses it as its default code.
     */
    public static final int ERR_UNDEFINED = 2101;

    // Generic errors
    private static final int ERR_GENER_BASE = 2100;
    public static final int ERR_AKWIPED = ERR_GENER_BASE + 2;
    public static final int ERR_CORRUPT = ERR_GENER_BASE + 3;
    public static final int ERR_CRYPTO = ERR_GENER_BASE + 4;
    public static final int ERR_KEYRING_OPEN = ERR_GENER_BASE + 5;
    public static final int ERR_KEYRING_INIT = ERR_GENER_BASE + 6;
    public static final int ERR_UNRECOVERABLE = ERR_GENER_BASE + 7;
    public static final int ERR_PROTECTED_DATA = ERR_GENER_BASE + 8;
    public static final int ERR_LABEL_SYNTAX = ERR_GENER_BASE + 9;

    // Preferences Store errors
    private static final int ERR_SPREFS_BASE = 2400;
    /**
     * Offset 0: the base value 2400 itself serves as the general preferences error.
     */
    public static final int ERR_SPREFS_GENER = ERR_SPREFS_BASE;
    public static final int ERR_SPREFS_STORE = ERR_SPREFS_BASE + 1;
    public static final int ERR_SPREFS_PUTDATA = ERR_SPREFS_BASE + 2;
    public static final int ERR_SPREFS_GETDATA = ERR_SPREFS_BASE + 3;
    public static final int ERR_SPREFS_NOTFOUND = ERR_SPREFS_BASE + 4;
    /**
     * Offsets jump from 4 to 11, which leaves 2405 through 2410 unassigned.
     */
    public static final int ERR_SPREFS_NULLKEY = ERR_SPREFS_BASE + 11;
    public static final int ERR_SPREFS_NULLVAL = ERR_SPREFS_BASE + 12;
    public static final int ERR_SPREFS_CRYPTO = ERR_SPREFS_BASE + 13;
    public static final int ERR_SPREFS_ENCODE = ERR_SPREFS_BASE + 14;
    public static final int ERR_SPREFS_DECODE = ERR_SPREFS_BASE + 15;
    public static final int ERR_SPREFS_DELDATA = ERR_SPREFS_BASE + 16;

    // KeyStore errors
    private static final int ERR_KSTORE_BASE = 2300;
    /**
     * Key store codes run from 2300 to 2305 with no gaps.
     */
    public static final int ERR_KSTORE_GENER = ERR_KSTORE_BASE;
    public static final int ERR_KSTORE_INIT = ERR_KSTORE_BASE + 1;
    public static final int ERR_KSTORE_PUTKEY = ERR_KSTORE_BASE + 2;
    public static final int ERR_KSTORE_GETKEY = ERR_KSTORE_BASE + 3;
    public static final int ERR_KSTORE_NOTFOUND = ERR_KSTORE_BASE + 4;
    public static final int ERR_KSTORE_DELKEY = ERR_KSTORE_BASE + 5;

    // SecureElement errors
    private static final int ERR_SELEM_BASE = 2000;

}
