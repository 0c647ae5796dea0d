package dorvara.aplicaciones.bmovil.classes.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes of the enrolment services (card query, authentication, enrolment state) after
 * which the customer has to call the bank, and the code the error alert shows for each one.
 * Other codes are shown as the service sent them.
 */
public class ErrorCodeType {

    private static final Map<String, String> CODES = new HashMap<>();

    static {
        // The card does not belong to the phone number.
        CODES.put("MBK0401", "ST401");
        // The card is blocked after failed NIP/CVV attempts.
        CODES.put("MBK0404", "ST404");
    }

    public boolean errorCodeExist(String errorCode) {
        return errorCode != null && CODES.containsKey(errorCode);
    }

    public String returnNewCode(String errorCode) {
        return CODES.get(errorCode);
    }
}
