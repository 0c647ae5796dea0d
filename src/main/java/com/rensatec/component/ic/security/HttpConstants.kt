/*
 * Holds shared HTTP values; SecurityInterceptor compares each response code with the 401 constant
 * before consulting its handlers.
 */
package com.rensatec.component.ic.security

class HttpConstants {
    companion object {
        internal const val HTTP_UNAUTHORIZED_CODE = 401

        internal const val HEADER_AUTHENTICATION_TYPE = "authenticationtype"
        internal const val HEADER_AUTHENTICATION_DATA = "authenticationdata"

        internal const val OTP_ERROR_CODE = "70"
    }
}
