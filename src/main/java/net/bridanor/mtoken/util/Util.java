package net.bridanor.mtoken.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Byte, number and string helpers of the token core: big/little-endian packing, XOR masks,
 * wiping of sensitive buffers, and the device identifier handed to the core.
 */
public final class Util {
    private Util() {
    }

    /** Identifier of this device (the Android id), the core's deviceId. */
    public static String getParticularData(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void shred(byte[] data) {
        if (data != null) {
            java.util.Arrays.fill(data, (byte) 0);
        }
    }

    public static void shred(int[] data) {
        if (data != null) {
            java.util.Arrays.fill(data, 0);
        }
    }

    public static void shred(char[] data) {
        if (data != null) {
            java.util.Arrays.fill(data, '\0');
        }
    }

    public static void fill(byte[] data, int offset, int length, byte value) {
        java.util.Arrays.fill(data, offset, offset + length, value);
    }

    public static byte[] cloneByteArray(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] cloneByteArray(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    /** Returns 0 when the two ranges hold the same bytes; every byte is compared. */
    public static int compareBytes(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        int diff = 0;
        for (int i = 0; i < length; i++) {
            diff |= a[aOffset + i] ^ b[bOffset + i];
        }
        return diff;
    }

    /** out[outOffset+i] = a[aOffset+i] ^ b[bOffset+i]. */
    public static void applyXor(byte[] a, int aOffset, byte[] b, int bOffset, byte[] out, int outOffset, int length) {
        for (int i = 0; i < length; i++) {
            out[outOffset + i] = (byte) (a[aOffset + i] ^ b[bOffset + i]);
        }
    }

    /** out[outOffset+i] = in[inOffset+i] ^ value. */
    public static void applyXor(byte value, byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        for (int i = 0; i < length; i++) {
            out[outOffset + i] = (byte) (in[inOffset + i] ^ value);
        }
    }

    /** Unmasks data whose bytes after the first are XORed with the first byte's value. */
    public static void applyXor(int value, byte[] data) {
        for (int i = 1; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ value);
        }
    }

    /** XOR with the four bytes of the salt (big-endian) repeated over the data, in place. */
    public static void dynamicXor(int salt, byte[] data) {
        dynamicXor(salt, data, 0, data, 0, data.length);
    }

    private static void dynamicXor(byte[] mask, byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        for (int i = 0; i < length; i++) {
            out[outOffset + i] = (byte) (in[inOffset + i] ^ mask[i % mask.length]);
        }
    }

    /** XOR with the four bytes of the salt (big-endian) repeated over the data. */
    public static void dynamicXor(int salt, byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        byte[] mask = new byte[4];
        int32ToBytesBE(salt, mask, 0);
        dynamicXor(mask, in, inOffset, out, outOffset, length);
    }

    public static void int16ToBytesBE(short value, byte[] out, int offset) {
        out[offset] = (byte) (value >> 8);
        out[offset + 1] = (byte) value;
    }

    public static short bytesToInt16BE(byte[] in, int offset) {
        return (short) (((in[offset] & 0xFF) << 8) | (in[offset + 1] & 0xFF));
    }

    public static void int32ToBytesBE(int value, byte[] out, int offset) {
        out[offset] = (byte) (value >> 24);
        out[offset + 1] = (byte) (value >> 16);
        out[offset + 2] = (byte) (value >> 8);
        out[offset + 3] = (byte) value;
    }

    public static int bytesToInt32BE(byte[] in, int offset) {
        return ((in[offset] & 0xFF) << 24) | ((in[offset + 1] & 0xFF) << 16)
                | ((in[offset + 2] & 0xFF) << 8) | (in[offset + 3] & 0xFF);
    }

    public static int bytesToInt32LE(byte[] in, int offset) {
        return (in[offset] & 0xFF) | ((in[offset + 1] & 0xFF) << 8)
                | ((in[offset + 2] & 0xFF) << 16) | ((in[offset + 3] & 0xFF) << 24);
    }

    public static void int64ToBytesBE(long value, byte[] out, int offset) {
        int32ToBytesBE((int) (value >>> 32), out, offset);
        int32ToBytesBE((int) value, out, offset + 4);
    }

    public static long bytesToInt64BE(byte[] in, int offset) {
        return ((long) bytesToInt32BE(in, offset) << 32) | (bytesToInt32BE(in, offset + 4) & 0xFFFFFFFFL);
    }

    /** UTF-16 big-endian bytes of the characters. */
    public static byte[] charToUTF16(char[] chars) {
        byte[] out = new byte[chars.length * 2];
        for (int i = 0; i < chars.length; i++) {
            out[2 * i] = (byte) (chars[i] >> 8);
            out[2 * i + 1] = (byte) chars[i];
        }
        return out;
    }

    public static boolean isNumber(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < '0' || value.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** Throws IllegalArgumentException unless the value is a non-empty printable ASCII string. */
    public static void isValidString(String value) throws IllegalArgumentException {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Empty value.");
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                throw new IllegalArgumentException("Invalid character in value.");
            }
        }
    }

    /** Upper-case hex of the string's ASCII bytes. */
    public static String getStringAsHexa(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            sb.append(String.format("%02X", value.charAt(i) & 0xFF));
        }
        return sb.toString();
    }
}
