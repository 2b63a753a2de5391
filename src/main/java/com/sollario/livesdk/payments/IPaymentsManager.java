/*
 * Contract for the app's billing: setting up the subscription manager, fetching products, buying,
 * restoring and verifying purchases, and answering access questions for a subscription type, a
 * publication or an edition. The asynchronous steps report back through CompleteFailedListener or
 * PurchaseListener callbacks, while the access checks, receipt lookups and expiry dates return
 * their answers directly. It also hands out the underlying billing manager, subscription manager
 * and products helper, so callers can reach them through this one object.
 */
package com.sollario.livesdk.payments;

import android.app.Activity;
import android.content.Context;

import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.utilities.Listeners;

import java.util.ArrayList;

/**
 * The app's payments: products, purchases, restores and the access they give (see IPaymentsManager.kt).
 * In Java, as its Kotlin implementer overrides these members with nullable parameters and results.
 */
public interface IPaymentsManager {
    void initSubscriptionManager(Context context);

    void getProducts(ArrayList<String> productIds, IProductsListener listener);

    void init(Context applicationContext, Listeners.CompleteFailedListener obtainedPublicationsListener);

    void verifyInAppPurchases(ArrayList<String> skuSkUs, Listeners.CompleteFailedListener purchaseVerified);

    void restorePurchases(Activity activity, Listeners.CompleteFailedListener purchasesRestored);

    void onRestorePurchases(Activity activity, Listeners.CompleteFailedListener purchasesRestored);

    void purchaseItem(Activity activity, String sku, PS_Misc.PurchaseListener purchaseListener);

    ArrayList<PS_PurchaseReceipt> getPurchases();

    ArrayList<String> getPurchaseIDs();

    PS_BillingManager getBillingManager();

    boolean hasSubscription(String accessType);

    boolean hasPublicationAccess(String publicationGuid);

    boolean hasEditionAccess(String editionGuid);

    String getOriginalJson(String orderId);

    long getExpiryDate(String productId);

    ISubscriptionManager getSubscriptionManager();

    IProductsHelper getProductsHelper();
}
