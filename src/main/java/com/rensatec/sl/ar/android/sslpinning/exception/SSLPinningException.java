package com.rensatec.sl.ar.android.sslpinning.exception;

/**
 * Base of the pinning library's checked errors: a numeric error code and a message.
 */
public class SSLPinningException extends Exception {

    private final int errCode;

    public SSLPinningException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public SSLPinningException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + errCode + "]: " + getMessage();
    }
}
