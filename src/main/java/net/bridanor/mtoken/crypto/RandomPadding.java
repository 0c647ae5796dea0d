/*
 * Pads with random bytes and hides the pad length in the last byte, recovered as that byte modulo
 * the block length.
 */
package net.bridanor.mtoken.crypto;

public final class RandomPadding implements Padding {
    public static final RandomPadding INSTANCE = new RandomPadding();

    @Override
    public final int getPadLength(byte[] data, int offset, int length) {
        int padLength = (data[offset + length - 1] & 255) % length;
        // A remainder of zero stands for a whole block of padding.
        return padLength == 0 ? length : padLength;
    }

    @Override
    public final boolean pad(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset, int outputLength) {
        int padLength = outputLength - inputLength;
        if (padLength <= 0) {
            return false;
        } else {
            int position;
            for(position = 0; position < inputLength; ++position) {
                output[outputOffset] = input[inputOffset];
                ++outputOffset;
                ++inputOffset;
            }

            while(position < outputLength) {
                output[outputOffset] = (byte)(SecureRandom.nextInt() & 255);
                ++outputOffset;
                ++position;
            }

            // the last byte carries the pad length modulo the output length
            int last = outputOffset - 1;
            int value = output[last] & 255;
            // Example: outputLength 16, padLength 6, random byte 163 becomes 163 − 3 + 6 = 166,
            // and 166 % 16 = 6; getPadLength must get the same length to recover it.
            output[last] = (byte)(value - value % outputLength + padLength);
            return true;
        }
    }
}
