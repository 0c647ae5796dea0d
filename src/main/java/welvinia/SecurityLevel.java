package welvinia;

import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

public enum SecurityLevel {

    /**
     * value is the string matched against configuration text by fromName.
     */
    SIGNATURE("signature", 0), FINGERPRINT("fingerprint", 1), SIGNATURE_AND_FINGERPRINT("signature-fingerprint", 2);

    private String value;

    @SuppressWarnings("unused") 
    private int code;

    SecurityLevel(String value, int code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Find the enum value matches the given level.
     * 
     * @param level API config level to match.
     * @return the enum value that matches the given value.
     * @throws ConfigurationException when the given level does not match any value.
     */
    public static SecurityLevel fromName(String level) throws ConfigurationException {
        // Matching ignores case, so "Signature-Fingerprint" gives SIGNATURE_AND_FINGERPRINT. A
        // null level throws NullPointerException, not ConfigurationException.
        String valueToMatch = level.toLowerCase();
        if (valueToMatch.equals(SIGNATURE.getValue())) {
            return SIGNATURE;
        }
        else if (valueToMatch.equals(FINGERPRINT.getValue())) {
            return FINGERPRINT;
        }
        else if (valueToMatch.equals(SIGNATURE_AND_FINGERPRINT.getValue())) {
            return SIGNATURE_AND_FINGERPRINT;
        }
        throw new ConfigurationException(ErrorCodes.ERR_SECURITY_INVALID_LEVEL, "Could not find a valid security level for ["
            + level + "] value");
    }

}
