package com.sollario.subscriptionservice.subscription.component;

import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

/**
 * What the payments helper tells its callers.
 */
public final class Listeners {

    private Listeners() {
    }

    /**
     * Whether the store's billing could be set up.
     */
    public interface PaymentsListener {
        void paymentsReady();

        void paymentsFailed();
    }

    /**
     * The outcome of a single purchase.
     */
    public interface Listener_PaymentResponse {
        void onSuccess(Object value, int code, PS_PurchaseReceipt purchaseReceipt);

        void onFailure();
    }
}
