// Stand-in for the Mather analytics listener (com.matheranalytics.listener), which the registry does
// not serve. Tracked page views go to the Android log.
package com.matheranalytics.listener.tracker;

import android.app.Activity;
import android.util.Log;
import com.matheranalytics.listener.tracker.events.MPageView;

public class MListener {
    private final String customerId;
    private final String marketId;
    private final String appId;
    private final MLogger.LogLevel logLevel;

    private MListener(Builder builder) {
        customerId = builder.customerId;
        marketId = builder.marketId;
        appId = builder.appId;
        logLevel = builder.logLevel;
    }

    public void track(MPageView pageView) {
        // Below DEBUG a page view is dropped unseen; the Mather listener sends page views whatever
        // its log level, which only sets its logging.
        if (logLevel == MLogger.LogLevel.DEBUG) {
            Log.d("MListener", customerId + "/" + marketId + "/" + appId + " " + pageView);
        }
    }

    public static class Builder {
        private final String customerId;
        private final String marketId;
        private String appId;
        private MLogger.LogLevel logLevel = MLogger.LogLevel.ERROR;

        public Builder(Activity activity, String customerId, String marketId) {
            this.customerId = customerId;
            this.marketId = marketId;
        }

        public Builder logLevel(MLogger.LogLevel level) {
            logLevel = level;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder enableActivityTracking(boolean enable) {
            return this;
        }

        public MListener build() {
            return new MListener(this);
        }
    }
}
