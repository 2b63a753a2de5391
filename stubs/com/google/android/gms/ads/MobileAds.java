// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads). There is no ad server:
// initialising completes at once and every ad load fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) listener.onInitializationComplete(null);
    }
}
