package com.rensatec.sl.ar.android.sslpinning.net;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningCertRetrievalException;

import java.net.URL;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * An established HttpsURLConnection as a pinning connection. The handshake (cipher suite and
 * server certificates) is kept from the first time it is read, so that it stays readable after
 * the response body has been read, as the platform's connection keeps it.
 */
public class HttpsSSLPinningConnection implements SSLPinningConnection {

    private static final Map<HttpsURLConnection, Object[]> handshakes = Collections.synchronizedMap(new WeakHashMap<>());

    private final HttpsURLConnection connection;

    public HttpsSSLPinningConnection(HttpsURLConnection connection) {
        this.connection = connection;
        try {
            handshakes.put(connection, new Object[]{connection.getCipherSuite(), connection.getServerCertificates()});
        } catch (SSLPeerUnverifiedException | IllegalStateException e) {
            // Not established, or no longer open: a handshake read before is kept.
        }
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPinningCertRetrievalException {
        Object[] handshake = handshakes.get(connection);
        if (handshake == null) {
            throw new SSLPinningCertRetrievalException(355, "Error retrieving certificates. Connection unverified.");
        }
        return (Certificate[]) handshake[1];
    }

    @Override
    public String getCipherSuite() {
        Object[] handshake = handshakes.get(connection);
        return handshake != null ? (String) handshake[0] : connection.getCipherSuite();
    }
}
