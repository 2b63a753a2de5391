/*
 * Holds the callback interfaces the billing managers use: one for a purchase's receipt or failure,
 * and one for the end of a restore.
 */
package com.sollario.subscriptionsdk;

import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

public final class PS_Misc {
    private PS_Misc() {
    }

    public interface PurchaseListener {
        void onPurchaseSuccess(PS_PurchaseReceipt receipt);

        void onPurchaseFail();
    }

    public interface TransactionRestoreListener {
        void onTransactionsRestored();

        void onTransactionsRestoreFailed();
    }
}
