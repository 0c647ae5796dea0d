/*
 * Combines one site's chain, hostname and strength checkers into an object that can act as a JSSE
 * trust manager and hostname verifier during the handshake, and as a verifier of an established
 * connection. The constructor fails if the chain verifier cannot build its trust managers.
 * verifyConnection runs the chain, hostname and strength checks in that order, skipping the rest
 * once a result is failed. The interface callbacks each run one check and report a non-success
 * result by throwing CheckResultException rather than returning a value.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.CheckResultException;
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningCertRetrievalException;
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate verification chain applying several strategies.
 *
 */
public class PinningVerifier implements HostnameVerifier, X509TrustManager {
    private static final Logger logger = Logger.getLogger(PinningVerifier.class.getName()); //NON-NLS
    private SiteConfig siteConfig;

    private CertChainVerifier chainVerifier;

    private HostnameChecker hostnameChecker;

    private StrengthChecker strengthChecker;

    public PinningVerifier(SiteConfig site)
            throws SSLPinningException {
        this.siteConfig = site;

        logger.fine("Initializing verifiers for site [" + site.name + "]."); //NON-NLS

        this.chainVerifier = new CertChainVerifier(site);
        this.hostnameChecker = new HostnameChecker(site);
        this.strengthChecker = new StrengthChecker(site);
    }

    public final CheckResult verifyConnection(SSLPinningConnection sslConnection) throws SSLPinningException {
        try {
            logger.fine("Initiating verification process for established connection."); //NON-NLS
            CheckResult result = CheckResult.OK();

            // The negotiated cipher suite is passed both as the authMethod for trust checking and
            // as the suite for the strength check.
            String cipherSuite = sslConnection.getCipherSuite();

            Certificate[] chain = sslConnection.getServerCertificates();

            X509Certificate[] x509Chain = new X509Certificate[chain.length];
            for (int i = 0; i < chain.length; i++) {
                if (chain[i] instanceof X509Certificate) {
                    x509Chain[i] = (X509Certificate) chain[i];
                } else {
                    // The first non-X509 element returns failure 306 at once, before any check
                    // runs.
                    return new CheckResult(ResultLevel.FAILED, 306, "Invalid server certificate format"); //NON-NLS
                }
            }

            String host = sslConnection.getURL().getHost();

            if (!result.isFailed()) {
                result.supersede(chainVerifier.verifyChain(x509Chain, cipherSuite));
            }

            // Each later check runs only if nothing before it failed. Results not reported as
            // failed still reach the next check and are merged.
            if (!result.isFailed()) {
                // Only the leaf certificate is matched against the host from the connection URL.
                result.supersede(hostnameChecker.checkHostname(host, x509Chain[0]));
            }

            if (!result.isFailed()) {
                result.supersede(strengthChecker.checkStrength(cipherSuite, x509Chain[0]));
            }

            return result;
        } catch (SSLPinningCertRetrievalException e) {
            // Certificate retrieval errors are rethrown with code 355 and keep the cause.
            throw new SSLPinningException(355, "Error retrieving certificates. Connection unverified.", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        logger.finer("Calling trust verifier."); //NON-NLS
        // Runs the trust and date checks with the handshake's auth type. Any non-success result
        // becomes a thrown CheckResultException.
        CheckResult result = chainVerifier.verifyChain(chain, authType);

        if (!result.isSuccess()) {
            throw new CheckResultException(result);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Hashtable aux = this.siteConfig.certificates;
        // Returns an empty array when the site has no certificates.
        if (aux.size() > 0) {
            X509Certificate[] certs = new X509Certificate[aux.size()];
            for (int i = 0; i < aux.size(); i++) {
                certs[i] = ((X509Certificate) aux.get(Integer.valueOf(i)));
            }
            return certs;
        }
        return new X509Certificate[0];
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        logger.finer("Calling host verifier."); //NON-NLS
        CheckResult result = hostnameChecker.checkSession(hostname, sslSession);

        // A failing session check is thrown rather than returned as false, so the caller receives
        // the full CheckResult.
        if (!result.isSuccess()) {
            throw new CheckResultException(result);
        }

        return true;
    }
}
