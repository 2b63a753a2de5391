/*
 * Fetches a reader config through a Volley request queue and turns its JSON into a ConfigModel.
 * updateConfig can fetch the cache keys first. Whether that succeeds or fails, it then calls
 * downloadConfig, so any key just stored in mCacheKeys is used to fill the config URL. fillUrl
 * reads placeholders from that shared field. parseConfig maps each top-level JSON section with
 * Gson or with the toolbar and settings parsers. Results and errors reach the caller only through
 * the listener callbacks.
 */
package com.sollario.configlib;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.configlib.model.App;
import com.sollario.configlib.model.Archive;
import com.sollario.configlib.model.CacheKeys;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.model.EditionRules;
import com.sollario.configlib.model.FreeTrial;
import com.sollario.configlib.model.Hero;
import com.sollario.configlib.model.Loginpage;
import com.sollario.configlib.model.Privacy;
import com.sollario.configlib.model.Settings;
import com.sollario.configlib.model.SubscriptionsConfig;
import com.sollario.configlib.model.Toolbar;
import com.sollario.configlib.model.TrackingSystemConfig;
import com.sollario.configlib.parser.config.SettingsConfigParser;
import com.sollario.configlib.parser.config.ToolbarConfigParser;
import com.sollario.configlib.util.CacheKeyListener;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Downloads and reads the reader config for the reader manager that it serves. The URLs may hold
 * {{{applicationGuid}}} and {{{cacheBuster}}}, which are filled with the app guid and the
 * application cache key.
 */
public class ConfigInstance {

    /**
     * Used as the source of every ContentException raised here.
     */
    private static final String TAG = "ConfigInstance";

    protected final IReaderManager mReaderManager;
    /**
     * Set from the cache-key response and read by fillUrl for every later URL. It keeps its
     * previous value when a key download or parse fails.
     */
    public CacheKeys mCacheKeys;
    protected boolean mDownloadOnWifiOnly;

    public ConfigInstance(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    public IReaderManager getReaderManager() {
        return mReaderManager;
    }

    public void setMDownloadOnWifiOnly(boolean downloadOnWifiOnly) {
        mDownloadOnWifiOnly = downloadOnWifiOnly;
    }

    /**
     * Downloads the cache keys (when a URL is given for them), then the config. Each listener is
     * told on the main thread. False when there is no config URL or no context to download with.
     */
    public boolean updateConfig(String applicationGuid, String cacheKeyUrl, String configUrl, CacheKeyListener cacheKeyListener, ConfigListener configListener) {
        // With no reader manager there is no context, so nothing can be queued.
        Context context = mReaderManager != null ? mReaderManager.getApplicationContext() : null;
        if (context == null || TextUtils.isEmpty(configUrl)) {
            return false;
        }
        RequestQueueSingleton queue = RequestQueueSingleton.getInstance(context);
        // Without a cache-key URL the config is fetched at once. Keys stored by an earlier call,
        // if any, still fill {{{cacheBuster}}}.
        if (TextUtils.isEmpty(cacheKeyUrl)) {
            downloadConfig(queue, applicationGuid, configUrl, configListener);
            return true;
        }
        // The cache-key URL is itself filled with whatever keys are stored now.
        queue.addToRequestQueue(new StringRequest(fillUrl(cacheKeyUrl, applicationGuid), response -> {
            try {
                // A missing "applicationCache" gives CacheKeys with a null key, which fillUrl
                // turns into an empty cacheBuster. Malformed JSON throws before the assignment, so
                // the old keys stay.
                mCacheKeys = new CacheKeys(new JSONObject(response).optString("applicationCache", null));
                if (cacheKeyListener != null) {
                    cacheKeyListener.cacheKeysObtained(mCacheKeys);
                }
            } catch (Exception e) {
                if (cacheKeyListener != null) {
                    cacheKeyListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
            }
            // Runs after the listener in both branches, so the config is still requested even when
            // reading the keys failed.
            downloadConfig(queue, applicationGuid, configUrl, configListener);
        }, error -> {
            if (cacheKeyListener != null) {
                cacheKeyListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, error));
            }
            // After a network error the config is fetched with the previously stored keys.
            downloadConfig(queue, applicationGuid, configUrl, configListener);
        }));
        return true;
    }

    /**
     * Queues one request for the filled config URL. Parse exceptions and network errors go to
     * failed, and otherwise configObtained receives the model. With a null listener the outcome is
     * dropped.
     */
    protected void downloadConfig(RequestQueueSingleton queue, String applicationGuid, String configUrl, ConfigListener listener) {
        queue.addToRequestQueue(new StringRequest(fillUrl(configUrl, applicationGuid), response -> {
            ConfigModel model;
            try {
                // Any exception from org.json or Gson inside parseConfig is reported as EXCEPTION
                // and returns before configObtained.
                model = parseConfig(new JSONObject(response));
            } catch (Exception e) {
                if (listener != null) {
                    listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
                return;
            }
            if (listener != null) {
                listener.configObtained(model);
            }
        }, error -> {
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, error));
            }
        }));
    }

    /**
     * Replaces every occurrence of each placeholder. For example,
     * ".../{{{applicationGuid}}}/c.json?v={{{cacheBuster}}}" with guid "abc" and key "42" gives
     * ".../abc/c.json?v=42". A null guid or key becomes an empty string.
     */
    protected String fillUrl(String url, String applicationGuid) {
        String cacheBuster = mCacheKeys != null && mCacheKeys.getApplicationCache() != null ? mCacheKeys.getApplicationCache() : "";
        return url.replace("{{{applicationGuid}}}", applicationGuid != null ? applicationGuid : "")
                .replace("{{{cacheBuster}}}", cacheBuster);
    }

    /**
     * Reads a config: {"id", "app", "archive", "header", "footer", "settings", "subscriptions",
     * "editionrules"}. The bars and the settings menu get the app's brand colour.
     */
    public ConfigModel parseConfig(JSONObject json) {
        Gson gson = new Gson();
        JSONObject appNode = json.optJSONObject("app");
        // Gson reads the raw "app" object, filling tracking from either "tracking" or "analytics"
        // through App's annotations.
        App app = appNode != null ? gson.fromJson(appNode.toString(), App.class) : null;
        if (app != null && app.getTracking() != null) {
            // The raw array is read again so each tracking entry's full JSON values can be copied.
            // "tracking" is preferred over "analytics".
            JSONArray trackingNode = appNode.optJSONArray("tracking");
            readCustomValues(app.getTracking(), trackingNode != null ? trackingNode : appNode.optJSONArray("analytics"));
        }
        // Null when there is no app or theme, and passed as is to both toolbars.
        String brandColour = app != null && app.getTheme() != null ? app.getTheme().getBrandColor() : null;

        JSONArray archiveNode = json.optJSONArray("archive");
        // The TypeToken keeps the element type, so Gson builds Archive objects rather than maps.
        List<Archive> archive = archiveNode != null
                ? gson.fromJson(archiveNode.toString(), new TypeToken<List<Archive>>() { }.getType()) : null;

        // One parser serves both bars. Only the isHeader flag and the JSON node differ.
        ToolbarConfigParser toolbarParser = new ToolbarConfigParser(this);
        Toolbar header = toolbarParser.parseToolbar(json.optJSONObject("header"), true, brandColour);
        Toolbar footer = toolbarParser.parseToolbar(json.optJSONObject("footer"), false, brandColour);
        Settings settings = new SettingsConfigParser(this).parseSettings(json.optJSONObject("settings"));

        // Stays null without a "subscriptions" object. Each part is null when its own key is
        // missing.
        SubscriptionsConfig subscriptions = null;
        JSONObject subscriptionsNode = json.optJSONObject("subscriptions");
        if (subscriptionsNode != null) {
            subscriptions = new SubscriptionsConfig(
                    fromJson(gson, subscriptionsNode.optJSONObject("loginpage"), Loginpage.class),
                    fromJson(gson, subscriptionsNode.optJSONObject("freetrial"), FreeTrial.class),
                    fromJson(gson, subscriptionsNode.optJSONObject("hero"), Hero.class),
                    fromJson(gson, subscriptionsNode.optJSONObject("privacy"), Privacy.class));
        }
        EditionRules editionRules = fromJson(gson, json.optJSONObject("editionrules"), EditionRules.class);

        // The toolbar and styling slots are left null, and a missing "id" gives a null id.
        return new ConfigModel(json.optString("id", null), app, archive, null, header, footer, settings,
                subscriptions, editionRules, null);
    }

    /**
     * Returns null for a missing node instead of asking Gson to read "null".
     */
    private static <T> T fromJson(Gson gson, JSONObject node, Class<T> type) {
        return node != null ? gson.fromJson(node.toString(), type) : null;
    }

    /**
     * Each tracking system keeps every value of its JSON object as text.
     */
    private static void readCustomValues(List<TrackingSystemConfig> configs, JSONArray nodes) {
        // Without a raw array, the customValues of every config stay untouched.
        if (nodes == null) {
            return;
        }
        // Pairs configs and JSON entries by position and stops at the shorter list. For example,
        // three configs and two entries set values on the first two only.
        for (int index = 0; index < configs.size() && index < nodes.length(); index++) {
            JSONObject node = nodes.optJSONObject(index);
            TrackingSystemConfig config = configs.get(index);
            // Entries that are not objects, and null configs, are skipped without shifting the
            // pairing.
            if (node == null || config == null) {
                continue;
            }
            HashMap<String, String> values = new HashMap<>();
            Iterator<String> keys = node.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // String.valueOf gives nested objects and arrays as their JSON text, numbers and
                // booleans as text, and JSONObject.NULL as "null".
                values.put(key, String.valueOf(node.opt(key)));
            }
            // Replaces any map the config already had.
            config.setCustomValues(values);
        }
    }
}
