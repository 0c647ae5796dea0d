/*
 * Provides the device UID client. The first createClient call initialises the UIDApiClient
 * singleton with the application context and the stored config. Later calls return the cached
 * reference.
 */
package com.rensatec.ethermobilesdk.deviceuid

import android.app.Application
import android.content.Context
import com.rensatec.ethermobilesdk.ethercore.EtherApi

internal class UIDApi(config: UIDApiConfig): EtherApi<UIDApiClient> {

    private val uidApiConfig :UIDApiConfig = config
    override fun createClient(context: Context): UIDApiClient {
        // The elvis operator skips initialisation when a client is already held.
        return uidApiClient ?: run {
            // The application context must be an Application instance, otherwise this cast throws.
            val application = context.applicationContext as Application
            initUidClient(application, uidApiConfig)
        }

    }

   private var uidApiClient: UIDApiClient? =null
    private fun initUidClient(context: Application, config: UIDApiConfig) :UIDApiClient {
       uidApiClient = UIDApiClient
       uidApiClient!!.init(context, config)
        return checkNotNull(uidApiClient)
   }
}
