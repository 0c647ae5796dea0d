/*
 * Wraps failed storage operations; MassSharedStorage rethrows each MassException from its five
 * operations as this type with its own code.
 */
package com.rensatec.sl.ar.android.welvinia.exception;

public class StorageException extends WelviNiaException {

    public StorageException(String errorCode) {
        super(errorCode);
    }

    public StorageException(String errorCode, String message) {
        super(errorCode, message);
    }

    public StorageException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public StorageException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Keeps the cause's error code.
     */
    public StorageException(WelviNiaException cause) {
        super(cause);
    }

}
