package com.sollario.subscriptionsdk.google

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.sollario.utilities.Listeners
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Without a Play Store to bill through, products, purchases and expiry all come back unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PS_GoogleBillingManagerTest {
    @Test
    fun withoutAStoreNothingIsFoundOrPaid() {
        val helper = PS_GoogleBillingManager(RuntimeEnvironment.getApplication()).googlePurchaseHelper
        var code: Int? = null
        var found: Int? = null
        helper.queryProducts(arrayListOf("monthly")) { responseCode, products ->
            code = responseCode
            found = products.size
        }
        var restored: Boolean? = null
        helper.updateSubscriptions(object : Listeners.CompleteFailedListener {
            override fun complete() {
                restored = true
            }

            override fun failed() {
                restored = false
            }
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertNotEquals(BillingClient.BillingResponseCode.OK, code)
        assertEquals(0, found)
        assertEquals(false, restored)
        assertTrue(helper.purchases.isEmpty())
        assertNull(helper.getSkuDetails("monthly"))
        assertEquals(0L, helper.getExpiryDate("monthly"))
    }
}
