package com.sollario.livesdk.payments

import android.app.Activity
import android.content.Context
import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.utilities.Listeners
import java.util.ArrayList

/**
 * Entitlement checks here return a plain Boolean with no callback, so they answer synchronously
 * without waiting on any listener.
 */
interface IPaymentsManager {

    fun initSubscriptionManager(context: Context)

    /**
     * Results come back through the listener rather than a return value, as either
     * obtainedProducts or failed.
     */
    fun getProducts(productIds: ArrayList<String>, listener: IProductsListener)

    fun init(applicationContext: Context, obtainedPublicationsListener: Listeners.CompleteFailedListener)

    /**
     * For verifying in-app purchases from Google Play
     * @param skuSkUs - SKUs of products to verify
     * @param purchaseVerified - outcome of in-app purchase verification
     */
    fun verifyInAppPurchases(skuSkUs: ArrayList<String>, purchaseVerified: Listeners.CompleteFailedListener)

    /**
     * Initialises and connects to Google Play, and if signed in there, will retrieve previous in app purchases for in-app receipt verification
     * @param activity - Activity from which restorePurchases is being called
     * @param purchasesRestored - Outcome of restored purchases call
     */
    fun restorePurchases(activity: Activity, purchasesRestored: Listeners.CompleteFailedListener)

    fun onRestorePurchases(activity: Activity, purchasesRestored: Listeners.CompleteFailedListener)

    /**
     * Purchase a specific SKU
     * @param activity - Current activity
     * @param sku - In-app purchase ID from Google Play; note in-app purchases must have been created on Google Play console for them to work
     * @param purchaseListener - Responds when a purchase is done
     */
    fun purchaseItem(activity: Activity, sku: String, purchaseListener: PS_Misc.PurchaseListener)

    /**
     * Return type is non-null, so callers never receive null, only a possibly empty list.
     */
    fun getPurchases() : ArrayList<PS_PurchaseReceipt>

    fun getPurchaseIDs() : ArrayList<String>

    /**
     * Nullable, so callers must handle a missing billing manager before using it.
     */
    fun getBillingManager() : PS_BillingManager?

    fun hasSubscription(accessType: String) : Boolean

    fun hasPublicationAccess(publicationGuid: String) : Boolean

    fun hasEditionAccess(editionGuid: String) : Boolean

    /**
     * For retrieving original JSON from purchases
     * @param orderId - Specific ID to obtain JSON data from
     */
    fun getOriginalJson(orderId: String) : String

    /**
     * For retrieving expiry date from subscriptions
     * @param productId - Specific ID to obtain Expiry Date data from
     */
    fun getExpiryDate(productId: String) : Long

    fun getSubscriptionManager(): ISubscriptionManager

    fun getProductsHelper() : IProductsHelper
}
