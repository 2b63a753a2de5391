/*
 * Base class for tracking systems built from a BaseTrackingBuilder. A subclass looks up the
 * config's event templates with trackerEventTemplateFromName and fills in their properties with
 * parseParams. Values fed in through updateStoredProperties or setSessionParams land in
 * storedProperties, where later events can use them. The activity is held weakly and refreshed by
 * onResume and updateActivity, while onNewIntent and onPause do nothing here.
 */
package com.sollario.timessdk.sdk.manager.tracking;

import android.app.Activity;

import com.sollario.configlib.model.TrackingEvent;
import com.sollario.configlib.model.TrackingSystemConfig;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common part of the tracking systems: finds the config's event templates for an event name and
 * fills their properties' %PLACEHOLDER%s from the event's parameters, the stored properties of
 * earlier events and the defaults.
 */
public abstract class BaseTrackingSystem<B extends BaseTrackingBuilder> implements ITrackingSystem {

    /**
     * A placeholder is one or more ASCII letters, digits or underscores between percent signs,
     * such as %ID%. The whole match, percent signs included, is the key used for lookups.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%[A-Za-z0-9_]+%");

    private final B mBuilder;
    /**
     * The weak reference keeps the tracker from holding an activity alive, so getActivity returns
     * null once the activity has been collected.
     */
    private WeakReference<Activity> mActivity;
    protected HashMap<String, String> defaultEventProperties = new HashMap<>();
    protected HashMap<String, String> storedProperties = new HashMap<>();

    public BaseTrackingSystem(B builder) {
        mBuilder = builder;
    }

    public Activity getActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    public void setActivity(Activity activity) {
        mActivity = activity != null ? new WeakReference<>(activity) : null;
    }

    public HashMap<String, String> getDefaultEventProperties() {
        return defaultEventProperties;
    }

    public HashMap<String, String> getStoredProperties() {
        return storedProperties;
    }

    @Override
    public void onResume(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onNewIntent(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void updateActivity(Activity activity) {
        setActivity(activity);
    }

    /**
     * The config's event templates whose event name is the given one or one of its alternatives,
     * or null when the config lists none.
     */
    public List<TrackingEvent> trackerEventTemplateFromName(String eventName) {
        // A missing name, builder or event list gives null rather than an exception.
        if (eventName == null || mBuilder == null) return null;
        TrackingSystemConfig config = mBuilder.getConfig();
        if (config == null || config.getEvents() == null) return null;
        List<String> names = new ArrayList<>();
        names.add(eventName);
        if (mBuilder.getHelper() != null) {
            // A helper may return null, as SdkTrackingHelper does, and then only the name itself
            // is matched.
            List<String> alternatives = mBuilder.getHelper().translateEventNameToAlternative(eventName);
            if (alternatives != null) names.addAll(alternatives);
        }
        List<TrackingEvent> templates = new ArrayList<>();
        for (TrackingEvent event : config.getEvents()) {
            if (event != null && names.contains(event.getEventName())) templates.add(event);
        }
        // An empty match list is returned as null, so callers only need to test for null.
        return templates.isEmpty() ? null : templates;
    }

    public Map<String, String> parseParams(Map<String, Object> inputParams, Map<String, String> properties, Map<String, String> defaultProperties) {
        // With no stored properties, a lookup goes from the parameters straight to the defaults.
        return parseParams(inputParams, properties, defaultProperties, null);
    }

    /**
     * Each template property becomes its value with every %PLACEHOLDER% replaced: from the event's
     * parameters first, then the stored properties, then the defaults; an unknown one becomes "".
     */
    public Map<String, String> parseParams(Map<String, Object> inputParams, Map<String, String> properties, Map<String, String> defaultProperties, Map<String, String> storedProperties) {
        if (properties == null) return null;
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            String template = property.getValue();
            // A property whose template is null is left out of the result instead of being stored
            // as null.
            if (template == null) continue;
            Matcher matcher = PLACEHOLDER.matcher(template);
            StringBuffer value = new StringBuffer();
            while (matcher.find()) {
                String key = matcher.group();
                // For example, the template "Edition %ID% in %CITY%" with params {"%ID%": 42} and
                // defaults {"%CITY%": "Paris"} gives "Edition 42 in Paris". The parameter keys
                // must include the percent signs to match.
                Object replacement = inputParams != null ? inputParams.get(key) : null;
                if (replacement == null && storedProperties != null) replacement = storedProperties.get(key);
                if (replacement == null && defaultProperties != null) replacement = defaultProperties.get(key);
                // quoteReplacement stops a $ or \ in the value from being read as a group
                // reference. A placeholder found nowhere is removed, not kept.
                matcher.appendReplacement(value, Matcher.quoteReplacement(replacement != null ? replacement.toString() : ""));
            }
            matcher.appendTail(value);
            result.put(property.getKey(), value.toString());
        }
        return result;
    }

    /**
     * Keeps the values of the last event of each config key, for the placeholders of later events.
     */
    public void updateStoredProperties(String configKey, Map<String, String> params) {
        if (params == null) return;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are wrapped in percent signs so that parseParams lookups find them, and a later
            // value for the same key overwrites the earlier one.
            storedProperties.put("%" + entry.getKey() + "%", entry.getValue());
        }
    }

    public Date parseInputDateUsingSdf(String input) {
        if (input == null) return null;
        // The formats are tried in order and the first one that parses wins. Each attempt uses a
        // new formatter with the English locale and the default time zone, and input that matches
        // no format gives null.
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.ENGLISH).parse(input);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    @Override
    public void setSessionParams(Map<String, Object> params) {
        if (params == null) return;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Unlike updateStoredProperties, keys are stored as given, without added percent
            // signs, so a placeholder finds a key only if it already includes them. Null values
            // are skipped.
            if (entry.getValue() != null) storedProperties.put(entry.getKey(), entry.getValue().toString());
        }
    }

}
