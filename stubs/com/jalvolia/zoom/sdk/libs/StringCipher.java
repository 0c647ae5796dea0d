package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for a piece of the obfuscator's runtime that the SDK calls to reveal its hidden string
 * tables. Those tables stay hidden here: no decoder is written, and the call fails.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static void step(char[] state, char[] key, int index) {
        throw new UnsupportedOperationException("The SDK's hidden strings are not decoded");
    }
}
