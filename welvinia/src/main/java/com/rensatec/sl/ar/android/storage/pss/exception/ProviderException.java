package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about provider implementation issues</p>
 */
public class ProviderException extends SecurityException {

    /**
     * Extends SecurityException, so it is unchecked and can be thrown from ContentProvider
     * overrides, whose signatures declare no checked exceptions.
     */
    private final ErrorCode error;

    public ProviderException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    public ProviderException(@NonNull ErrorCode error, @NonNull String message) {
        super(message);
        this.error = error;
    }

    @NonNull
    @Override
    public String toString() {
        // Appends the ErrorCode message in brackets, in the same format as
        // KeyValueStorageException.
        return super.toString() + " [" + error.getMessage() + "]";
    }

    /**
     * <p>Allows consumers of this module to match this specific error to an expected problem on their
     * use cases.</p>
     * @return The specific error situation of this exception
     */
    public ErrorCode getError() {
        return error;
    }
}
