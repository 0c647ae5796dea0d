/*
 * Computes HOTP and OCRA codes with HMAC-SHA1 under one key set at construction. generate hashes
 * an 8-byte big-endian counter, and generateOcra hashes the data that OcraDataBuilder makes from a
 * suite and a question. Both truncate the MAC the same way.
 */
package net.bridanor.mtoken.oath;

import net.bridanor.mtoken.crypto.Hmac;
import net.bridanor.mtoken.crypto.Sha1;
import net.bridanor.mtoken.util.Util;

public final class OtpGenerator {
    private Hmac hmac = new Hmac(new Sha1());

    public OtpGenerator(byte[] key) {
        this.hmac.initKey(key, 0, key.length);
    }

    // Dynamic truncation of the HMAC into a decimal code of the given number of digits.
    private String computeCode(int digits, byte[] message) {
        this.hmac.reset();
        this.hmac.update(message);
        byte[] mac = new byte[this.hmac.getDigestSize()];
        this.hmac.doFinal(mac, 0);
        // The low four bits of the last SHA-1 byte set where the 4-byte window starts, from 0 to
        // 15, so the window stays inside the 20 bytes.
        int offset = mac[19] & 15;
        int binary = 0;
        for (int n = 0; n < 4; n++) {
            binary = (binary << 8) | (mac[offset] & 255);
            offset++;
        }
        // Clearing the top bit makes the value non-negative. Digits are taken from the low end and
        // any leading places become '0', so 1284755224 with 6 digits gives 755224.
        int value = binary & Integer.MAX_VALUE;
        char[] chars = new char[digits];
        int pos = digits;
        while (pos > 0) {
            int digit = value % 10;
            value /= 10;
            pos--;
            chars[pos] = (char) (digit + 48);
        }
        return new String(chars);
    }

    public final String generate(int digits, long counter) {
        byte[] counterBytes = new byte[8];
        Util.int64ToBytesBE(counter, counterBytes, 0);
        return computeCode(digits, counterBytes);
    }

    public final String generateOcra(OCRASuite suite, String question) {
        OcraDataBuilder ocraDataBuilder = new OcraDataBuilder(suite);
        ocraDataBuilder.setQuestion(question);
        return computeCode(suite.getResponseLength(), ocraDataBuilder.build());
    }

    public final void reset() {
        this.hmac.clear();
    }
}
