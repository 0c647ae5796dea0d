package welvovia.aplicaciones.commservice.newssl;

import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiClient;
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier class implementation that performs
 * the pinning validation.
 */
public final class NewSSLPinningVerifier implements HostnameVerifier{

    private SslPinningApiClient client;

    /**
     * Constructor
     * @param client the pinning client to be used to
     *               perform the pinning validation.
     */
    public NewSSLPinningVerifier(SslPinningApiClient client){
        this.client = client;
    }

    /**
     * Method used in the default HostnameVerifier
     * that implements the pinning validation.
     *
     * @param hostname the endpoint or server name that the
     *                 connection is trying to communicate.
     * @param sslSession an SSLSession
     *                   object containing the information that will be
     *                   used in the pinning validation.
     */
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        try {
            NewSSLPinningDataSource connection =
                    new NewSSLPinningDataSource(hostname,sslSession.getCipherSuite(),sslSession.getPeerCertificates());

            return client.verifyConnection(connection).isSuccess();
        } catch (SSLPeerUnverifiedException e){
            return false;
        } catch (SSLPinningException e) {
            return false;
        }

    }
}
