/*
 * Computes HMAC over a wrapped digest, with keys padded to 64 bytes. initKey prepares the inner
 * and outer padded keys, reset starts an inner hash keyed with ipadKey, update streams message
 * bytes into it, and doFinal hashes the outer key with the inner result. doFinal leaves the
 * wrapped digest unkeyed, so reset must be called before each message, including the first.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public final class Hmac extends Digest2 {
    private Digest2 digest;
    private byte[] opadKey;
    private byte[] ipadKey;

    public Hmac(Digest2 digest) {
        super(digest.getDigestSize());
        this.digest = digest;
        this.opadKey = new byte[64];
        this.ipadKey = new byte[64];
    }

    @Override
    public final void clear() {
        this.digest.clear();
    }

    @Override
    public final void doFinal(byte[] out, int outOffset) {
        // The inner hash is written to out and then read back from there as input to the outer
        // hash, so out needs getDigestSize() bytes at outOffset.
        this.digest.doFinal(out, outOffset);
        this.digest.reset();
        this.digest.update(this.opadKey, 0, this.opadKey.length);
        this.digest.update(out, outOffset, this.getDigestSize());
        this.digest.doFinal(out, outOffset);
    }

    public final void initKey(byte[] key, int keyOffset, int keyLength) {
        Util.fill(this.opadKey, 0, this.opadKey.length, (byte)0);
        if (keyLength > this.opadKey.length) {
            // keys longer than the block are hashed first
            this.digest.reset();
            this.digest.update(key, keyOffset, keyLength);
            this.digest.doFinal(this.opadKey, 0);
        } else {
            System.arraycopy(key, keyOffset, this.opadKey, 0, keyLength);
        }

        // ipadKey must be derived while opadKey still holds the plain zero-padded key, because the
        // next line overwrites opadKey in place.
        Util.applyXor((byte)54, this.opadKey, 0, this.ipadKey, 0, this.ipadKey.length);
        // 54 and 92 are the 0x36 and 0x5c pad bytes of HMAC.
        Util.applyXor((byte)92, this.opadKey, 0, this.opadKey, 0, this.opadKey.length);
    }

    @Override
    public final void reset() {
        this.digest.reset();
        this.digest.update(this.ipadKey, 0, this.ipadKey.length);
    }

    @Override
    public final void update(byte[] input, int offset, int length) {
        this.digest.update(input, offset, length);
    }
}
