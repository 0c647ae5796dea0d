package com.rensatec.network.model.response;

import java.net.URL;
import java.security.cert.Certificate;

/**
 * Interface for the handshake for the response.
 */
public interface NetworkHandshake {

    /**
     * Gets a certificate objects that represent to the
     * digital identity established in each connection throughout the TLS handshake.
     * @return The certificates.
     */
    Certificate[] getServerCertificates();

    /**
     * Gets a name that describes the set of algorithms used for the connection.
     * @return A cipher suite name.
     */
    String getCipherSuite();

    /**
     * Gets a URL that outlines the server, the resource location and more information.
     * @return The URL of the response
     */
    URL getURL();
}
