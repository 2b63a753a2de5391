// Stand-in for Firebase Installations (com.google.firebase:firebase-installations). The
// installation id is made on this device (a random UUID, kept in the app's preferences) instead
// of being registered with Firebase.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstallations {
    private static final String PREFS = "firebase_installations";
    private static final String KEY_ID = "fid";
    private static FirebaseInstallations instance;
    private final Context context;

    private FirebaseInstallations(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            Context app = android.app.ActivityThread.currentApplication();
            if (app == null) throw new IllegalStateException("No application to keep the installation id in");
            instance = new FirebaseInstallations(app);
        }
        return instance;
    }

    public Task<String> getId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        // The task is already complete when returned, so its listeners run without waiting. The
        // Firebase SDK completes its task later on a background thread.
        return Tasks.forResult(id);
    }
}
