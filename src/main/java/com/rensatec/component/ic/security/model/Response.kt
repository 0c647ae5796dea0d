/*
 * Bundles response headers, status and body with the request that produced it.
 */
package com.rensatec.component.ic.security.model

import com.rensatec.network.model.NetworkRequest

data class Response(
        val headers: HashMap<String, String>,
        val code: Int,
        val body: String,
        val request: NetworkRequest
)
