/*
 * Provides the SSL pinning client. The first createClient call assigns the SslPinningApiClient
 * singleton and initialises it with the stored config. isInitialized on the lateinit field lets
 * later calls skip that work. InitializationException from init propagates to the caller.
 */
package com.rensatec.ethermobilesdk.sslpinning

import android.content.Context
import com.rensatec.ethermobilesdk.ethercore.EtherApi
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException

internal class SslPinningApi(config: SslPinningApiConfig): EtherApi<SslPinningApiClient> {

    private val sslPinningApiConfig :SslPinningApiConfig
    private lateinit var sslPinningApiClient: SslPinningApiClient

    init {
        sslPinningApiConfig = config
    }

    @Throws(InitializationException::class)
    override fun createClient(context: Context): SslPinningApiClient {
        return if(::sslPinningApiClient.isInitialized){
            this.sslPinningApiClient
        } else {
             initSslPinningClient(context)
        }
    }

    @Throws(InitializationException::class)
    private fun initSslPinningClient(context: Context): SslPinningApiClient {
        // The field is assigned before init runs.
        this.sslPinningApiClient = SslPinningApiClient
        this.sslPinningApiClient.init(context, sslPinningApiConfig)
        return sslPinningApiClient
    }
}
