/*
 * Argument guards that return their input unchanged, so they can be used inline in assignments,
 * and throw an ArgumentException naming the field when a check fails.
 */
package welvinia;

import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;

public class ParamChecks {
    public static <T> T requireNonNull(T obj, final String fieldName) throws ArgumentException {
        if (null == obj) {
            throw new ArgumentException(ErrorCode.ERR_NULL_PARAM,
                    "[" + fieldName + "] must not be null");
        }
        return obj;
    }

    public static String requireNonBlank(String string, final String fieldName) throws ArgumentException {
        // Whitespace-only text such as "   " fails just like null or empty text, because it is
        // trimmed before the check.
        if (null == string || string.trim().isEmpty()) {
            throw new ArgumentException(ErrorCode.ERR_INVALID_PARAM, "[" + fieldName + "] must contain valid text");
        }
        return string;
    }
}
