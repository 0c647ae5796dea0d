package com.rensatec.ethermobilesdk.deviceuid

/**
 * Settings of the device UID client: whether the UID is kept (shared by every start of the app),
 * and the account it is kept for, if any.
 */
class UIDApiConfig @JvmOverloads constructor(
    val share: Boolean = true,
    val account: String? = null
)
