/*
 * Builds an OkHttp client with a 30-second connect timeout, a new CPCookieStore and TLS checked by
 * the platform's default trust manager. Any failure to set that up throws instead of returning a
 * client.
 */
package com.rensatec.campaings.service;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The production client: it trusts the platform's certificate authorities only, with the same
 * timeout and session cookies as the other environments.
 */
public class CPCustomTrust {

    public OkHttpClient CustomTrust() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CPCookieStore());
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            // OkHttp's sslSocketFactory needs the X509TrustManager itself, so exactly one such
            // manager is required.
            if (managers.length != 1 || !(managers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected trust managers: " + Arrays.toString(managers));
            }
            X509TrustManager trustManager = (X509TrustManager) managers[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Each call builds a new client with its own cookie store, so host cookies are not shared
        // between clients.
        return builder.build();
    }
}
