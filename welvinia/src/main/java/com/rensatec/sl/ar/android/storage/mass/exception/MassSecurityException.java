/*
 * A MassException subtype whose constructors only forward to MassException, so callers can catch
 * it apart from the other mass storage errors.
 */
package com.rensatec.sl.ar.android.storage.mass.exception;

import com.rensatec.sl.ar.android.commons.exception.ErrorCodeException;

public class MassSecurityException extends MassException {

    public MassSecurityException(String errorCode) {
        super(errorCode);
    }

    public MassSecurityException(String errorCode, String message) {
        super(errorCode, message);
    }

    public MassSecurityException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public MassSecurityException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Accepts any ErrorCodeException as cause and copies its error code, so a code from outside
     * the mass layer can end up on this type.
     */
    public MassSecurityException(ErrorCodeException cause) {
        super(cause);
    }

}
