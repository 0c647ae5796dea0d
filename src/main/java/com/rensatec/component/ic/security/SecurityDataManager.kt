/*
 * Connects SecurityInterceptor to the UI layer. At construction it binds its properties and
 * registers the interceptor on the network worker. After binding it hands the security list to the
 * interceptor, and it fires ADDITIONAL_SECURITY_OPERATION when a 401 needs a code. The UI answers
 * with setSecurityCode or cancelSecurityRequest, and each of these releases the waiting network
 * thread.
 */
package com.rensatec.component.ic.security

import android.os.Handler
import android.os.Looper

import com.rensatec.cells.component.kit.datamanager.DataManager
import com.rensatec.cells.component.kit.model.ActionSpec
import com.rensatec.network.NetworkWorker

class SecurityDataManager(worker: NetworkWorker) : DataManager() {

    companion object {
        const val ID = "component-ic-security-security-interceptor"

        @JvmStatic
        val ADDITIONAL_SECURITY_OPERATION = ActionSpec<SecurityType>("additional-security-operation")
    }

    private val securityInterceptor = SecurityInterceptor { type ->
        onSecurityNeeded(type)
    }

    /**
     * Set by the property binder and read in onPropertiesBound; reading it before it is bound
     * throws.
     */
    internal lateinit var security: List<String>

    override fun getId(): String {
        return ID
    }

    init {
        SecurityDataManagerDynamicPropertyBinder.bind(this)
        worker.addInterceptor(securityInterceptor)
    }

    override fun onPropertiesBound() {
        super.onPropertiesBound()
        securityInterceptor.setSecurityHandlers(security)
    }

    private fun onSecurityNeeded(securityType: SecurityType?) {
        // This is posted to the main thread because the calling network thread blocks on the
        // semaphore right after the listener returns.
        Handler(Looper.getMainLooper()).post {
            fire(ADDITIONAL_SECURITY_OPERATION, securityType)
        }
    }

    fun setSecurityCode(securityCode: String) {
        securityInterceptor.setSecurityCode(securityCode)
        securityInterceptor.unlock()
    }

    /**
     * The cancel flag must be set before unlock, because the woken thread checks it straight away.
     */
    fun cancelSecurityRequest() {
        securityInterceptor.setCancelOperation(true)
        securityInterceptor.unlock()
    }
}
