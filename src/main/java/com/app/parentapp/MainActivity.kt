package com.app.parentapp

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.core.content.edit
import androidx.core.graphics.toColorInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.app.parentapp.bus.AppUpdateBus
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.navigation.NavigationItem
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.shared.observeChanges
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.utilities.DeviceUtils
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainActivity : AppCompatActivity() {

    val redirectManager: ILoginRedirectManager by lazy {
        object : ILoginRedirectManager {
            override fun onRedirect(response: VerificationResponse?) {

            }
        }
    }
    private val appUpdateBus: AppUpdateBus by inject()
    private val _readerPref: MutableLiveData<String?> = MutableLiveData<String?>(null)
    private var deepLinkWaiting = false
    var hasPaused = false
    private var hasStopped = false
    var appConfigResponse: AppConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            appUpdateBus.events().collect { event ->
                if (DeviceUtils.isPhone(this@MainActivity)) {
                    // Orientation is left untouched while a fullscreen video is showing.
                    if (!isFullScreenVideoPlayer) {
                        if (!DeviceUtils.isPhone(this@MainActivity) && (event.event.contains(
                                "puzzle_viewer") || event.event.contains("editions_tab"))
                        ) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                        } else {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            SollaRioSdk.actionManager.actions().collect { event ->
                handleFullscreenEvents(event)

                // Full sensor rotation is allowed only when screen_entry is exactly "true"; any
                // other value, or a missing param, locks to portrait.
                if (event.event == "ImageGallery") {
                    setRequestedOrientation(
                        if (event.params["screen_entry"] == "true") {
                            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    )
                } else if (event.event == "baseScreenReady"
                    || event.event == "userTappedPushNotification"
                ) {
                    // A separate coroutine is launched so the action collector keeps receiving
                    // events while the deep link is handled. Any failure is only printed, so it
                    // never ends the collector.
                    lifecycleScope.launch {
                        try {
                            // Deep links are handled only while the activity is not paused;
                            // otherwise a flag defers the work to onResume.
                            if (!hasPaused) {
                                SollaRioSdk.getSollaRioSdkContainer().deepLinkHelper.handleDeepLink()
                            } else {
                                // Handled in onResume once the activity is visible again
                                deepLinkWaiting = true
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Initialize Live SDK
        SollaRioSdk.InitializationBuilder(this, SitesConfig.getSiteBuilder())
            .setRedirectManager(redirectManager)
            .initialize {
                // The config is read only once SDK initialisation completes, so everything in
                // doPostOnCreate can rely on it.
                appConfigResponse = SollaRioSdk.configManager.appConfig
                doPostOnCreate()
            }

        observeSharedPreferences()
    }

    /**
     * Applies the loaded app config and restores the reader preference.
     */
    private fun doPostOnCreate() {
        lifecycleScope.launch {
            applyInitialStatusBarColor(appConfigResponse)
            setupLogin(appConfigResponse)

            // Save/restore from local settings
            val prefs = getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name, MODE_PRIVATE)
            var pref = prefs.getString(SharedPrefsConstants.PS_PREFS_KEY.name, null)

            // The stored values "live" and "editions" are rewritten as the NavigationItem type
            // strings and saved back, so later reads see one form.
            if (pref == "live") {
                prefs.edit { putString(SharedPrefsConstants.PS_PREFS_KEY.name, NavigationItem.Live.type) }
                pref = NavigationItem.Live.type
            } else if (pref == "editions") {
                prefs.edit { putString(SharedPrefsConstants.PS_PREFS_KEY.name, NavigationItem.Editions.type) }
                pref = NavigationItem.Editions.type
            }

            // With nothing stored, Editions is chosen only if the first non-null config tab is
            // Editions. A missing config, no tabs, or any other first tab gives Live.
            if (pref == null) {
                val configObj: AppConfig? = appConfigResponse

                var tabs =
                    configObj?.tabs?.filterNotNull()
                        ?.toMutableList() ?: mutableListOf()

                pref = if (tabs.firstOrNull()?.type == NavigationItem.Editions.type) {
                    NavigationItem.Editions.type
                } else {
                    NavigationItem.Live.type
                }
                prefs.edit { putString(SharedPrefsConstants.PS_PREFS_KEY.name, pref) }
            }
            // The preference is set before the content is built, so the UI starts with a known
            // reader tab.
            _readerPref.value = pref

            reloadContent()
        }

        SollaRioSdk.consentManager.configure(object : ConsentManager.ConsentListener {
            override fun initialized() {}
            override fun failed(ex: ContentException?) {
                Log.e("consenttest", "failed: ", ex)
            }

            override fun consentChanged(consentType: ConsentManager.ConsentType, consentString: String?) { }

            override fun bannerShown() { }

            override fun bannerDismissed() { }

            override fun privacyManagerShown() { }

            override fun privacyManagerDismissed() { }
        })
    }

    /**
     * Handles a pending deep link once the activity has resumed.
     */
    private fun doPostOnResume() {
        lifecycleScope.launch {
            try {
                SollaRioSdk.getSollaRioSdkContainer().deepLinkHelper.handleDeepLink()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps [_readerPref] in sync with the reader preference stored in [android.content.SharedPreferences].
     */
    private fun observeSharedPreferences() {
        val sharedPreferences = getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name, MODE_PRIVATE)
        var newValue = ""
        lifecycleScope.launch {
            observeChanges(sharedPreferences, SharedPrefsConstants.PS_PREFS_KEY.name).collect {
                // The Live default keeps the result non-null when the key is absent.
                newValue =
                    sharedPreferences.getString(
                        SharedPrefsConstants.PS_PREFS_KEY.name,
                        NavigationItem.Live.type
                    )!!
                _readerPref.value = newValue
            }
        }
    }

    fun setupLogin(appConfig: AppConfig?) {
        appConfig?.branding?.backgroundLogin?.let {
            SollaRioSdk.getSollaRioSdkContainer().loginManager.setOverrideLoginBackgroundStyle(
                LoginBackgroundConfig.ImageAsset(
                    assetName = it
                )
            )
        }
    }

    fun reloadContent() {
        setContent {
            val navController = rememberNavController()

            // Keyed on the activity, the same ParentViewModel survives recompositions of this
            // content.
            val parentViewModel: ParentViewModel =
                remember(this@MainActivity) { ParentViewModel() }

            AppTheme {
                // The nav controller is given to the tracking manager on resume and cleared on
                // pause or disposal, so tracking never holds a controller for an inactive screen.
                LifecycleResumeEffect(navController) {
                    ReaderManagerInstance.getInstance()?.trackingManager?.also {
                        if (it is LiveSdkTrackingManager) {
                            it.navController = navController
                        }
                    }
                    onPauseOrDispose {
                        ReaderManagerInstance.getInstance()?.trackingManager?.also {
                            if (it is LiveSdkTrackingManager) {
                                it.navController = null
                            }
                        }
                    }
                }

                App(
                    mainViewModel = parentViewModel,
                    navController = navController,
                )
            }
        }
    }

    fun applyInitialStatusBarColor(appConfig: AppConfig?) {
        appConfig?.let {
            val isDarkTheme = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            window.statusBarColor = getStatusBarColorForEdgeToEdge(it.appSettings?.appProfile?.theme, isDarkTheme)
        }

    }

    private fun getStatusBarColorForEdgeToEdge(theme: String?, isDarkTheme: Boolean): Int {
        // Dark mode or the "default" theme gives a transparent bar; every other case gives a light
        // grey bar.
        return if (isDarkTheme || theme == "default") {
            android.graphics.Color.TRANSPARENT
        } else {
            "#e6e6e6".toColorInt()
        }
    }

    fun handleFullscreenEvents(event: ActionEvent) {
        FullscreenManager.handleFullscreenEvents(event)
    }

    override fun onPause() {
        hasPaused = true
        super.onPause()
    }

    override fun onDestroy() {
        // Both flags are set so no deep link is handled or replayed once the activity is
        // destroyed.
        hasStopped = true
        hasPaused = true
        super.onDestroy()
    }

    override fun onResume() {
        // The flag is cleared before super.onResume, so deep-link events arriving from here on are
        // handled at once rather than deferred.
        hasPaused = false
        super.onResume()
        if (!hasStopped) {
            if (deepLinkWaiting) {
                // The flag is reset before launching, so a deferred deep link is handled once per
                // pause.
                deepLinkWaiting = false
                doPostOnResume()
            }
        }
    }

    /**
     * True only when the last video event is a fullscreen enter. Exit, finish, any other event, or
     * no event gives false.
     */
    val isFullScreenVideoPlayer: Boolean
        get() {
            val videoActionEvent = FullscreenManager.videoActionEvent
            if (videoActionEvent != null) {
                when (videoActionEvent.event) {
                    SollaRioEvents.EVENT_ACTION_VIDEO_FULLSCREEN_EXIT,
                    SollaRioEvents.EVENT_ACTION_VIDEO_FINISH -> {
                        return false
                    }

                    SollaRioEvents.EVENT_ACTION_VIDEO_FULLSCREEN_ENTER -> {
                        return true
                    }

                    else -> {
                        return false
                    }
                }
            }
            return false
        }

    class LoginWithBrowserListener : ISecurityCheckListener {
        override fun success() {
            Log.v("isLogin", "Success")
        }

        override fun failed(exception: ContentException?) {
            Log.v("isLogin", "Failed")
        }
    }
}
