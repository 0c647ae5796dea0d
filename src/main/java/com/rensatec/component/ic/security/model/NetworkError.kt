/*
 * Holds the JSON error body that Gson parses from a failed response; the OTP handler reads only
 * its error-code field and compares it with its own error code.
 */
package com.rensatec.component.ic.security.model

import com.google.gson.annotations.SerializedName

/**
 * Hyphenated JSON keys map to these fields through SerializedName.
 */
data class NetworkError(
        val version: Int,
        val severity: String,
        @SerializedName("http-status") val httpErrorCode: Int,
        @SerializedName("error-code") val errorCode: String,
        @SerializedName("error-message") val errorMessage: String,
        @SerializedName("consumer-request-id") val consumerRequestId: String,
        @SerializedName("system-error-code") val systemErrorCode: String,
        @SerializedName("system-error-description") val systemErrorDescription: String
)
