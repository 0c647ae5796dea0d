/*
 * Error-code exception for failures while talking to the Secure Element; its messages carry the
 * tag SEL_ERR.
 */
package com.rensatec.sl.ar.android.secureelement.exception;

/**
 * Exception used to notify errors while operating against the Secure Element
 */
public class SecureElementException extends ErrorCodeException {

    private static final long serialVersionUID = 1L;

    private static final String ERR_TAG = "SEL_ERR";

    public SecureElementException(int errCode, String msg, Throwable cause) {
        super(errCode, msg, cause);
    }

    public SecureElementException(int errCode, String msg) {
        super(errCode, msg);
    }

    public SecureElementException(int errCode, Throwable cause) {
        super(errCode, cause);
    }

    public SecureElementException(int errCode) {
        super(errCode);
    }

    /**
     * Reuses the cause's code when the cause is an ErrorCodeException, so a wrapped
     * PreferencesException with code 2404 keeps 2404 after rewrapping.
     */
    public SecureElementException(Throwable cause) {
        super(cause);
    }

    @Override
    protected String getErrTag() {
        return ERR_TAG;
    }
};
