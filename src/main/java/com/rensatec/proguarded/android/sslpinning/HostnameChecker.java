package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Application-level check of received certificate to prevent man-in-the-middle attacks.
 * Verifies the certificate presented by the server corresponds to the hostname used by the
 * application.
 *
 */
public class HostnameChecker {
    private static final Logger logger = Logger.getLogger(HostnameChecker.class.getName()); //NON-NLS
    private SiteConfig siteConfig;

    public HostnameChecker(SiteConfig site) {
        this.siteConfig = site;
    }

    /**
     * Performs verification for the given hostname and certificate.
     *
     * @param hostname    Hostname used for the connection.
     * @param certificate Server certificate.
     * @return Result of check.
     */
    public final CheckResult checkHostname(String hostname, X509Certificate certificate) {
        if (this.siteConfig.checkHostname) {
            logger.fine("Checking hostname [" + hostname + "] against site [" + this.siteConfig.name + "]."); //NON-NLS
            String[] commonNames = HostnameMatcher.getCommonNames(certificate);
            String[] subjectAlts = HostnameMatcher.getSubjectAlts(certificate, hostname);
            boolean strictSubdomains = this.siteConfig.strictSubdomains;

            logger.finer("Check data: CNs: [" + ArrayFormatter.format(commonNames) + "], SubjectAlts: [" + ArrayFormatter.format(subjectAlts) + "], StrictSubDomains: [" + strictSubdomains + "]."); //NON-NLS

            return HostnameMatcher.match(hostname, commonNames, subjectAlts, strictSubdomains);
        } else {
            return CheckResult.OK();
        }
    }

    /**
     * Performs verification for the given hostname and Ssl session.
     *
     * @param hostname   Hostname used for the connection.
     * @param sslSession Ssl session with the server.
     * @return Result of check.
     */
    public final CheckResult checkSession(String hostname, SSLSession sslSession) {
        CheckResult result;
        if (this.siteConfig.checkHostname) {
            try {
                result = checkHostname(hostname, (X509Certificate) sslSession.getPeerCertificates()[0]);
            } catch (SSLPeerUnverifiedException spe) {
                result = new CheckResult(ResultLevel.FAILED, 355, "Error retrieving certificates. Connection unverified.", spe); //NON-NLS
            }
        } else {
            result = CheckResult.OK();
        }
        return result;
    }
}
