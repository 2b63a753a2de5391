/*
 * Sealed set of subscription operations, each case wrapping that operation's own parameter object,
 * so a when can be exhaustive.
 */
package com.jalritra.pelcrosdk.data.models

sealed class SubscriptionParamsType {
    data class CreateSubscription(val params: CreateSubscriptionParams) : SubscriptionParamsType()
    data class CancelSubscription(val params: CancelSubscriptionParams) : SubscriptionParamsType()
    /**
     * Carries site, account, auth token and a Long subscription ID.
     */
    data class ReactivateSubscription(val params: ReactivateSubscriptionParams) : SubscriptionParamsType()
}
