package welvinia;

import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;

/**
 * Argument guards that throw ArgumentException on bad input and otherwise return the argument, so
 * a check can be used inline.
 */
public class ParamChecks {

    public static <T> T requireNonNull(T obj, String paramReference) throws ArgumentException {
        if (obj == null) {
            throw new ArgumentException(ErrorCodes.ERR_NULL_PARAM, "[" + paramReference
                    + "] must not be null");
        }
        return obj;
    }

    /**
     * Rejects null, empty and whitespace-only text, such as three spaces. A valid value is
     * returned untrimmed.
     */
    public static String requireNonBlank(String param, String paramReference) throws ArgumentException {
        if (param == null || param.trim().isEmpty()) {
            throw new ArgumentException(ErrorCodes.ERR_INVALID_PARAM, "[" + paramReference
                    + "] must contain valid text");
        }
        return param;
    }
}
