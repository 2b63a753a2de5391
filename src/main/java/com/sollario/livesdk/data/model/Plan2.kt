/*
 * Holds the billing fields of one plan, such as amount, currency, interval and renewal flags, all
 * nullable.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
public data class Plan2(
    @SerializedName("interval_count")
    val intervalCount: Long?,
    val amount: Long?,
    val product: Product2?,
    val type: String?,
    @SerializedName("auto_renew")
    val autoRenew: Boolean?,
    @SerializedName("address_required")
    val addressRequired: Boolean?,
    val nickname: String?,
    val `interval`: String?,
    val currency: String?,
    val id: Long?,
    @SerializedName("is_donation")
    val isDonation: Boolean?
)
