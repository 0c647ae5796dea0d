/*
 * Checked exception for provider manager failures; because it extends ProviderClientException, a
 * catch of that type or of KeyValueStorageException also catches it, and getError still returns
 * its code.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about provider manager exceptions</p>
 */
public class ProviderManagerException extends ProviderClientException {


    public ProviderManagerException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public ProviderManagerException(@NonNull ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
