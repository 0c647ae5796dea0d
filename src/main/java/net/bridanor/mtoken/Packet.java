/*
 * Packs two byte arrays into one buffer and parses them back: a marker byte 1, then each array
 * preceded by its length as an unsigned 16-bit big-endian value.
 */
package net.bridanor.mtoken;

import net.bridanor.mtoken.util.Util;

final class Packet {

    private byte[] first, second;

    public Packet(byte[] input) throws IllegalArgumentException {
        int n, offset;
        if (input[0] != 1) {
            throw (new IllegalArgumentException());
        }
        n = Util.bytesToInt16BE(input, 1) & 65535;
        // There must be room for the 3-byte header, the first array and the 2-byte second length;
        // e.g. n = 4 needs at least 9 bytes.
        if (n + 5 > input.length) {
            throw (new IllegalArgumentException());
        }
        first = new byte[n];
        System.arraycopy(input, 3, first, 0, n);
        offset = n + 3;
        n = Util.bytesToInt16BE(input, offset) & 65535;
        offset += 2;
        // The second array must end exactly at the end of the input, so trailing bytes are
        // rejected.
        if (offset + n != input.length) {
            throw (new IllegalArgumentException());
        }
        second = new byte[n];
        System.arraycopy(input, offset, second, 0, n);
    }

    public Packet(byte[] first, byte[] second) {
        this.first = Util.cloneByteArray(first);
        this.second = Util.cloneByteArray(second);
    }

    public final byte[] toBytes() {
        byte[] output;
        int n;
        // Marker byte, two length fields and both arrays, with each length written as a short.
        output = new byte[3 + 2 + first.length + second.length];
        output[0] = 1;
        Util.int16ToBytesBE((short) first.length, output, 1);
        System.arraycopy(first, 0, output, 3, first.length);
        n = 3 + first.length;
        Util.int16ToBytesBE((short) second.length, output, n);
        System.arraycopy(second, 0, output, n + 2, second.length);
        return (output);
    }

    public final byte[] getFirst() {
        return (first);
    }

    public final byte[] getSecond() {
        return (second);
    }

}
