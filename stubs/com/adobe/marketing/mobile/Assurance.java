// Stand-in for the Adobe Mobile SDK's Assurance extension (com.adobe.marketing.mobile), which the
// registry does not serve. A session link is only logged: there is no Assurance service.
package com.adobe.marketing.mobile;

import android.util.Log;

public final class Assurance extends Extension {
    public static final Class<? extends Extension> EXTENSION = Assurance.class;

    public static void startSession(String url) {
        Log.d("AdobeAssurance", "No Assurance service; session link ignored: " + url);
    }
}
