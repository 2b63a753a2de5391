// Stand-in for the Pendo analytics SDK (sdk.pendo.io), which the registry does not serve. It keeps
// the current visitor's session and writes tracked events to the Android log.
package sdk.pendo.io;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class Pendo {
    private static final String TAG = "Pendo";
    private static String visitorId;
    private static String accountId;

    private Pendo() {
    }

    public static void setup(Context context, String apiKey, Object options, Object callbacks) {
    }

    public static void startSession(String visitorId, String accountId, Map<String, Object> visitorData,
                                    Map<String, Object> accountData) {
        Pendo.visitorId = visitorId;
        Pendo.accountId = accountId;
    }

    public static void endSession() {
        visitorId = null;
        accountId = null;
    }

    public static void track(String event, Map<String, Object> properties) {
        Log.d(TAG, event + " " + properties + " visitor " + visitorId + " account " + accountId);
    }
}
