package net.bridanor.mtoken.crypto;

/**
 * Common base of the digests and the HMAC: a fixed output size, incremental update and a final
 * step that writes the digest and resets the state.
 */
public abstract class Digest2 {
    private final int digestSize;

    protected Digest2(int digestSize) {
        this.digestSize = digestSize;
    }

    public final int getDigestSize() {
        return digestSize;
    }

    public final void update(byte[] input) {
        update(input, 0, input.length);
    }

    public abstract void update(byte[] input, int offset, int length);

    public abstract void doFinal(byte[] out, int offset);

    public abstract void reset();

    /** Wipes the internal state. */
    public abstract void clear();
}
