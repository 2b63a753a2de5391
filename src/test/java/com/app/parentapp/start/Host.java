package com.app.parentapp.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.compose.ui.platform.AndroidUiDispatcher;
import androidx.media3.session.MediaSessionService;
import com.sollario.livesdk.media.PlaybackService;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.ContinuationInterceptor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android, run inside Robolectric: the manifest's Application is already created
 * by Robolectric; this starts the launcher activity, runs the main looper, starts each activity that
 * the app asks for, and writes a PNG of each shown screen.
 */
public final class Host {
    private static final String TAG = "Host";
    public final List<Activity> shown = new ArrayList<>();
    /** Each shown activity's controller: after a recreation (a night mode change) it holds the new activity. */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<ServiceController<PlaybackService>> services = new ArrayList<>();
    private final File screens;
    private int shots;

    private String code;
    private final Bundle extras = new Bundle();

    public Host(File screens) {
        this.screens = screens;
        screens.mkdirs();
    }

    /** A short code to type into the code screen when it shows one (the first run). */
    public Host code(String code) {
        this.code = code == null || code.isEmpty() ? null : code;
        return this;
    }

    /** Data on the launch intent, as a notification's tap starts the app with its message's data. */
    public Host extras(Map<String, String> data) {
        data.forEach(extras::putString);
        return this;
    }

    public Host run(long seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Log.i(TAG, "application " + app.getClass().getName());
        // Robolectric empties the main looper between tests, dropping the dispatch that Compose's main dispatcher had
        // posted; it waits for it and never posts again (no composition would run): post it again.
        Object compose = AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
        Field dispatch = compose.getClass().getDeclaredField("dispatchCallback");
        dispatch.setAccessible(true);
        Choreographer.getInstance().postFrameCallback((Choreographer.FrameCallback) dispatch.get(compose));
        // A test is a new process to Robolectric, but AppCompat keeps its list of live activities (each made again on a
        // night mode change) in a static: those of earlier tests are not this process's.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Android keeps one Application a process; Robolectric makes one a test, and the reader manager (set up once a
        // process) tracks the activities of the Application it was made with, and its preferences are read through it:
        // it tracks this one's activities too, and its preferences are this one's.
        ReaderManager reader = ReaderManagerInstance.getInstance();
        if (reader != null && reader.getApplicationContext() != app) {
            ReaderPreferences.setContext(app);
            Constructor<?> tracker = Class.forName(ReaderManager.class.getName() + "$ActivityTracker").getDeclaredConstructor(ReaderManager.class);
            tracker.setAccessible(true);
            app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) tracker.newInstance(reader));
        }
        try {
            bindServices(app);
            runShown(app, seconds);
        } finally {
            // The media session's id is held for the process until the service ends.
            for (ServiceController<PlaybackService> service : services) service.destroy();
        }
        return this;
    }

    /** Ends the activities still alive, the last first, as they end when the app's process is gone. */
    public void end() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) controllers.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runShown(Application app, long seconds) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!extras.isEmpty()) launch.putExtras(extras);
        start(launch);
        long end = System.currentTimeMillis() + seconds * 1000;
        long nextShot = System.currentTimeMillis() + 3000;
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Android tells each network callback that the device's network is up.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                if (told.add(callback)) callback.onAvailable(connectivity.getActiveNetwork());
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) start(next);
            }
            if (code != null && CodeForm.enter(shown.get(shown.size() - 1).getWindow().getDecorView(), code)) {
                Log.i(TAG, "entered code " + code);
                code = null;
            }
            if (System.currentTimeMillis() > nextShot) {
                shootTop();
                nextShot = System.currentTimeMillis() + 5000;
            }
            Thread.sleep(50);
        }
        shootTop();
    }

    /**
     * As Android does for a bound service: the playback service is created and each binder comes from its
     * onBind, for media controllers (the session action) and for MainActivity's local binding (the key extra).
     */
    private void bindServices(Application app) {
        ComponentName name = new ComponentName(app, PlaybackService.class);
        Intent session = new Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(name);
        Intent local = new Intent().setComponent(name).putExtra(PlaybackService.PLAYBACKSERVICEKEY, true);
        // Android calls onServiceDisconnected only when a bound service dies, not on unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class, session);
        services.add(service);
        service.create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(session, name, service.get().onBind(session));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(local, name, service.get().onBind(local));
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Log.i(TAG, "starting " + cls.getName());
        if (!shown.isEmpty()) shoot(shown.get(shown.size() - 1));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shown.add(controller.get());
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        shoot(controller.get());
    }

    private void shootTop() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing() && !shown.get(i).isDestroyed()) {
                shoot(shown.get(i));
                return;
            }
        }
    }

    private void shoot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w(TAG, "no screen written", e);
        }
        Log.i(TAG, "screen " + file);
    }
}
