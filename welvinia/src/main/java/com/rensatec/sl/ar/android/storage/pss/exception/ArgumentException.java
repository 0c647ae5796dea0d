/*
 * Checked storage exception for invalid arguments; both constructors pass the ErrorCode, message
 * and optional cause up to KeyValueStorageException, which keeps the code for getError.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about invalid argument exceptions</p>
 */
public class ArgumentException extends KeyValueStorageException {

    public ArgumentException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public ArgumentException(@NonNull ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
