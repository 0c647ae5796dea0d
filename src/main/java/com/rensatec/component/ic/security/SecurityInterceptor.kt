/*
 * Handles 401 responses for each configured security type whose handler reports that extra
 * security is needed. It notifies the listener, then blocks the network thread on a semaphore
 * until another thread sets a code or a cancel flag and calls unlock. When it resumes, it either
 * throws SecurityRequestCancelException or lets the handler rebuild the request with the code,
 * copies the headers and replays the request. The fields are shared between the blocked network
 * thread and the thread that calls the setters.
 */
package com.rensatec.component.ic.security

import com.rensatec.component.ic.security.handler.AdditionalSecurityHandler
import com.rensatec.component.ic.security.handler.OTPSecurityHandler
import com.rensatec.component.ic.security.model.Response
import com.rensatec.component.ic.security.model.SecurityRequestCancelException
import com.rensatec.network.interceptor.NetworkInterceptor
import com.rensatec.network.model.request.MutableNetworkRequest
import com.rensatec.network.model.response.MutableNetworkResponse

import java.util.concurrent.Semaphore

internal class SecurityInterceptor(
    val listener: (SecurityType?) -> Unit
) : NetworkInterceptor {

    private var cancelOperation = false
    private var securityHandlers: List<String>? = null
    private var securityCode: String? = null
    /**
     * The semaphore starts with zero permits, so acquire waits for an unlock. An unlock with no
     * waiting request leaves a permit that lets the next acquire pass at once.
     */
    private val available = Semaphore(0)

    /**
     * Only the OTP_SMS and OTP_TOKEN names map to handlers; other names in securityHandlers find
     * none and are skipped.
     */
    private val handlers: Map<String, AdditionalSecurityHandler> = mapOf(
        SecurityType.OTP_SMS.name to OTPSecurityHandler(SecurityType.OTP_SMS),
        SecurityType.OTP_TOKEN.name to OTPSecurityHandler(SecurityType.OTP_TOKEN)
    )

    private var handler: AdditionalSecurityHandler? = null

    override fun onRequest(request: MutableNetworkRequest?) {
        // Ignore
    }

    override fun onResponse(networkResponse: MutableNetworkResponse) {
        if (networkResponse.code == HttpConstants.HTTP_UNAUTHORIZED_CODE) {
            val response = createResponse(networkResponse)
            // Entries are checked in list order, and each matching handler prompts in turn. A null
            // list leaves the 401 unchanged.
            securityHandlers?.forEach { handlerType ->
                handler = handlers[handlerType]
                // An unknown name yields null instead of throwing.
                val securityType = try {
                    SecurityType.valueOf(handlerType)
                } catch (e: IllegalArgumentException) {
                    null
                }
                val currentHandler = handler
                if (currentHandler != null && currentHandler.needAdditionalSecurity(response)) {
                    additionalSecurityNeeded(
                        securityType = securityType,
                        response = response,
                        networkResponse = networkResponse
                    )
                }
            }
        }
    }

    private fun additionalSecurityNeeded(securityType: SecurityType?, response: Response, networkResponse: MutableNetworkResponse) {
        listener(securityType)
        // Blocks until a security code is supplied or the request is cancelled
        available.acquire()
        // The flag is reset before throwing so that the next prompt is not cancelled at once.
        if (cancelOperation) {
            cancelOperation = false
            throw SecurityRequestCancelException()
        }
        // This uses the handler last assigned in the loop in onResponse, which is the one that
        // asked for security.
        handler?.duplicateRequest(securityCode, response)
        networkResponse.setHeader(response.headers)
        networkResponse.discardAndReplay(response.request)
        // The code is cleared so that it is not reused for a later prompt.
        securityCode = null
    }

    fun setSecurityHandlers(securityHandlers: List<String>) {
        this.securityHandlers = securityHandlers
    }

    fun setSecurityCode(securityCode: String) {
        this.securityCode = securityCode
    }

    fun setCancelOperation(cancelOperation: Boolean) {
        this.cancelOperation = cancelOperation
    }

    fun unlock() {
        available.release()
    }

    private fun createResponse(networkResponse: MutableNetworkResponse): Response {
        val headers = networkResponse.header
        val status = networkResponse.code
        // The body text is copied into Response so that handlers can check it in
        // needAdditionalSecurity.
        val data = networkResponse.body.string()
        val request = networkResponse.request
        return Response(headers, status, data, request)
    }
}
