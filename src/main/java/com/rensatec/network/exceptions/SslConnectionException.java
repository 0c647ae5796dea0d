/*
 * ConnectionException for TLS failures that keeps the requested URL and never carries a response.
 */
package com.rensatec.network.exceptions;

public class SslConnectionException extends ConnectionException {

    private String url;

    public SslConnectionException(String url, String message) {
        super(message, null);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
