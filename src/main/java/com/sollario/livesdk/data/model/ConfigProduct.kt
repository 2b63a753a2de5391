/*
 * Groups a product's plans, paywalls and entitlements as Gson reads them; only address_required
 * and name_internal need explicit key names.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

data class ConfigProduct(
    val entitlements: List<String>?,
    val paywall: Paywall?,
    val paywalls: List<Paywall2>?,
    @SerializedName("address_required")
    val addressRequired: Boolean?,
    val plans: List<ConfigPlan>?,
    val name: String?,
    val description: String?,
    @SerializedName("name_internal")
    val nameInternal: String?,
    val id: Long?
)
