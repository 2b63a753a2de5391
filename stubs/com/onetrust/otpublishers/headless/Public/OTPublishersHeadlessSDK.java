// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless), which the registry does
// not serve. There is no OneTrust service to load the domain's consent data from, so startSDK
// fails, no consent UI is shown and every group's consent status stays unknown (-1).
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;
import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    private final List<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void startSDK(String domainURL, String domainId, String languageCode, OTSdkParams params,
                         boolean loadOffline, OTCallback callback) {
        callback.onFailure(new OTResponse(0, "No OneTrust service for " + domainURL + " " + domainId));
    }

    public int getConsentStatusForGroupId(String groupId) {
        return -1;
    }

    public void setupUI(AppCompatActivity activity, int uiType) {
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
    }

    public void dismissUI(AppCompatActivity activity) {
    }
}
