package com.sollario.configlib.model

/**
 * The paywall's privacy policy link: its label and address.
 */
data class Privacy(
    val text: String? = null,
    val url: String? = null,
)
