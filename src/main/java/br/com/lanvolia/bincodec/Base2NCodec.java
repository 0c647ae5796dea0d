package br.com.lanvolia.bincodec;

/**
 * Binary-to-text codec over an alphabet of 2^n symbols: the bytes are read as a bit string, most
 * significant bit first, n bits per symbol; the last symbol is filled with zero bits. Decoding
 * skips '=' padding and keeps only whole bytes.
 */
public class Base2NCodec {
    private final ArrayAlphabet alphabet;
    private final int bits;

    public Base2NCodec(ArrayAlphabet alphabet) {
        int size = alphabet.size();
        if (size < 2 || Integer.bitCount(size) != 1) {
            throw new IllegalArgumentException("Alphabet size must be a power of two.");
        }
        this.alphabet = alphabet;
        this.bits = Integer.numberOfTrailingZeros(size);
    }

    public String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public String encode(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder((length * 8 + bits - 1) / bits);
        int acc = 0;
        int count = 0;
        int mask = (1 << bits) - 1;
        for (int i = offset; i < offset + length; i++) {
            acc = (acc << 8) | (data[i] & 0xFF);
            count += 8;
            while (count >= bits) {
                count -= bits;
                sb.append(alphabet.symbol((acc >> count) & mask));
            }
        }
        if (count > 0) {
            sb.append(alphabet.symbol((acc << (bits - count)) & mask));
        }
        return sb.toString();
    }

    public byte[] decode(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(text.length() * bits / 8);
        int acc = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                continue;
            }
            int v = alphabet.value(c);
            if (v < 0) {
                throw new IllegalArgumentException("Invalid symbol at " + i);
            }
            acc = (acc << bits) | v;
            count += bits;
            if (count >= 8) {
                count -= 8;
                out.write((acc >> count) & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
