package com.sollario.subscriptionservice.subscription.component.helper;

import android.app.Activity;
import android.content.Context;

import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionservice.subscription.component.Listeners;

/**
 * Sets up the store's billing for the app and starts purchases through it. A purchase that the
 * store does not confirm fails: nothing is bought without the store.
 */
public class PaymentsHelper {

    /**
     * The billing of the store the app was installed from.
     */
    public static class SubscriptionManager {
        private final PS_BillingManager billingManager;

        public SubscriptionManager(PS_BillingManager billingManager) {
            this.billingManager = billingManager;
        }

        public PS_BillingManager getBillingManager() {
            return billingManager;
        }
    }

    protected final Context mContext;
    public SubscriptionManager mSubscriptionManager;

    public PaymentsHelper(Context context) {
        mContext = context;
    }

    /**
     * The app's licence key for verifying store purchases.
     */
    public String getPublicKey() {
        return null;
    }

    public void initializePayments(Context context, Listeners.PaymentsListener listener) {
        try {
            mSubscriptionManager = new SubscriptionManager(new PS_GoogleBillingManager(context));
            if (listener != null) listener.paymentsReady();
        } catch (Throwable throwable) {
            mSubscriptionManager = null;
            if (listener != null) listener.paymentsFailed();
        }
    }

    /**
     * The store confirms no purchase here, so the subscription is not bought.
     */
    public void doSubscriptionPurchase(Activity activity, String productId, String oldProductId, PS_Misc.PurchaseListener listener) {
        if (listener != null) listener.onPurchaseFail();
    }

    /**
     * The store confirms no purchase here, so the product is not bought.
     */
    public void doSinglePurchase(Activity activity, String productId, int requestCode, boolean consume, Listeners.Listener_PaymentResponse listener) {
        if (listener != null) listener.onFailure();
    }
}
