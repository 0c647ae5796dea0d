/*
 * Signals SDK setup failures: Builder's config loading declares it, and MassSharedStorage throws
 * it when the mass storage backend cannot be constructed.
 */
package com.rensatec.sl.ar.android.welvinia.exception;

/**
 * Raised while setting up the SDK. Every constructor forwards unchanged to WelviNiaException.
 */
public class InitializationException extends WelviNiaException {

    public InitializationException(String errorCode) {
        super(errorCode);
    }

    public InitializationException(String errorCode, String message) {
        super(errorCode, message);
    }

    public InitializationException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public InitializationException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * The copy form takes any WelviNiaException and keeps its error code.
     */
    public InitializationException(WelviNiaException cause) {
        super(cause);
    }

}
