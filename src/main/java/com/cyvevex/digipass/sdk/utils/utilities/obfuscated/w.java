package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

/**
 * Bit masks of the GF(2) matrix code: a(n) keeps the n low bits of a 64-bit block; 0 and 64
 * keep the whole block (a full last block).
 */
public final class w {

    private w() {
    }

    public static long a(int n) {
        return -1L >>> ((64 - n) % 64);
    }
}
