/*
 * Swaps the JVM-wide default hostname verifier and SSL socket factory of HttpsURLConnection for
 * the ones the base class provides, then later puts the earlier defaults back. installSslContext
 * saves the current defaults and restoreSslContext restores and forgets them, so the two calls go
 * in pairs. While installed, the change reaches HttpsURLConnection instances made afterwards that
 * do not set their own.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslContextManager extends SslContextBase {
	
	private static final Logger logger = LoggerFactory.getLogger(SslContextManager.class);

	private HostnameVerifier savedHostnameVerifier;
	private SSLSocketFactory savedSocketFactory;

	public SslContextManager(VerificationOptions options, Map<String, String> initParams)throws SslContextException {
		super(options, initParams);
	}

	public void installSslContext() throws SslContextException {
		logger.trace("Setting SSL Static Context");

		// Saved before replacement so restore can undo the change; calling install again before
		// restore overwrites these with the installed values.
		savedHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		savedSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		HttpsURLConnection.setDefaultSSLSocketFactory(socketFactoryProvider.getSocketFactory());
	}

	public void restoreSslContext(){

		// Before any install, or after a restore has cleared the saved values, nothing is changed
		// and only a warning is logged.
		if(savedHostnameVerifier == null){
			logger.warn("Could not release custom hostname verifier because it has not been previosly saved");
			return;
		}
		if(savedSocketFactory == null){
			logger.warn("Could not release custom socket factory because it has not been previosly saved");
			return;
		}

		logger.trace("Releasing SSL Static Context");
		HttpsURLConnection.setDefaultHostnameVerifier(savedHostnameVerifier);
		HttpsURLConnection.setDefaultSSLSocketFactory(savedSocketFactory);
		savedHostnameVerifier = null;
		savedSocketFactory = null;
	}

}
