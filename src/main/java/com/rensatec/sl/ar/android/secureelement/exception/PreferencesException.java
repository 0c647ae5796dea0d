/*
 * Error-code exception for failures in the preferences store; getErrTag supplies the tag PRF_ERR,
 * so messages read like "PRF_ERR [2403]: [detail]".
 */
package com.rensatec.sl.ar.android.secureelement.exception;

/**
 * Exception used to notify errors while managing Secure Preferences
 */
public class PreferencesException extends ErrorCodeException {

    private static final long serialVersionUID = 1L;

    private static final String ERR_TAG = "PRF_ERR";

    /**
     * Leaves the code at ERR_UNDEFINED (2101) and the detail null.
     */
    public PreferencesException() {
        super();
    }

    public PreferencesException(int errCode, String msg, Throwable cause) {
        super(errCode, msg, cause);
    }

    public PreferencesException(int errCode, String msg) {
        super(errCode, msg);
    }

    public PreferencesException(int errCode, Throwable cause) {
        super(errCode, cause);
    }

    public PreferencesException(int errCode) {
        super(errCode);
    }

    /**
     * Takes the cause's code if the cause is an ErrorCodeException; otherwise the code stays 2101.
     */
    public PreferencesException(Throwable cause) {
        super(cause);
    }

    @Override
    protected String getErrTag() {
        return ERR_TAG;
    }
};
