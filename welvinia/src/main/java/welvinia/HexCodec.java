package welvinia;

import androidx.annotation.Nullable;

import java.math.BigInteger;

public class HexCodec {
    /**
     * Encode an array of bytes to Hexadecimal representation.
     *
     * @param bytes array of bytes
     * @return the String representing the Hex of the array of bytes.
     */
    @Nullable
    public static String toHex(@Nullable final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        final char[] hexArray = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            for (int i = 0; i < 2; i++) {
                final int v = (bytes[j] >> (4 - 4 * i)) & 0x0F;
                hexArray[j * 2 + i] = (char) ((v < 10 ? '0' : 'A' - 10) + v);
            }
        }
        return new String(hexArray);
    }

    /**
     * Decode a Hex String representation of an array of bytes to the real array of bytes.
     *
     * @param hex String representing the array of bytes
     * @return The decoded array of bytes or null if no representation was provided.
     */
    @Nullable
    public static byte[] fromHex(@Nullable final String hex) {
        if (hex == null) {
            return null;
        }

        // Uses BigInteger
        final byte[] temp = new BigInteger("10" + hex, 16).toByteArray();
        final byte[] result = new byte[temp.length - 1];
        System.arraycopy(temp, 1, result, 0, result.length);
        return result;
    }
}
