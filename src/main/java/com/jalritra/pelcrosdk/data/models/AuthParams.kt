package com.jalritra.pelcrosdk.data.models

/**
 * This data class represents the necessary parameters to
 * log a user in.
 */
data class AuthParams(
    val siteID: String,
    val email: String,
    val password: String
)
