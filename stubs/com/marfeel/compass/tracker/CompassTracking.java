// Stand-in for the Marfeel Compass analytics SDK (com.marfeel.compass), which the registry does not
// serve. It keeps the user and variables set on it and writes tracked pages to the Android log.
package com.marfeel.compass.tracker;

import android.content.Context;
import android.util.Log;
import com.marfeel.compass.core.model.compass.UserType;
import java.util.HashMap;
import java.util.Map;

public class CompassTracking {
    private static final String TAG = "CompassTracking";
    private static CompassTracking instance;
    private final String accountId;
    private String siteUserId = "";
    private UserType userType = UserType.Anonymous;
    private final Map<String, String> pageVars = new HashMap<>();
    private final Map<String, String> sessionVars = new HashMap<>();
    private final Map<String, String> userVars = new HashMap<>();

    private CompassTracking(String accountId) {
        this.accountId = accountId;
    }

    public static void initialize(Context context, String accountId) {
        instance = new CompassTracking(accountId);
    }

    public static CompassTracking getInstance() {
        if (instance == null) throw new IllegalStateException("CompassTracking.initialize must be called first");
        return instance;
    }

    public void setSiteUserId(String id) {
        siteUserId = id;
    }

    public void setUserType(UserType type) {
        userType = type;
    }

    public void setPageVar(String name, String value) {
        pageVars.put(name, value);
    }

    /**
     * Session and user variables are stored but never logged or cleared here, unlike the Compass
     * SDK, which sends them with its tracking.
     */
    public void setSessionVar(String name, String value) {
        sessionVars.put(name, value);
    }

    public void setUserVar(String name, String value) {
        userVars.put(name, value);
    }

    public void trackNewPage(String url) {
        Log.d(TAG, accountId + " page " + url + " user " + siteUserId + " (" + userType + ") " + pageVars);
        pageVars.clear();
    }

    public void trackScreen(String name) {
        Log.d(TAG, accountId + " screen " + name + " user " + siteUserId + " (" + userType + ") " + pageVars);
        pageVars.clear();
    }
}
