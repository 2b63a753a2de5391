/*
 * Holds a user's account record for Gson or kotlinx.serialization to map: profile names, contact
 * and confirmation flags, tokens, balance, subscriptions, invoices, addresses and memberships. The
 * snake_case @SerializedName keys apply only under Gson, because kotlinx.serialization ignores
 * that annotation and uses the Kotlin property names.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Userdata(
    val subscriptions: List<Subscription?>?,
    @SerializedName("expired_subscriptions")
    val expiredSubscriptions: List<@Contextual ExpiredSubscription?>?,
    val addresses: List<@Contextual Address?>?,
    val metadata: @Contextual Any?,
    val sources: List<@Contextual Any?>?,
    @SerializedName("last_login_method")
    val lastLoginMethod: String,
    val balance: Long?,
    val invoices: List<Invoice?>?,
    @SerializedName("phone_confirm")
    val phoneConfirm: Boolean?,
    val currency: String?,
    val id: Long?,
    @SerializedName("first_name")
    val firstName: String?,
    val email: String?,
    @SerializedName("email_hardbounce")
    val emailHardbounce: Boolean?,
    @SerializedName("email_confirm")
    val emailConfirm: Boolean?,
    @SerializedName("is_created")
    val isCreated: Boolean?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("display_name")
    val displayName: String?,
    val token: String?,
    @SerializedName("full_name")
    val fullName: String?,
    val name: String?,
    @SerializedName("auth_token")
    val authToken: String?,
    val memberships: List<Memberships?>?
)
