package com.rensatec.ethermobilesdk.ethercore

import android.content.Context

/**
 * An SDK service of the mobile SDK: builds its client for an application context.
 */
interface EtherApi<T : EtherClient> {

    fun createClient(context: Context): T
}
