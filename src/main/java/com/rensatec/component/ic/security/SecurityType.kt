/*
 * Lists the supported OTP security types, each pairing an authentication type code with an
 * authentication data name.
 */
package com.rensatec.component.ic.security

enum class SecurityType(
    val authenticationType: String,
    val authenticationData: String
) {
    OTP_SMS(
        authenticationType = "05",
        authenticationData = "otp-sms"
    ),
    OTP_TOKEN(
        authenticationType = "33",
        authenticationData = "otp-token"
    );

    companion object {
        /**
         * Maps an authentication type code back to its constant; for example, "33" gives
         * OTP_TOKEN, while null or any other code gives null.
         */
        fun getSecurityTypeByAuthenticationType(authenticationType: String?): SecurityType? {
            return when (authenticationType) {
                OTP_SMS.authenticationType -> OTP_SMS
                OTP_TOKEN.authenticationType -> OTP_TOKEN
                else -> null
            }
        }
    }
}
