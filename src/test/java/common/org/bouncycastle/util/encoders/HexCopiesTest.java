/*
 * Encodes four bytes with each of the two Hex classes, checks the lower-case result, and checks
 * that decoding gives the bytes back: from upper case for the first class and lower case for the
 * second.
 */
package common.org.bouncycastle.util.encoders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Both Hex copies encode to lower-case hex and decode back. */
public class HexCopiesTest {
    @Test
    public void bothCopiesRoundTrip() {
        byte[] data = {0x00, 0x1f, (byte) 0xa5, (byte) 0xff};
        assertEquals("001fa5ff", new String(Hex.encode(data)));
        assertArrayEquals(data, Hex.decode("001FA5FF"));
        assertEquals("001fa5ff", new String(valrevo.bouncycastle.util.encoders.Hex.encode(data)));
        assertArrayEquals(data, valrevo.bouncycastle.util.encoders.Hex.decode("001fa5ff"));
    }
}
