package com.rensatec.sl.ar.android.storage.pss.exception;

import welvinia.ErrorCode;

/**
 * KeyValueStorageException.
 *
 */
@SuppressWarnings("serial")
public class KeyValueStorageException extends Exception {

    /**
     * Error response.
     */
    private final ErrorCode error;

    /**
     * KeyValueStorageException.
     *
     * @param error   status
     * @param message message
     */
    public KeyValueStorageException(ErrorCode error, String message) {
        // error is not checked for null, and toString dereferences it, so a null code makes
        // toString throw.
        super(message);
        this.error = error;
    }

    /**
     * KeyValueStorageException.
     *
     * @param error   error
     * @param message message
     * @param cause   cause
     */
    public KeyValueStorageException(ErrorCode error, String message, Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    /**
     * Get the error value.
     * @return error error
     */
    public ErrorCode getError() {
        return error;
    }

    /**
     * To String.
     */
    @Override
    public String toString() {

        // For example, message "x" yields super.toString() followed by " [" + the code's message +
        // "]".
        return super.toString() + " [" + error.getMessage() + "]";

    }
}
