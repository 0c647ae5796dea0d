package com.rensatec.network.model.response;

import java.net.URL;
import java.security.cert.Certificate;
import java.util.List;

/**
 * The handshake for the response.
 */
public class NetworkHandshakeImpl implements NetworkHandshake {

    private final Certificate[] mCertificates;
    private final String mCipherSuite;
    private final URL mUrl;

    /**
     * Class constructor with the params of the handshake.
     * @param certificates The certificates of the response.
     * @param cipherSuite The cypher suite.
     * @param url The URL of the response.
     */
    public NetworkHandshakeImpl(List<Certificate> certificates, String cipherSuite, URL url){
        // Copies the list into an array once, so later list changes are not seen. A null list
        // throws NullPointerException.
        mCertificates = certificates.toArray(new Certificate[certificates.size()]);
        mCipherSuite = cipherSuite;
        mUrl = url;
    }

    @Override
    public Certificate[] getServerCertificates() {
        // Hands out the stored array itself, so edits by the caller change what later calls
        // return.
        return mCertificates;
    }

    @Override
    public String getCipherSuite() {
        return mCipherSuite;
    }

    @Override
    public URL getURL() {
        return mUrl;
    }
}
