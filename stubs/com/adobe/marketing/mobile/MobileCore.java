// Stand-in for the Adobe Experience Platform Mobile SDK core (com.adobe.marketing.mobile), which the
// registry does not serve. It keeps its settings and writes the tracked states and actions to the
// log; nothing is sent anywhere.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MobileCore {
    private static final String TAG = "AdobeMobileCore";
    private static Application application;
    private static String appId;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
    private static final List<Class<? extends Extension>> extensions = new ArrayList<>();

    private MobileCore() {
    }

    public interface AdobeCallback<T> {
        void call(T value);
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void initialize(Application app, String id) {
        application = app;
        appId = id;
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    public static void registerExtensions(List<Class<? extends Extension>> list, AdobeCallback<?> completion) {
        for (Class<? extends Extension> e : list) {
            if (e != null && !extensions.contains(e)) extensions.add(e);
        }
        if (completion != null) completion.call(null);
    }

    public static void lifecycleStart(Map<String, String> contextData) {
        log("lifecycleStart " + contextData);
    }

    public static void collectPii(Map<String, String> data) {
        log("collectPii " + (data == null ? 0 : data.size()) + " values");
    }

    public static void trackState(String state, Map<String, String> contextData) {
        log("trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        log("trackAction " + action + " " + contextData);
    }

    /**
     * Tracking calls only reach the Android log, and only at DEBUG or VERBOSE level while not
     * opted out. The Adobe SDK sends such data to Adobe instead.
     */
    private static void log(String text) {
        if (privacyStatus != MobilePrivacyStatus.OPT_OUT && logLevel.ordinal() >= LoggingMode.DEBUG.ordinal()) {
            Log.d(TAG, text);
        }
    }
}
