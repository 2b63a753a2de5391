// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common). On a device the app's
// default Firebase app is set up at start from its project options; here the stand-ins below are
// that app, so getApps() holds the one default app and the code's Firebase paths run through them.
package com.google.firebase;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.singletonList(DEFAULT);
    }
}
