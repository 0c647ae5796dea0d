/*
 * Checked exception for failed cryptographic operations; it carries only a message and/or a cause,
 * with no numeric error code.
 */
package com.rensatec.sl.ar.android.secureelement.exception;

/**
 * Exception used to notify errors on cryptographic operations
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1557798805441575649L;

    public CryptoException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
