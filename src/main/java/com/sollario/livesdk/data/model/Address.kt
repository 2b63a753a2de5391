/*
 * Holds an address parsed by Gson from JSON; @SerializedName maps snake_case keys to these
 * properties, and unannotated properties use their own names.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class Address(
    val country: String?,
    val city: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("created_at")
    val createdAt: Long?,
    val type: String?,
    @SerializedName("is_default")
    val isDefault: Boolean?,
    @SerializedName("updated_at")
    val updatedAt: Long?,
    @SerializedName("user_id")
    val userId: Long?,
    @SerializedName("state_name")
    val stateName: String?,
    @SerializedName("country_name")
    val countryName: String?,
    val id: Long?,
    val state: String?,
    @SerializedName("postal_code")
    val postalCode: String?,
    @SerializedName("first_name")
    val firstName: String?,
    val line1: String?
)
