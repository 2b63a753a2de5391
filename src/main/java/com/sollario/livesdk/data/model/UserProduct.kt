/*
 * Holds one product record tied to a user, with every property nullable, in a form readable by
 * Gson or kotlinx.serialization.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Values in the paywall map are typed Any, so kotlinx.serialization needs a contextual serializer
 * registered at runtime to handle them.
 */
@Serializable
data class UserProduct(
    val entitlements: List<String?>?,
    val paywall: Map<String, @Contextual Any>?,
    val paywalls: Paywalls?,
    @SerializedName("address_required")
    val addressRequired: Boolean?,
    val name: String?,
    val sites: List<Site?>?,
    val id: Long?
)
