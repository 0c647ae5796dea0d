/*
 * Grades a connection's negotiated cipher suite and the server certificate's key size against the
 * site's strength parameters, reporting shortfalls as warnings rather than failures. With no
 * parameters configured it returns OK at once. The blacklist, whitelist and key-length outcomes
 * are all passed to supersede on one shared result.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;

/**
 * Cipher suite and public certificate parameters validator.
 *
 */
public class StrengthChecker
{
  static final Logger logger = Logger.getLogger(StrengthChecker.class.getName());
  SiteConfig siteConfig;
  StrengthParams strengthParams;

  public StrengthChecker(SiteConfig siteConfig)
  {
    this.siteConfig = siteConfig;
    // The parameters are captured once, so later replacement of the site's strengthParams is not
    // seen by this checker.
    this.strengthParams = siteConfig.strengthParams;
  }

  /**
   * Checks the cipher suite against the configured lists and the server key length against the
   * configured minimum.
   *
   * @param cipherSuite Negotiated cipher suite.
   * @param certificate Server certificate.
   * @return Result of the check.
   */
  public final CheckResult checkStrength(String cipherSuite, X509Certificate certificate)
  {
    CheckResult result = CheckResult.OK();
    if (this.strengthParams == null)
    {
      return result;
    }

    logger.finer("Checking strength params [" + cipherSuite + "] against site [" + this.siteConfig.name + "].");
    if (cipherSuite != null)
    {
      // String.matches needs the whole suite to match the regex. A suite can draw both 702 and
      // 703, and a null suite skips both list checks.
      if (cipherSuite.matches(this.strengthParams.cipherBlacklist))
      {
        result.supersede(new CheckResult(ResultLevel.WARNING, 702,
                "Cipher suite [" + cipherSuite + "] matches the defined black list [" + this.strengthParams.cipherBlacklist + "]."));
      }
      if (!cipherSuite.matches(this.strengthParams.cipherWhitelist))
      {
        result.supersede(new CheckResult(ResultLevel.WARNING, 703,
                "Cipher suite [" + cipherSuite + "] does not match the defined white list [" + this.strengthParams.cipherWhitelist + "]."));
      }
    }

    // A minimum key length of 0 disables the key length check.
    if (this.strengthParams.minKeyLength != 0)
    {
      logger.finer("Checking key length...");
      PublicKey publicKey = certificate.getPublicKey();
      int keyLength;
      if (publicKey instanceof RSAPublicKey)
      {
        // Key size is taken as the RSA modulus bits, the DSA or DH prime p bits, or the EC group
        // order bits. For example, a 2048-bit RSA modulus gives 2048 and a P-256 key gives 256.
        keyLength = ((RSAPublicKey) publicKey).getModulus().bitLength();
      }
      else if (publicKey instanceof DSAPublicKey)
      {
        keyLength = ((DSAPublicKey) publicKey).getParams().getP().bitLength();
      }
      else if (publicKey instanceof ECPublicKey)
      {
        keyLength = ((ECPublicKey) publicKey).getParams().getOrder().bitLength();
      }
      else if (publicKey instanceof DHPublicKey)
      {
        keyLength = ((DHPublicKey) publicKey).getParams().getP().bitLength();
      }
      else
      {
        // An unrecognised key type gets warning 701 and returns before any length comparison.
        result.supersede(new CheckResult(ResultLevel.WARNING, 701,
                "Public key type not defined for strength requirements check."));
        return result;
      }

      // A key exactly at the minimum passes, e.g. 2048 against a minimum of 2048.
      if (keyLength < this.strengthParams.minKeyLength)
      {
        result.supersede(new CheckResult(ResultLevel.WARNING, 701,
                "Server certificate public key [" + keyLength + "] does not meet length requirements [" + this.strengthParams.minKeyLength + "]."));
      }
      else
      {
        result.supersede(CheckResult.OK());
      }
    }

    return result;
  }

}
