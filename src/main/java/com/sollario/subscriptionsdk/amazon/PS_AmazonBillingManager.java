/*
 * Wraps the Appstore's PurchasingService, which answers each request asynchronously through the
 * callbacks below. Each public call stores its listener under the RequestId that PurchasingService
 * returns, and each response removes that listener by the same id. An answer with no stored
 * listener, as after destroy, is dropped. Receipts from restores and from purchases share
 * mPurchaseReceipts, grouped by SKU, and a restore clears that map first.
 */
package com.sollario.subscriptionsdk.amazon;

import android.content.Context;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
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

    /**
     * Pending product-data requests; each entry lasts until its response arrives or destroy clears
     * it.
     */
    private final Map<RequestId, SkuProductListener> productRequests = new HashMap<>();
    /** Gets whether the Appstore answered for a signed-in user. */
    public interface ConnectionListener {
        void onConnection(boolean connected);
    }

    private final Map<RequestId, PS_Misc.TransactionRestoreListener> restoreRequests = new HashMap<>();
    private final Map<RequestId, ConnectionListener> userRequests = new HashMap<>();
    private final Map<RequestId, PS_Misc.PurchaseListener> purchaseRequests = new HashMap<>();
    /**
     * Maps each SKU to its receipts. One SKU can hold several receipts: a restore adds each
     * uncancelled receipt it gets, and a purchase appends its own.
     */
    private final HashMap<String, List<Receipt>> mPurchaseReceipts = new HashMap<>();

    public PS_AmazonBillingManager(Context context) {
        // Registers this object for the PurchasingService responses, which then arrive in the
        // on…Response methods below.
        PurchasingService.registerListener(context, this);
    }

    public void getSkuProductList(List<String> skus, SkuProductListener listener) {
        // Duplicate SKUs collapse in the set, so the request names each SKU once.
        productRequests.put(PurchasingService.getProductData(new HashSet<>(skus)), listener);
    }

    public HashMap<String, List<Receipt>> getmPurchaseReceipts() {
        return mPurchaseReceipts;
    }

    /** Reloads all of the user's receipts from the Appstore. */
    public void restoreTransactions(PS_Misc.TransactionRestoreListener listener) {
        // Because the map is cleared before the request, the receipts stay empty until the restore
        // answers, and a failed restore leaves them empty.
        mPurchaseReceipts.clear();
        // true asks for the whole purchase history from the start; later pages are requested with
        // false in onPurchaseUpdatesResponse.
        restoreRequests.put(PurchasingService.getPurchaseUpdates(true), listener);
    }

    public void startConnection(ConnectionListener listener) {
        userRequests.put(PurchasingService.getUserData(), listener);
    }

    /** Starts the Appstore's purchase of the SKU; the listener hears of the receipt or the failure. */
    public void purchase(String sku, PS_Misc.PurchaseListener listener) {
        purchaseRequests.put(PurchasingService.purchase(sku), listener);
    }

    /** Drops the pending requests: their answers are then ignored. */
    public void destroy() {
        productRequests.clear();
        restoreRequests.clear();
        userRequests.clear();
        purchaseRequests.clear();
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        SkuProductListener listener = productRequests.remove(response.getRequestId());
        // A response whose listener destroy dropped, or that this object never requested, is
        // ignored.
        if (listener == null) return;
        boolean ok = response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL;
        // A failed request hands the listener an empty map, not null.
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
        // Each page's receipts go into the map as the page arrives, so while more pages are
        // pending the map already holds the earlier ones.
        for (Receipt receipt : response.getReceipts()) {
            if (receipt.isCanceled()) continue;
            List<Receipt> receipts = mPurchaseReceipts.get(receipt.getSku());
            if (receipts == null) mPurchaseReceipts.put(receipt.getSku(), receipts = new ArrayList<>());
            receipts.add(receipt);
        }
        // When more pages remain, the same listener is stored again under the new request's id. It
        // therefore hears the result once, after the last page or the first failed one.
        if (response.hasMore()) {
            restoreRequests.put(PurchasingService.getPurchaseUpdates(false), listener);
        } else {
            listener.onTransactionsRestored();
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        ConnectionListener listener = userRequests.remove(response.getRequestId());
        // A SUCCESSFUL status reports connected; any other status reports not connected.
        if (listener != null) listener.onConnection(response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        PS_Misc.PurchaseListener listener = purchaseRequests.remove(response.getRequestId());
        if (listener == null) return;
        Receipt receipt = response.getReceipt();
        // A successful status without a receipt also counts as a failure.
        if (response.getRequestStatus() != PurchaseResponse.RequestStatus.SUCCESSFUL || receipt == null) {
            listener.onPurchaseFail();
            return;
        }
        // Fulfillment is reported to the Appstore before the receipt is stored and before the
        // listener hears of the purchase.
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        List<Receipt> receipts = mPurchaseReceipts.get(receipt.getSku());
        if (receipts == null) mPurchaseReceipts.put(receipt.getSku(), receipts = new ArrayList<>());
        receipts.add(receipt);
        PS_PurchaseReceipt purchase = new PS_PurchaseReceipt();
        purchase.setProductId(receipt.getSku());
        // The SUBSCRIPTION product type maps to Subscription; any other Appstore type maps to
        // SinglePurchase.
        purchase.setProductType(receipt.getProductType() == ProductType.SUBSCRIPTION
                ? PS_PurchaseReceipt.PurchaseType.Subscription : PS_PurchaseReceipt.PurchaseType.SinglePurchase);
        // The Appstore receipt id serves as both the token and the order id.
        purchase.setToken(receipt.getReceiptId());
        purchase.setOrderId(receipt.getReceiptId());
        listener.onPurchaseSuccess(purchase);
    }
}
