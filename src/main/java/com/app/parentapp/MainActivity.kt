/*
 * Hosts the app's single Compose screen and connects it to the reader and live SDKs. onCreate
 * checks that the reader manager is alive, then doPostOnCreate sets up audio, preferences and
 * consent, loads the app config on an IO coroutine, and switches back to the main thread in
 * postOnCreateMain, which picks the starting tab and builds the content with reloadContent.
 * onResume repeats the alive check, and doPostOnResume then restores the audio banner,
 * reauthorizes after a pause and runs any deep link that arrived while paused. Two bus collectors
 * turn events into orientation, fullscreen and deep-link actions, and they share the hasPaused,
 * deepLinkWaiting and isFullScreenVideoPlayer flags with the lifecycle methods.
 */
package com.app.parentapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.FragmentManager
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.adobe.marketing.mobile.Assurance
import com.app.parentapp.bus.AppEventBus
import com.app.parentapp.bus.AppUpdateEvent
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.ILoginManager
import com.app.parentapp.logins.LoginActivityContract
import com.app.parentapp.logins.LoginActivityRequest
import com.app.parentapp.logins.LoginsManager
import com.app.parentapp.navigation.NavigationItem
import com.app.parentapp.ui.theme.ParentAppTheme
import com.app.parentapp.ui.theme.setBrandColour
import com.app.parentapp.ui.theme.setSecondaryColor
import com.app.parentapp.util.HelpfulUtils
import com.app.parentapp.util.AppReaderPreferences
import com.app.parentapp.util.SharedPrefsHelper
import com.braze.ui.support.setActivityRequestedOrientation
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.livesdk.media.PlaybackService
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.media.SDKAudioHelperImpl
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.shared.observeChanges
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.util.Consts
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.Listeners
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import brinelor.LiveAppSecurityManager

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    var startScreen = "SDKROUTE"

    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    @Inject
    lateinit var getAppConfigResponseUseCase: GetAppConfigResponseUseCase


    /**
     * Assigned by setupActivityLauncher at the very start of onCreate. Reading it before that
     * throws UninitializedPropertyAccessException, because the property is lateinit.
     */
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    /**
     * Set only while the playback service connection is live. It is cleared by
     * onServiceDisconnected and again in onStop when the service is unbound.
     */
    private var myService: PlaybackService? = null
    /**
     * Set to true in onPause and back to false near the end of doPostOnResume. While it is true,
     * ActionEventCollector defers deep links, and the next resume reauthorizes through
     * loginWithBrowser.
     */
    protected var hasPaused = false
    /**
     * Stays null until the config coroutine in doPostOnCreate finishes. Every reader treats null
     * as "use defaults", so a failed or empty config load still lets postOnCreateMain build the
     * screen.
     */
    var appConfigResponse: AppConfig? = null


    /**
     * Created in doPostOnCreate. In onDestroy the audio is paused, stopped, reset and then set to
     * null.
     */
    var sdkAudioHelper: SDKAudioHelper? = null
    var audioViewModel: AudioSheetsViewModel? = null
    /**
     * isBound follows the live connection callbacks. bindRequested records that onStart called
     * bindService, so onStop unbinds even if onServiceConnected has not fired yet.
     */
    private var isBound = false
    private var bindRequested = false
    /**
     * These three hold the controller, the bar behaviour and the window flags saved when a WebView
     * enters fullscreen. They are restored on exit, and they always hold the values from the most
     * recent entry.
     */
    private var insetsController: WindowInsetsControllerCompat? = null
    private var originalSystemBarsBehavior = 0
    private var originalWindowFlags = 0
    /**
     * True while a Connatix or WebView video is fullscreen. AppUpdateCollector leaves the
     * orientation alone while it is set.
     */
    var isFullScreenVideoPlayer = false
    /**
     * Compose state, so when onResume changes the mode, the content set by reloadContent
     * recomposes with the new dark flag.
     */
    var currentThemeMode: Consts.ThemeMode by mutableStateOf(Consts.ThemeMode.SYSTEM)
    /**
     * These Main-dispatcher scopes are separate from lifecycleScope, so the bus collectors keep
     * running across stop and start. onDestroy cancels them explicitly.
     */
    private val eventScope = CoroutineScope(Dispatchers.Main)
    private val actionEventScope = CoroutineScope(Dispatchers.Main)
    /**
     * Starts as false and becomes true after the first permission request launched from
     * doPostOnResume. Later resumes of the same instance therefore skip that request.
     */
    private var configLoaded = false
    private var login: ILoginManager? = null
    /**
     * Set by ActionEventCollector when a deep-link event arrives while hasPaused is true.
     * doPostOnResume clears it and then runs the deep link.
     */
    var deepLinkWaiting = false

    /**
     * Created on first use, which is the first interactive loginWithBrowser call, and reused after
     * that.
     */
    private val redirectManager by lazy { RedirectManagerInitializer.invoke() }
    val readerPref: LiveData<String>
        get() = _readerPref
    /**
     * Written only on the main thread, by postOnCreateMain and by observePreferenceChanges, as
     * LiveData.value requires. Outside code reads it through readerPref.
     */
    internal val _readerPref = MutableLiveData<String>()

    // Turns push off when the notification permission is denied
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                PushManager.getInstance().disablePush()
            }
        }

    // Hands the login activity result to the selected login system
    private val loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest> =
        registerForActivityResult(LoginActivityContract()) { result ->
            if (result == null) {
                // A null result is logged and dropped, and no login system is told about it.
                Log.e("MainActivity", "Login result was null")
                return@registerForActivityResult
            }
            // The security manager is looked up again for each result. If the SDK instance is
            // missing, or the security manager is not a LiveAppSecurityManager, the result is
            // silently ignored.
            val securityManager =
                SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager
            securityManager?.loginManager?.getSelectedLoginSystem(null)?.onActivityResult(result)
        }


    /**
     * Bound in onStart and unbound in onStop. The binder is cast to PlaybackServiceBinder to reach
     * the service instance directly.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as PlaybackService.PlaybackServiceBinder
            myService = binder.getService()
            isBound = true
        }

        // Android calls this only when the service connection is lost unexpectedly, not after
        // unbindService. That is why onStop clears the same fields itself.
        override fun onServiceDisconnected(className: ComponentName) {
            isBound = false
            myService = null
        }
    }

    /**
     * Holds only the night bits of uiMode, such as UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
     * onConfigurationChanged compares against it, and the SYSTEM theme mode in reloadContent reads
     * it.
     */
    var mCurrentUiMode by mutableStateOf(0)

    /**
     * Collects publication GUIDs: first the replica pubguid, then every archive item of type
     * "replica" that has a guid. For example, pubguid "A" and archive items (replica "B", other
     * "C", replica with no guid) give ["A","B"]. Duplicates are kept. Unlike loginWithBrowser,
     * this always sets "publications", even to an empty list, and never adds a default loginType.
     */
    fun setupLogin(appConfigResponse: AppConfig?) {
        // login becomes null when there is no SDK instance or the security manager is of another
        // type. In that case setup below is skipped through the safe call.
        login =
            (SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager)?.loginManager
        val setupOptions = HashMap<String, Any>()
        val publications = ArrayList<String>()
        appConfigResponse?.replica?.pubguid?.let {
            publications.add(it)
        }
        appConfigResponse?.archive?.forEach { archive ->
            archive?.items?.forEach { item ->
                if (item != null && item.type == "replica") {
                    item.guid?.let { publications.add(it) }
                }
            }
        }
        setupOptions["publications"] = publications
        appConfigResponse?.subscriptions?.login?.source?.let { source ->
            setupOptions["source"] = source
        }
        // Passing loginActivityLauncher means any activity the login system starts returns its
        // result through the callback declared above. The listener only logs the outcome.
        login?.setup(
            appConfigResponse,
            setupOptions,
            loginActivityLauncher,
            object : Listeners.CompleteFailedListener {
                override fun complete() {
                    if (login?.isLoggedIn() == true) {
                        Log.v("SIGN IN", "Ur signed in")
                    } else {
                        Log.v("SIGN IN", "Ur signed out")
                    }
                }

                override fun failed() {
                    Log.v("SIGN IN", "LOGIN Setup Failed")
                }
            })
    }

    /**
     * Phones are locked to portrait, which is why the source-locked orientation lint check is
     * suppressed.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("LiveSDK", "MainActivity onCreate")
        // Registers the activity result callback first, because result launchers have to be
        // registered before the activity reaches STARTED.
        setupActivityLauncher(this)
        // Phones get portrait. Every other device type follows the user's rotation setting.
        requestedOrientation =
            if (DeviceUtils.isPhone(this@MainActivity)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_FULL_USER

        // Subscribe to app update and action events
        eventScope.launch {
            // collect suspends until the scope is cancelled, so each bus needs its own coroutine.
            // Both coroutines live until onDestroy cancels them.
            AppEventBus.actionUpdateEvent().collect(AppUpdateCollector(this@MainActivity))
        }
        actionEventScope.launch {
            ActionEventBus.actionEvents().collect(ActionEventCollector(this@MainActivity))
        }


        // The splash screen is installed before super.onCreate, as the AndroidX splash screen API
        // requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Apply initial status bar color and light/dark appearance immediately
        applyInitialStatusBarColor(null)

        // The rest of the setup only runs when the reader manager is alive. Otherwise the whole
        // app is restarted, and doPostOnCreate never runs for this instance.
        ReaderManagerInstance.checkReaderManagerAlive(application) {
            if (it) doPostOnCreate()
            else {
                Log.d("restartapp", "onCreate: ")
                ReaderManager.restartApp(this)
            }
        }

        // WebView remote debugging is turned on only for builds marked debuggable in the manifest.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Runs the synchronous setup inside one try block. If any step throws, the steps after it are
     * skipped and only a stack trace is printed. For example, a failure in
     * registerAudioSheetsViewModel means no config load, no consent banner and no launch deep link
     * for this instance.
     */
    protected fun doPostOnCreate() {
        try {
            // Records the night bits at creation, so that onConfigurationChanged rebuilds the
            // content only on a real mode switch.
            mCurrentUiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            sdkAudioHelper?.let {
                Log.d("createNotificationChannel", "sdkAudioHelper is initialized")
            } ?: run {
                Log.d("createNotificationChannel", "sdkAudioHelper is not initialized")
            }

            // Takes the helper from the SDK container and replaces any previous value.
            sdkAudioHelper = SollaRioSdk.getSollaRioSdkContainer().audioHelper

            // Register AudioSheetsViewModel with the SDK
            audioViewModel = ViewModelProvider(this)[AudioSheetsViewModel::class.java]
            // The !! cannot throw here, because audioViewModel was assigned on the line above.
            SollaRioSdk.registerAudioSheetsViewModel(audioViewModel!!)
            audioViewModel?.addObserver()
            AppReaderPreferences.init(applicationContext)
            ReaderManagerInstance.getInstance()?.preferenceManager?.setDatePickerValues(null)
            observeSharedPreferences()

            lifecycleScope.launch(Dispatchers.IO) {
                // This runs after doPostOnCreate has returned, so the enclosing try does not catch
                // it. A null config leaves appConfigResponse null, and the defaults apply in the
                // theme, topic update and postOnCreateMain that follow.
                getAppConfigResponseUseCase().also {
                    // Written on the IO thread. It is read on the main thread only after
                    // withContext(Dispatchers.Main), so postOnCreateMain sees the loaded value.
                    appConfigResponse = it
                }
                setThemeFromConfig(appConfigResponse)
                // Sent after appConfigResponse is stored, so topic selector listeners that react
                // to the event can read the new config.
                TopicSelectorEventBus.sendTopicSelectorUpdateEvent(
                    TopicSelectorUpdateEvent("UPDATED")
                )
                // postOnCreateMain sets LiveData values and calls setContent, and both have to run
                // on the main thread.
                withContext(Dispatchers.Main) {
                    postOnCreateMain(this@MainActivity)
                }
            }

            // Set up Consent listener and show banner
            SdkManagerInstance.getInstance()?.consentManager?.let {
                // The listener is attached before showConsentBanner, so callbacks from the banner
                // shown here reach it.
                it.contentListener = ConsentListenerImpl()
                it.showConsentBanner(this)
            }
            // Handles the launch intent. Intents that arrive later go through onNewIntent instead.
            handleDeepLink(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Only the night bits are compared, so rotation or size changes never rebuild the
            // content. For example, switching from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES differs,
            // so mCurrentUiMode is updated and reloadContent runs.
            val newUiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (mCurrentUiMode != newUiMode) {
                mCurrentUiMode = newUiMode
                // Call reloadContent() directly to refresh the UI with the new theme.
                reloadContent()
            }
        } catch (e: Throwable) {
            // Failures are passed to ReaderManager.reportError as a ContentException and are not
            // rethrown, so the configuration change itself still completes.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    TAG,
                    e
                )
            )
        }
    }

    /**
     * Called from postOnCreateMain once the config is ready, and from onConfigurationChanged when
     * night mode flips. Each call discards the previous composition and builds a new one.
     */
    protected fun reloadContent() {
        // setContent replaces the whole composition. The permission request runs in an effect,
        // so it runs once each time this content is set, not on every recomposition.
        setContent {
            // Handle notification permission
            LaunchedEffect(Unit) {
                PushManager.getInstance().askNotificationPermission(
                    this@MainActivity,
                    requestPermissionLauncher
                )
            }
            // LIGHT and DARK override the system setting, and any other mode follows
            // mCurrentUiMode. For example, SYSTEM with mCurrentUiMode equal to UI_MODE_NIGHT_YES
            // gives a dark theme.
            val isDarkTheme = when (currentThemeMode) {
                Consts.ThemeMode.LIGHT -> false
                Consts.ThemeMode.DARK -> true
                else -> mCurrentUiMode == Configuration.UI_MODE_NIGHT_YES
            }
            ParentAppTheme(isDarkTheme) {
                // The body is built by reloadContentBody inside ParentAppTheme, so it picks up the
                // dark flag chosen above.
                reloadContentBody(supportFragmentManager)
            }
        }
    }

    /**
     * setIntent is not called, so the activity's intent property still returns the original launch
     * intent. Only handleDeepLink sees the new one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()
        // The night bits and theme mode are refreshed on every resume, before the alive check. A
        // missing config manager falls back to SYSTEM.
        mCurrentUiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        currentThemeMode =
            ReaderManagerInstance.getInstance()?.configManager?.themeMode
                ?: run { Consts.ThemeMode.SYSTEM }
        // Mirrors onCreate: if the reader manager is gone, the app restarts and doPostOnResume is
        // skipped.
        ReaderManagerInstance.checkReaderManagerAlive(application) {
            if (it) doPostOnResume()
            else {
                Log.d("restartapp", "onCreate: ")
                ReaderManager.restartApp(this)
            }
        }
    }


    /**
     * Uses two separate try blocks, so a failure while restoring audio still lets the login,
     * tracking, permission and deep-link steps below run.
     */
    protected fun doPostOnResume() {
        try {
            // The banner is switched to AudioBannerPlaying only when something is queued or
            // current, and only from the Disabled state. Any other banner state is left as it is.
            sdkAudioHelper?.let { audioHelper ->
                audioViewModel?.let { viewModel ->
                    if (audioHelper.getItemCount() > 0 || audioHelper.getCurrentItem() != null) {
                        // Only set AudioBannerPlaying if current state is Disabled
                        if (viewModel.getAudioBannerState().value == AudioBannerStates.Disabled) {
                            viewModel.setAudioBannerState(AudioBannerStates.AudioBannerPlaying)
                        }
                    }

                    // Re-establish TTSPlayer callback to ensure progress updates work after resume
                    if (audioHelper is SDKAudioHelperImpl) {
                        val readerManager = ReaderManagerInstance.getInstance()
                        readerManager?.getTtsPlayer(audioHelper)
                        Log.d("TTS_SYNC", "MainActivity.doPostOnResume: Re-established TTSPlayer callback to ensure progress updates")
                    }

                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "doPostOnResume: audio resume failed", e)
        }
        try {
            // hasPaused is true only when onPause has run on this instance. The first resume after
            // creation therefore skips this step. Later resumes fetch the config again and
            // reauthorize with isLogin set to false.
            if (hasPaused) {
                lifecycleScope.launch(Dispatchers.IO) {
                    getAppConfigResponseUseCase()?.let {
                        loginWithBrowser(it, false)
                    }

                }
            }
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.onResume(
                this
            )


            // Give the security manager the login activity launcher
            SdkManagerInstance.getInstance()?.readerManager?.securityManager?.let { securityManager ->
                (securityManager as? LiveAppSecurityManager)?.setActivityLauncher(loginActivityLauncher)
            }

            // Cleared after the reauthorization check above has read it. From here on,
            // ActionEventCollector runs deep links immediately.
            hasPaused = false
            if (!configLoaded) {
                // configLoaded is set inside the coroutine, after the permission request has been
                // started, so the request runs at most once per activity instance from this path.
                lifecycleScope.launch {
                    PushManager.getInstance().askNotificationPermission(
                        this@MainActivity,
                        requestPermissionLauncher
                    )
                    configLoaded = true
                }
            }

            // The flag is cleared before the coroutine starts, so a quick second resume does not
            // run the same pending deep link again.
            if (deepLinkWaiting) {
                deepLinkWaiting = false
                lifecycleScope.launch {
                    processDeepLinkWaiting()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * BIND_AUTO_CREATE creates the playback service if it is not already running. Every start
     * binds once, and onStop undoes that bind.
     */
    override fun onStart() {
        super.onStart()
        val playbackIntent = Intent(this, PlaybackService::class.java)
        playbackIntent.putExtra("PlayBackKey", true)
        bindService(playbackIntent, connection, Context.BIND_AUTO_CREATE)
        bindRequested = true
    }

    /**
     * Unbinds only when onStart has bound. The fields are cleared here because
     * onServiceDisconnected is not called after unbindService.
     */
    override fun onStop() {
        super.onStop()
        if (bindRequested) {
            unbindService(connection)
            bindRequested = false
            isBound = false
            myService = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the pause for doPostOnResume and for deferring deep links, then tells the tracking
        // manager when it is the SDK type.
        hasPaused = true
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.onPause(this)
    }

    override fun onDestroy() {
        (application as? Application)?.apply {
            hasColdAppStarts = true
        }
        // Clean up audio resources properly
        sdkAudioHelper?.let { audioHelper ->
            // Check if audio is playing and pause before stopping
            if (audioHelper.isAudioPlaying()?.value == true) {
                audioHelper.pause()
            }
            // Stop and reset audio helper to release resources
            audioHelper.stop()
            audioHelper.reset()
        }
        audioViewModel?.clear() // Clear viewModel

        sdkAudioHelper = null
        audioViewModel = null
        if (isBound) {
            unbindService(connection)
            isBound = false
        }
        // Cancels both bus collectors before the activity is gone, so no event reaches a destroyed
        // activity through them.
        eventScope.cancel()
        actionEventScope.cancel()
        super.onDestroy()
    }


    /**
     * Runs on the IO thread from doPostOnCreate. Each colour is applied only when the config
     * provides it, and a missing colour keeps whatever value was set before.
     */
    private fun setThemeFromConfig(appConfigResponse: AppConfig?) {
        appConfigResponse?.app?.theme?.brandcolor?.let {
            setBrandColour(it)
        }
        appConfigResponse?.app?.theme?.secondarycolor?.let {
            setSecondaryColor(it)
        }
    }



    private fun observeSharedPreferences() {
        val key = object {
            var prefsKey: String = ""
        }
        // Uses PS_PREFS_KEY.name both as the file name and as the key. postOnCreateMain reads and
        // writes the same file and key.
        val preferences =
            getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name, MODE_PRIVATE)
        // Collect preference changes in a coroutine
        lifecycleScope.launch {
            observePreferenceChanges(preferences, key, this@MainActivity)
        }
    }

    /**
     * Builds the login options: loginType from apploginsdk, defaulting to "auth0", source when
     * present, and publications only when the list is not empty. For example, a config with only
     * replica pubguid "P1" gives loginType "auth0" and publications ["P1"]. With isLogin true this
     * starts an interactive login. With false it reauthorizes.
     */
    fun loginWithBrowser(
        appConfigResponse: AppConfig,
        isLogin: Boolean = true
    ) {
        val loginOptions = hashMapOf<String, Any>()
        appConfigResponse.subscriptions?.login?.apploginsdk?.let {
            loginOptions["loginType"] = it
        }
        val publicationOptions = ArrayList<String>()
        val replicaGuid = appConfigResponse.replica?.pubguid
        if (replicaGuid != null) {
            publicationOptions.add(replicaGuid)
        }
        appConfigResponse.archive?.forEach { item ->
            item?.items?.forEach { subItem ->
                if (subItem != null && subItem.type == "replica") {
                    subItem.guid?.let { publicationOptions.add(it) }
                }
            }
        }
        appConfigResponse.subscriptions?.login?.source?.let { source ->
            loginOptions["source"] = source
        }
        if (!loginOptions.containsKey("loginType")) {
            loginOptions["loginType"] = "auth0"
        }
        if (publicationOptions.isNotEmpty()) {
            loginOptions["publications"] = publicationOptions
        }
        val securityManager =
            SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager

        if (isLogin) {
            securityManager?.login(
                this,
                loginOptions,
                redirectManager,
                loginWithBrowserListener()
            )
        } else {
            // When useTokenForReauth is true, reauthorization receives only the device info and
            // none of the options built above. Otherwise it receives the same loginOptions that an
            // interactive login would use.
            val shouldUseTokenForReauth = appConfigResponse.subscriptions?.login?.useTokenForReauth == true
            if (shouldUseTokenForReauth) {
                val storedOptions = hashMapOf<String, Any>()
                val deviceInfo = com.app.parentapp.util.DeviceUtils.createDeviceInfo(this)
                // The device info is serialized with Gson and parsed back into an org.json
                // JSONObject, so the option holds a JSONObject rather than the original object.
                storedOptions["device"] = JSONObject(Gson().toJson(deviceInfo))
                securityManager?.loginManager?.reauthorize(storedOptions)
            } else {
                securityManager?.loginManager?.reauthorize(loginOptions)
            }
        }
    }


    fun logout() {
        // A new LoginsManager is created for each call. With a null listener, the caller cannot
        // tell when logout finishes.
        val loginsManager = LoginsManager()

        loginsManager.logout(
            context = this,
            listener = null // Optional: handle completion
        )
    }

    /**
     * Tries two paths in order. An Assurance URI, meaning its scheme matches the string resource
     * and it has a non-empty adb_validation_sessionid, starts a session and returns whether or not
     * that succeeds. Otherwise the intent extras are translated into the keys DeepLinkManager
     * reads. An intent with no extras saves nothing.
     */
    private fun handleDeepLink(intent: Intent?) {
        // Check for Adobe Assurance deep link first
        intent?.data?.let { uri ->
            val adobeAssuranceScheme = getString(R.string.adobe_assurance_scheme)
            // An Assurance-scheme URI without a session id does not return here, so its extras
            // still go through the deep-link mapping below.
            if (adobeAssuranceScheme == uri.scheme) {
                val sessionId = uri.getQueryParameter("adb_validation_sessionid")
                if (!sessionId.isNullOrEmpty()) {
                    Log.d("MainActivity", "Starting Adobe Assurance session with ID: $sessionId")
                    try {
                        startAssuranceSession(uri)
                        Log.d("MainActivity", "Adobe Assurance session started successfully")
                        return // Don't process SDK deep links for Assurance URLs
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Failed to start Adobe Assurance session", e)
                        return
                    }
                }
            }
        }

        intent?.extras?.let { extras ->
            Log.d("MainActivity", "Deep link data received in MainActivity:")

            // Map deep link data to the keys DeepLinkManager reads
            val bnaBundle = Bundle().apply {
                // Copy all existing bundle content first
                putAll(extras)

                val deepLinkType = extras.getString("deep_link_type")
                Log.d("MainActivity", "  Deep link type: $deepLinkType")
                when (deepLinkType) {
                    "article" -> {
                        extras.getString("deep_link_article_id")?.let { articleId ->
                            putString("articleGuid", articleId)
                            Log.d(
                                "MainActivity",
                                "  → Mapped article ID: $articleId"
                            )
                        }
                        extras.getString("deep_link_uri")?.let { uri ->
                            putString("url", uri)
                            Log.d("MainActivity", "  → Mapped URL: $uri")
                        }
                    }

                    "section" -> {
                        extras.getString("deep_link_section")?.let { sectionId ->
                            putString("sectionName", sectionId)
                            Log.d("MainActivity", "  → Mapped section: $sectionId")
                        }
                        extras.getString("deep_link_uri")?.let { uri ->
                            putString("url", uri)
                            Log.d("MainActivity", "  → Mapped URL: $uri")
                        }
                    }

                    "sollario_article" -> {
                        extras.getString("sollario_article_guid")?.let { guid ->
                            putString("articleGuid", guid)
                            Log.d("MainActivity", "  → Mapped SollaRio article: $guid")
                        }
                    }

                    "edition_article" -> {
                        extras.getString("bnd_edition_article_guid")?.let { guid ->
                            putString("articleGuid", guid)
                            Log.d("MainActivity", "  → Mapped BND edition article: $guid")
                        }
                    }

                    else -> {
                        Log.d(
                            "MainActivity",
                            "  Using original deep link data for type: $deepLinkType"
                        )
                    }
                }

                // Log all deep link parameters for debugging
                extras.keySet().forEach { key ->
                    if (key.startsWith("deep_link_param_")) {
                        val paramName = key.removePrefix("deep_link_param_")
                        Log.d("MainActivity", "  Query param: $paramName = ${extras.getString(key)}")
                    } else if (key.startsWith("deep_link_")) {
                        Log.d("MainActivity", "  Deep link $key: ${extras.getString(key)}")
                    }
                }
            }

            // Save deep link data using DeepLinkManager - will be automatically processed when navigation is ready
            DeepLinkManager.saveDeepLinkData(bnaBundle)
            Log.d(
                "MainActivity",
                "✅ Deep link data saved to DeepLinkManager - automatic processing will handle navigation"
            )
        }
    }


    /**
     * A null context leaves activityLauncher unassigned, and any context that is not a
     * MainActivity fails the cast. Only a RESULT_OK result whose userLoggedIn extra is true sends
     * LOGIN_UPDATED on the action bus.
     */
    fun setupActivityLauncher(context: Context?) {
        context?.let {
            activityLauncher =
                (it as MainActivity).registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val userLoggedIn =
                            result.data?.getBooleanExtra("userLoggedIn", false) ?: false
                        if (userLoggedIn) {
                            ActionEventBus.sendActionEvent(ActionEvent("LOGIN_UPDATED"))
                        }
                    }
                }
        }
    }


    /**
     * Handles fullscreen events from various actions.
     * Sets window flags and system bar visibility accordingly.
     *
     * @param event ActionEvent containing fullscreen parameters
     */
    fun handleFullscreenEvents(event: ActionEvent) {
        // Accepts either a Boolean or the exact string "true". Anything else, including "TRUE" or
        // a missing value, counts as not fullscreen.
        val fullscreen = (event.params["fullscreen"] as? Boolean)
            ?: (event.params["fullscreen"] == "true")
        val window = window
        if (fullscreen && event.event == "WebViewFullscreen") {
            // The window flags and bar behaviour are saved before anything is changed, so the exit
            // branch can put them back.
            originalWindowFlags = window.attributes.flags

            enableEdgeToEdge()
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController?.let { controller ->
                originalSystemBarsBehavior = controller.systemBarsBehavior
                controller.hide(WindowInsetsCompat.Type.systemBars())
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }

            // Display cutout modes exist only from API 28, so older devices keep their default
            // cutout handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        } else if (!fullscreen && event.event == "WebViewFullscreen") {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            WindowCompat.setDecorFitsSystemWindows(window, true)

            // Restores the flags saved on entry. If this runs without an earlier entry, the saved
            // value is 0.
            window.attributes.flags = originalWindowFlags

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }

            // Assigning the attributes back applies the changed flags and cutout mode to the
            // window.
            window.attributes = window.attributes
            // Uses the controller saved on entry. If fullscreen was never entered, it is null and
            // the system bars are left untouched.
            insetsController?.let { controller ->
                controller.show(WindowInsetsCompat.Type.systemBars())
                controller.systemBarsBehavior = originalSystemBarsBehavior
            }
        }

        // Only Connatix and WebViewFullscreen change orientation here. Leaving either one sets
        // portrait, on every device type.
        when (event.event) {
            "Connatix" -> {
                isFullScreenVideoPlayer = fullscreen
                this@MainActivity.setActivityRequestedOrientation(
                    if (fullscreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
            }

            "WebViewFullscreen" -> {
                isFullScreenVideoPlayer = fullscreen
                this@MainActivity.setActivityRequestedOrientation(
                    if (fullscreen) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
            }
        }
    }


    private fun startAssuranceSession(url: Uri) {
        // The whole deep-link URL is passed to Assurance as a string.
        Assurance.startSession(url.toString());
    }


    /**
     * Immediately applies the correct status bar color and light/dark appearance
     * based on day/night mode and appConfig. If no config is available, use defaults.
     */
    private fun applyInitialStatusBarColor(appConfig: AppConfig?) {
        // Picks a colour resource by night mode. The config header colour replaces it only when
        // the match flag is set, the device is in day mode, a config is present and the colour
        // parses. It runs with null from onCreate and with the loaded config from
        // postOnCreateMain.
        val window = this.window ?: return
        val matchNavbarStatusBarColor = resources.getBoolean(R.bool.match_navbar_status_bar_color)
        val isNightMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        var statusBarColor = if (isNightMode) {
            ContextCompat.getColor(this, R.color.reader_status_bar_dark)
        } else {
            ContextCompat.getColor(this, R.color.reader_status_bar_light)
        }
        if (matchNavbarStatusBarColor && !isNightMode && appConfig != null) {
            val backgroundColorConfig = appConfig.header?.backgroundcolor
            val parsedColor = backgroundColorConfig?.let { HelpfulUtils.parseRgbColor(it) }
            if (parsedColor != null) statusBarColor = parsedColor
        }
        window.statusBarColor = statusBarColor

        // The status bar icons are made light or dark to suit the final colour, including a colour
        // taken from the config.
        val isLightBackground = HelpfulUtils.isLightBackground(statusBarColor)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLightBackground
    }

    /**
     * Applies the loaded app config and restores the reader preference, then builds the content.
     */
    private fun postOnCreateMain(activity: MainActivity) {
        activity.applyInitialStatusBarColor(appConfigResponse)
        activity.setupLogin(appConfigResponse)

        // Save/restore from local settings
        val prefs = getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name, MODE_PRIVATE)
        // Rewrites the stored values "live" and "editions" to the current NavigationItem types
        // before they are used.
        var pref = prefs.getString(SharedPrefsConstants.PS_PREFS_KEY.name, null)

        if (pref == "live") {
            prefs.edit { putString(SharedPrefsConstants.PS_PREFS_KEY.name, NavigationItem.Live.type) }
            pref = NavigationItem.Live.type
        } else if (pref == "editions") {
            prefs.edit { putString(SharedPrefsConstants.PS_PREFS_KEY.name, NavigationItem.Editions.type) }
            pref = NavigationItem.Editions.type
        }

        // When no preference is stored yet, the first non-null tab decides. For example, tabs
        // [null, Editions, Live] pick Editions, while null or empty tabs pick Live. The choice is
        // then saved.
        if (pref == null) {
            var tabs =
                appConfigResponse?.tabs?.filterNotNull()
                    ?.toMutableList() ?: mutableListOf()

            pref = if (tabs.firstOrNull()?.type == NavigationItem.Editions.type) {
                NavigationItem.Editions.type
            } else {
                NavigationItem.Live.type
            }
            prefs.edit { putString(SharedPrefsConstants.PS_PREFS_KEY.name, pref) }
        }
        // Set before reloadContent, so the content built next already has a reader preference.
        _readerPref.value = pref

        reloadContent()
    }

    /**
     * Keeps [_readerPref] in sync with the reader preference stored in [android.content.SharedPreferences].
     */
    private suspend fun observePreferenceChanges(sharedPreferences: SharedPreferences, key: Any, activity: MainActivity) {
        var newValue = ""
        sharedPreferences.observeChanges(SharedPrefsConstants.PS_PREFS_KEY.name).collect {
            newValue =
                sharedPreferences.getString(
                    SharedPrefsConstants.PS_PREFS_KEY.name,
                    NavigationItem.Live.type
                )!!
            activity._readerPref.value = newValue
        }
    }

    /**
     * Handles a pending deep link once the activity has resumed.
     */
    private suspend fun processDeepLinkWaiting() {
        try {
            // Failures are only printed. By this point doPostOnResume has already cleared
            // deepLinkWaiting, so the link is not retried.
            SollaRioSdk.getSollaRioSdkContainer().deepLinkHelper.handleDeepLink()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Composable
    private fun reloadContentBody(manager: FragmentManager) {
        // Builds ReloadContentLambda with this activity and the fragment manager, then invokes it
        // inside the current composition.
        ReloadContentLambda(this, manager)()
    }

    private fun loginWithBrowserListener(): ISecurityCheckListener = LoginWithBrowserListener()

    class LoginWithBrowserListener : ISecurityCheckListener {
        // Both outcomes are only logged. The exception passed to failed is ignored.
        override fun success() {
            Log.v("isLogin", "Success")
        }

        override fun failed(exception: ContentException?) {
            Log.v("isLogin", "Failed")
        }
    }

    object RedirectManagerInitializer {
        fun invoke(): ILoginRedirectManager = object : ILoginRedirectManager {
            override fun onRedirect(response: VerificationResponse) {

            }
        }
    }

    /** Sets the orientation for each app update event. */
    class AppUpdateCollector(private val activity: MainActivity) : FlowCollector<AppUpdateEvent> {
        override suspend fun emit(event: AppUpdateEvent) {
            if (DeviceUtils.isPhone(activity)) {
                // While a fullscreen video is showing, app update events leave the orientation
                // that the video set.
                if (!activity.isFullScreenVideoPlayer) {
                    if (!DeviceUtils.isPhone(activity) && (event.event.contains(
                            "puzzle_viewer") || event.event.contains("editions_tab"))
                    ) {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                    } else {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
    }

    /** Fullscreen, gallery orientation and deep-link handling for each action event. */
    class ActionEventCollector(private val activity: MainActivity) : FlowCollector<ActionEvent> {
        override suspend fun emit(event: ActionEvent) {
            // Every action event passes through fullscreen handling first, which ignores events
            // other than WebViewFullscreen and Connatix.
            activity.handleFullscreenEvents(event)

            if (event.event == "ImageGallery") {
                // Entering the gallery with screen_entry set to "true" allows full sensor
                // rotation. Any other gallery event sets portrait.
                activity.setRequestedOrientation(
                    if (event.params["screen_entry"] == "true") {
                        ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                )
            } else if (event.event == "baseScreenReady"
                || event.event == "userTappedPushNotification"
            ) {
                activity.lifecycleScope.launch {
                    try {
                        // While paused, the link is deferred by setting deepLinkWaiting, and
                        // doPostOnResume runs it on the next resume.
                        if (!activity.hasPaused) {
                            SollaRioSdk.getSollaRioSdkContainer().deepLinkHelper.handleDeepLink()
                        } else {
                            // Handled in onResume once the activity is visible again
                            activity.deepLinkWaiting = true
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    class ConsentListenerImpl : ConsentManager.ConsentListener {
        /**
         * Only failures are logged. The other consent callbacks do nothing.
         */
        override fun initialized() {}
        override fun failed(ex: ContentException?) {
            Log.e("consenttest", "failed: ", ex)
        }

        override fun consentChanged(consentType: ConsentManager.ConsentType, consentString: String?) { }

        override fun bannerShown() { }

        override fun bannerDismissed() { }

        override fun privacyManagerShown() { }

        override fun privacyManagerDismissed() { }
    }

    companion object {
        /**
         * The tag is used for the error logged in doPostOnResume and for the ContentException
         * reported from onConfigurationChanged.
         */
        private const val TAG = "MainActivity"
    }
}
