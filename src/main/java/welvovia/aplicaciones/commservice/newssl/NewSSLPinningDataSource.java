package welvovia.aplicaciones.commservice.newssl;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningCertRetrievalException;
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;

/**
 * Facade class used for transforming the data from the connection object to data
 * that is comprehensible by the SSL Pinning Library
 *
 */
public final class NewSSLPinningDataSource implements SSLPinningConnection {
    /**
     * The hostname is used only to build the URL returned by getURL.
     */
    final String hostname;
    final String cypherSuite;
    final java.security.cert.Certificate[] certificates;

    /**
     * Method used to retrieve the certificates
     *
     * @return an array with the necessary certificates
     */
    @Override
    public Certificate[] getServerCertificates() throws SSLPinningCertRetrievalException {
            return certificates;
    }

    /**
     * Method used to retrieve the cipher suite information
     *
     * @return a cipher suite object usually determined by
     * the connection.
     */
    @Override
    public String getCipherSuite() {
        return cypherSuite;
    }

    /**
     * Constructor
     *
     * @param hostname the endpoint or server name that the
     *                 connection is trying to communicate.
     * @param cypherSuite a cipher suite object usually determined by
     *                    the connection.
     * @param certificates an array with the necessary certificates
     */
    public NewSSLPinningDataSource(final String hostname, final String cypherSuite,
                                   final Certificate[] certificates) {
        this.hostname = hostname;
        this.cypherSuite = cypherSuite;
        this.certificates = certificates;
    }

    @Override
    public URL getURL() {
        try{
            return new URL( "https://" + hostname );
        }catch(MalformedURLException e){
            return null;
        }
    }
}
