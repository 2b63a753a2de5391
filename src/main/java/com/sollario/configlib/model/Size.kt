/*
 * An item's height and width, each null when not given.
 */
package com.sollario.configlib.model

data class Size(
    val height: Int? = null,
    val width: Int? = null,
)
