/*
 * Implements the SHA-1 compression function on top of BlockDigest, which supplies buffering,
 * padding and the shared 80-word schedule. processBlock expands each 64-byte block to 80 words,
 * runs 80 rounds over five working variables, then adds them into state. writeDigest emits the
 * five state words big-endian as a 20-byte digest. reset must run before the first update because
 * the inherited state starts zeroed.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public final class Sha1 extends BlockDigest {
    private static final int[] initialState = new int[]{1732584193, -271733879, -1732584194, 271733878, -1009589776};
    private static final int[] roundConstants = new int[]{1518500249, 1859775393, -1894007588, -899497514};

    public Sha1() {
        super(20, initialState.length);
    }

    private static final int rotateLeft(int value, int bits) {
        // Java masks shift counts to five bits, so this rotates correctly for any count from 0 to
        // 31.
        return value >>> 32 - bits | value << bits;
    }

    @Override
    protected final void processBlock(byte[] block) {
        int t = 0;

        int offset;
        for(offset = 0; t < 16; offset += 4) {
            this.schedule[t] = Util.bytesToInt32BE(block, offset);
            ++t;
        }

        for(; t < 80; ++t) {
            // Each later word is the XOR of four earlier ones, rotated left by one.
            this.schedule[t] = rotateLeft(this.schedule[t - 3] ^ this.schedule[t - 8] ^ this.schedule[t - 14] ^ this.schedule[t - 16], 1);
        }

        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        int e = this.state[4];

        for(int round = 0; round < 80; ++round) {
            int constant;
            int f;
            // Rounds 0–19 use choose, 20–39 and 60–79 parity, and 40–59 majority, each range with
            // its own constant.
            if (round >= 20) {
                if (round < 40) {
                    constant = roundConstants[1];
                    f = b ^ c ^ d;
                } else if (round < 60) {
                    constant = roundConstants[2];
                    f = b & c ^ b & d ^ c & d;
                } else {
                    constant = roundConstants[3];
                    f = b ^ c ^ d;
                }
            } else {
                constant = roundConstants[0];
                f = b & c ^ ~b & d;
            }

            int temp = this.schedule[round] + (rotateLeft(a, 5) + f + e + constant);
            int rotatedB = rotateLeft(b, 30);
            b = a;
            a = temp;
            e = d;
            d = c;
            c = rotatedB;
        }

        // Adding into the previous state, rather than replacing it, chains each block onto the
        // ones before.
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
        this.state[4] += e;
    }

    @Override
    public final void reset() {
        super.reset();
        // super.reset clears buffered bytes and the bit count; this restores the initial words.
        System.arraycopy(initialState, 0, this.state, 0, this.state.length);
    }

    @Override
    protected final void writeDigest(byte[] out, int offset) {
        for(int i = 0; i < this.state.length; ++i) {
            Util.int32ToBytesBE(this.state[i], out, offset);
            offset += 4;
        }

    }
}
