/*
 * Adapts a NetworkHandshake to the SSLPinningConnection that the pinning client verifies,
 * forwarding the URL, server certificates and cipher suite from the handshake on each call.
 */
package com.rensatec.component.ic.security

import com.rensatec.network.model.response.NetworkHandshake
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection

import java.net.URL
import java.security.cert.Certificate

internal class SSLPiningDataProvider(private val handshake: NetworkHandshake) : SSLPinningConnection {

    override fun getURL(): URL {
        return handshake.url
    }

    override fun getServerCertificates(): Array<Certificate> {
        return handshake.serverCertificates
    }

    override fun getCipherSuite(): String {
        return handshake.cipherSuite
    }
}
