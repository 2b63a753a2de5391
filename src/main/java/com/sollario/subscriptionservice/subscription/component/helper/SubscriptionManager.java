package com.sollario.subscriptionservice.subscription.component.helper;

import android.content.Context;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;

/**
 * Holds the billing of the store that installed the app: the Amazon Appstore when it did, else
 * Google Play.
 */
public class SubscriptionManager {
    static final String AMAZON_INSTALLER = "com.amazon.venezia";

    private final PS_BillingManager billingManager;

    public SubscriptionManager(Context context, String publicKey) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            // not installed by a store
        }
        billingManager = AMAZON_INSTALLER.equals(installer)
                ? new PS_AmazonBillingManager(context)
                : new PS_GoogleBillingManager(context, publicKey);
    }

    public PS_BillingManager getBillingManager() {
        return billingManager;
    }
}
