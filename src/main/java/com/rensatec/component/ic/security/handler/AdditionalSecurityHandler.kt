package com.rensatec.component.ic.security.handler

import com.rensatec.component.ic.security.model.Response

/**
 * Contract to perform additional andling related of extra security layers used within the net.library.
 * This interface definies the Duck Typing contract by which two classes
 * are compatible to interpret and work with one or more additional security headers.
 * The contract requires classes to implement a methods that indicates the possiblity
 * There is one or more additional security headers that can be handled (@link needAdditionalSecurity).
 * It also provides a method that exposes the error code related with the need of additional security (@link errorCode)
 * It ensures a way to hanlde content and headers and recreation of an already executed request (@link duplicateRequest)
 *
 */
interface AdditionalSecurityHandler {

    /**
     * Given the secret obtained using the secret user interface flow
     * this method recreates an already executed HTTP Request modifying
     * one or more headers and eventually the body of the request.
     *
     * @param securityCode
     *      secret obtained using the secret selection flow
     * @param response
     *      Response object that wraps the data related with the
     *      previous request execution.
     */
    fun duplicateRequest(securityCode: String?, response: Response)

    /**
     * Given a response determines whethet the previous request execution
     * was unsatisfactory or not due to a missing security type that
     * the current user has. It uses the contents of the HTTP Response Header.
     */
    fun needAdditionalSecurity(response: Response): Boolean

    /**
     * Exposes the error code that is used in the network to indicate the
     * need for additional security authorization.
     */
    fun errorCode(): String
}
