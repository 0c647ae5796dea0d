/*
 * Acts as a HostnameVerifier that decides each TLS connection by certificate pinning. For each
 * handshake it wraps the host name with the session's cipher suite and peer certificates and hands
 * them to the SslPinningApiClient. The connection is accepted only when that check reports
 * success.
 */
package com.rensatec.pagosbancomer.newssl;

import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiClient;
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public final class NewSSLPinningVerifier implements HostnameVerifier {
    private SslPinningApiClient client;

    public NewSSLPinningVerifier(final SslPinningApiClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession session) {

            try {
                SSLPinningConnection connection = new NewSSLPinningDataSource(hostname, session.getCipherSuite(), session.getPeerCertificates());
                return client.verifyConnection(connection).isSuccess();

            } catch (SSLPeerUnverifiedException exc) {
                return false;
            } catch (SSLPinningException exc) {
                return false;
            }
    }
}
