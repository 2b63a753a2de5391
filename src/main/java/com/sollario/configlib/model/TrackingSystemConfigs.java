package com.sollario.configlib.model;

import java.util.ArrayList;

/**
 * The app's tracking systems, the config's "tracking" list.
 */
public class TrackingSystemConfigs extends ArrayList<TrackingSystemConfig> {
}
