/*
 * Singleton that wraps AndroidUID. init must run before getUID; otherwise the lateinit field
 * throws UninitializedPropertyAccessException.
 */
package com.rensatec.ethermobilesdk.deviceuid

import android.app.Application
import com.rensatec.ethermobilesdk.ethercore.EtherClient
import com.rensatec.uid.AndroidUID

internal object UIDApiClient: EtherClient {
    private lateinit var androidUID :AndroidUID

    internal fun init(context: Application, config: UIDApiConfig) {
        androidUID = AndroidUID.getInstance()
        // A null account selects the two-argument init. Otherwise the account is passed along with
        // the share setting.
        if(config.account == null) androidUID.init(context, config.share ) else androidUID.init(context, config.account, config.share)
    }

    fun getUID(shortened :Boolean): String {
        return androidUID.getUID(shortened)
    }
}
