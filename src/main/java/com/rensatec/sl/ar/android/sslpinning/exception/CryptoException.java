package com.rensatec.sl.ar.android.sslpinning.exception;

/**
 * A key could not be decoded or a signature could not be checked.
 */
public class CryptoException extends SSLPinningException {

    public CryptoException(int errCode, String message) {
        super(errCode, message);
    }

    public CryptoException(int errCode, String message, Throwable cause) {
        super(errCode, message, cause);
    }
}
