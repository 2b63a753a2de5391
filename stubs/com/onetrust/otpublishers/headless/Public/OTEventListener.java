// Stand-in for the OneTrust consent SDK's OTEventListener (com.onetrust.otpublishers.headless), which
// the registry does not serve.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public interface OTEventListener {
    void allSDKViewsDismissed(String id);
    void onHideBanner();
    void onHidePreferenceCenter();
    void onHideVendorList();
    void onShowBanner(OTUIDisplayReason reason);
    void onShowPreferenceCenter(OTUIDisplayReason reason);
    void onShowVendorList();
    void onPreferenceCenterAcceptAll();
    void onPreferenceCenterRejectAll();
    void onPreferenceCenterConfirmChoices();
    void onPreferenceCenterPurposeConsentChanged(String id, int value);
    void onPreferenceCenterPurposeLegitimateInterestChanged(String id, int value);
    void onBannerClickedAcceptAll();
    void onBannerClickedRejectAll();
    void onVendorConfirmChoices();
    void onVendorListVendorConsentChanged(String id, int value);
    void onVendorListVendorLegitimateInterestChanged(String id, int value);
}
