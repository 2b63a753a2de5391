/*
 * Enum whose three constants name the create, cancel and reactivate subscription requests.
 */
package com.jalritra.pelcrosdk.data.models

enum class SubscriptionRequestType {
    CREATE_SUBSCRIPTION,
    CANCEL_SUBSCRIPTION,
    REACTIVATE_SUBSCRIPTION
}
