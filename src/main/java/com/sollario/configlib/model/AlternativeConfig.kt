package com.sollario.configlib.model

/**
 * What a header shows instead on some days.
 */
data class AlternativeConfig(
    val headerLogo: String? = null,
)
