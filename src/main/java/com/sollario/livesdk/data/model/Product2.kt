/*
 * Describes a product's entitlements, paywall data and sites; every field is nullable without a
 * default, so callers must pass each one.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Product2(
    val entitlements: List<String>?, val paywall: Map<String, @Contextual Any>?,
    val paywalls: Paywalls2?,
    @SerializedName("address_required")
    val addressRequired: Boolean?,
    val name: String?, val sites: List<Site2>?,
    val id: Long?
)
