/*
 * Connects the app's payment interface to a billing manager that is either the Google or the
 * Amazon one, always reached through mPaymentsHelper's subscription manager. init has to run
 * first. It builds the payments helper on the UI thread and, once payments are ready, builds and
 * sets up mProductsHelper. Several methods do nothing or return a default while either helper is
 * still null. Purchases are routed by the product type the store reports, and getPurchases,
 * getExpiryDate and getProductType read the billing manager's cached purchase data.
 * hasSubscription combines the products helper's configured product lists with those purchases and
 * expiry times to answer access checks for the app, the reader, editions and publications.
 */
package com.app.parentapp.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.amazon.device.iap.model.ProductType
import com.app.parentapp.R
import com.sollario.container.manager.payments.InAppPaymentsHelper
import com.sollario.container.manager.payments.PurchaseConsts
import com.sollario.livesdk.payments.IPaymentsManager
import com.sollario.livesdk.payments.IProductsHelper
import com.sollario.livesdk.payments.IProductsListener
import com.sollario.livesdk.payments.ISubscriptionManager
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.PS_Misc.PurchaseListener
import com.sollario.subscriptionsdk.PS_Misc.TransactionRestoreListener
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper
import com.sollario.utilities.Listeners.CompleteFailedListener

import java.util.Calendar

/**
 * Open, so subclasses can override the protected hooks such as purchaseSubscription,
 * purchaseNonSubscription and canAdd. mReaderManager is only handed on to ProductsHelper when
 * payments become ready.
 */
open class PaymentsManager(protected open val mReaderManager: IReaderManager) : IPaymentsManager {

    /**
     * Set only by initSubscriptionManager and returned as is by getSubscriptionManager; it stays
     * null until that call, whether or not init has run.
     */
    protected open var iSubscriptionManager: ISubscriptionManager? = null

    /**
     * Created in init and never cleared here. Every store lookup below goes through its
     * mSubscriptionManager's billingManager, so the concrete type of that manager picks the Google
     * or the Amazon branch in each method.
     */
    protected var mPaymentsHelper: PaymentsHelper? = null
    /**
     * Null until the payments helper reports ready. Product verification, restore, product lists
     * and access checks all depend on it, and while it is null they skip their work or answer
     * false.
     */
    protected open var mProductsHelper: ProductsHelper? = null

    /**
     * The work is posted to the UI thread, so this returns before setup is done and the listener
     * hears the result later. On success the listener is handed to ProductsHelper.setup; otherwise
     * it gets failed from paymentsFailed, or from the outer catch when creating or starting the
     * payments helper throws.
     */
    override fun init(context: Context, listener: CompleteFailedListener?) {
        PSThreadManager.getInstance().submitOnUiThread {
            try {
                // Each call builds a new helper and replaces any earlier one, so calling init
                // twice starts a second payments setup.
                mPaymentsHelper = InAppPaymentsHelper(context)
                mPaymentsHelper?.initializePayments(
                    context,
                    object :
                        com.sollario.subscriptionservice.subscription.component.Listeners.PaymentsListener {
                        // The billing manager is read here, after readiness, rather than when the
                        // payments helper is created, and it is passed into ProductsHelper for its
                        // product queries.
                        override fun paymentsReady() {
                            try {
                                //Create our products helper class, we need the list of products available in
                                //Play Store(In App Payments) to verify the subscriptions

                                mProductsHelper = ProductsHelper(
                                    context,
                                    mReaderManager,
                                    mPaymentsHelper?.mSubscriptionManager?.billingManager
                                )

                                //Lastly verify our products so we can determine what's accessible for this user
                                mProductsHelper?.setup(listener)
                            } catch (e: Throwable) {
                                // This catch only reports the error; it calls neither listener
                                // callback itself.
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        javaClass.simpleName, e
                                    )
                                )
                            }
                        }

                        // The store could not be initialized, so no products helper is created by
                        // this call and the caller learns of it through failed.
                        override fun paymentsFailed() {
                            try {
                                listener?.failed()
                            } catch (e: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        javaClass.simpleName, e
                                    )
                                )
                            }
                        }
                    })
            } catch (e: Throwable) {
                // Covers exceptions thrown while constructing the payments helper or starting its
                // initialization on the UI thread.
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName, e
                    )
                )
                listener?.failed()
            }
        }
    }

    /**
     * Builds a fresh subscription manager on every call, replacing any previous one, and
     * initializes it with the given context.
     */
    override fun initSubscriptionManager(context: Context) {
        iSubscriptionManager = JalritraSubscriptionManager()
        iSubscriptionManager?.init(context)
    }

    override fun getSubscriptionManager(): ISubscriptionManager? {
        return iSubscriptionManager
    }

    /**
     * A null id list is ignored without calling the listener, and so is a missing products helper;
     * only an exception leads to failed from this method itself.
     */
    override fun verifyInAppPurchases(
        productIds: ArrayList<String>?,
        listener: CompleteFailedListener?
    ) {
        try {
            if (productIds != null) {
                mProductsHelper?.verifyProducts(productIds, listener)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
            listener?.failed()
        }
    }

    /**
     * A null or empty product id fails at once. Otherwise the store's product type decides the
     * route: a Google sku details type of "subs" or an Amazon SUBSCRIPTION type leads to
     * purchaseSubscription, and anything else leads to purchaseNonSubscription. On Google the
     * lookup is synchronous and missing sku details fail the purchase; on Amazon the decision
     * happens later, inside the sku list callback.
     */
    override fun purchaseItem(activity: Activity, productId: String?, listener: PurchaseListener?) {
        try {
            if (!TextUtils.isEmpty(productId)) {
                // Amazon's sku lookup takes a list, so the single id is wrapped; the list is only
                // used in the Amazon branch.
                val productList = ArrayList(setOf(productId))

                //Check to see if it's a subscription or not
                val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

                // Any billing manager that is not the Google one is cast to the Amazon one. A null
                // manager or another type makes that cast throw, which the outer catch turns into
                // onPurchaseFail.
                if (billingManager is PS_GoogleBillingManager) {
                    val skuDetails =billingManager.googlePurchaseHelper.getSkuDetails(productId)
                    if (skuDetails != null) {
                        // The comparison ignores case, so "SUBS" is also routed as a subscription.
                        if ("subs".equals(skuDetails.productType, ignoreCase = true)) {
                            purchaseSubscription(activity, productId, listener)
                        } else {
                            purchaseNonSubscription(activity, productId, listener)
                        }
                    } else {
                        listener?.onPurchaseFail()
                    }
                } else {
                    (billingManager as PS_AmazonBillingManager).getSkuProductList(productList) { skuProducts ->
                        try {
                            // Runs in the store's callback: the first sku whose id matches
                            // ignoring case picks the purchase route, and the loop stops there.
                            for (sku in skuProducts.values) {
                                if (productId.equals(sku.sku, ignoreCase = true)) {
                                    if (sku.productType == ProductType.SUBSCRIPTION) {
                                        purchaseSubscription(activity, productId, listener)
                                    } else {
                                        purchaseNonSubscription(activity, productId, listener)
                                    }
                                    break
                                }
                            }
                        } catch (e: Throwable) {
                            // Errors inside the callback are only reported; the purchase listener
                            // is not called from here.
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName, e
                                )
                            )
                        }
                    }
                }
            } else {
                listener?.onPurchaseFail()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
            listener?.onPurchaseFail()
        }
    }

    /**
     * Passes an empty string as the helper's third argument and relays the helper's success
     * receipt or failure to the caller's listener unchanged. An exception while starting the flow
     * is reported and fails the purchase.
     */
    protected open fun purchaseSubscription(
        activity: Activity,
        productId: String?,
        listener: PurchaseListener?
    ) {
        try {
            mPaymentsHelper?.doSubscriptionPurchase(
                activity,
                productId,
                "",
                object : PurchaseListener {
                    override fun onPurchaseSuccess(purchaseReceipt: PS_PurchaseReceipt) {
                        listener?.onPurchaseSuccess(purchaseReceipt)
                    }

                    override fun onPurchaseFail() {
                        listener?.onPurchaseFail()
                    }
                })
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
            listener?.onPurchaseFail()
        }
    }

    /**
     * Starts a one-off purchase, passing -1 and false as the helper's extra arguments. Only the
     * receipt from onSuccess is passed on; the value and code are dropped.
     */
    protected open fun purchaseNonSubscription(
        activity: Activity,
        productId: String?,
        listener: PurchaseListener?
    ) {
        try {
            mPaymentsHelper?.doSinglePurchase(
                activity,
                productId,
                -1,
                false,
                object :
                    com.sollario.subscriptionservice.subscription.component.Listeners.Listener_PaymentResponse {
                    override fun onSuccess(
                        value: Any,
                        code: Int,
                        purchaseReceipt: PS_PurchaseReceipt
                    ) {
                        listener?.onPurchaseSuccess(purchaseReceipt)
                    }

                    override fun onFailure() {
                        listener?.onPurchaseFail()
                    }
                })
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
            listener?.onPurchaseFail()
        }
    }

    /**
     * Re-verifies purchases through the products helper. When that helper is null nothing happens
     * and the listener is never called.
     */
    override fun restorePurchases(activity: Activity?, listener: CompleteFailedListener?) {
        try {
            if (mProductsHelper != null) {
                mProductsHelper?.verifyPurchases(activity, listener)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
            listener?.failed()
        }
    }

    /**
     * Answers from the cached product map when every requested id is already in it. The first id
     * missing from the map, or a missing map or helper, triggers one verification of the whole
     * list, and the answer is sent from its callback. A null or empty list skips verification and
     * returns whatever the map holds. Example: for ids [a, b] and a map holding only a, a passes,
     * and the check on b starts verification and returns.
     */
    override fun getProducts(productIds: ArrayList<String>?, listener: IProductsListener?) {
        try {
            if (productIds != null && productIds.isNotEmpty()) {
                for (productId in productIds) {
                    if (mProductsHelper == null || mProductsHelper?.mProductMap == null || !mProductsHelper!!.mProductMap!!.containsKey(
                            productId
                        )
                    ) {
                        //Verify the subscriptions to see if they are available
                        verifyInAppPurchases(productIds, object : CompleteFailedListener {
                            override fun complete() {
                                // The listener receives every product in the map, not just the
                                // requested ones, and an empty list when there is no map.
                                listener?.obtainedProducts(mProductsHelper?.mProductMap?.values ?: emptyList())
                            }

                            override fun failed() {
                                listener?.failed()
                            }
                        })
                        // Stops the loop so that only one verification runs; the listener is
                        // answered asynchronously from the callback above.
                        return
                    }
                }
                // Reached only when every requested id was found in the map, yet the whole map's
                // values are sent, not just the requested ones.
                listener?.obtainedProducts(mProductsHelper?.mProductMap?.values ?: emptyList())
            } else {
                listener?.obtainedProducts(mProductsHelper?.mProductMap?.values ?: emptyList())
            }
        } catch (e: Throwable) {
            // This failure path passes the exception itself to the listener, while the
            // CompleteFailedListener callbacks elsewhere in this class get a bare failed.
            val ce = ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e
            )
            ReaderManager.reportError(ce)
            listener?.failed(ce)
        }
    }

    /**
     * Returns Google's expiry time for the product as its purchase helper reports it, or the -9999
     * marker for an Amazon subscription. Every other case returns 0: an Amazon single purchase, a
     * product with no Amazon receipts, no billing manager, or an exception. hasSubscription treats
     * a positive value as milliseconds.
     */
    override fun getExpiryDate(productId: String?): Long {
        try {
            val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

            if (billingManager is PS_GoogleBillingManager) {
                return billingManager.googlePurchaseHelper.getExpiryDate(productId)
            } else if (billingManager is PS_AmazonBillingManager) {
                val receipts = billingManager.getmPurchaseReceipts()[productId]
                if (receipts != null && receipts.size > 0) {
                    // Only the first cached receipt for the product decides whether it is a
                    // subscription.
                    if (receipts[0].productType == ProductType.SUBSCRIPTION) {
                        //Marks an Amazon subscription, which has no known expiry date
                        return -9999L
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
        }
        return 0
    }

    /**
     * Defaults to SinglePurchase and keeps that default for a null id, a Google product without
     * sku details, an Amazon product without receipts, a missing billing manager, or any
     * exception. Google reads the sku details type with an exact "subs" match; Amazon reads the
     * first cached receipt's type.
     */
    open fun getProductType(productId: String?): PS_PurchaseReceipt.PurchaseType {
        var psPurchaseType: PS_PurchaseReceipt.PurchaseType = PS_PurchaseReceipt.PurchaseType.SinglePurchase
        if (productId != null) {
            try {
                val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

                if (billingManager is PS_GoogleBillingManager) {
                    val skuDetails = billingManager.googlePurchaseHelper.getSkuDetails(productId)
                    psPurchaseType = if (skuDetails != null) {
                        if (skuDetails.productType == "subs") {
                            PS_PurchaseReceipt.PurchaseType.Subscription
                        } else {
                            PS_PurchaseReceipt.PurchaseType.SinglePurchase
                        }
                    } else {
                        Log.e(javaClass.simpleName, "Unable to get details for: $productId")
                        PS_PurchaseReceipt.PurchaseType.SinglePurchase
                    }
                } else if (billingManager is PS_AmazonBillingManager) {
                    val receipts = billingManager.getmPurchaseReceipts()[productId]
                    if (receipts != null && receipts.size > 0) {
                        psPurchaseType = if (receipts[0].productType == ProductType.SUBSCRIPTION) {
                            PS_PurchaseReceipt.PurchaseType.Subscription
                        } else {
                            PS_PurchaseReceipt.PurchaseType.SinglePurchase
                        }
                    }
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName, e
                    )
                )
            }
        }
        return psPurchaseType
    }

    /**
     * Walks every item type and every product in Google's two-level purchase map, looking for a
     * purchase whose order id equals orderId, and returns that purchase's original JSON on the
     * first match. No match, a null map, no billing manager or an exception all give an empty
     * string.
     */
    override fun getOriginalJson(orderId: String): String {
        try {
            val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

            if (billingManager is PS_GoogleBillingManager) {
                val purchaseMap = billingManager.googlePurchaseHelper.purchases
                if (purchaseMap != null) {
                    val itemTypes = ArrayList(purchaseMap.keys)

                    for (itemType in itemTypes) {
                        val productPurchaseMap = purchaseMap[itemType]
                        if (productPurchaseMap != null) {
                            val productIds: Set<String> = productPurchaseMap.keys
                            for (productId in productIds) {
                                val purchase = productPurchaseMap[productId]
                                if (purchase != null && orderId == purchase.orderId) {
                                    return purchase.originalJson
                                }
                            }
                        }
                    }
                }
            } else if (billingManager is PS_AmazonBillingManager) {
                //TODO - Implement
                return ""
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
        }
        return ""
    }

    /**
     * Builds receipts from the store's cached purchases. On Google a purchase counts only with a
     * token and a non-empty first sku, and its type comes from one getProductType lookup per
     * purchase. On Amazon only productId is set, one receipt per cached product id. An empty
     * result comes back as null, so callers must treat null as no purchases.
     */
    override fun getPurchases(): java.util.ArrayList<PS_PurchaseReceipt>? {
        try {
            val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

            if (billingManager is PS_GoogleBillingManager) {
                val purchaseMap = billingManager.googlePurchaseHelper.purchases
                if (purchaseMap != null) {
                    val itemTypes = ArrayList(purchaseMap.keys)
                    val purchaseReceipts = java.util.ArrayList<PS_PurchaseReceipt>()
                    for (itemType in itemTypes) {
                        val productPurchaseMap = purchaseMap[itemType]
                        if (productPurchaseMap != null) {
                            val productIds: Set<String> = productPurchaseMap.keys
                            for (productId in productIds) {
                                val purchase = productPurchaseMap[productId]

                                //Only purchases with a token and a product id are added
                                if (purchase != null && !TextUtils.isEmpty(purchase.purchaseToken) && !TextUtils.isEmpty(
                                        purchase.skus[0]
                                    )
                                ) {
                                    val temp = PS_PurchaseReceipt()
                                    // Only the first sku of the purchase becomes the product id,
                                    // so any further skus in the same purchase get no receipt of
                                    // their own.
                                    temp.productId = purchase.skus[0]
                                    //Unable to determine whether this is a subscription or single purchase without querying the item itself
                                    temp.productType = getProductType(temp.productId)
                                    temp.token = purchase.purchaseToken

                                    //Do an extra check here to ensure we don't have an original transaction as well as a renewal..Just in case
                                    if (canAdd(temp, purchaseReceipts)) {
                                        // canAdd returns true in every path, so each qualifying
                                        // purchase is added. Its effect is that an earlier receipt
                                        // with the same id and an empty token has already been
                                        // removed.
                                        purchaseReceipts.add(temp)
                                    }
                                }
                            }
                        }
                    }
                    // An empty list falls through to the final return null.
                    if (purchaseReceipts.size > 0) {
                        return purchaseReceipts
                    }
                }
            } else if (billingManager is PS_AmazonBillingManager) {
                val purchaseReceipts = java.util.ArrayList<PS_PurchaseReceipt>()

                // Map keys are unique, so canAdd never finds an earlier receipt with the same id
                // in this loop.
                val productIds = ArrayList(billingManager.getmPurchaseReceipts().keys)
                for (productId in productIds) {
                    val purchaseReceipt = PS_PurchaseReceipt()
                    purchaseReceipt.productId = productId

                    //Do an extra check here to ensure we don't have an original transaction as well as a renewal..Just in case
                    if (canAdd(purchaseReceipt, purchaseReceipts)) {
                        purchaseReceipts.add(purchaseReceipt)
                    }
                }

                if (purchaseReceipts.size > 0) {
                    return purchaseReceipts
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
        }
        return null
    }

    /**
     * Returns true in every path, including after an exception; its real effect is on the list.
     * The last earlier receipt with the same product id and an empty token is removed, so the
     * caller's add replaces it. Example: for the list [x without token, y] and a new receipt x,
     * index 0 is removed and the list becomes [y] before x is added. Only one entry is removed per
     * call, even if several match.
     */
    protected open fun canAdd(
        purchaseReceipt: PS_PurchaseReceipt,
        purchaseReceipts: java.util.ArrayList<PS_PurchaseReceipt>
    ): Boolean {
        try {
            if (purchaseReceipts.size > 0) {
                var removeIndex = -1
                for (i in purchaseReceipts.indices) {
                    val receipt = purchaseReceipts[i]

                    //A receipt for the same product without a token gets replaced
                    if (receipt.productId == purchaseReceipt.productId && TextUtils.isEmpty(receipt.token)) {
                        removeIndex = i
                    }
                }
                //If remove index is anything but -1 it means we need to remove the null token one and add this
                //latest one which if it was null would be an error anyway
                if (removeIndex != -1) {
                    purchaseReceipts.removeAt(removeIndex)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
        }
        return true
    }

    /**
     * Returns the keys of the store's purchase map. For Google these are the outer keys, the same
     * ones getPurchases walks as item types, and they are returned even when the map is empty. For
     * Amazon they are the product ids of cached receipts, and an empty map gives null.
     */
    override fun getPurchaseIDs(): ArrayList<String>? {
        try {
            val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

            if (billingManager is PS_GoogleBillingManager) {
                val purchaseMap = billingManager.googlePurchaseHelper.getPurchases()
                if (purchaseMap != null) {
                    return ArrayList(purchaseMap.keys)
                }
            } else if (billingManager is PS_AmazonBillingManager) {
                val purchaseMap = billingManager.getmPurchaseReceipts()
                if (purchaseMap != null && purchaseMap.size > 0) {
                    return java.util.ArrayList(purchaseMap.keys)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
        }
        return null
    }

    /**
     * On Google there is no in-app restore. The user is sent to the store's subscriptions page,
     * and any result arrives in the activity's onActivityResult under request code
     * PurchaseConsts.SUBSCRIPTION_RESTORE.
     */
    override fun onRestorePurchases(activity: Activity, listener: CompleteFailedListener?) {
        try {
            val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager

            // The listener is not used in this branch.
            if (billingManager is PS_GoogleBillingManager) {
                //Direct users to the google subscriptions page
                activity.startActivityForResult(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.urls_googleSubscriptions))
                    ), PurchaseConsts.SUBSCRIPTION_RESTORE
                )
            } else if (billingManager is PS_AmazonBillingManager) {
                // Amazon restores in-app. Destroy is called on the billing manager after either
                // outcome, before the listener hears the result.
                billingManager.restoreTransactions(object : TransactionRestoreListener {
                    override fun onTransactionsRestored() {
                        // If destroy throws, the error is reported and the listener is not called.
                        try {
                            (billingManager as PS_AmazonBillingManager).destroy()
                            listener?.complete()
                        } catch (e: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName, e
                                )
                            )
                        }
                    }

                    override fun onTransactionsRestoreFailed() {
                        // The same ordering applies on failure: destroy runs first, then failed,
                        // and an exception from destroy leaves the listener uncalled.
                        try {
                            (billingManager as PS_AmazonBillingManager).destroy()
                            listener?.failed()
                        } catch (e: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName, e
                                )
                            )
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
            listener?.failed()
        }
    }

    /**
     * accessType selects one of three rules. "App" and "Reader" gather product ids from the
     * matching configured list plus the blacklist entry under the same key, then grant access if a
     * purchased receipt for one of those ids has an expiry still in the future; "App" also grants
     * access on the Amazon marker. Any other value is used as a key into the single-purchase map
     * and is granted by a matching SinglePurchase receipt, or by being listed as free.
     */
    override fun hasSubscription(accessType: String): Boolean {
        try {
            //Access is only determined when the available products and the purchases on this phone are known
            val availableProducts = mProductsHelper?.getAvailableProducts()
            if (availableProducts != null) {
                // getPurchases returns null when there are no purchases, so a user without any
                // purchase fails every rule below and gets false.
                val purchaseReceipts = getPurchases()
                if (purchaseReceipts != null) {
                    //Handle app subs
                    if (accessType == "App") {
                        //Make a list ready to hold the app products that grant our user access
                        val appProducts: java.util.ArrayList<String> = java.util.ArrayList()

                        //Get the list pertaining to app access first if any
                        val appAccess = availableProducts.app
                        if (appAccess != null) {
                            appProducts.addAll(appAccess)
                        }

                        //Get any additional products from the blacklist configuration
                        val blacklistAccess = availableProducts.blacklist
                        if (blacklistAccess != null) {
                            // The blacklist is keyed by access type, so this reads its "App"
                            // entry.
                            val temp = blacklistAccess[accessType]
                            if (temp != null) {
                                appProducts.addAll(temp)
                            }
                        }
                        appProducts.trimToSize()

                        //We have some subscriptions to check out
                        if (appProducts.isNotEmpty()) {
                            //Check each of our purchase receipts against the products that grant this user access to the app
                            val applicableReceipts = java.util.ArrayList<PS_PurchaseReceipt>()
                            for (purchaseReceipt in purchaseReceipts) {
                                //This purchase receipt pertains to access for this user
                                if (appProducts.contains(purchaseReceipt.productId)) {
                                    applicableReceipts.add(purchaseReceipt)
                                }
                            }
                            //If we have any purchase receipts that correspond with products that grant us app access then check them
                            if (applicableReceipts.isNotEmpty()) {
                                // The current time is taken once, before the loop, and each
                                // receipt's expiry is compared with it.
                                val currentCal = Calendar.getInstance()
                                val expiryCal = Calendar.getInstance()
                                for (receipt in applicableReceipts) {
                                    val expiryDate = getExpiryDate(receipt.productId)
                                    // Example: an Amazon subscription receipt yields the marker
                                    // and grants access at once, a Google expiry in the past moves
                                    // on to the next receipt, and 0 is skipped.
                                    if (expiryDate == -9999L) {
                                        return true
                                    } else if (expiryDate > 0) {
                                        expiryCal.timeInMillis = expiryDate
                                        Log.w(
                                            "Jordan",
                                            "[" + receipt.productId + "] Expiry date: " + expiryCal
                                        )
                                        // before is strict, so an expiry equal to the current time
                                        // does not grant access.
                                        if (currentCal.before(expiryCal)) {
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    } else if (accessType == "Reader") {
                        //Make a list ready to hold the reader products that grant our user access
                        val readerProducts: java.util.ArrayList<String> = java.util.ArrayList()

                        //Get the list pertaining to reader access first if any
                        val readerAccess = availableProducts.reader
                        if (readerAccess != null) {
                            readerProducts.addAll(readerAccess)
                        }

                        //Get any additional products from the blacklist configuration
                        val blacklistAccess = availableProducts.blacklist
                        if (blacklistAccess != null) {
                            // Reads the blacklist's "Reader" entry, as the App branch does for
                            // "App".
                            val temp = blacklistAccess[accessType]
                            if (temp != null) {
                                readerProducts.addAll(temp)
                            }
                        }
                        readerProducts.trimToSize()

                        //We have some subscriptions to check out
                        if (readerProducts.isNotEmpty()) {
                            //Check each of our purchase receipts against the products that grant this user reader access
                            val applicableReceipts = java.util.ArrayList<PS_PurchaseReceipt>()
                            for (purchaseReceipt in purchaseReceipts) {
                                //This purchase receipt pertains to reading access for this user
                                if (readerProducts.contains(purchaseReceipt.productId)) {
                                    applicableReceipts.add(purchaseReceipt)
                                }
                            }
                            //If we have any purchase receipts that correspond with products that grant us reader access then check them
                            if (applicableReceipts.isNotEmpty()) {
                                // As in the App branch, the current time is fixed before the loop
                                // and compared with each expiry in turn.
                                val currentCal = Calendar.getInstance()
                                val expiryCal = Calendar.getInstance()
                                for (receipt in applicableReceipts) {
                                    val expiryDate = getExpiryDate(receipt.productId)
                                    if (expiryDate > 0) {
                                        expiryCal.timeInMillis = expiryDate
                                        Log.w(
                                            "Jordan",
                                            "[" + receipt.productId + "] Expiry date: " + expiryCal
                                        )
                                        if (currentCal.before(expiryCal)) {
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //Make a list ready to hold the single purchase products that grant our user access to this accessType
                        var singlePurchaseProducts: List<String>? = null

                        //Get the list pertaining to single purchases first if any
                        val singlePurchaseAccess = availableProducts.singlePurchase
                        // singlePurchase maps an access type to product ids. A missing key leaves
                        // the list null, and the check falls through to the free list.
                        if (singlePurchaseAccess != null) {
                            singlePurchaseProducts = singlePurchaseAccess[accessType]
                        }

                        //We have some products to check out
                        if (singlePurchaseProducts != null && singlePurchaseProducts.isNotEmpty()) {
                            //Check each of our purchase receipts against the products that grant this user access
                            val applicableReceipts = java.util.ArrayList<PS_PurchaseReceipt>()
                            for (purchaseReceipt in purchaseReceipts) {
                                //This purchase receipt pertains to access for this user
                                if (singlePurchaseProducts.contains(purchaseReceipt.productId)) {
                                    applicableReceipts.add(purchaseReceipt)
                                }
                            }
                            //Any matching single purchase grants access
                            if (applicableReceipts.isNotEmpty()) {
                                for (receipt in applicableReceipts) {
                                    // A matching receipt of subscription type does not grant
                                    // access here, even when its product is listed for this access
                                    // type.
                                    if (receipt.productType == PS_PurchaseReceipt.PurchaseType.SinglePurchase) {
                                        return true
                                    }
                                }
                            }
                        }

                        //Access types listed as free are granted once the user has some purchases on the phone
                        val freeAccess = availableProducts.free
                        // Checked even after the single-purchase rule fails, so a free listing
                        // works as a fallback for this access type.
                        if (freeAccess != null && freeAccess.isNotEmpty()) {
                            if (freeAccess.contains(accessType)) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Errors are reported, and the check then answers false.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName, e
                )
            )
        }
        return false
    }

    /**
     * The edition guid is passed to hasSubscription as the access type, so unless it equals "App"
     * or "Reader", it goes through the single-purchase and free rules. A null guid answers false.
     */
    override fun hasEditionAccess(editionGuid: String?): Boolean {
        if (editionGuid != null) {
            try {
                if (hasSubscription(editionGuid)) {
                    return true
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName, e
                    )
                )
            }
        }
        return false
    }

    /**
     * Works like hasEditionAccess, but for a publication guid; a null guid or an exception answers
     * false.
     */
    override fun hasPublicationAccess(publicationGuid: String?): Boolean {
        if (publicationGuid != null) {
            try {
                return hasSubscription(publicationGuid)
            } catch (e: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName, e
                    )
                )
            }
        }
        return false
    }

    override fun getProductsHelper(): IProductsHelper? {
        return mProductsHelper
    }

    /**
     * Returns null until init has created the payments helper and its subscription manager; after
     * that it returns the same billing manager the store branches above read.
     */
    override fun getBillingManager(): PS_BillingManager? {
        if (mPaymentsHelper != null) {
            if (mPaymentsHelper!!.mSubscriptionManager != null) {
                return mPaymentsHelper!!.mSubscriptionManager.billingManager
            }
        }
        return null
    }
}
