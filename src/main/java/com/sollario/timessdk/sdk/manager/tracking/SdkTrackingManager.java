/*
 * setup stores the keys and the tracking config, and enableTracking turns them into trackers. For
 * each config entry, the lowercased type picks a builder from makeTrackingBuilders, which is set
 * up with the application, the keys, the entry and the helper. trackEvent, setSessionParams,
 * onResume and onPause then loop over the built trackers, each inside its own try, so a tracker
 * that throws is reported through ReaderManager.reportError and the others still run.
 * makeTrackingBuilders returns an empty map here, so only subclasses that override it produce any
 * trackers. Until enableTracking runs, the map is empty and no call reaches a tracker.
 */
package com.sollario.timessdk.sdk.manager.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sollario.configlib.model.TrackingSystemConfig;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds one tracking system per tracking entry of the config (through the builders that
 * makeTrackingBuilders names by type) and passes each event and session parameter to all of them.
 */
public class SdkTrackingManager implements ISdkTrackingManager {

    protected IReaderManager mReaderManager;
    protected Application mApplication;
    protected Map<String, String> mKeys;
    protected List<? extends TrackingSystemConfig> mTrackingConfig;
    /**
     * The map is keyed by the config type as written, not lowercased, and when two entries share a
     * type only the later system is kept.
     */
    protected HashMap<String, ITrackingSystem> mTrackers = new HashMap<>();
    protected ITrackingHelper mTrackingHelper;

    public SdkTrackingManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
        Context context = readerManager != null ? readerManager.getApplicationContext() : null;
        // mApplication stays null when there is no reader manager or context, and the builders
        // then get a null context.
        if (context != null && context.getApplicationContext() instanceof Application) {
            mApplication = (Application) context.getApplicationContext();
        }
        mTrackingHelper = makeTrackingHelper();
    }

    protected ITrackingHelper makeTrackingHelper() {
        return new SdkTrackingHelper();
    }

    /**
     * The builders by lowercased config type; the SDK itself knows none.
     */
    protected HashMap<String, ITrackingSystemBuilder> makeTrackingBuilders() {
        return new HashMap<>();
    }

    protected String getEditionDateFormatForAnalytics(String date) {
        return date;
    }

    @Override
    public void setup(Map<String, String> keys, List<? extends TrackingSystemConfig> trackingConfig) {
        mKeys = keys;
        mTrackingConfig = trackingConfig;
    }

    @Override
    public void enableTracking() {
        try {
            // The trackers are collected in a local map and assigned at the end, so an exception
            // leaves the previous trackers in place and no half-filled map is ever used.
            HashMap<String, ITrackingSystem> trackers = new HashMap<>();
            if (mTrackingConfig != null) {
                HashMap<String, ITrackingSystemBuilder> builders = makeTrackingBuilders();
                for (TrackingSystemConfig config : mTrackingConfig) {
                    if (config == null || config.getType() == null) continue;
                    // The root locale makes the lowercasing the same on every device locale, so
                    // for example Turkish dotted and dotless i rules do not change the key.
                    String type = config.getType().toLowerCase(Locale.ROOT);
                    ITrackingSystemBuilder builder = builders.get(type);
                    if (builder == null) continue;
                    ITrackingSystem system = builder.setup(mApplication, mKeys, config, mTrackingHelper).buildTrackingSystem();
                    if (system != null) trackers.put(config.getType(), system);
                }
            }
            mTrackers = trackers;
        } catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), throwable));
        }
    }

    protected Activity currentActivity() {
        return mReaderManager != null ? mReaderManager.getActivity() : null;
    }

    @Override
    public void trackEvent(String eventName, Map<String, ?> params) {
        Activity activity = currentActivity();
        // The loop runs over a copy of the values, so changes to the map during the loop do not
        // affect this pass.
        for (ITrackingSystem tracker : new ArrayList<>(mTrackers.values())) {
            try {
                // Each tracker gets its own copy of the parameters, or an empty map for null, so
                // changes one tracker makes to its map do not reach the next.
                tracker.trackEvent(activity, eventName, params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>());
            } catch (Throwable throwable) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), throwable));
            }
        }
    }

    @Override
    public void setSessionParams(Map<String, ?> params) {
        for (ITrackingSystem tracker : new ArrayList<>(mTrackers.values())) {
            try {
                // Null is passed on as null here, not as an empty map, and
                // BaseTrackingSystem.setSessionParams ignores it.
                tracker.setSessionParams(params != null ? new HashMap<String, Object>(params) : null);
            } catch (Throwable throwable) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), throwable));
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ITrackingSystem tracker : new ArrayList<>(mTrackers.values())) {
            try {
                // updateActivity is called before onResume, so the tracker holds the resumed
                // activity before its own resume handling runs.
                tracker.updateActivity(activity);
                tracker.onResume(activity);
            } catch (Throwable throwable) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), throwable));
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (ITrackingSystem tracker : new ArrayList<>(mTrackers.values())) {
            try {
                tracker.onPause(activity);
            } catch (Throwable throwable) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), throwable));
            }
        }
    }

}
