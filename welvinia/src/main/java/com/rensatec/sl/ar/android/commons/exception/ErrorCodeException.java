package com.rensatec.sl.ar.android.commons.exception;

import androidx.annotation.NonNull;

/**
 * <p>ErrorCodeException adds Error Code to the exception</p>
 * <p>Object of this exception class can´t require more additional information just a error code.</p>
 */
public class ErrorCodeException extends Exception {

    /**
     * Error code.
     */
    @NonNull protected String errorCode = "NOT_SET";


    /**
     * Constructor of the exception only with the errorCode param.
     *
     * @param errorCode identifies the Exception.
     */
    public ErrorCodeException(@NonNull String errorCode) {
        // Only the code is set, so the inherited message stays null and getMessage returns, for
        // example, "[E1]: null".
        this.errorCode = errorCode;
    }

    /**
     * Constructor of the exception.
     *
     * @param errorCode identifies the Exception.
     * @param message string message of the exception
     */
    public ErrorCodeException(@NonNull String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructor of the exception.
     *
     * @param errorCode identifies the Exception.
     * @param message string message of the exception
     * @param cause Throwable that generate the Exception
     */
    public ErrorCodeException(@NonNull String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Constructor of the Exception.
     *
     * @param errorCode identifies the Exception
     * @param cause Throwable that we want to extend
     */
    public ErrorCodeException(@NonNull String errorCode, Throwable cause) {
        // The inherited message becomes cause.toString(), so getMessage shows the code followed by
        // the cause's class name and message.
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * Constructor of the Exception.
     *
     * @param cause Throwable that we want to extend
     */
    public ErrorCodeException(ErrorCodeException cause) {
        // The code is copied from cause, and a null cause fails here. Because cause.toString()
        // goes through the overridden getMessage, the code appears twice, for example "[E1]:
        // ...ErrorCodeException: [E1]: bad".
        super(cause);
        this.errorCode = cause.errorCode;
    }

    /**
     * Get the errorCode of the exception to know what Exception happened.
     *
     * @return string for the error code.
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * String representing the exception
     *
     * @return string representation of the exception
     */
    @Override
    public String getMessage() {
        // Every message is prefixed with the code in brackets. For example, code "E1" and message
        // "bad" give "[E1]: bad".
        return "[" + errorCode + "]: " + super.getMessage();
    }
}
