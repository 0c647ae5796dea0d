/*
 * Checked exception carrying an int code. The message text is built from the code alone, so two
 * errors with the same code have the same message and differ only in cause.
 */
package com.cyvevex.message.exception;

/**
 * Error of the secure messaging parser, with its code (-4800 .. -4899).
 */
public class SecureMessagingSDKException extends Exception {

    private final int errorCode;

    public SecureMessagingSDKException(int errorCode) {
        super("Secure messaging SDK error " + errorCode);
        this.errorCode = errorCode;
    }

    public SecureMessagingSDKException(int errorCode, Throwable cause) {
        super("Secure messaging SDK error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
