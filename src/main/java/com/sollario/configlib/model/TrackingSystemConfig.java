package com.sollario.configlib.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One tracking system of the config: its type, the events it sends, and every value of its JSON
 * object as text (customValues).
 */
public class TrackingSystemConfig implements Serializable {

    private String type;
    private List<TrackingEvent> events;
    private HashMap<String, String> customValues;

    public String getType() {
        return type;
    }

    public List<TrackingEvent> getEvents() {
        return events;
    }

    public HashMap<String, String> getCustomValues() {
        return customValues;
    }

    public void setCustomValues(HashMap<String, String> customValues) {
        this.customValues = customValues;
    }
}
