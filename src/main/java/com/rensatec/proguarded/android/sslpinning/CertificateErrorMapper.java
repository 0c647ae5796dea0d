/*
 * Maps a certificate exception to a FAILED CheckResult whose code tells the kind of refusal: 521
 * expired, 522 not yet valid, 520 any other, the last naming the site of the SiteConfig given at
 * construction. Each result is built with the exception passed along.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

/**
 * Turns a trust manager's refusal of a chain into a failed check result.
 */
public class CertificateErrorMapper {

    private final SiteConfig siteConfig;

    public CertificateErrorMapper(SiteConfig siteConfig) {
        this.siteConfig = siteConfig;
    }

    public CheckResult map(CertificateException e) {
        // The two subclasses are disjoint, so the order of these checks does not change the
        // result.
        if (e instanceof CertificateExpiredException) {
            return new CheckResult(ResultLevel.FAILED, 521, "Certificate expired: " + e.getMessage(), e);
        }
        if (e instanceof CertificateNotYetValidException) {
            return new CheckResult(ResultLevel.FAILED, 522, "Certificate not yet valid: " + e.getMessage(), e);
        }
        return new CheckResult(ResultLevel.FAILED, 520,
                "Certificate chain not trusted by the pinned certificates of site [" + siteConfig.name + "]: " + e.getMessage(), e);
    }
}
