/*
 * Builds the JSON request body for a subscription call from one of three parameter variants. The
 * branch chosen by the variant's sealed type copies that variant's fields under snake_case keys
 * into a fresh object, and nothing is kept between calls.
 */
package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.models.SubscriptionParamsType
import org.json.JSONObject

@Suppress("SpellCheckingInspection")
class SubscriptionParamToJSONObjectConverter :
    DataConverter<SubscriptionParamsType, JSONObject> {
    override fun converted(data: SubscriptionParamsType): JSONObject {
        val json = JSONObject()
        when (data) {
            is SubscriptionParamsType.CreateSubscription -> {
                val item = data.params
                json.put("site_id", item.siteID)
                json.put("account_id", item.accountID)
                json.put("stripe_token", item.stripeToken)
                json.put("auth_token", item.authToken)
                // planID is a Long, so it is written as a JSON number rather than a string.
                json.put("plan_id", item.planID)
                json.put("coupon_code", item.couponCode)
                // language falls back to "en" when the caller leaves it unset in
                // CreateSubscriptionParams.
                json.put("language", item.language)
            }
            is SubscriptionParamsType.CancelSubscription -> {
                val item = data.params
                json.put("site_id", item.siteID)
                json.put("account_id", item.accountID)
                json.put("subscription_id", item.subscriptionID)
                json.put("auth_token", item.authToken)
            }
            is SubscriptionParamsType.ReactivateSubscription -> {
                val item = data.params
                json.put("site_id", item.siteID)
                json.put("account_id", item.accountID)
                json.put("subscription_id", item.subscriptionID)
                json.put("auth_token", item.authToken)
            }
        }

        return json
    }
}
