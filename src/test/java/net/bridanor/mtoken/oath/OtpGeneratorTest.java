/*
 * Checks the OTP engine's HOTP output for counters 0 to 9 against the RFC 4226 table. It then
 * checks its OCRA output for a hex question by building the RFC 6287 data block and the HMAC-SHA1
 * truncation inline and comparing the two codes.
 */
package net.bridanor.mtoken.oath;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The token's OTP engine against the RFC 4226 (HOTP) and RFC 6287 (OCRA) test vectors. */
public class OtpGeneratorTest {
    /**
     * The 20-byte ASCII secret of the RFC 4226 test vectors, shared by both tests.
     */
    private static final byte[] KEY = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void hotpMatchesRfc4226() {
        OtpGenerator generator = new OtpGenerator(KEY);
        String[] expected = {"755224", "287082", "359152", "969429", "338314",
                "254676", "287922", "162583", "399871", "520489"};
        for (int counter = 0; counter < expected.length; counter++) {
            // The loop index is both the HOTP counter and the position in expected.
            assertEquals(expected[counter], generator.generate(6, counter));
        }
    }

    @Test
    public void ocraHexQuestionFollowsRfc6287Layout() throws Exception {
        OtpGenerator generator = new OtpGenerator(KEY);
        OCRASuite suite = new OCRASuite("OCRA-1:HOTP-SHA1-6:QH64");
        String question = "A1B2C3";
        // RFC 6287 data input: suite, 0x00, the question left-aligned in 128 bytes
        byte[] data = new byte[suite.getLength() + 1 + 128];
        byte[] suiteBytes = suite.getSuite().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(suiteBytes, 0, data, 0, suiteBytes.length);
        // The byte at suiteBytes.length keeps the array's default 0 as the separator; the question
        // A1B2C3 fills the next three bytes and the rest of its 128 bytes stay zero.
        data[suiteBytes.length + 1] = (byte) 0xA1;
        data[suiteBytes.length + 2] = (byte) 0xB2;
        data[suiteBytes.length + 3] = (byte) 0xC3;
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(KEY, "HmacSHA1"));
        byte[] h = mac.doFinal(data);
        // The low 4 bits of the last byte of the 20-byte SHA-1 MAC give an offset of 0 to 15, so o
        // + 3 never passes index 18.
        int o = h[19] & 15;
        // Masking the first byte with 0x7f clears the sign bit, so bin is a non-negative 31-bit
        // value.
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        // %06d keeps leading zeros, so a remainder of 4321 becomes "004321".
        assertEquals(String.format("%06d", bin % 1000000), generator.generateOcra(suite, question));
    }
}
