package com.jalritra.pelcrosdk.data.models

/**
 * This data class represents the necessary parameters to
 * uniquely represent a subscription creation request. This
 * request requires a user authenticated
 * request per the API.
 */
data class CreateSubscriptionParams(
    val siteID: String,
    val accountID: String,
    val stripeToken: String,
    val authToken: String,
    val planID: Long,
    val couponCode: String,
    val language: String = "en",
)
