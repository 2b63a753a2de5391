package com.sollario.configlib.model

/**
 * The config's rules for editions.
 */
data class EditionRules(
    val placeholderImage: String? = null,
)
