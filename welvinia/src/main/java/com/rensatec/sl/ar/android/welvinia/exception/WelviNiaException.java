/*
 * Root checked exception of the SDK layer that InitializationException and StorageException
 * extend; constructors pass through to ErrorCodeException, so getMessage yields "[code]: message".
 */
package com.rensatec.sl.ar.android.welvinia.exception;

import com.rensatec.sl.ar.android.commons.exception.ErrorCodeException;

public class WelviNiaException extends ErrorCodeException  {

    public WelviNiaException(String errorCode) {
        super(errorCode);
    }

    public WelviNiaException(String errorCode, String message) {
        super(errorCode, message);
    }

    public WelviNiaException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public WelviNiaException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Accepts any ErrorCodeException, such as a MassException, and keeps its code.
     */
    public WelviNiaException(ErrorCodeException cause) {
        super(cause);
    }

}
