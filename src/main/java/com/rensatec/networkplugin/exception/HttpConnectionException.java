/*
 * A checked exception that carries an HTTP status code, with optional headers and body text,
 * alongside its message.
 */
package com.rensatec.networkplugin.exception;

public class HttpConnectionException extends Exception {

    public final int code;
    public final String headers;
    public final String body;

    /**
     * Leaves headers and body null.
     */
    public HttpConnectionException(String message, int code) {
        this(message, code, null, null);
    }

    public HttpConnectionException(String message, int code, String headers, String body) {
        super(message);
        this.code = code;
        this.headers = headers;
        this.body = body;
    }
}
