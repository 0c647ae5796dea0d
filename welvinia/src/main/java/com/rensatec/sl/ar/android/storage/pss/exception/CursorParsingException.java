/*
 * Checked storage exception for cursor parsing failures; the ErrorCode and message, plus an
 * optional cause, go unchanged to KeyValueStorageException, whose toString appends the code's
 * message.
 */
package com.rensatec.sl.ar.android.storage.pss.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welvinia.ErrorCode;

/**
 * <p>Exception to inform about cursor parsing exceptions</p>
 */
public class CursorParsingException extends KeyValueStorageException {

    public CursorParsingException(@NonNull ErrorCode error, @NonNull String message, @Nullable Throwable cause) {
        super(error, message, cause);
    }

    public CursorParsingException(@NonNull ErrorCode error, @NonNull String message) {
        super(error, message);
    }
}
