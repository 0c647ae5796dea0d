/*
 * Adds no state or behaviour to MassException; the distinct type lets a catch block single out
 * this failure, and every constructor passes its arguments straight through.
 */
package com.rensatec.sl.ar.android.storage.mass.exception;

import com.rensatec.sl.ar.android.commons.exception.ErrorCodeException;

public class MassSharedKeyException extends MassException {

    public MassSharedKeyException(String errorCode) {
        super(errorCode);
    }

    public MassSharedKeyException(String errorCode, String message) {
        super(errorCode, message);
    }

    public MassSharedKeyException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public MassSharedKeyException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * The cause may be any ErrorCodeException; its error code is reused and its toString becomes
     * the message.
     */
    public MassSharedKeyException(ErrorCodeException cause) {
        super(cause);
    }

}
