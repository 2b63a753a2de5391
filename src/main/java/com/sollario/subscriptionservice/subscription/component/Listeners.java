package com.sollario.subscriptionservice.subscription.component;

import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

public final class Listeners {
    private Listeners() {
    }

    public interface PaymentsListener {
        void paymentsReady();

        void paymentsFailed();
    }

    /** A purchase's result: the store's own purchase object, the store's response code and the receipt. */
    public interface Listener_PaymentResponse {
        void onSuccess(Object value, int code, PS_PurchaseReceipt purchaseReceipt);

        void onFailure();
    }
}
