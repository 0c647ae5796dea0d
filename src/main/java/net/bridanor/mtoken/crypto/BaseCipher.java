/*
 * Abstract 16-byte block cipher whose direction is set at construction. Subclasses supply key
 * setup, single-block processing and wiping, and BlockModeCipher reads isEncrypting to choose its
 * path.
 */
package net.bridanor.mtoken.crypto;

/**
 * A 16-byte block cipher fixed to one direction at construction.
 */
public abstract class BaseCipher {
    public static final int BLOCK_SIZE = 16;
    private final boolean encrypt;

    protected BaseCipher(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public final boolean isEncrypting() {
        return encrypt;
    }

    public final int getBlockSize() {
        return BLOCK_SIZE;
    }

    public abstract void setKey(byte[] key);

    public abstract void processBlock(byte[] in, int inOff, byte[] out, int outOff);

    public abstract void clear();
}
