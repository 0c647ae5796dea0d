package com.rensatec.sl.ar.android.sslpinning.net;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningCertRetrievalException;

import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * An established HttpsURLConnection as a pinning connection.
 */
public class HttpsSSLPinningConnection implements SSLPinningConnection {

    private final HttpsURLConnection connection;

    public HttpsSSLPinningConnection(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPinningCertRetrievalException {
        try {
            return connection.getServerCertificates();
        } catch (SSLPeerUnverifiedException | IllegalStateException e) {
            throw new SSLPinningCertRetrievalException(355, "Error retrieving certificates. Connection unverified.", e);
        }
    }

    @Override
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }
}
