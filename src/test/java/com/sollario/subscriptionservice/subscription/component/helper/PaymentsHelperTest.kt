/*
 * Drives each payments entry point in turn: setup, product query, subscription restore and
 * purchase. It then checks that each failed and that no purchase or expiry date is recorded. Each
 * listener writes into a nullable variable, so null means it was never called, and every
 * assertEquals(false, …) also proves that listener fired. The main looper is idled once before the
 * checks so that callbacks posted to it have run.
 */
package com.sollario.subscriptionservice.subscription.component.helper

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.sollario.subscriptionservice.subscription.component.Listeners
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.utilities.Listeners.CompleteFailedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Without a Play Store to bill through, payments fail and nothing is bought, found or paid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentsHelperTest {
    @Test
    fun withoutAStorePaymentsFailAndNothingIsPaid() {
        val payments = PaymentsHelper(RuntimeEnvironment.getApplication())
        var ready: Boolean? = null
        payments.initializePayments(RuntimeEnvironment.getApplication(), object : Listeners.PaymentsListener {
            override fun paymentsReady() {
                ready = true
            }

            override fun paymentsFailed() {
                ready = false
            }
        })
        // The cast expects the subscription manager's billing manager to be the Google one; any
        // other type throws ClassCastException here.
        val helper = (payments.mSubscriptionManager.billingManager as PS_GoogleBillingManager).googlePurchaseHelper
        var code: Int? = null
        // Folds two facts into one code: with no products it keeps the response code, otherwise it
        // records OK, so the later not-OK check needs both an empty list and a failed response.
        helper.queryProducts(arrayListOf("monthly")) { responseCode, products ->
            code = if (products.isEmpty()) responseCode else BillingClient.BillingResponseCode.OK
        }
        var restored: Boolean? = null
        helper.updateSubscriptions(object : CompleteFailedListener {
            override fun complete() {
                restored = true
            }

            override fun failed() {
                restored = false
            }
        })
        var bought: Boolean? = null
        // The purchase needs an activity, so a plain one is built and set up.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        payments.doSubscriptionPurchase(activity, "monthly", "", object : PS_Misc.PurchaseListener {
            override fun onPurchaseSuccess(receipt: PS_PurchaseReceipt) {
                bought = true
            }

            override fun onPurchaseFail() {
                bought = false
            }
        })
        // Runs everything queued on the main looper so listener calls posted there happen before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, ready)
        assertNotEquals(BillingClient.BillingResponseCode.OK, code)
        assertEquals(false, restored)
        assertEquals(false, bought)
        assertTrue(helper.purchases.isEmpty())
        // A product with no recorded purchase has an expiry of 0.
        assertEquals(0L, helper.getExpiryDate("monthly"))
    }
}
