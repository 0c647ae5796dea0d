/*
 * Derives a key from a password and salt with PBKDF2 over HMAC-SHA1. Each 20-byte block starts
 * from HMAC(salt || block index) and XORs in iterations − 1 further chained HMACs; blocks are
 * joined and truncated to keyLength. The HMAC and scratch buffers are reused across calls, so one
 * instance serves one caller at a time, and clear wipes them.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public final class Pbkdf2 {
    private Hmac hmac = new Hmac(new Sha1());
    private byte[] accumulator;
    private byte[] uBlock;

    public Pbkdf2() {
        this.accumulator = new byte[this.hmac.getDigestSize()];
        this.uBlock = new byte[this.hmac.getDigestSize()];
    }

    public final void clear() {
        Util.shred(this.uBlock);
        Util.shred(this.accumulator);
        this.hmac.clear();
    }

    public final byte[] deriveKey(byte[] salt, char[] password, int iterations, int keyLength) {
        byte[] passwordBytes = Util.charToUTF16(password);
        byte[] key = new byte[keyLength];
        this.hmac.initKey(passwordBytes, 0, passwordBytes.length);

        int blockIndex = 1;
        int count;
        for(int offset = 0; offset < key.length; offset += count) {
            this.hmac.reset();
            this.hmac.update(salt, 0, salt.length);
            // uBlock doubles as scratch for the 4-byte big-endian block index; only its first 4
            // bytes are fed to the HMAC here.
            Util.int32ToBytesBE(blockIndex, this.uBlock, 0);
            this.hmac.update(this.uBlock, 0, 4);
            this.hmac.doFinal(this.accumulator, 0);
            System.arraycopy(this.accumulator, 0, this.uBlock, 0, this.uBlock.length);

            // With iterations of 1 or less only the first HMAC result is used.
            for(int round = iterations - 1; round > 0; --round) {
                this.hmac.reset();
                this.hmac.update(this.uBlock, 0, this.uBlock.length);
                this.hmac.doFinal(this.uBlock, 0);
                Util.applyXor(this.uBlock, 0, this.accumulator, 0, this.accumulator, 0, this.accumulator.length);
            }

            ++blockIndex;
            // Example: keyLength 32 takes 20 bytes from block 1 and 12 from block 2.
            count = Math.min(keyLength - offset, this.accumulator.length);
            System.arraycopy(this.accumulator, 0, key, offset, count);
        }

        Util.shred(passwordBytes);
        return key;
    }
}
