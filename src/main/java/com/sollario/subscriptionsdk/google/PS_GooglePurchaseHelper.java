package com.sollario.subscriptionsdk.google;

import android.content.Context;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sollario.utilities.Listeners;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to Google Play through the BillingClient: product details, and the user's purchases by
 * item type ({@link BillingClient.ProductType#SUBS}, {@link BillingClient.ProductType#INAPP}) and
 * product id. Where the Play Store can't be reached, the client answers BILLING_UNAVAILABLE and no
 * purchase is known.
 */
public class PS_GooglePurchaseHelper {
    /** Gets the response code and the products found (none unless the code is OK). */
    public interface ProductsListener {
        void onResult(int responseCode, List<ProductDetails> products);
    }

    private interface ConnectedTask {
        void run(BillingResult connection);
    }

    private static final String[] ITEM_TYPES = {BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP};

    private final BillingClient billingClient;
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    private final HashMap<String, HashMap<String, Purchase>> purchases = new HashMap<>();

    public PS_GooglePurchaseHelper(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, updated) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && updated != null) {
                        for (Purchase purchase : updated) store(purchase);
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /** Runs the task once connected, or at once with the failed connection's result. */
    private void connected(ConnectedTask task) {
        if (billingClient.isReady()) {
            task.run(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            private boolean done;

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (done) return;
                done = true;
                task.run(result);
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (done) return;
                done = true;
                task.run(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build());
            }
        });
    }

    /** Looks the ids up as subscriptions, then as one-time products. */
    public void queryProducts(List<String> productIds, ProductsListener listener) {
        connected(connection -> {
            if (connection.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onResult(connection.getResponseCode(), new ArrayList<>());
                return;
            }
            queryProducts(productIds, 0, new ArrayList<>(), listener);
        });
    }

    private void queryProducts(List<String> productIds, int typeIndex, List<ProductDetails> found, ProductsListener listener) {
        if (typeIndex == ITEM_TYPES.length) {
            listener.onResult(BillingClient.BillingResponseCode.OK, found);
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(ITEM_TYPES[typeIndex]).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onResult(result.getResponseCode(), found);
                return;
            }
            for (ProductDetails d : details) {
                productDetails.put(d.getProductId(), d);
                found.add(d);
            }
            queryProducts(productIds, typeIndex + 1, found, listener);
        });
    }

    /** The details of a product found by {@link #queryProducts}, else null. */
    public ProductDetails getSkuDetails(String productId) {
        return productDetails.get(productId);
    }

    /** The user's purchases: item type, then product id. */
    public HashMap<String, HashMap<String, Purchase>> getPurchases() {
        return purchases;
    }

    /** Reloads the user's purchases of both item types from Google Play. */
    public void updateSubscriptions(Listeners.CompleteFailedListener listener) {
        connected(connection -> {
            if (connection.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (listener != null) listener.failed();
                return;
            }
            updatePurchases(0, listener);
        });
    }

    private void updatePurchases(int typeIndex, Listeners.CompleteFailedListener listener) {
        if (typeIndex == ITEM_TYPES.length) {
            if (listener != null) listener.complete();
            return;
        }
        String itemType = ITEM_TYPES[typeIndex];
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(itemType).build(), (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (listener != null) listener.failed();
                return;
            }
            purchases.remove(itemType);
            for (Purchase purchase : list) store(itemType, purchase);
            updatePurchases(typeIndex + 1, listener);
        });
    }

    private void store(Purchase purchase) {
        ProductDetails details = purchase.getProducts().isEmpty() ? null : productDetails.get(purchase.getProducts().get(0));
        store(details != null ? details.getProductType() : BillingClient.ProductType.INAPP, purchase);
    }

    private void store(String itemType, Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        HashMap<String, Purchase> byProduct = purchases.get(itemType);
        if (byProduct == null) purchases.put(itemType, byProduct = new HashMap<>());
        for (String productId : purchase.getProducts()) byProduct.put(productId, purchase);
    }

    /**
     * When the user's subscription to the product runs out, in epoch ms: its purchase time plus
     * whole billing periods, up to the first end after now while it renews, else the end of its
     * first period. 0 when there is no such subscription.
     */
    public long getExpiryDate(String productId) {
        HashMap<String, Purchase> subs = purchases.get(BillingClient.ProductType.SUBS);
        Purchase purchase = subs != null ? subs.get(productId) : null;
        ProductDetails details = productDetails.get(productId);
        if (purchase == null || details == null || details.getSubscriptionOfferDetails() == null
                || details.getSubscriptionOfferDetails().isEmpty()) {
            return 0;
        }
        List<ProductDetails.PricingPhase> phases =
                details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        if (phases.isEmpty()) return 0;
        Period period = Period.parse(phases.get(phases.size() - 1).getBillingPeriod());
        if (period.isZero()) return 0;
        ZonedDateTime end = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(purchase.getPurchaseTime()), ZoneOffset.UTC).plus(period);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        while (purchase.isAutoRenewing() && !end.isAfter(now)) end = end.plus(period);
        return end.toInstant().toEpochMilli();
    }
}
