/*
 * Fills the tail of a block with copies of the pad length and checks such padding on removal.
 */
package net.bridanor.mtoken.crypto;

public final class Pkcs7Padding implements Padding {
    public static final Pkcs7Padding INSTANCE = new Pkcs7Padding();

    @Override
    public final int getPadLength(byte[] data, int offset, int length) {
        // The byte is signed, so values 128–255 read as negative and are rejected along with zero.
        byte padLength = data[offset + length - 1];
        if (padLength <= 0 || padLength > length) {
            return -1;
        }

        // Mismatches are OR-accumulated over every pad byte instead of returning early; a 16-byte
        // block ending 03 03 03 yields 3, any differing byte yields -1.
        int mismatch = 0;
        for(int position = length - padLength; position < length; ++position) {
            mismatch |= data[offset + position] ^ padLength;
        }

        return mismatch == 0 ? padLength : -1;
    }

    @Override
    public final boolean pad(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset, int outputLength) {
        // Fails when the output has no room for at least one pad byte.
        int padLength = outputLength - inputLength;
        if (padLength <= 0) {
            return false;
        } else {
            int position;
            for(position = 0; position < inputLength; ++position) {
                output[outputOffset] = input[inputOffset];
                ++inputOffset;
                ++outputOffset;
            }

            while(position < outputLength) {
                output[outputOffset] = (byte)padLength;
                ++outputOffset;
                ++position;
            }

            return true;
        }
    }
}
