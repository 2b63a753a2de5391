/*
 * Immutable value holder grouping site, account and subscription identifiers with an auth token.
 */
package com.jalritra.pelcrosdk.data.models

data class ReactivateSubscriptionParams(
    val siteID: String,
    val accountID: String,
    val subscriptionID: Long,
    val authToken: String
)
