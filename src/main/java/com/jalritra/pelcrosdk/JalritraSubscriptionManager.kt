/*
 * Creates, cancels and reactivates subscriptions, and answers from the cached user whether that
 * user is subscribed to the current site. Each request method sets the caller's handler, builds
 * its parameters from the site, account and token held in Jalritra at call time, and starts a
 * connection task. None of these methods change Jalritra, so isSubscribedToSite depends on
 * whatever user data was last stored in Jalritra.user.
 */
package com.jalritra.pelcrosdk

import android.content.Context

import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.CancelSubscriptionParams
import com.jalritra.pelcrosdk.data.models.CreateSubscriptionParams
import com.jalritra.pelcrosdk.data.models.ReactivateSubscriptionParams
import com.jalritra.pelcrosdk.data.models.SubscriptionParamsType
import com.jalritra.pelcrosdk.data.models.SubscriptionRequestType
import com.jalritra.pelcrosdk.dependencyinjection.ManagerComponentsProvider
import com.jalritra.pelcrosdk.dependencyinjection.RequestSendingComponentsProvider

class JalritraSubscriptionManager internal constructor(
        private val componentsProvider: RequestSendingComponentsProvider,
        context: Context) {
    constructor(context: Context) : this(ManagerComponentsProvider(context), context)

    private val requestDataSource = componentsProvider.getSubscriptionRequestDataSourceFactory()

    init {
        // Each new manager copies the stored token into the shared Jalritra state.
        Jalritra.authToken = componentsProvider.getRequestDataStorage().authToken
    }

    fun createWithStripe(planID: Long, couponCode: String, stripeToken: String, handler: ResultHandler) {
        // The handler is passed through unwrapped. Subscription results do not update Jalritra.user,
        // so isSubscribedToSite() keeps using the last loaded user.
        componentsProvider.getResultHandlerInput().set(handler)
        // Site, account and token are read from Jalritra at call time.
        val params = createSubscriptionParamsWith(
                Jalritra.siteID,
                stripeToken,
                Jalritra.authToken,
                planID,
                couponCode,
                Jalritra.accountID)
        val dataSource = requestDataSource.requestDataSourceFor(SubscriptionRequestType.CREATE_SUBSCRIPTION, SubscriptionParamsType.CreateSubscription(params))
        componentsProvider.startNewConnectionTaskWith(dataSource)
    }

    /**
     * Cancelling takes only the subscription ID from the caller; site, account and token come from
     * Jalritra, so an empty token after logout goes into the parameters unchanged.
     */
    fun cancelWith(subscriptionID: Long, handler: ResultHandler) {
        componentsProvider.getResultHandlerInput().set(handler)
        val params = cancelSubscriptionParamsWith(
                Jalritra.siteID,
                subscriptionID,
                Jalritra.accountID,
                Jalritra.authToken
        )
        val dataSource = requestDataSource.requestDataSourceFor(SubscriptionRequestType.CANCEL_SUBSCRIPTION, SubscriptionParamsType.CancelSubscription(params))
        componentsProvider.startNewConnectionTaskWith(dataSource)
    }

    /**
     * Works like cancelWith but with the REACTIVATE request type and parameter class; the same
     * shared state supplies site, account and token.
     */
    fun reactivateWith(subscriptionID: Long, handler: ResultHandler) {
        componentsProvider.getResultHandlerInput().set(handler)
        val params = reactivateSubscriptionParamsWith(
                Jalritra.siteID,
                subscriptionID,
                Jalritra.accountID,
                Jalritra.authToken
        )
        val dataSource = requestDataSource.requestDataSourceFor(SubscriptionRequestType.REACTIVATE_SUBSCRIPTION, SubscriptionParamsType.ReactivateSubscription(params))
        componentsProvider.startNewConnectionTaskWith(dataSource)
    }

    /**
     * Returns null when no site ID is set or no user is cached, false when the user data lacks the
     * expected shape, and otherwise whether any subscription's plan product lists the current
     * site. Example: siteID "7" and a subscription whose plan.product.sites holds {id: 7} gives
     * true, because the id is turned into text before comparing.
     */
    fun isSubscribedToSite() : Boolean?
    {
        return if (Jalritra.siteID.isNotEmpty() && (Jalritra.user != null)) {
            try {
                // Each cast here throws if a key is missing or holds another type, for example a
                // null "subscriptions" entry; the catch below turns that into false rather than
                // null.
                val subscriptions = Jalritra.user?.get("subscriptions") as ArrayList<*>
                // any stops at the first matching subscription, so a malformed entry after a match
                // does not change the answer, but one before it makes the result false.
                subscriptions.any { subscription ->
                    val plan = ((subscription as HashMap<*, *>)["plan"]) as HashMap<*, *>
                    val product = (plan["product"]) as HashMap<*, *>
                    val sites = (product["sites"]) as ArrayList<*>
                    sites.any { site ->
                        val siteId = (site as HashMap<*, *>)["id"].toString()
                        Jalritra.siteID == siteId
                    }
                }
            }
            catch (exception: Exception) {
                false
            }
        }
        else {
            null
        }
    }

    /**
     * The constructor takes site, account, Stripe token, auth token, plan and coupon, which is a
     * different order from this helper's parameters.
     */
    private fun createSubscriptionParamsWith(siteID: String,
                                     stripeToken: String,
                                     authToken: String,
                                     planID: Long,
                                     couponCode: String,
                                     accountID: String) =
            CreateSubscriptionParams(siteID, accountID, stripeToken,
                                        authToken, planID, couponCode)

    /**
     * The cancel and reactivate helpers both pass subscriptionID third, after site and account.
     */
    private fun cancelSubscriptionParamsWith(siteID: String,
                                             subscriptionID: Long,
                                             accountID: String,
                                             authToken: String) =
            CancelSubscriptionParams(siteID, accountID, subscriptionID, authToken)

    private fun reactivateSubscriptionParamsWith(siteID: String,
                                             subscriptionID: Long,
                                             accountID: String,
                                             authToken: String) =
            ReactivateSubscriptionParams(siteID, accountID, subscriptionID, authToken)
}
