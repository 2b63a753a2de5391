package com.sollario.livesdk.managers.verification

/**
 * A cookie of the portal's verification reply, set in the web views.
 */
data class Cookie(
    val name: String? = null,
    val value: String? = null,
    val domain: String? = null,
    val path: String? = null
)
