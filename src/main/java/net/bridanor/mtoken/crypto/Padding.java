package net.bridanor.mtoken.crypto;

/**
 * Padding of the last block: pad fills output (outputLength bytes) with the input and the pad,
 * getPadLength reads back how many trailing bytes are pad, or -1 when they are not valid.
 */
public interface Padding {
    int getPadLength(byte[] data, int offset, int length);

    boolean pad(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset, int outputLength);
}
