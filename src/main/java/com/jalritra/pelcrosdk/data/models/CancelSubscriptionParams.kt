package com.jalritra.pelcrosdk.data.models

/**
 * This data class represents the necessary parameters to
 * uniquely represent a subscription cancellation request.
 */
data class CancelSubscriptionParams(
    val siteID: String,
    val accountID: String,
    val subscriptionID: Long,
    val authToken: String
)
