package com.sollario.configlib.model

/**
 * The paywall's images, one for each orientation.
 */
data class Hero(
    val portrait: String? = null,
    val landscape: String? = null,
)
