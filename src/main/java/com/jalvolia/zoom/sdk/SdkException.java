package com.jalvolia.zoom.sdk;

/**
 * Checked exception, so callers must catch or declare it. The two-argument form keeps the cause's
 * stack trace.
 */
final class SdkException extends Exception {

    /**
     * Creates an {@code SdkException} with the specified detail message.
     *
     * @param message The detail message.
     */
    SdkException(String message) {
        super(message);
    }

    /**
     * Creates an {@code SdkException} that wraps another exception.
     *
     * @param message The detail message.
     * @param cause The {@link Exception} to wrap.
     */
    SdkException(String message, Exception cause) {
        super(message, cause);
    }
}
