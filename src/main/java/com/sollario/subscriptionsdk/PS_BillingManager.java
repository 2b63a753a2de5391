package com.sollario.subscriptionsdk;

/**
 * A store's billing: Google Play ({@link com.sollario.subscriptionsdk.google.PS_GoogleBillingManager})
 * or the Amazon Appstore ({@link com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager}).
 */
public abstract class PS_BillingManager {
}
