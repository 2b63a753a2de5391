package com.sollario.subscriptionsdk.amazon;

import android.content.Context;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Amazon Appstore billing through the Appstore SDK's PurchasingService: product data, and the
 * user's receipts by product id (cancelled ones left out).
 */
public class PS_AmazonBillingManager extends PS_BillingManager implements PurchasingListener {
    /** Gets the products found, by SKU (none when the request failed). */
    public interface SkuProductListener {
        void onResult(Map<String, Product> products);
    }

    private final Map<RequestId, SkuProductListener> productRequests = new HashMap<>();
    private final Map<RequestId, PS_Misc.TransactionRestoreListener> restoreRequests = new HashMap<>();
    private final HashMap<String, List<Receipt>> mPurchaseReceipts = new HashMap<>();

    public PS_AmazonBillingManager(Context context) {
        PurchasingService.registerListener(context, this);
    }

    public void getSkuProductList(List<String> skus, SkuProductListener listener) {
        productRequests.put(PurchasingService.getProductData(new HashSet<>(skus)), listener);
    }

    public HashMap<String, List<Receipt>> getmPurchaseReceipts() {
        return mPurchaseReceipts;
    }

    /** Reloads all of the user's receipts from the Appstore. */
    public void restoreTransactions(PS_Misc.TransactionRestoreListener listener) {
        mPurchaseReceipts.clear();
        restoreRequests.put(PurchasingService.getPurchaseUpdates(true), listener);
    }

    /** Drops the pending requests: their answers are then ignored. */
    public void destroy() {
        productRequests.clear();
        restoreRequests.clear();
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        SkuProductListener listener = productRequests.remove(response.getRequestId());
        if (listener == null) return;
        boolean ok = response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL;
        listener.onResult(ok ? response.getProductData() : new HashMap<>());
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        PS_Misc.TransactionRestoreListener listener = restoreRequests.remove(response.getRequestId());
        if (listener == null) return;
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            listener.onTransactionsRestoreFailed();
            return;
        }
        for (Receipt receipt : response.getReceipts()) {
            if (receipt.isCanceled()) continue;
            List<Receipt> receipts = mPurchaseReceipts.get(receipt.getSku());
            if (receipts == null) mPurchaseReceipts.put(receipt.getSku(), receipts = new ArrayList<>());
            receipts.add(receipt);
        }
        if (response.hasMore()) {
            restoreRequests.put(PurchasingService.getPurchaseUpdates(false), listener);
        } else {
            listener.onTransactionsRestored();
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
    }
}
