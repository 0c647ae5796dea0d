/*
 * Describes an OCRA suite and parses its text. The string constructor accepts only OCRA-1 with
 * HOTP-SHA1 and a digit count, a hex question and an optional time step, and throws on anything
 * else. The int constructor builds the fixed suite OCRA-1:HOTP-SHA1-<digits>:QH64-T30S.
 * OcraDataBuilder uses the getters and the use* tests to decide which fields go into the data
 * input.
 */
package net.bridanor.mtoken.oath;

public final class OCRASuite {
    /**
     * The hash constants equal the digest length in bytes. The question constants are the
     * character codes of 'A', 'H' and 'N', and they are compared with the alphabet letter of the
     * suite text.
     */
    public static final int HASH_NONE = 0;
    public static final int HASH_SHA1 = 20;
    public static final int HASH_SHA256 = 32;
    public static final int HASH_SHA512 = 64;
    public static final int QUESTION_ALPHANUMERIC = 65;
    public static final int QUESTION_HEXADECIMAL = 72;
    public static final int QUESTION_NUMERIC = 78;
    private boolean counterEnabled;
    private int otpHash;
    private int pinHash;
    private int questionAlphabet;
    private int questionLength;
    private int responseLength;
    private int sessionLength;
    private String suite;
    private int timeCycle;

    public OCRASuite(int digits) {
        StringBuffer stringBuffer = new StringBuffer("OCRA-1:HOTP-SHA1-");
        stringBuffer.append(Integer.toString(digits));
        stringBuffer.append(":QH64-T30S");
        this.suite = stringBuffer.toString();
        this.otpHash = 20;
        this.responseLength = digits;
        // Counter, PIN and session stay off, so the data input carries only the suite, the
        // question and the time.
        this.counterEnabled = false;
        this.questionLength = 64;
        this.questionAlphabet = 72;
        this.pinHash = 0;
        this.sessionLength = 0;
        this.timeCycle = 30;
    }

    public OCRASuite(String suite) throws Exception {
        // 58 is ':'. Without a colon, indexOf gives -1 and substring throws, so malformed text
        // still fails by exception.
        int firstColon = suite.indexOf(58, 0);
        if (suite.substring(0, firstColon).equals("OCRA-1")) {
            int start = firstColon + 1;
            int secondColon = suite.indexOf(58, start);
            String function = suite.substring(start, secondColon);
            if (function.startsWith("HOTP-SHA1-")) {
                this.otpHash = HASH_SHA1;
                // The digits come after the 10-character HOTP-SHA1- prefix, and a non-number
                // throws NumberFormatException.
                this.responseLength = Integer.parseInt(function.substring(10));
                String dataInput = suite.substring(secondColon + 1);
                if (dataInput.charAt(0) == 'Q') {
                    this.questionAlphabet = dataInput.charAt(1);
                    // Only hex questions (72, 'H') are accepted. The two digits after QH give the
                    // length, so QH64 gives 64.
                    if (this.questionAlphabet == 72) {
                        this.questionLength = Integer.parseInt(dataInput.substring(2, 4));
                        // With nothing after the question, timeCycle stays 0 and useTime is false.
                        // Index 4 holds the separator and is not checked.
                        if (5 < dataInput.length()) {
                            if (dataInput.charAt(5) == 'T') {
                                int last = dataInput.length() - 1;
                                char charAt = dataInput.charAt(last);
                                if (charAt != 'H') {
                                    if (charAt != 'M') {
                                        if (charAt == 'S') {
                                            this.timeCycle = 1;
                                        } else if (6 == last) {
                                            this.timeCycle = 60;
                                        } else {
                                            throw new Exception();
                                        }
                                    } else {
                                        this.timeCycle = 60;
                                    }
                                } else {
                                    this.timeCycle = 3600;
                                }
                                // The unit is multiplied by the count between 'T' and the unit
                                // letter. For QH64-T30S, last is 8, the unit is 1 and the count is
                                // "30", giving 30 seconds; T2M gives 120.
                                this.timeCycle *= Integer.parseInt(dataInput.substring(6, last));
                            } else {
                                throw new Exception();
                            }
                        }
                        // counterEnabled, pinHash and sessionLength are never set on this path, so
                        // they keep their zero defaults and useCounter, usePIN and useSession all
                        // report false.
                        this.suite = suite;
                        return;
                    }
                    throw new Exception();
                }
                throw new Exception();
            }
            throw new Exception();
        }
        throw new Exception();
    }

    public final int getLength() {
        return this.suite.length();
    }

    public final int getOtpHash() {
        return this.otpHash;
    }

    public final int getPinHash() {
        return this.pinHash;
    }

    public final int getQuestionAlphabet() {
        return this.questionAlphabet;
    }

    public final int getQuestionLength() {
        return this.questionLength;
    }

    public final int getResponseLength() {
        return this.responseLength;
    }

    public final int getSessionLength() {
        return this.sessionLength;
    }

    public final String getSuite() {
        return this.suite;
    }

    public final int getTimeCycle() {
        return this.timeCycle;
    }

    @Override
    public final String toString() {
        return this.suite;
    }

    public final boolean useCounter() {
        return this.counterEnabled;
    }

    public final boolean usePIN() {
        return this.pinHash != 0;
    }

    public final boolean useSession() {
        return this.sessionLength > 0;
    }

    public final boolean useTime() {
        return this.timeCycle > 0;
    }
}
