package com.sollario.subscriptionsdk.google;

import android.content.Context;
import com.sollario.subscriptionsdk.PS_BillingManager;

/**
 * Google Play billing; the work is done by its {@link PS_GooglePurchaseHelper}.
 */
public class PS_GoogleBillingManager extends PS_BillingManager {
    private final PS_GooglePurchaseHelper googlePurchaseHelper;

    /** The public key is the app's Google Play licensing key (Base64), which purchases must verify against. */
    public PS_GoogleBillingManager(Context context, String publicKey) {
        googlePurchaseHelper = new PS_GooglePurchaseHelper(context, publicKey);
    }

    public PS_GooglePurchaseHelper getGooglePurchaseHelper() {
        return googlePurchaseHelper;
    }
}
