/*
 * Memberships pairs a subscription id and its nested Subscription with an invitation email, a
 * status and a creation time kept as a string.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Memberships(
    @SerializedName("subscription_id")
    val subscriptionId: Long?,
    @SerializedName("invitation_email")
    val invitationEmail: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    val subscription: Subscription?,
    val status: String?
)
