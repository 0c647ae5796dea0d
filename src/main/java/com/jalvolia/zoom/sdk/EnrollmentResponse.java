package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.D;
import com.jalvolia.zoom.sdk.libs.Z;
import com.jalvolia.zoom.sdk.libs.a;
import com.jalvolia.zoom.sdk.libs.aa;
import com.jalvolia.zoom.sdk.libs.t;

import java.util.ArrayList;

class EnrollmentResponse implements ZoomEncryptStrings {

    @t(ˋ = "json")
    final String json;

    @t(ˋ = "tags")
    final ArrayList<String> tags;

    @t(ˋ = "enrollmentSessionId")
    final String enrollmentSessionId;

    @t(ˋ = "errorMessage")
    final String errorMessage;

    @t(ˋ = "diagnosticSessionId")
    final String diagnosticSessionId;

    @t(ˋ = "diagnosticId")
    final String diagnosticId;

    EnrollmentResponse(String json, ArrayList<String> tags, String enrollmentSessionId, String errorMessage, String diagnosticSessionId, String diagnosticId) {
        this.json = json;
        this.tags = tags;
        this.enrollmentSessionId = enrollmentSessionId;
        this.errorMessage = errorMessage;
        this.diagnosticSessionId = diagnosticSessionId;
        this.diagnosticId = diagnosticId;
    }

    final byte[] toBytes() throws Exception {
        Z mm = new D().ॱ().ˋ();
        String resultString = 1 != 1 ? mm.ˊ(a.ˏ) : mm.ˋ(this, this.getClass());
        return resultString.getBytes(decodeString(new int[]{}, false, "").intern());
    }

    static EnrollmentResponse fromBytes(byte[] bytes) throws Exception {
        Object obj = new D().ॱ().ˋ().ॱ(new String(bytes, 0, bytes.length, decodeString(new int[]{}, false, "").intern()), EnrollmentResponse.class);
        return ((EnrollmentResponse) (aa.ˎ(
                EnrollmentResponse.class).cast(obj)));
    }

    private static int fallbackCounter = 1;
    private static int sequenceState;
    private static char[] decodeBuffer = {};

    // Decodes an obfuscated string from the static character table.
    private static String decodeString(int[] state, boolean condition, String input) {
        try {
            byte[] inputBytes = input != null ? input.getBytes("") : null;
            int offset = state[0];
            int length = state[1];
            int position = state[2];
            int shift = state[3];
            char[] data = decodeBuffer;
            char[] output = new char[length];
            System.arraycopy(data, offset, output, 0, length);
            if (inputBytes != null) {
                int d = sequenceState + 117;
                fallbackCounter = d % 128;
                char[] quickAcc;
                char accumulator;
                if (d % 2 == 0) {
                    quickAcc = new char[length];
                    accumulator = '\u0001';
                } else {
                    quickAcc = new char[length];
                    accumulator = '\0';
                }
                for (int i = 0; i < length; ++i) {
                    if (inputBytes[i] != 1) {
                        quickAcc[i] = (char) ((output[i] << 1) - accumulator);
                    } else {
                        quickAcc[i] = (char) (((output[i] << 1) + 1) - accumulator);
                    }
                    accumulator = quickAcc[i];
                }
                output = quickAcc;
            }
            if (shift > 0) {
                int c = sequenceState + 69;
                fallbackCounter = c % 128;
                if (c % 2 == 0) {
                    char[] temp = new char[length];
                    System.arraycopy(output, 1, temp, 0, length);
                    System.arraycopy(temp, 0, output, length - shift, shift);
                    System.arraycopy(temp, shift, output, 0, length >> shift);
                } else {
                    char[] temp = new char[length];
                    System.arraycopy(output, 0, temp, 0, length);
                    int splitPoint = length - shift;
                    System.arraycopy(temp, 0, output, splitPoint, shift);
                    System.arraycopy(temp, shift, output, 0, splitPoint);
                }
            }
            char[] reversed;
            if (condition) {
                int cond = fallbackCounter + 109;
                sequenceState = cond % 128;
                reversed = new char[length];
                for (int i = 0; i < length; ++i) {
                    reversed[i] = output[length - i - 1];
                }
            } else {
                reversed = output;
            }
            if (position > 0) {
                int p = fallbackCounter + 103;
                sequenceState = p % 128;
                int i = (p % 2 != 0) ? 1 : 0;
                while (i < length) {
                    int u = sequenceState + 113;
                    fallbackCounter = u % 128;
                    if (u % 2 == 0) {
                        reversed[i] -= state[3];
                        i += 58;
                        continue;
                    }
                    reversed[i] -= state[2];
                    i++;
                }
            }
            return new String(reversed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable throwable) throws T {
        throw (T) throwable;
    }
}
