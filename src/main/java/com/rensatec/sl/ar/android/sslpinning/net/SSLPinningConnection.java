package com.rensatec.sl.ar.android.sslpinning.net;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningCertRetrievalException;

import java.net.URL;
import java.security.cert.Certificate;

/**
 * An established TLS connection as the pinning checks see it.
 */
public interface SSLPinningConnection {

    URL getURL();

    Certificate[] getServerCertificates() throws SSLPinningCertRetrievalException;

    String getCipherSuite();
}
