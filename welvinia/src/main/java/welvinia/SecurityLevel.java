package welvinia;

import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

public enum SecurityLevel {
    SIGNATURE("signature", 0),
    FINGERPRINT("fingerprint", 1),
    SIGNATURE_AND_FINGERPRINT("signature-fingerprint", 2);

    SecurityLevel(String value, int code) {
        this.value = value;
        this.code = code;
    }

    private String value;
    private int code;

    /**
     * Gets the string related with a security level
     *
     * @return string associated with the security level
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets a {@link SecurityLevel} from a value
     *
     * @param name security level value
     * @return the value associated with the name
     * @throws ConfigurationException in case of not associated level
     */
    public static SecurityLevel fromName(final String name) throws ConfigurationException {
        final String nameLowerCase = name.toLowerCase();
        if (nameLowerCase.equals(SIGNATURE.getValue())) {
            return SIGNATURE;
        } else if (nameLowerCase.equals(FINGERPRINT.getValue())) {
            return FINGERPRINT;
        } else if (nameLowerCase.equals(SIGNATURE_AND_FINGERPRINT.getValue())) {
            return SIGNATURE_AND_FINGERPRINT;
        }

        throw new ConfigurationException(ErrorCode.ERR_SECURITY_INVALID_LEVEL,
                "Could not find a valid security level for [" + name + "] value");
    }
}
