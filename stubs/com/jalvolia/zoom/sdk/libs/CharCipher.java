package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for a piece of the obfuscator's runtime that the SDK calls to reveal its hidden string
 * tables. Those tables stay hidden here: no decoder is written, and the call fails.
 */
public final class CharCipher {
    private CharCipher() {
    }

    public static void decodeBlock(char[] block, char k0, char k1, char k2, char k3) {
        throw new UnsupportedOperationException("The SDK's hidden strings are not decoded");
    }
}
