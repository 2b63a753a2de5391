package com.sollario.subscriptionsdk.google;

import android.content.Context;
import com.sollario.subscriptionsdk.PS_BillingManager;

/**
 * Google Play billing; the work is done by its {@link PS_GooglePurchaseHelper}.
 */
public class PS_GoogleBillingManager extends PS_BillingManager {
    private final PS_GooglePurchaseHelper googlePurchaseHelper;

    public PS_GoogleBillingManager(Context context) {
        googlePurchaseHelper = new PS_GooglePurchaseHelper(context);
    }

    public PS_GooglePurchaseHelper getGooglePurchaseHelper() {
        return googlePurchaseHelper;
    }
}
