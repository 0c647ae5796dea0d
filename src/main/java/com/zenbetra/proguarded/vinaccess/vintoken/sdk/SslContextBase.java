/*
 * Builds, in its constructor, the two objects an HTTPS connection to the service needs: an
 * SSLContext whose single trust manager wraps a standard one, and a HostnameVerifier. The
 * certificates from initParams become the trust anchors when at least one is given; otherwise the
 * platform's default trust store is used. VerificationOptions turn the server chain check, the
 * validity-date check and the host name check on or off independently. Any failure ends in
 * SslContextException 3126.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the STS connection: trust only the configured certificates (Base64 DER,
 * the values of initParams) as the options say, and check host names unless they say not to.
 */
public class SslContextBase {

	protected HostnameVerifier hostnameVerifier;
	protected SSLContext socketFactoryProvider;

	public SslContextBase(VerificationOptions options, Map<String, String> initParams) throws SslContextException {
		try {
			KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
			anchors.load(null, null);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// Counts loaded certificates and names them sts0, sts1, and so on in the map's
			// iteration order; the keys of initParams are not used.
			int i = 0;
			if (initParams != null)
				for (String cert : initParams.values())
					anchors.setCertificateEntry("sts" + (i++), cf.generateCertificate(new ByteArrayInputStream(Base64Codec.decode(cert))));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory fall back to its default trust store, so an empty
			// or null initParams trusts the usual platform anchors.
			tmf.init(i > 0 ? anchors : null);
			final X509TrustManager chain = (X509TrustManager) tmf.getTrustManagers()[0];
			// Options are read once here, so changing them later does not affect this context.
			final boolean checkChain = options.getChainVerification();
			final boolean checkDates = options.getValidityVerification();
			TrustManager tm = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					chain.checkClientTrusted(certs, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					if (checkChain)
						chain.checkServerTrusted(certs, authType);
					// checkValidity tests against the current time, and this runs even when the
					// chain check is off.
					if (checkDates)
						for (X509Certificate c : certs)
							c.checkValidity();
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return chain.getAcceptedIssuers();
				}
			};
			socketFactoryProvider = SSLContext.getInstance("TLS");
			socketFactoryProvider.init(null, new TrustManager[] {tm}, null);
			final HostnameVerifier standard = HttpsURLConnection.getDefaultHostnameVerifier();
			final boolean checkHost = options.getHostnameVerification();
			hostnameVerifier = (host, session) -> !checkHost || standard.verify(host, session);
		} catch (GeneralSecurityException | java.io.IOException | IllegalArgumentException e) {
			throw new SslContextException(3126, "Could not build the TLS context: " + e.getMessage(), e);
		}
	}
}
