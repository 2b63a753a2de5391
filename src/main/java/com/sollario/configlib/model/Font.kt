/*
 * Model of a font: its name and point size.
 */
package com.sollario.configlib.model

data class Font(
    val name: String? = null,
    val size: Int? = null,
)
