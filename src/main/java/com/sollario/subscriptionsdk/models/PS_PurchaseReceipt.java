package com.sollario.subscriptionsdk.models;

/**
 * One store purchase: the product bought, whether it is a subscription, and the store's token and
 * order id for it.
 */
public class PS_PurchaseReceipt {
    public enum PurchaseType { SinglePurchase, Subscription }

    private String productId;
    private PurchaseType productType = PurchaseType.SinglePurchase;
    private String token;
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public PurchaseType getProductType() {
        return productType;
    }

    public void setProductType(PurchaseType productType) {
        this.productType = productType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
