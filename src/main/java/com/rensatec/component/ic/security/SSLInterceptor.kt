/*
 * Pins the server certificate on every response. Each response's TLS handshake is wrapped in
 * SSLPiningDataProvider and checked by a pinning client built from a certificate resource. A
 * failed check throws SecurityException, and requests pass through untouched.
 */
package com.rensatec.component.ic.security

import android.content.Context

import com.rensatec.ethermobilesdk.sslpinning.SslPinningApi
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiClient
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiConfig
import com.rensatec.network.interceptor.NetworkInterceptor
import com.rensatec.network.model.request.MutableNetworkRequest
import com.rensatec.network.model.response.MutableNetworkResponse

internal class SSLInterceptor(context: Context, certificateResourceId: Int) :
    NetworkInterceptor {

    /**
     * Created once at construction from the application context, and every response reuses this
     * client.
     */
    private val sslPinningClient: SslPinningApiClient = SslPinningApi(SslPinningApiConfig(certificateResourceId))
        .createClient(context.applicationContext)

    override fun onRequest(request: MutableNetworkRequest) {
        // Nothing to do
    }

    override fun onResponse(response: MutableNetworkResponse) {
        val connection = SSLPiningDataProvider(response.handshake())
        val result = sslPinningClient.verifyConnection(connection)
        // A failed check throws out of onResponse with no message, so the caller does not receive
        // the response normally.
        if (result.isFailed) {
            // SSL Connection failed
            throw SecurityException()
        }
    }

    companion object {
        internal const val ID = "component-ic-security-ssl-interceptor"
    }
}
