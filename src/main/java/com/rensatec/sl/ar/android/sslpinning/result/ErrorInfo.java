/*
 * Immutable record of an outcome with a numeric code, message and cause, built directly or from a
 * pinning exception, whose code and message it copies.
 */
package com.rensatec.sl.ar.android.sslpinning.result;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;

/**
 * Outcome of the last catalog update: code 0 when it went well, else the error's code.
 */
public class ErrorInfo {

    private final int code;
    private final String message;
    private final Throwable cause;

    public ErrorInfo(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * The exception itself becomes the cause, so getCause returns the object whose code and
     * message were copied.
     */
    public ErrorInfo(SSLPinningException e) {
        this(e.getErrCode(), e.getMessage(), e);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // For example, code 801 with message "timeout" gives "[801] timeout".
        return "[" + code + "] " + message;
    }
}
