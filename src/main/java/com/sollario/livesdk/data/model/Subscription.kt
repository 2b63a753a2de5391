/*
 * Holds one subscription record read from JSON, with the UserPlan it is on nested as plan. Every
 * field is nullable, and time values are kept exactly as received: most as strings, but expiresAt
 * as a number.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    @SerializedName("cancel_at_period_end")
    val cancelAtPeriodEnd: Long?,
    @SerializedName("canceled_at")
    val canceledAt: String?,
    @SerializedName("days_until_due")
    val daysUntilDue: Long?,
    @SerializedName("shipments_remaining")
    val shipmentsRemaining: Long?,
    val billing: String?,
    @SerializedName("expires_at")
    val expiresAt: Long?,
    val id: Long?,
    @SerializedName("first_name")
    val firstName: String?,
    val plan: UserPlan?,
    @SerializedName("current_period_start")
    val currentPeriodStart: String?,
    val email: String?,
    @SerializedName("payment_method")
    val paymentMethod: String?,
    val quantity: Long?,
    val created: String?,
    @SerializedName("address_id")
    val addressId: Long?,
    val start: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("current_period_end")
    val currentPeriodEnd: String?,
    @SerializedName("address_required")
    val addressRequired: Boolean?,
    @SerializedName("cancel_at")
    val cancelAt: String?,
    val status: String?

)
