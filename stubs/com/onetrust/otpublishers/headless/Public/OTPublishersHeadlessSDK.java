// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless), which the registry does
// not serve. There is no OneTrust service: startSDK succeeds for a configured domain (URL and id) and
// fails without one. The banner and the preference centre are one plain dialog with "Accept all" and
// "Reject all"; the choice is kept on the device for every group, broadcast as "OTConsentUpdated"
// (as the SDK does) and reported to the event listeners. Until a choice is made every group's
// consent status is unknown (-1).
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;
import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    private final List<OTEventListener> listeners = new ArrayList<>();
    private final SharedPreferences consent;
    private boolean started;
    private AlertDialog shown;

    public OTPublishersHeadlessSDK(Context context) {
        consent = context.getSharedPreferences("onetrust_consent", Context.MODE_PRIVATE);
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void startSDK(String domainURL, String domainId, String languageCode, OTSdkParams params,
                         boolean loadOffline, OTCallback callback) {
        started = !domainURL.isEmpty() && !domainId.isEmpty();
        // The answer comes later, as the SDK's does once its data has loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) callback.onSuccess(new OTResponse(200, "started for " + domainId));
            else callback.onFailure(new OTResponse(0, "No OneTrust domain configured"));
        });
    }

    public int getConsentStatusForGroupId(String groupId) {
        return consent.getInt("status", -1);
    }

    /** Shows the banner when no choice has been made yet. */
    public void setupUI(AppCompatActivity activity, int uiType) {
        if (started && getConsentStatusForGroupId("") < 0) show(activity, true);
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
        if (started) show(activity, false);
    }

    public void dismissUI(AppCompatActivity activity) {
        if (shown != null) shown.dismiss();
        shown = null;
    }

    private void show(AppCompatActivity activity, boolean banner) {
        shown = new AlertDialog.Builder(activity)
                .setMessage("We use cookies and similar technologies.")
                .setPositiveButton("Accept all", (d, w) -> choose(activity, banner, 1))
                .setNegativeButton("Reject all", (d, w) -> choose(activity, banner, 0))
                .show();
        for (OTEventListener l : new ArrayList<>(listeners)) {
            if (banner) l.onShowBanner(new OTUIDisplayReason());
            else l.onShowPreferenceCenter(new OTUIDisplayReason());
        }
    }

    private void choose(AppCompatActivity activity, boolean banner, int status) {
        consent.edit().putInt("status", status).commit();
        activity.sendBroadcast(new Intent("OTConsentUpdated").setPackage(activity.getPackageName()));
        for (OTEventListener l : new ArrayList<>(listeners)) {
            if (banner && status == 1) l.onBannerClickedAcceptAll();
            else if (banner) l.onBannerClickedRejectAll();
            else if (status == 1) l.onPreferenceCenterAcceptAll();
            else l.onPreferenceCenterRejectAll();
            if (banner) l.onHideBanner();
            else l.onHidePreferenceCenter();
        }
        shown = null;
    }
}
