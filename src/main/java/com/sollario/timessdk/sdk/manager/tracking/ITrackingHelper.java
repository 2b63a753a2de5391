package com.sollario.timessdk.sdk.manager.tracking;

import java.util.ArrayList;

/**
 * Maps an SDK event name to the other names that a config may list it under.
 */
public interface ITrackingHelper {

    ArrayList<String> translateEventNameToAlternative(String eventName);

}
