/*
 * Checked exception raised by the catalog repositories, carrying a numeric error code and a
 * message, optionally with an underlying cause.
 */
package com.rensatec.sl.ar.android.sslpinning.exception;

/**
 * RepositoryException.
 *
 */
public class RepositoryException extends SSLPinningException {

    public RepositoryException(int error, String message) {
        super(error, message);
    }

    public RepositoryException(int error, String message, Throwable cause) {
        super(error, message, cause);
    }
}
