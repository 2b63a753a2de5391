package com.app.parentapp

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.app.parentapp.ui.theme.ParentAppTheme
import com.app.parentapp.util.AppReaderPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.tts.AudioSheetsTTSFactory
import com.sollario.livesdk.tts.AudioSheetsTTSPlayerFactory
import com.sollario.livesdk.ui.theme.ThemeBridge
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory
import com.sollario.reader_sdk.component.text_to_speech.TTSViewFactory
import com.sollario.timessdk.SdkManagerInstance
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class Application : Hilt_Application() {

    private var mCurrentActivity: Activity? = null
    var mBackgroundTimeLimit = -1
    var hasColdAppStarts = true



    override fun onCreate() {
        super.onCreate()
        // This is cleared as soon as the process is created, so it reads true only before onCreate
        // runs.
        hasColdAppStarts = false

        // Initialize SollaRio SDK FIRST
        SollaRioSdk.init(applicationContext)

        // Initialize AppReaderPreferences
        AppReaderPreferences.init(applicationContext)

        // Initialize AudioSheets TTS Factory for narrated article playback
        TTSViewFactory.setCustomFactory(AudioSheetsTTSFactory())

        // Initialize AudioSheets TTS Player Factory for narration
        TTSPlayerFactory.setCustomFactory(AudioSheetsTTSPlayerFactory())
        AudioSheetsTTSPlayerFactory.registerPolicy()

        // Wire up theme bridge so AudioSheets SDK composables get app theme
        ThemeBridge.wrapWithAppTheme = { content ->
            ParentAppTheme {
                content()
            }
        }


        // A failure anywhere in this block skips every later step, including the Crashlytics keys.
        try {
            // Monitor current activity so we can close it when restarting the app
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                    // This records the last resumed activity. It is cleared when that activity is
                    // destroyed.
                    mCurrentActivity = activity
                }

                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(
                    activity: Activity, outState: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (mCurrentActivity === activity) {
                        mCurrentActivity = null
                    }
                }
            })

            // Track when the app goes to the background so it can be restarted after a long pause
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)

                    // The process-level onStart runs on every return to the foreground, after the
                    // saved pause time is compared with now.
                    checkPauseTime()
                }

                override fun onStop(owner: LifecycleOwner) {
                    // The process-level onStop fires only when the whole app leaves the
                    // foreground, not on each activity change.
                    savePauseTime()

                    super.onStop(owner)
                }
            })
            val apps = FirebaseApp.getApps(this)
            // Crashlytics keys are set only when a FirebaseApp exists, because getInstance needs
            // one.
            if (!apps.isEmpty()) {
                // Firebase is initialized
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("codebaseVersion", getString(R.string.codebase_version))
                crashlytics.setCustomKey("appShortCode", getString(R.string.app_shortCode))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /*
	spec: if user backgrounds app for > mBackgroundTimeLimit minutes then relaunch the app.
	*/
    private fun checkPauseTime() {
        try {
            // -1 turns the check off. It is the default, so nothing restarts until a limit is set.
            if (mBackgroundTimeLimit != -1) {
                // Check if the user has been out of the app long enough to restart it
                try {
                    val prefs = getSharedPreferences(APP_PREFS, MODE_PRIVATE)
                    // No pause time is saved before the first background, so the first start is
                    // never a restart.
                    if (prefs.contains(APP_PAUSED_TIME)) {
                        val now = System.currentTimeMillis()
                        val pausedAt = prefs.getLong(APP_PAUSED_TIME, now)
                        // Multiplying by 60000L keeps the sum in Long arithmetic. For example, a
                        // limit of 30 gives 1,800,000 ms, so the app restarts only when more than
                        // 30 minutes have passed since the saved pause time.
                        if ((mBackgroundTimeLimit * 60000L) + pausedAt < now) {
                            // User has been away long enough to restart the full app.
                            savePauseTime()

                            // If an activity is known, restart from it
                            if (mCurrentActivity != null) {
                                val sdkManager = SdkManagerInstance.getInstance()
                                if (null != sdkManager) {
                                    // A ClassCastException from a non-AppCompat activity is caught
                                    // by the surrounding catch, and the restart is skipped.
                                    sdkManager.restartApp(mCurrentActivity as AppCompatActivity)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }


    }

    private fun savePauseTime() {
        try {
            val prefs = getSharedPreferences(APP_PREFS, MODE_PRIVATE)
            if (null != prefs) {
                val editor = prefs.edit()
                if (null != editor) {
                    val apply = editor
                        .putLong(APP_PAUSED_TIME, System.currentTimeMillis())
                    // commit() writes synchronously, so the timestamp is stored before this
                    // returns.
                    apply?.commit()
                }
            }
        } catch (e: Throwable) {
            try {
                e.printStackTrace()
            } catch (e1: Throwable) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Initialize Adobe Experience Cloud SDK v3.x.
     *
     * MobileCore.initialize() registers the bundled extensions; initialization is skipped
     * when no Adobe Assurance scheme is configured.
     */
    private fun initializeAdobeSDK() {
        try {
            // Check if Adobe Assurance scheme is configured
            val scheme = getAdobeAssuranceScheme()
            // The placeholder value counts as not configured and is checked before the null or
            // empty case.
            if (scheme == "unremarkable") {
                Log.w("Adobe", "⚠️ Adobe Assurance scheme not configured (still using default 'unremarkable')")
                Log.w("Adobe", "   Please update adobe_assurance_scheme in strings.xml to your app's scheme")
                Log.w("Adobe", "   Skipping Adobe SDK initialization")
                return
            }

            if (scheme.isNullOrEmpty()) {
                Log.w("Adobe", "⚠️ Adobe Assurance scheme not found in strings.xml")
                Log.w("Adobe", "   Skipping Adobe SDK initialization")
                return
            }

            Log.d("Adobe", "Initializing Adobe SDK v3.x (BOM approach - following official docs)")
            Log.d("Adobe", "📱 App scheme: $scheme")

            // Set logging level to DEBUG
            MobileCore.setLogLevel(LoggingMode.DEBUG)

            // Initialize Mobile Core - this registers all bundled extensions
            MobileCore.initialize(this, "")

            Log.d("Adobe", "Adobe SDK v3.x initialized successfully")
            Log.d("Adobe", "Extensions auto-registered, ready for Assurance sessions")

        } catch (e: Throwable) {
            Log.e("Adobe", "Failed to initialize Adobe SDK v3.x", e)
        }
    }

    /**
     * Get the Adobe Assurance scheme from resources
     *
     * @return Scheme string from R.string.adobe_assurance_scheme, or null if not found
     */
    private fun getAdobeAssuranceScheme(): String? {
        // Any lookup failure becomes null, so the caller skips initialization.
        return try {
            // A lookup by name lets a build without this resource still compile. A return value of
            // 0 means it is absent.
            val resourceId = resources.getIdentifier(
                "adobe_assurance_scheme",
                "string",
                packageName
            )
            if (resourceId != 0) {
                getString(resourceId)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("Adobe", "Failed to get Adobe Assurance scheme from resources", e)
            null
        }
    }

    companion object {
        /**
         * Renaming these keys loses any previously saved pause time.
         */
        const val APP_PREFS = "appMiscPrefs"
        const val APP_PAUSED_TIME = "appPausedTime"
    }
}
