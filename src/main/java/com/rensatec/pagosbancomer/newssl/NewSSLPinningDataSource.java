/*
 * Wraps a host name, a cipher suite and a peer certificate chain from a finished TLS handshake in
 * the SSLPinningConnection form that the pinning library checks. It keeps the values as given and
 * builds an https URL for the host only when asked.
 */
package com.rensatec.pagosbancomer.newssl;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningCertRetrievalException;
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;

public final class NewSSLPinningDataSource implements SSLPinningConnection {

    final String hostname;
    final String cypherSuite;
    final Certificate[] certificates;

    @Override
    public Certificate[] getServerCertificates() throws SSLPinningCertRetrievalException {
        return certificates;
    }

    @Override
    public String getCipherSuite() {
        return cypherSuite;
    }

    public NewSSLPinningDataSource(String hostname, String cipher, Certificate[] certs) {
        this.hostname = hostname;
        this.cypherSuite = cipher;
        this.certificates = certs;
    }

    @Override
    public URL getURL() {
        try {
            return new URL("https://" + hostname);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
