package com.rensatec.sl.ar.android.sslpinning.exception;

/**
 * The pinning library could not start: config, its signature, the catalog or the device data.
 */
public class InitializationException extends SSLPinningException {

    public InitializationException(int errCode, String message) {
        super(errCode, message);
    }

    public InitializationException(int errCode, String message, Throwable cause) {
        super(errCode, message, cause);
    }
}
