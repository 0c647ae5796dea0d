/*
 * Unchecked exception for security manager failures: it extends ProviderException, itself a
 * SecurityException, so methods need not declare it, and its ErrorCode is held there for getError
 * and toString.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about security manager exceptions</p>
 */
public class SecurityManagerException extends ProviderException {


    public SecurityManagerException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public SecurityManagerException(@NonNull ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
