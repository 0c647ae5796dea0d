package com.rensatec.sl.ar.android.sslpinning.exception;

/**
 * The catalog update from the pinning server failed (codes 8xx).
 */
public class UpdaterException extends SSLPinningException {

    public UpdaterException(int errCode, String message) {
        super(errCode, message);
    }

    public UpdaterException(int errCode, String message, Throwable cause) {
        super(errCode, message, cause);
    }

    /** Carries another pinning error on with its own code and message. */
    public UpdaterException(SSLPinningException cause) {
        super(cause.getErrCode(), cause.getMessage(), cause);
    }
}
