package com.rensatec.ethermobilesdk.sslpinning

import android.content.Context
import com.rensatec.ethermobilesdk.ethercore.EtherClient
import com.rensatec.sl.ar.android.sslpinning.SSLPinning
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult

/**
 * The pinning client: checks established connections with the SSLPinning library started from
 * the config of SslPinningApiConfig.
 */
object SslPinningApiClient : EtherClient {

    @Volatile
    private var sslPinning: SSLPinning? = null

    @Throws(InitializationException::class)
    internal fun init(context: Context, config: SslPinningApiConfig) {
        sslPinning = SSLPinning.getInstance(context, config.configResource, config.useSDCard)
    }

    /**
     * Result of the pinning checks of the connection: chain, hostname and strength against its
     * catalog site.
     */
    @Throws(SSLPinningException::class)
    fun verifyConnection(connection: SSLPinningConnection): CheckResult {
        val pinning = sslPinning ?: throw SSLPinningException(101, "SSL pinning client not initialized")
        return pinning.checker.checkEstablished(connection)
    }
}
