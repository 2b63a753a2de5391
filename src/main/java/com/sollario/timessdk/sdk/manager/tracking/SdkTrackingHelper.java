package com.sollario.timessdk.sdk.manager.tracking;

import java.util.ArrayList;

/**
 * The SDK's own event names have no alternatives: null means "none".
 */
public class SdkTrackingHelper implements ITrackingHelper {

    @Override
    public ArrayList<String> translateEventNameToAlternative(String eventName) {
        return null;
    }

}
