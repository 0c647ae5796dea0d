/*
 * Converts bytes to two-symbol codes and back using a pair of lookup tables. Encoding indexes a
 * 16-entry table by each nibble of a byte. Decoding indexes a 128-entry reverse table that the
 * constructor builds from the encoding table. Both decode methods drop trailing whitespace, skip
 * whitespace before each symbol, and combine two looked-up nibbles into one output byte.
 */
package valrevo.bouncycastle.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public class HexEncoder implements Encoder {
    protected final byte[] encodingTable = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
    protected final byte[] decodingTable = new byte[128];

    public HexEncoder() {
        this.initialiseDecodingTable();
    }

    /**
     * Inverts encodingTable so each symbol's code maps back to its index. Entries 65 to 70 then
     * copy entries 97 to 102, so both ranges decode to the same nibbles.
     */
    protected void initialiseDecodingTable() {
        int i;
        for (i = 0; i < this.encodingTable.length; ++i) {
            this.decodingTable[this.encodingTable[i]] = (byte) i;
        }

        this.decodingTable[65] = this.decodingTable[97];
        this.decodingTable[66] = this.decodingTable[98];
        this.decodingTable[67] = this.decodingTable[99];
        this.decodingTable[68] = this.decodingTable[100];
        this.decodingTable[69] = this.decodingTable[101];
        this.decodingTable[70] = this.decodingTable[102];
    }

    @Override
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        // Masking with 255 removes the sign, so byte -1 gives v = 255, which writes table entries
        // 15 and 15. The return value is length * 2.
        for (int i = off; i < off + length; ++i) {
            int v = data[i] & 255;
            out.write(this.encodingTable[v >>> 4]);
            out.write(this.encodingTable[v & 15]);
        }

        return length * 2;
    }

    @Override
    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
        int end = off + length;

        // Trailing whitespace is stripped first so that a final newline or space is not read as
        // half of a byte.
        while (end > 0 && this.ignore((char) data[end - 1])) {
            --end;
        }

        int outLen = 0;

        // Each pass consumes two non-whitespace symbols and writes one byte, so outLen ends up
        // equal to the number of bytes written.
        for (int i = off; i < end; ++outLen) {
            while (i < end && this.ignore((char) data[i])) {
                ++i;
            }

            byte b1 = this.decodingTable[data[i++]];

            while (i < end && this.ignore((char) data[i])) {
                ++i;
            }

            byte b2 = this.decodingTable[data[i++]];
            out.write(b1 << 4 | b2);
        }

        return outLen;
    }

    @Override
    public int decode(String data, OutputStream out) throws IOException {
        int end;
        for (end = data.length(); end > 0 && this.ignore(data.charAt(end - 1)); --end) {
        }

        int outLen = 0;

        for (int i = 0; i < end; ++outLen) {
            while (i < end && this.ignore(data.charAt(i))) {
                ++i;
            }

            byte b1 = this.decodingTable[data.charAt(i++)];

            while (i < end && this.ignore(data.charAt(i))) {
                ++i;
            }

            byte b2 = this.decodingTable[data.charAt(i++)];
            out.write(b1 << 4 | b2);
        }

        return outLen;
    }

    private boolean ignore(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }
}
