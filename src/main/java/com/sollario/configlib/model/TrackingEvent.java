package com.sollario.configlib.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One event that a tracking system sends: the app's event name, the name the system knows it by
 * (configKey), its type and the properties that go with it.
 */
public class TrackingEvent implements Serializable {

    private String eventName;
    private String configKey;
    private String eventType;
    private HashMap<String, String> properties;

    public String getEventName() {
        return eventName;
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getEventType() {
        return eventType;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }
}
