// Stand-in for the Parse.ly analytics SDK (com.parsely.parselyandroid), which the registry does not
// serve. Nothing is sent: page views and engagement go to the Android log.
package com.parsely.parselyandroid;

import android.content.Context;
import android.util.Log;

public class ParselyTracker {
    private static final String TAG = "ParselyTracker";
    private static ParselyTracker instance;
    private final String siteId;

    private ParselyTracker(String siteId) {
        this.siteId = siteId;
    }

    public static ParselyTracker init(String siteId, int flushInterval, Context context, boolean dryRun) {
        instance = new ParselyTracker(siteId);
        return instance;
    }

    public static ParselyTracker sharedInstance() throws ParselyNotInitializedException {
        if (instance == null) throw new ParselyNotInitializedException();
        return instance;
    }

    public void trackPageview(String url) {
        Log.d(TAG, siteId + " pageview " + url);
    }

    public void startEngagement(String url) {
        Log.d(TAG, siteId + " engagement " + url);
    }

    public void trackPause() {
        Log.d(TAG, siteId + " pause");
    }
}
