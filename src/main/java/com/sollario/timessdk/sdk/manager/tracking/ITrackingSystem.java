package com.sollario.timessdk.sdk.manager.tracking;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics system fed by the SDK's tracking manager. Java, because its Kotlin implementers
 * override these members with differing nullability (ITrackingSystem.kt stays out of the build).
 */
public interface ITrackingSystem {

    void onResume(Activity activity);
    void onNewIntent(Activity activity);
    void onPause(Activity activity);
    void trackEvent(Activity activity, String eventName, HashMap<String, Object> params);
    void setSessionParams(Map<String, Object> params);
    void updateActivity(Activity activity);

}
