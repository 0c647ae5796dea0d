package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>
 * Base checked exception of this module. Includes an
 * {@link ErrorCode}, which can be used to match any problem to a specific situation on which the
 * exception was originated.
 * </p>
 */
public class KeyValueStorageException extends Exception {

    /**
     * Set once in each constructor. toString reads its message, so it must not be null.
     */
    private final ErrorCode error;

    public KeyValueStorageException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    public KeyValueStorageException(@NonNull ErrorCode error, @NonNull String message) {
        super(message);
        this.error = error;
    }
    @NonNull
    @Override
    public String toString() {
        // The Throwable text followed by the code's message in brackets, for example "...: msg
        // [code message]".
        return super.toString() + " [" + error.getMessage() + "]";
    }

    /**
     * <p>
     * Allows consumers of this module to match this specific error to an expected problem on their
     * use cases.
     * </p>
     * @return The specific error situation of this exception
     */
    public ErrorCode getError() {
        return error;
    }
}
