// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common). The app's resources
// hold no Firebase project options and nothing here initialises an app, so getApps() is empty and
// the code's Firebase-only paths (Crashlytics keys, remote config) are skipped, as on a build
// without a Firebase project.
package com.google.firebase;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
