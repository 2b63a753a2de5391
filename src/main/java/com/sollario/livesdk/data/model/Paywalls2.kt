/*
 * Serializes a nullable tags list, and the serializer for each Any element must be found in the
 * SerializersModule.
 */
package com.sollario.livesdk.data.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Paywalls2(
    val tags: List<@Contextual Any>?
)
