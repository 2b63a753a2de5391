package com.sollario.subscriptionservice.subscription.component.helper;

import android.app.Activity;
import android.content.Context;
import com.android.billingclient.api.BillingClient;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

/**
 * In-app payments: connects to the store's billing and runs its purchases. Google Play purchases
 * must verify against {@link #getPublicKey()}.
 */
public class PaymentsHelper {
    public SubscriptionManager mSubscriptionManager;
    protected final Context mContext;

    public PaymentsHelper(Context context) {
        mContext = context;
    }

    /** The app's Google Play licensing key (Base64); without one no Google purchase verifies. */
    public String getPublicKey() {
        return "";
    }

    /** Reports ready once the store's billing answers, else failed. */
    public void initializePayments(Context context, Listeners.PaymentsListener listener) {
        mSubscriptionManager = new SubscriptionManager(context, getPublicKey());
        PS_BillingManager billingManager = mSubscriptionManager.getBillingManager();
        if (billingManager instanceof PS_GoogleBillingManager) {
            ((PS_GoogleBillingManager) billingManager).getGooglePurchaseHelper().startConnection(connected -> ready(connected, listener));
        } else {
            ((PS_AmazonBillingManager) billingManager).startConnection(connected -> ready(connected, listener));
        }
    }

    private static void ready(boolean connected, Listeners.PaymentsListener listener) {
        if (connected) {
            listener.paymentsReady();
        } else {
            listener.paymentsFailed();
        }
    }

    /** Buys a subscription. A product to replace is not passed to the store: the new one is bought. */
    public void doSubscriptionPurchase(Activity activity, String productId, String oldProductId, PS_Misc.PurchaseListener listener) {
        purchase(activity, productId, listener);
    }

    /** Buys a one-off product; the request code and consume flag are not used by the stores here. */
    public void doSinglePurchase(Activity activity, String productId, int requestCode, boolean consume,
                                 Listeners.Listener_PaymentResponse listener) {
        purchase(activity, productId, new PS_Misc.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(PS_PurchaseReceipt receipt) {
                listener.onSuccess(receipt.getToken(), BillingClient.BillingResponseCode.OK, receipt);
            }

            @Override
            public void onPurchaseFail() {
                listener.onFailure();
            }
        });
    }

    private void purchase(Activity activity, String productId, PS_Misc.PurchaseListener listener) {
        PS_BillingManager billingManager = mSubscriptionManager != null ? mSubscriptionManager.getBillingManager() : null;
        if (billingManager instanceof PS_GoogleBillingManager) {
            ((PS_GoogleBillingManager) billingManager).getGooglePurchaseHelper().purchase(activity, productId, listener);
        } else if (billingManager instanceof PS_AmazonBillingManager) {
            ((PS_AmazonBillingManager) billingManager).purchase(productId, listener);
        } else {
            listener.onPurchaseFail();
        }
    }
}
