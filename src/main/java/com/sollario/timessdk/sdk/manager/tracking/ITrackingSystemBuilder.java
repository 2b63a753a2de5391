package com.sollario.timessdk.sdk.manager.tracking;

import android.content.Context;

import com.sollario.configlib.model.TrackingSystemConfig;

import java.util.Map;

/**
 * Builds one tracking system from the keys and the config entry of its type.
 */
public interface ITrackingSystemBuilder {

    ITrackingSystemBuilder setup(Context context, Map<String, String> keys, TrackingSystemConfig config, ITrackingHelper helper);

    ITrackingSystem buildTrackingSystem();

}
