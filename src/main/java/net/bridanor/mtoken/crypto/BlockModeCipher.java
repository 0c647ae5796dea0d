/*
 * Encrypts or decrypts whole messages in CBC mode over a BaseCipher. setIv stores the starting
 * chain value, and process picks the encrypt or decrypt path from the cipher's direction. Each
 * call restarts from the stored IV, because the chain is a clone. Encryption always adds padding,
 * and decryption returns null on a bad length or bad padding.
 */
package net.bridanor.mtoken.crypto;

/**
 * CBC chaining over a {@link BaseCipher} with a {@link Padding} on the last block. The direction
 * is the cipher's.
 */
public final class BlockModeCipher {
    private final BaseCipher cipher;
    private final Padding padding;
    private final byte[] iv = new byte[BaseCipher.BLOCK_SIZE];

    public BlockModeCipher(BaseCipher cipher, Padding padding) {
        this.cipher = cipher;
        this.padding = padding;
    }

    public final void setIv(byte[] iv) {
        System.arraycopy(iv, 0, this.iv, 0, BaseCipher.BLOCK_SIZE);
    }

    /**
     * Always one block more than the full blocks, so even aligned input gets a pad: 20 bytes give
     * 32, and 32 give 48.
     */
    public final int getOutputSize(int length) {
        return (length / BaseCipher.BLOCK_SIZE + 1) * BaseCipher.BLOCK_SIZE;
    }

    public final byte[] process(byte[] data, int offset, int length) {
        return cipher.isEncrypting() ? encrypt(data, offset, length) : decrypt(data, offset, length);
    }

    private byte[] encrypt(byte[] data, int offset, int length) {
        final int bs = BaseCipher.BLOCK_SIZE;
        byte[] out = new byte[getOutputSize(length)];
        int full = length - length % bs;
        System.arraycopy(data, offset, out, 0, full);
        // The partial tail and its pad fill exactly one block at offset full. For 20 bytes, 4
        // input bytes are padded out to 16 at offset 16.
        padding.pad(data, offset + full, length - full, out, full, bs);
        byte[] chain = iv.clone();
        for (int pos = 0; pos < out.length; pos += bs) {
            for (int i = 0; i < bs; i++) {
                out[pos + i] ^= chain[i];
            }
            cipher.processBlock(out, pos, out, pos);
            System.arraycopy(out, pos, chain, 0, bs);
        }
        return out;
    }

    private byte[] decrypt(byte[] data, int offset, int length) {
        final int bs = BaseCipher.BLOCK_SIZE;
        if (length <= 0 || length % bs != 0) {
            return null;
        }
        byte[] plain = new byte[length];
        byte[] chain = iv.clone();
        for (int pos = 0; pos < length; pos += bs) {
            cipher.processBlock(data, offset + pos, plain, pos);
            for (int i = 0; i < bs; i++) {
                plain[pos + i] ^= chain[i];
            }
            // The chain comes from the ciphertext, not the output, because each block is XORed
            // with the previous cipher block.
            System.arraycopy(data, offset + pos, chain, 0, bs);
        }
        int padLength = padding.getPadLength(plain, length - bs, bs);
        if (padLength < 0) {
            return null;
        }
        byte[] out = new byte[length - padLength];
        System.arraycopy(plain, 0, out, 0, out.length);
        return out;
    }

    public final void clear() {
        cipher.clear();
        java.util.Arrays.fill(iv, (byte) 0);
    }
}
