package com.rensatec.ethermobilesdk.sslpinning

/**
 * Settings of the pinning client: the raw resource of the signed pinning config, and whether the
 * config is read from the external storage file of the same name instead.
 */
class SslPinningApiConfig @JvmOverloads constructor(
    val configResource: Int,
    val useSDCard: Boolean = false
)
