/*
 * Checked storage exception for configuration problems; it adds no state and forwards the
 * ErrorCode, message and optional cause to KeyValueStorageException, which reports the code
 * through getError.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about configuration exceptions</p>
 */
public class ConfigurationException extends KeyValueStorageException {

    public ConfigurationException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public ConfigurationException(@NonNull ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
