package net.bridanor.mtoken.oath;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * The OCRA data input (RFC 6287): the suite text, a zero byte, then the counter, the 128-byte
 * question, the PIN hash, the session data and the time steps, each where the suite uses it.
 */
public final class OcraDataBuilder {
    private final OCRASuite suite;
    private String question = "";

    public OcraDataBuilder(OCRASuite suite) {
        this.suite = suite;
    }

    public void setQuestion(String question) {
        this.question = question == null ? "" : question;
    }

    public byte[] build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] suiteBytes = suite.getSuite().getBytes();
        out.write(suiteBytes, 0, suiteBytes.length);
        out.write(0);
        if (suite.useCounter()) {
            out.write(new byte[8], 0, 8);
        }
        byte[] q = new byte[128];
        byte[] qBytes = questionBytes();
        System.arraycopy(qBytes, 0, q, 0, Math.min(qBytes.length, q.length));
        out.write(q, 0, q.length);
        if (suite.usePIN()) {
            out.write(new byte[suite.getPinHash()], 0, suite.getPinHash());
        }
        if (suite.useSession()) {
            out.write(new byte[suite.getSessionLength()], 0, suite.getSessionLength());
        }
        if (suite.useTime()) {
            long steps = System.currentTimeMillis() / 1000L / suite.getTimeCycle();
            for (int i = 7; i >= 0; i--) {
                out.write((int) (steps >>> (8 * i)) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    // Numeric questions are turned into hex; hex text is packed left-aligned, zero-padded.
    private byte[] questionBytes() {
        String hex;
        switch (suite.getQuestionAlphabet()) {
            case OCRASuite.QUESTION_NUMERIC:
                hex = new BigInteger(question).toString(16);
                break;
            case OCRASuite.QUESTION_HEXADECIMAL:
                hex = question;
                break;
            default:
                return question.getBytes();
        }
        if ((hex.length() & 1) != 0) {
            hex = hex + "0";
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
