package com.rensatec.component.ic.security.handler

import android.text.TextUtils
import com.rensatec.component.ic.security.HttpConstants
import com.rensatec.component.ic.security.SecurityType
import com.rensatec.component.ic.security.model.NetworkError
import com.rensatec.component.ic.security.model.Response
import com.rensatec.component.ic.security.utils.HeaderUtils
import com.google.gson.Gson

/**
 * This class exposes the functionality to handle HTTP Response Headers and construct
 * future requests replacing current values in headers and attaching extra header fields
 * to attach additional securiy information to requests
 * The class perform uses a given security and the key by which that security is identified
 * in the Response Headers.
 * It exposes methods to decide if a response requires the presence of a secret and also to adapt
 * the given request the presence of previous security.
 */
class OTPSecurityHandler(val security: SecurityType) : AdditionalSecurityHandler {


    /**
     * Given a response is determines whether or not the presence of the security type
     * that is used by this component is responsible of a failed request.
     * The logic satisfies the following statements:
     * * HTTP Code == 401 Unauthorized
     * * HTTP Headers contain information related to AUTHENTICATION:
     * ** AuthenticationType
     * ** AuthenticationData
     * The Authentication type value contained in the response corresponds
     * with the current security type used by this component
     * * Error code is 70
     *
     * @param response
     *      Response object that contains HTTP Response metadata and body
     * @return
     *      True if the provided response was the result of a request
     *      that failed due to required presence or valid same-type security.
     */
    override fun needAdditionalSecurity(response: Response): Boolean {
        // Fires only for a 401 whose lower-case authentication headers are both non-empty, whose
        // body error code is "70", and whose type matches security.
        val code = response.code
        val headers = response.headers
        val authenticationType = getAuthenticationType(headers)
        // Header keys are looked up in lower case, and HashMap lookup is case-sensitive.
        val authenticationData = headers[HttpConstants.HEADER_AUTHENTICATION_DATA]
        // && short-circuits, so the body is parsed only after the status and both headers have
        // passed.
        return code == HttpConstants.HTTP_UNAUTHORIZED_CODE && !TextUtils.isEmpty(authenticationType) && !TextUtils.isEmpty(authenticationData) && errorCode() == getErrorCode(
                        response
                ) && security.authenticationType == authenticationType
    }


    /**
     * Given a security code, that is capable to hanbdle the current HTTP Response related security
     * request and a HTTP Response object, this method modifies the headers of the original request
     * that are related to the provided security Type.
     * * Authentication Type OVERRIDEN with the response's Authentication Type header value up to the first ';':
     * <pre>
     *     'AuthenticationType'  ==  "666VISA;8888VISA;3333VISA"  ->  "666VISA"
     * </pre>
     * * Authentication Data OVERRIDEN with String interpolation of the security type's
     * Authentication Data and The Secret:
     * <pre>
     *     'AuthenticationData'  ==  AUTHENTICATION_DATA_OF_SECURITY_TYPE=Secret
     * </pre>
     * The OTP is attached as the value of the retrieved header
     *
     */
    override fun duplicateRequest(securityCode: String?, response: Response) {
        // A null code leaves the request unchanged.
        if (securityCode != null) {
            val authenticationType = getAuthenticationType(response.headers)
            // Data for "X" with code "1234" is sent as "X=1234".
            val authenticationData = SecurityType.getSecurityTypeByAuthenticationType(authenticationType)?.authenticationData
            // Rewrites the original request's header map in place. addHeader skips empty values,
            // so an absent response header leaves the old value.
            HeaderUtils.addHeader(response.request.headers, HttpConstants.HEADER_AUTHENTICATION_TYPE, authenticationType)
            HeaderUtils.addHeader(response.request.headers, HttpConstants.HEADER_AUTHENTICATION_DATA, "$authenticationData=$securityCode")
        }
    }

    private fun getErrorCode(response: Response): String? {
        // Starts as "" so a body without an error code yields "", which never equals errorCode().
        var errorCode: String? = ""
        val body = response.body
        // Gson returns null for an empty body, and it can leave errorCode null despite its
        // non-null type.
        val networkError = Gson().fromJson<NetworkError>(body, NetworkError::class.java)
        if (networkError?.errorCode != null) {
            errorCode = networkError.errorCode
        }
        return errorCode
    }


    private fun getAuthenticationType(responseHeaders: HashMap<String, String>): String? {
        val authenticationTypeHeader = responseHeaders[HttpConstants.HEADER_AUTHENTICATION_TYPE]
        // A value without ';' is returned whole.
        return authenticationTypeHeader?.substringBefore(';')
    }

    /**
     * Compared with the body's "error-code" field by needAdditionalSecurity.
     */
    override fun errorCode(): String {
        return HttpConstants.OTP_ERROR_CODE
    }
}
