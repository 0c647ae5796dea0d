/*
 * Finds the site of the connection URL in the current catalog and hands the check to a
 * PinningVerifier for that site, turning an SSLPinningException into a FAILED result with the
 * exception's own code and message.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.util.logging.Logger;

/**
 * Checks a connection with the rules of the catalog site its URL belongs to; a URL of no site is
 * refused.
 */
public class DefaultChecker extends PinningChecker {

    private static final Logger logger = Logger.getLogger(DefaultChecker.class.getName());

    @Override
    public CheckResult checkEstablished(SSLPinningConnection connection) {
        // Read once into a local so the null check and the lookup use the same catalog even if
        // replaceCatalog swaps it meanwhile.
        SiteCatalog current = catalog;
        SiteConfig site = current == null ? null : current.findSite(connection.getURL());
        if (site == null) {
            // The URL is masked before logging; a null URL logs as null, and the connection fails
            // with code 301.
            logger.warning("No pinned site for [" + (connection.getURL() == null ? null : UrlMasker.mask(connection.getURL().toString())) + "].");
            return new CheckResult(ResultLevel.FAILED, 301, "No site configuration for the connection URL.");
        }
        try {
            return new PinningVerifier(site).verifyConnection(connection);
        } catch (SSLPinningException e) {
            return new CheckResult(ResultLevel.FAILED, e.getErrCode(), e.getMessage(), e);
        }
    }
}
