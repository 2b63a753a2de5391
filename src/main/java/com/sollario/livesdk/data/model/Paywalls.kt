/*
 * Serializes a nullable tags list, and each element needs a contextual serializer for Any.
 */
package com.sollario.livesdk.data.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Paywalls(
    val tags: List<@Contextual Any>?
)
