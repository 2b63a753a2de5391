package com.sollario.timessdk.sdk.manager.tracking;

import android.app.Activity;

import com.sollario.configlib.model.TrackingSystemConfig;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;

import java.util.List;
import java.util.Map;

/**
 * The SDK's tracking manager: sends named events to every tracking system the config lists.
 */
public interface ISdkTrackingManager extends ITrackingManager {

    void setup(Map<String, String> keys, List<? extends TrackingSystemConfig> trackingConfig);
    void enableTracking();
    void trackEvent(String eventName, Map<String, Object> params);
    void setSessionParams(Map<String, Object> params);
    void onResume(Activity activity);
    void onPause(Activity activity);

}
