package net.bridanor.mtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** QR transaction data -> parameters -> the challenge the token signs. */
public class TransactionSigningTest {

    private static byte[] message(int id, Object... typeValue) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id);
        out.write(0);
        out.write(typeValue.length / 2);
        for (int i = 0; i < typeValue.length; i += 2) {
            byte[] v = ((String) typeValue[i + 1]).getBytes("US-ASCII");
            out.write((Integer) typeValue[i]);
            out.write(v.length);
            out.write(v);
        }
        return out.toByteArray();
    }

    @Test
    public void qrMessageBecomesChallenge() throws Exception {
        TransactionSigning ts = new TransactionSigning(message(0x7473,
                TransactionSigning.PARAM_CURRENCY, "0484",
                TransactionSigning.PARAM_AMOUNT, "1250",
                TransactionSigning.PARAM_REFERENCE, "REF"));
        assertEquals(3, ts.getParamCount());
        assertEquals(TransactionSigning.PARAM_REFERENCE, ts.getParamType(2));
        assertEquals("REF", ts.getValue(2));
        // numbers as they are, text as the hex of its bytes
        assertEquals("04841250524546", ts.getChallenge());

        try {
            new TransactionSigning(message(0x7474, TransactionSigning.PARAM_AMOUNT, "1"));
            fail("a message with another id is refused");
        } catch (Exception expected) {
        }
    }
}
