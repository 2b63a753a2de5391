// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common). getApps() holds the
// default app, as FirebaseInitProvider makes it on a build with a Firebase project, so the code's
// Firebase paths run on the stand-ins beside this one: Crashlytics keys go to the log, the
// installation id is made on the device, and the Remote Config force-update check fetches the
// project's values from the content stand-in.
package com.google.firebase;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> APPS = Collections.singletonList(new FirebaseApp());

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return APPS;
    }
}
