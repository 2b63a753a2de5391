package com.sollario.reader_sdk.component.tracking;

/**
 * Stand-in analytics of the bare reader: records nothing.
 */
public class PSTrackingManager implements ITrackingManager {
}
