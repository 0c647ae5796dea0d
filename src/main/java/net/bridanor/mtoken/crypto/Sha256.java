/*
 * Implements the SHA-256 compression function on BlockDigest buffering and padding. processBlock
 * fills 64 of the 80 inherited schedule words from the block, runs 64 rounds with one constant
 * each over eight working variables, and adds them into state. writeDigest serializes the eight
 * state words big-endian into 32 bytes. The state is zero until reset first runs, so callers reset
 * before hashing.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public final class Sha256 extends BlockDigest {
    private static final int[] initialState = new int[]{1779033703, -1150833019, 1013904242, -1521486534, 1359893119, -1694144372, 528734635, 1541459225};
    private static final int[] roundConstants = new int[]{1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};

    public Sha256() {
        super(32, initialState.length);
    }

    private static final int rotateRight(int value, int bits) {
        // Shifting left by 32 − bits and right by bits moves the low bits to the top.
        return value << 32 - bits | value >>> bits;
    }

    @Override
    protected final void processBlock(byte[] block) {
        int t = 0;

        int offset;
        for(offset = 0; t < 16; offset += 4) {
            this.schedule[t] = Util.bytesToInt32BE(block, offset);
            ++t;
        }

        // Words 16–63 add words t−7 and t−16 to the small sigma functions of words t−15 and t−2.
        for(; t < 64; ++t) {
            int w15 = this.schedule[t - 15];
            // Mixes rotations by 7 and 18 with a plain shift by 3, so the top bits get zeros
            // instead of wrapped bits.
            int sigma0 = w15 >>> 3 ^ (rotateRight(w15, 7) ^ rotateRight(w15, 18));
            int w2 = this.schedule[t - 2];
            int sigma1 = w2 >>> 10 ^ (rotateRight(w2, 17) ^ rotateRight(w2, 19));
            this.schedule[t] = sigma1 + this.schedule[t - 7] + sigma0 + this.schedule[t - 16];
        }

        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        int e = this.state[4];
        int f = this.state[5];
        int g = this.state[6];
        int h = this.state[7];

        for(int round = 0; round < 64; ++round) {
            // temp1 adds h, the big sigma of e, choose of e, f and g, the round constant and the
            // schedule word; temp2 is the big sigma of a plus majority of a, b and c.
            int temp1 = h + (rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25)) + (e & f ^ ~e & g) + roundConstants[round] + this.schedule[round];
            int temp2 = (rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22)) + (a & b ^ a & c ^ b & c);
            h = g;
            g = f;
            f = e;
            // Only e and a take new values each round; the other six shift down one position.
            e = d + temp1;
            d = c;
            c = b;
            b = a;
            a = temp1 + temp2;
        }

        // Feed-forward addition chains this block onto the state left by earlier blocks.
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
        this.state[4] += e;
        this.state[5] += f;
        this.state[6] += g;
        this.state[7] += h;
    }

    @Override
    public final void reset() {
        super.reset();
        System.arraycopy(initialState, 0, this.state, 0, this.state.length);
    }

    @Override
    protected final void writeDigest(byte[] out, int offset) {
        // Writes eight 4-byte words, so out needs 32 bytes from offset.
        for(int i = 0; i < this.state.length; ++i) {
            Util.int32ToBytesBE(this.state[i], out, offset);
            offset += 4;
        }

    }
}
