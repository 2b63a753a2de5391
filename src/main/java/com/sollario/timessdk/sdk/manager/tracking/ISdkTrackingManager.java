package com.sollario.timessdk.sdk.manager.tracking;

import android.app.Activity;

import com.sollario.configlib.model.TrackingSystemConfig;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's tracking manager: sends named events to every tracking system the config lists.
 */
public interface ISdkTrackingManager extends ITrackingManager {

    void setup(Map<String, String> keys, List<? extends TrackingSystemConfig> trackingConfig);
    void enableTracking();
    void trackEvent(String eventName, Map<String, ?> params);
    void setSessionParams(Map<String, ?> params);

    /**
     * The same, for a map whose value type is left to inference (such as HashMap()).
     */
    default void trackEvent(String eventName, HashMap<String, Object> params) {
        trackEvent(eventName, (Map<String, ?>) params);
    }

    default void setSessionParams(HashMap<String, Object> params) {
        setSessionParams((Map<String, ?>) params);
    }
    void onResume(Activity activity);
    void onPause(Activity activity);

}
