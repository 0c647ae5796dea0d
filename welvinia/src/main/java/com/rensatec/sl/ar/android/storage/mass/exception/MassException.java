/*
 * Checked base type for the mass storage layer: a catch of it covers its subclasses, and each
 * constructor passes its arguments unchanged to ErrorCodeException.
 */
package com.rensatec.sl.ar.android.storage.mass.exception;

import com.rensatec.sl.ar.android.commons.exception.ErrorCodeException;

public class MassException extends ErrorCodeException {

    public MassException(String errorCode) {
        super(errorCode);
    }

    public MassException(String errorCode, String message) {
        super(errorCode, message);
    }

    public MassException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public MassException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Reuses the cause's error code instead of taking a new one.
     */
    public MassException(ErrorCodeException cause) {
        super(cause);
    }

}
