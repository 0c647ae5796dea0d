package com.rensatec.sl.ar.android.sslpinning.exception;

/**
 * The server certificates of a connection could not be read.
 */
public class SSLPinningCertRetrievalException extends SSLPinningException {

    public SSLPinningCertRetrievalException(int errCode, String message) {
        super(errCode, message);
    }

    public SSLPinningCertRetrievalException(int errCode, String message, Throwable cause) {
        super(errCode, message, cause);
    }
}
