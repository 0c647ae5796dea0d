/*
 * Checked storage exception for cryptographic failures; both constructors hand the ErrorCode,
 * message and optional cause to KeyValueStorageException, so callers can match it through
 * getError.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about crypto exceptions</p>
 */
public class CryptoException extends KeyValueStorageException {

    public CryptoException(ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public CryptoException(ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
