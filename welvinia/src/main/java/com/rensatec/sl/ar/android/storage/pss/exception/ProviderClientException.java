/*
 * Checked storage exception for provider client failures and the parent of
 * ProviderManagerException; constructors forward the ErrorCode, message and optional cause to
 * KeyValueStorageException.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about client exceptions</p>
 */
public class ProviderClientException extends KeyValueStorageException {

    public ProviderClientException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public ProviderClientException(@NonNull ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
