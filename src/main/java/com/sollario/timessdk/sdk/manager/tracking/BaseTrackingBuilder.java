package com.sollario.timessdk.sdk.manager.tracking;

import android.content.Context;

import com.sollario.configlib.model.TrackingSystemConfig;

import java.util.Map;

/**
 * Holds what a tracking system is built from: the context, the app's keys, its config entry and
 * the event-name helper. Subclasses say which system they build.
 */
public abstract class BaseTrackingBuilder implements ITrackingSystemBuilder {

    protected Context context;
    protected Map<String, String> keys;
    protected TrackingSystemConfig config;
    protected ITrackingHelper helper;

    @Override
    public ITrackingSystemBuilder setup(Context context, Map<String, String> keys, TrackingSystemConfig config, ITrackingHelper helper) {
        this.context = context;
        this.keys = keys;
        this.config = config;
        this.helper = helper;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public TrackingSystemConfig getConfig() {
        return config;
    }

    public ITrackingHelper getHelper() {
        return helper;
    }

    @Override
    public abstract ITrackingSystem buildTrackingSystem();

}
