/*
 * A MassException subtype whose constructors only pass their arguments through, so initialization
 * failures can be caught by type.
 */
package com.rensatec.sl.ar.android.storage.mass.exception;

public class MassInitException extends MassException {

    public MassInitException(String errorCode) {
        super(errorCode);
    }

    public MassInitException(String errorCode, String message) {
        super(errorCode, message);
    }

    public MassInitException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public MassInitException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * The copy form accepts only a MassException, not any ErrorCodeException, and keeps that
     * cause's error code.
     */
    public MassInitException(MassException cause) {
        super(cause);
    }

}
