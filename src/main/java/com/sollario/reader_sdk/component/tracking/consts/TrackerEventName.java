package com.sollario.reader_sdk.component.tracking.consts;

/**
 * The names of tracked events and screens; the live SDK's LiveAppTrackerEventName adds its own.
 */
public class TrackerEventName {
}
