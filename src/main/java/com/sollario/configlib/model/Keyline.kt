package com.sollario.configlib.model

/**
 * A line along a toolbar's edge.
 */
data class Keyline(
    val backgroundColor: String? = null,
    val height: Int? = null,
)
