/*
 * Static entry points for hex encoding and decoding that all hand the work to one shared
 * HexEncoder. The variants that return a byte array collect output in a ByteArrayOutputStream and
 * rethrow any IOException as an unchecked RuntimeException. The OutputStream variants let
 * IOException through and return the encoder's count.
 */
package valrevo.bouncycastle.util.encoders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Hex {
    /**
     * Shared by every call. HexEncoder fills its tables once in its constructor, and the shown
     * code only reads them afterwards.
     */
    private static final Encoder encoder = new HexEncoder();

    public Hex() {
    }

    /**
     * Encodes the whole array. Each input byte becomes two output bytes, so three bytes yield six.
     */
    public static byte[] encode(byte... data) {
        return encode(data, 0, data.length);
    }

    public static byte[] encode(byte[] data, int off, int length) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            encoder.encode(data, off, length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception encoding Hex string: " + e);
        }

        return bOut.toByteArray();
    }

    /**
     * Returns the encoder's count, which is twice the number of input bytes.
     */
    public static int encode(byte[] data, OutputStream out) throws IOException {
        return encoder.encode(data, 0, data.length, out);
    }

    public static int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        return encoder.encode(data, off, length, out);
    }

    public static byte[] decode(byte... data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            encoder.decode(data, 0, data.length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }

        return bOut.toByteArray();
    }

    public static byte[] decode(String data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            encoder.decode(data, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }

        return bOut.toByteArray();
    }

    public static int decode(String data, OutputStream out) throws IOException {
        return encoder.decode(data, out);
    }
}
