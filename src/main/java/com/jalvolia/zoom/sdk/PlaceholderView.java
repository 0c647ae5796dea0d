/*
 * Defines a FaceDetectionView subclass that cannot be created: its constructor builds a message
 * with decryptString and throws a RuntimeException. Its other overrides only update two shared
 * static counters, ringIndex and counterA. Each step sets one counter from the other plus a
 * constant, taken modulo 128, so both stay in 0..127. decryptString rebuilds a string from a start
 * character and a table of signed deltas read backwards. getView returns null on every path that
 * does not throw.
 */
package com.jalvolia.zoom.sdk;

import android.view.View;

/**
 * View stub that cannot be instantiated; its constructor always throws.
 */
final class PlaceholderView extends FaceDetectionView {
    private static short[] shortKeys;
    private static int counterA;

    /**
     * Always returns false. Its only effect is moving ringIndex to counterA plus 91, modulo 128.
     */
    static boolean checkFlag() {
        int step = counterA + 91;
        ringIndex = step % 128;
        int parity = step % 2;
        return false;
    }

    PlaceholderView() {
        super();
        // super() runs before the throw, so the FaceDetectionView constructor has already run. For
        // these arguments, length -18 plus seedKey 17 gives -1, so decryptString reads the length
        // from the table at offset + offsetBase = 0.
        throw new RuntimeException(decryptString((short) 32, (byte) 39, 1965918450, -18, -1810599922).intern());
    }

    /**
     * Returns null on every path that does not throw, so callers cannot get a view from this
     * class.
     */
    @Override
    public final View getView() {
        int step = counterA + 1;
        ringIndex = step % 128;
        int marker = 12;
        if (step % 2 == 0) {
            marker = 8;
        }
        if (marker != 12) {
            // Dereferences null on purpose, so this path always throws
            ((PlaceholderView) null).superHashCode();
        }
        int secondStep = counterA + 25;
        ringIndex = secondStep % 128;
        if (secondStep % 2 == 0) {
            // Dereferences null on purpose, so this path always throws
            ((PlaceholderView) null).superHashCode();
            return null;
        }
        return null;
    }

    @Override
    protected final void onFaceDetected() {
        int step = counterA + 7;
        ringIndex = step % 128;
        int parity = step % 2;
    }

    @Override
    public final void stop() {
        int step = counterA + 15;
        ringIndex = step % 128;
        int parity = step % 2;
    }

    /**
     * Base index into the key tables.
     */
    private static int offsetBase = -1965918450;

    /**
     * Added to the seed argument to form the first character of a decoded string.
     */
    private static int charOffset = 1810600000;
    /**
     * Table that decryptString reads: at most one length entry, then per-character deltas that are
     * added after the shift and mask are applied.
     */
    private static byte[] byteKeys = {-4, -72, -74, 5, 4, -72, 7, -68, 5, 84, 107, 2, -26};

    /**
     * Decodes an obfuscated string from the key tables.
     */
    private static String decryptString(short shift, byte mask, int offset, int length, int seed) {
        StringBuilder builder = new StringBuilder();
        // A sum of exactly -1 is a sentinel. It means the string length is stored in the table
        // instead of being passed in.
        int len = length + seedKey;
        boolean lengthUnknown = (len == -1);
        if (lengthUnknown) {
            int step = ringIndex + 47;
            counterA = step % 128;
            if (step % 2 != 0) {
                // Dereferences null on purpose, so this path always throws
                ((PlaceholderView) null).superHashCode();
            }
            if (!(byteKeys != null)) {
                len = (short) (shortKeys[offset + offsetBase] + seedKey);
            } else {
                // Reads the stored length at offset + offsetBase. The byte cast means that entry
                // can hold at most 127 characters.
                len = (byte) (byteKeys[offset + offsetBase] + seedKey);
            }
        }
        // A length of zero or less skips the loop, and the method returns an empty string.
        if (len > 0) {
            int step = ringIndex + 117;
            counterA = step % 128;
            int parity = step % 2;
            // The walk starts at the last delta and moves down. With a stored length, the index
            // runs from base+len-1 down to base+1, skipping the length byte. With a passed length,
            // it runs from base+len-2 down to base. In both cases it reads len-1 deltas.
            int index = offset + len - 2 + offsetBase + (lengthUnknown ? 1 : 0);
            // The first character is not read from the table. Every later character is the
            // previous one plus a table delta.
            char key = (char) (seed + charOffset);
            builder.append(key);
            for (int i = 1; i < len; i++) {
                int loopStep = ringIndex + 119;
                counterA = loopStep % 128;
                if (loopStep % 2 != 0) {
                    // Divides by zero on purpose, so this path always throws
                    int zero = 53 / 0;
                }
                if (byteKeys != null) {
                    // Compound assignment to a char narrows the sum implicitly, so character codes
                    // wrap modulo 65536 rather than overflowing.
                    key += (byte) (byteKeys[index] + shift) ^ mask;
                } else {
                    key += (short) (shortKeys[index] + shift) ^ mask;
                    int extraStep = counterA + 15;
                    ringIndex = extraStep % 128;
                    int extraParity = extraStep % 2;
                }
                index--;
                builder.append(key);
            }
        }
        return builder.toString();
    }
    /**
     * Static initializers run in textual order when the class is initialised, before the
     * constructor. So ringIndex is 1 and seedKey is 17 by the time decryptString first runs.
     */
    private static int ringIndex = 1;
    private static int seedKey = 17;

    /**
     * Like the other overrides, this only moves counterA to ringIndex plus 31, modulo 128.
     */
    @Override
    final void reset() {
        int step = ringIndex + 31;
        counterA = step % 128;
        int parity = step % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
