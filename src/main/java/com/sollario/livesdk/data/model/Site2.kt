/*
 * Same shape as Site: one nullable Long id, serializable through kotlinx.serialization.
 */
package com.sollario.livesdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Site2(
    val id: Long?
)
