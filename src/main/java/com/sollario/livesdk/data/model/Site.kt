/*
 * Wraps a nullable Long site id for kotlinx.serialization encoding and decoding.
 */
package com.sollario.livesdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Site(
    val id: Long?
)
