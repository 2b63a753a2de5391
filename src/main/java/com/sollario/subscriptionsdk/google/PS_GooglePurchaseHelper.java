/*
 * Wraps a single BillingClient. Every call that needs the billing service goes through connected,
 * which runs the call at once when the client is ready, or queues it behind one shared connection
 * attempt. queryProducts caches the product details it finds by id, and purchase and getExpiryDate
 * need those details for a product. Purchases are kept by item type, then product id.
 * updateSubscriptions and the client's purchase updates fill them, and only purchases that pass
 * verified are stored. purchase links a started flow to its later update through one pending
 * product id and listener.
 */
package com.sollario.subscriptionsdk.google;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.utilities.Listeners;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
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
 * purchase is known. A purchase counts only when its signature verifies against the app's public key.
 */
public class PS_GooglePurchaseHelper {
    /** Gets the response code and the products found (none unless the code is OK). */
    public interface ProductsListener {
        void onResult(int responseCode, List<ProductDetails> products);
    }

    /** Gets whether the Play Store billing service could be reached. */
    public interface ConnectionListener {
        void onConnection(boolean connected);
    }

    /**
     * A step to run after connecting. It receives the connection's result, which is a made-up OK
     * when the client was already ready.
     */
    private interface ConnectedTask {
        void run(BillingResult connection);
    }

    /**
     * The lookup order: subscriptions first, then one-time products. The index recursions in
     * queryProducts and updatePurchases walk this array.
     */
    private static final String[] ITEM_TYPES = {BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP};

    private final BillingClient billingClient;
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * Item type, then product id, then purchase. A purchase that names several products is stored
     * under each of them.
     */
    private final HashMap<String, HashMap<String, Purchase>> purchases = new HashMap<>();
    private final String publicKey;
    /**
     * Tasks waiting on the connection attempt in progress; a non-empty list means an attempt has
     * already started.
     */
    private final List<ConnectedTask> waiting = new ArrayList<>();
    private String pendingProductId;
    /**
     * Set only after a billing flow launches, and cleared on the next purchase update. A second
     * purchase started before that update replaces the first one's pending pair.
     */
    private PS_Misc.PurchaseListener pendingListener;

    public PS_GooglePurchaseHelper(Context context, String publicKey) {
        this.publicKey = publicKey;
        billingClient = BillingClient.newBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public void startConnection(ConnectionListener listener) {
        // The listener gets true only for an OK code; a setup error or a disconnect reports false.
        connected(connection -> listener.onConnection(connection.getResponseCode() == BillingClient.BillingResponseCode.OK));
    }

    /** Runs the task once connected, or with the failed connection's result; one connection at a time. */
    private void connected(ConnectedTask task) {
        if (billingClient.isReady()) {
            task.run(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
            return;
        }
        waiting.add(task);
        // Later callers only join the queue and run with whatever result the first caller's
        // attempt gets.
        if (waiting.size() > 1) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                runWaiting(result);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect before setup finishes fails the queued tasks with
                // SERVICE_DISCONNECTED. A disconnect after setup finds the queue empty and runs
                // nothing.
                runWaiting(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build());
            }
        });
    }

    private void runWaiting(BillingResult result) {
        // The queue is copied and cleared before the tasks run, so a task that calls connected
        // again starts a new attempt instead of joining this finished one.
        List<ConnectedTask> tasks = new ArrayList<>(waiting);
        waiting.clear();
        for (ConnectedTask task : tasks) task.run(result);
    }

    /** Looks the ids up as subscriptions, then as one-time products. */
    public void queryProducts(List<String> productIds, ProductsListener listener) {
        connected(connection -> {
            if (connection.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // A failed connection hands over its own code with an empty list.
                listener.onResult(connection.getResponseCode(), new ArrayList<>());
                return;
            }
            queryProducts(productIds, 0, new ArrayList<>(), listener);
        });
    }

    private void queryProducts(List<String> productIds, int typeIndex, List<ProductDetails> found, ProductsListener listener) {
        // The recursion ends after both item types. For example, ids [a, b], where a is a
        // subscription and b a one-time product, yield a from the first query and b from the
        // second, and both are passed on with OK.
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
                // A failed query stops the walk and passes its code together with what earlier
                // types found. A failure at the one-time step therefore still hands over the
                // subscriptions.
                listener.onResult(result.getResponseCode(), found);
                return;
            }
            for (ProductDetails d : details) {
                // Cached for purchase, getSkuDetails and getExpiryDate, and for filing purchases
                // by type in store.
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
                // The listener may be null; each outcome checks for that before calling it.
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
            // This type's entries are dropped before the fresh list is stored, so purchases Google
            // Play no longer returns disappear. If a later type fails, the types already walked
            // keep their new contents.
            purchases.remove(itemType);
            for (Purchase purchase : list) store(itemType, purchase);
            updatePurchases(typeIndex + 1, listener);
        });
    }

    /**
     * Starts Google Play's purchase of a product found by {@link #queryProducts}; the listener hears
     * of the verified purchase or of its failure.
     */
    public void purchase(Activity activity, String productId, PS_Misc.PurchaseListener listener) {
        ProductDetails details = productDetails.get(productId);
        // A product that queryProducts did not find fails at once, without contacting Google Play.
        if (details == null) {
            listener.onPurchaseFail();
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // A subscription needs an offer token, and the first offer is used. A one-time product has
        // no offer list and goes without a token.
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build())).build();
        connected(connection -> {
            if (connection.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || billingClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onPurchaseFail();
                return;
            }
            // The pending pair is set only once the flow has launched. The outcome arrives later
            // in onPurchasesUpdated.
            pendingProductId = productId;
            pendingListener = listener;
        });
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> updated) {
        Purchase bought = null;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && updated != null) {
            for (Purchase purchase : updated) {
                // Purchases that are not PURCHASED or that fail verification are neither counted
                // nor acknowledged.
                if (!store(purchase)) continue;
                // With no pending purchase, pendingProductId is null and nothing matches, so the
                // update only refreshes the stored purchases.
                if (purchase.getProducts().contains(pendingProductId)) bought = purchase;
                if (!purchase.isAcknowledged()) {
                    // A stored purchase that is not yet acknowledged gets acknowledged here; the
                    // result of that call is ignored.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
                }
            }
        }
        PS_Misc.PurchaseListener listener = pendingListener;
        String productId = pendingProductId;
        // The pending pair is cleared on every update, matched or not, so a cancelled or failed
        // flow also ends the wait.
        pendingListener = null;
        pendingProductId = null;
        if (listener == null) return;
        // A cancelled flow, an error code, or an update that lacks the pending product all end in
        // onPurchaseFail.
        if (bought == null) {
            listener.onPurchaseFail();
            return;
        }
        PS_PurchaseReceipt receipt = new PS_PurchaseReceipt();
        receipt.setProductId(productId);
        ProductDetails details = productDetails.get(productId);
        // Without cached details, the type falls back to SinglePurchase.
        receipt.setProductType(details != null && BillingClient.ProductType.SUBS.equals(details.getProductType())
                ? PS_PurchaseReceipt.PurchaseType.Subscription : PS_PurchaseReceipt.PurchaseType.SinglePurchase);
        receipt.setToken(bought.getPurchaseToken());
        receipt.setOrderId(bought.getOrderId());
        listener.onPurchaseSuccess(receipt);
    }

    /** Keeps a purchase whose signature verifies; false for any other. */
    private boolean store(Purchase purchase) {
        // The item type comes from the cached details of the purchase's first product. An unknown
        // product or an empty product list files the purchase under INAPP.
        ProductDetails details = purchase.getProducts().isEmpty() ? null : productDetails.get(purchase.getProducts().get(0));
        return store(details != null ? details.getProductType() : BillingClient.ProductType.INAPP, purchase);
    }

    private boolean store(String itemType, Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !verified(purchase)) return false;
        HashMap<String, Purchase> byProduct = purchases.get(itemType);
        if (byProduct == null) purchases.put(itemType, byProduct = new HashMap<>());
        for (String productId : purchase.getProducts()) byProduct.put(productId, purchase);
        return true;
    }

    /** Whether Google Play signed the purchase data with the key whose public half the app holds. */
    private boolean verified(Purchase purchase) {
        try {
            // The key is decoded and parsed on every call. A malformed key, an unreadable
            // signature or any other exception makes the purchase count as unverified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // The signature covers the exact original JSON bytes, so the check runs on
            // getOriginalJson rather than on parsed fields.
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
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
        // Only the first offer's phases are read, and the last phase's period is used. For
        // example, with a free trial followed by a monthly phase, the monthly period is taken.
        List<ProductDetails.PricingPhase> phases =
                details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        if (phases.isEmpty()) return 0;
        // Period.parse reads ISO-8601 periods such as P1M or P1W; text in another form makes it
        // throw.
        Period period = Period.parse(phases.get(phases.size() - 1).getBillingPeriod());
        // A zero period returns 0; without this check the loop below would never end.
        if (period.isZero()) return 0;
        // Periods are added as calendar units in UTC, so P1M adds a calendar month, not a fixed
        // number of days.
        ZonedDateTime end = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(purchase.getPurchaseTime()), ZoneOffset.UTC).plus(period);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        while (purchase.isAutoRenewing() && !end.isAfter(now)) end = end.plus(period);
        return end.toInstant().toEpochMilli();
    }
}
