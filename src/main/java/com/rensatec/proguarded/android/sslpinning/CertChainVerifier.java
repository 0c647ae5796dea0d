/*
 * Builds an in-memory key store holding only one site's pinned certificates, wraps it in the
 * platform's default X509 trust managers, and then judges server chains against them. The
 * constructor must succeed before verifyChain is called, and it turns every key store or factory
 * error into an SSLPinningException. verifyChain starts from an OK result and hands each enabled
 * check (trust first, then the leaf certificate's dates) to supersede, so several problems can
 * fold into one CheckResult. The site configuration supplies the certificates, the site name and
 * the flags that switch each check on.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate chain verifier.
 *
 */
public class CertChainVerifier
{
  private static final Logger logger = Logger.getLogger(CertChainVerifier.class.getName());
  private SiteConfig siteConfig;
  /**
   * Holds only the X509 managers from the factory, and is never empty once the constructor
   * returns.
   */
  private ArrayList<X509TrustManager> trustManagers;

  public CertChainVerifier(SiteConfig site)
          throws SSLPinningException
  {
    this.siteConfig = site;
    try
    {
      KeyStore keyStore;

      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading from null creates an empty store, so the only trust anchors are the site
      // certificates added below.
      keyStore.load(null);

      Hashtable<String, X509Certificate> siteCerts = this.siteConfig.certificates;
      Enumeration<String> siteCertsKeys = siteCerts.keys();
      while (siteCertsKeys.hasMoreElements())
      {
        String key = siteCertsKeys.nextElement();
        X509Certificate cert = siteCerts.get(key);

        KeyStore.TrustedCertificateEntry ks = new KeyStore.TrustedCertificateEntry(cert);
        // The alias is "Cert-" plus the site name and the table key, e.g. site "api" and key "0"
        // give "Cert-api-0". Table keys are unique, so entries do not overwrite each other within
        // one site.
        keyStore.setEntry("Cert-" + this.siteConfig.name + "-" + key, ks, null);
      }

      // Build trust manager factories at SDK's default.
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // The factory is initialised with this store, not null, so its managers trust only the
      // entries added above.
      tmf.init(keyStore);

      // Consider all available X509 TrustManager implementations for verification.
      TrustManager[] availableTrustManagers = tmf.getTrustManagers();
      this.trustManagers = new ArrayList<>();
      for (TrustManager tm : availableTrustManagers)
      {
        if (tm instanceof X509TrustManager)
        {
          this.trustManagers.add((X509TrustManager) tm);
        }
      }

      // With no managers the trust loop in verifyChain would run zero times and every chain would
      // pass, so construction fails here instead.
      if (this.trustManagers.size() == 0)
      {
        throw new SSLPinningException(511, "Error verifier. No X509TrustManager implementations available.");
      }

    }
    catch (NoSuchAlgorithmException e)
    {
      // Each checked exception becomes code 511 with its own message and keeps the cause.
      throw new SSLPinningException(511, "Error building KeyStore for verifier.", e);
    }
    catch (IOException e)
    {
      throw new SSLPinningException(511, "Error initializing KeyStore for verifier.", e);
    }
    catch (CertificateException e)
    {
      throw new SSLPinningException(511, "Error initializing KeyStore for verifier.", e);
    }
    catch (KeyStoreException e)
    {
      throw new SSLPinningException(511, "Error accessing to KeyStore for verifier.", e);
    }
  }

  /**
   * Verifies certificates of a certificate chain.
   *
   * @param chain        Chain of certificates.
   * @param authMethod String with the name of the authentication method used (RSA, ...).
   * @return Result of the validation.
   */
  public final CheckResult verifyChain(X509Certificate[] chain, String authMethod)
  {
    CheckResult result = CheckResult.OK();

    for (int i = 0; i < chain.length; i++)
    {
      // The serial number is logged in hexadecimal. An empty chain logs nothing here.
      logger.finest("Verification target chain element [" + (i + 1) + "/" + chain.length + "]: " + chain[i].getSubjectDN().getName() + " (" + chain[i].getIssuerDN().getName() + ") [" + chain[i].getSerialNumber().toString(16) + "]");
    }

    // 1. Check trust.
    if (this.siteConfig.checkTrust)
    {
      logger.fine("Checking certificate dates...");

      try
      {
        // Every manager must accept the chain. The first CertificateException ends the loop, so
        // the remaining managers are not consulted.
        for (X509TrustManager trustManager : trustManagers)
        {
          trustManager.checkServerTrusted(chain, authMethod);
        }
      }
      catch (CertificateException e)
      {
        result.supersede(new CertificateErrorMapper(siteConfig).map(e));
      }

    }

    // 2. Check dates.
    if (this.siteConfig.checkDates)
    {
      logger.fine("Checking certificate dates...");
      CheckResult dateResult;

      // Only the first (leaf) certificate is date-checked, so the chain needs at least one element
      // when checkDates is on.
      X509Certificate cert = chain[0];
      Date now = new Date();

      // Both bounds are exclusive: at exactly notAfter or notBefore the certificate still passes.
      if (now.after(cert.getNotAfter()))
      {
        dateResult = new CheckResult(ResultLevel.FAILED, 521, "Certificate expired on " + cert.getNotAfter());
        result.supersede(dateResult);
      }

      if (now.before(cert.getNotBefore()))
      {
        dateResult = new CheckResult(ResultLevel.FAILED, 522, "Certificate not valid until " + cert.getNotBefore());
        result.supersede(dateResult);
      }
    }

    return result;
  }

}
