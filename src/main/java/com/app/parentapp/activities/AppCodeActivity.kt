/*
 * Startup activity that turns a fetched app configuration into a ready reader SDK and then hands
 * off to MainActivity. onCreate fixes the orientation, installs the commenting manager and
 * captures any deep link. When appConfigFetched receives the config, it applies theme colours and
 * runs the forced update check. Unless an update is required, continueInit sets up push,
 * initialises the SDK on first run, loads and caches config.json, converts the app config into the
 * SDK's ConfigModel, applies dark mode, records launch tracking values off the main thread and
 * sets up commenting. Both outcomes of commenting setup call launchMainActivity, which forwards
 * the stored deep link bundle and finishes this activity.
 */
package com.app.parentapp.activities

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.net.toUri
import com.app.parentapp.MainActivity
import com.app.parentapp.R
import com.app.parentapp.commenting.LiveAppCommentingManager
import com.app.parentapp.forceupdate.ForceUpdateChecker
import com.app.parentapp.logins.LoginActivityContract
import com.app.parentapp.logins.LoginActivityRequest
import com.app.parentapp.model.ForceUpdateModel
import com.app.parentapp.screens.AppCodeScreen
import com.app.parentapp.screens.forceupdate.ForceUpdateDialog
import com.app.parentapp.ui.theme.ParentAppTheme
import com.app.parentapp.ui.theme.setBrandColour
import com.app.parentapp.ui.theme.setSecondaryColor
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.configlib.parser.config.SettingsConfigParser
import com.sollario.configlib.parser.config.ToolbarConfigParser
import com.sollario.livesdk.activity.ContainerReplicaActivity
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.commenting.CommentingManagerInstance
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.psreadersdk.activity.bookmarks.PSBookmarksContainerActivity
import com.sollario.psreadersdk.activity.bookmarks.PSDownloadsContainerActivity
import com.sollario.psreadersdk.activity.pagebrowser.PSPageBrowserActivity
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReaderSettings
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason.EXCEPTION
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.fragment.reader.PSPopupReader
import com.sollario.reader_sdk.util.Consts
import com.sollario.readerui.activity.PSArchiveActivity
import com.sollario.readerui.activity.PSSearchActivity
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.FileManipUtils
import com.sollario.utilities.Listeners.CompleteFailedListener
import com.sollario.utilities.MiscUtils
import com.sollario.readerui.component.NewsstandManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import brinelor.LiveAppSdkManager
import brinelor.LiveAppSecurityManager

@AndroidEntryPoint
class AppCodeActivity : Hilt_AppCodeActivity() {

    companion object {
        private const val TAG = "AppCodeActivity"
    }

    /**
     * Filled by handleDeepLink and read only in launchMainActivity; null means there is nothing to
     * forward.
     */
    private var deepLinkBundle: Bundle? = null

    /**
     * Registered as a field initialiser, so it exists before the activity starts. It is handed to
     * the SDK manager and the security manager so login flows can launch through it, and each
     * non-null result is forwarded to the currently selected login system.
     */
    private val loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest> = registerForActivityResult(LoginActivityContract()) { result ->
        if (result == null) {
            Log.e(TAG, "Login result was null")
            return@registerForActivityResult
        }
        (SdkManagerInstance.instance?.readerManager?.securityManager as? LiveAppSecurityManager)?.let { liveAppSecurityManager ->
            val selectedLoginSystem = liveAppSecurityManager.loginManager?.getSelectedLoginSystem(null)
            selectedLoginSystem?.onActivityResult(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("LiveSDK", "AppCodeActivity onCreate")

        // Orientation is requested right after super.onCreate and before any content is set.
        super.onCreate(savedInstanceState)
        setMobileOrientation()
        setContent{
        }
        // The commenting manager is installed here so that continueInit can later call
        // CommentingManagerInstance.getInstance() and get a setup target.
        CommentingManagerInstance.init(LiveAppCommentingManager())
        // Captures the deep link from the launching intent; onNewIntent repeats this for intents
        // delivered later.
        handleDeepLink(intent)
    }

    protected open fun checkForForcedUpdate(appConfig: AppConfig) {
        try {
            // Both a "no update needed" answer and a failed check continue startup. Only a
            // required update stops the chain here and shows the dialog instead.
            ForceUpdateChecker(this).check(object : ForceUpdateChecker.OnUpdateNeededListener {
                override fun onUpdateNeeded(updateRequired: Boolean, forceUpdateModel: ForceUpdateModel) {
                    if (!updateRequired) {
                        continueInit(appConfig)
                    } else {
                        showForcedUpdateDialog(appConfig, forceUpdateModel)
                    }
                }

                override fun failed() {
                    continueInit(appConfig)
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the activity's content with the update dialog. continueInit is not called on this
     * path, so MainActivity is never launched from it.
     */
    protected open fun showForcedUpdateDialog(appConfig: AppConfig, forceUpdateModel: ForceUpdateModel) {
        try {
            setContent {
                ParentAppTheme {
                    Surface(color = Color.White) {
                        ForceUpdateDialog(appConfig) { onUpdateRequest(forceUpdateModel) }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    protected open fun onUpdateRequest(forceUpdateModel: ForceUpdateModel) {
        try {
            // A null storeLink yields an intent with no data. Any exception from startActivity,
            // such as no app handling the link, is only printed.
            startActivity(Intent(Intent.ACTION_VIEW, forceUpdateModel.storeLink?.toUri()))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setMobileOrientation() {
        // Phones are locked to portrait, and every other device follows the sensor in all
        // orientations.
        requestedOrientation = when (DeviceUtils.isPhone(this)) {
            true -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            false -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent replaces the stored bundle. An intent without extras or data therefore
        // clears a deep link captured earlier.
        handleDeepLink(intent)
    }

    private fun handleDeepLink(intent: Intent?) {
        // Extras come first and the deep_link_* keys are added after them, so a same-named extra
        // is overwritten. Query values are stored per name; for example, a URI ending in
        // ?id=5&ref=a adds deep_link_param_id = "5" and deep_link_param_ref = "a".
        if (intent != null) {
            // Extract deep link data from the intent and store into deepLinkBundle
            // This bundle will be passed to MainActivity later
            val bundle = Bundle()

            // Copy existing extras if they exist
            intent.extras?.let { bundle.putAll(it) }

            // Extract deep link data from the intent
            intent.data?.let { uri ->
                // Store the full URI
                bundle.putString("deep_link_uri", uri.toString())

                // Store the scheme (e.g., "https", "myapp")
                bundle.putString("deep_link_scheme", uri.scheme)

                // Store the host (e.g., "example.com")
                bundle.putString("deep_link_host", uri.host)

                // Store the path (e.g., "/article/123")
                bundle.putString("deep_link_path", uri.path)

                // Store all query parameters
                uri.queryParameterNames?.forEach { paramName ->
                    uri.getQueryParameter(paramName)?.let { paramValue ->
                        bundle.putString("deep_link_param_$paramName", paramValue)
                    }
                }
            }

            // An intent that yields no extras and no data stores null, so launchMainActivity then
            // adds nothing to its intent.
            deepLinkBundle = if (bundle.isEmpty) null else bundle
        }
    }

    private fun setThemeFromConfig(appConfigResponse: AppConfig) {
        // Each colour is applied only when present in the config; a missing value leaves the
        // current colour in place.
        appConfigResponse.app?.theme?.brandcolor?.let {
            setBrandColour(it)
        }
        appConfigResponse.app?.theme?.secondarycolor?.let {
            setSecondaryColor(it)
        }
    }


    /**
     * Configuration has been fetched.
     *
     * @param appConfig The fetched app configuration.
     */
    fun appConfigFetched(appConfig: AppConfig) {
        try {
        // Theme colours are set before the update check, so the forced update dialog, if shown, is
        // composed after they are applied.
        setThemeFromConfig(appConfig)
        (application as? com.app.parentapp.Application)?.mBackgroundTimeLimit = appConfig.app?.refreshConfigInMin ?: -1
        checkForForcedUpdate(appConfig)
        } catch (e: Throwable){
        e.printStackTrace()
        }
    }

    protected open fun continueInit(appConfig: AppConfig) {
        // Push is set up before the SDK initialises, and before anything else in this chain.
        PushManager.getInstance().setup(appConfig)
        // Each step runs inside the previous one's callback: SDK ready, then config applied, then
        // dark mode set, then tracking and commenting.
        initReaderSdk(this@AppCodeActivity, appConfig) {
            setDarkMode(appConfig) {
                // The IP lookup and preference work run on the IO dispatcher. Any exception in
                // this block is only printed, and commenting setup and the launch of MainActivity
                // are then skipped.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val ipAddress = SollaRioApi(this@AppCodeActivity).getExternalIpAddress()
                        setLaunchTrackingParams(ipAddress)
                        // Runs after the tracking params, reading the Firebase installation id
                        // that initReaderSdkResult requested earlier.
                        setDeviceFingerPrint(appConfig)
                        // Commenting setup is switched back to the main dispatcher.
                        CoroutineScope(Dispatchers.Main).launch {
                            CommentingManagerInstance.getInstance()?.setup(
                                ReaderManagerInstance.getInstance().applicationContext,
                                appConfig,
                                null,
                                object : CompleteFailedListener{
                                    override fun complete() {
                                        // After initialization, proceed to main activity
                                        launchMainActivity()
                                    }

                                    override fun failed() {
                                        // Even if failed, proceed to main activity
                                        launchMainActivity()
                                    }
                                },
                                SdkManagerInstance.instance?.readerManager?.securityManager
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Builds placeholder-keyed session values and passes them to the tracking manager. The stored
     * "previous" values are updated as a side effect, so each launch reports the value left by the
     * launch before it.
     */
    protected open fun setLaunchTrackingParams(ipAddress: String?) {
        try {
            val additionalParams = HashMap<String, Any>()
            if (ipAddress != null) {
                additionalParams["%DEVICE_IP%"] = ipAddress
            }
            val prefs = ReaderPreferences.getUserPrefs()
            // The preference key is the placeholder name with its percent signs removed. The same
            // key is used for the read and the write.
            val previousVersion = prefs.getString("%PREVIOUS_VERSION%".replace("%", ""), "")
            val currentVersion = MiscUtils.getAppVersion(this)
            // Example: stored "1.2" and current "1.3" report PREVIOUS_VERSION "1.2" and VERSION
            // "1.3", and store "1.3", so the next launch reports "1.3" for both. On a first
            // install the previous value is the empty default.
            if (previousVersion != currentVersion) {
                prefs.edit()
                    .putString("%PREVIOUS_VERSION%".replace("%", ""), currentVersion)
                    .apply()
            }
            additionalParams["%PREVIOUS_VERSION%"] = previousVersion.toString()
            additionalParams["%VERSION%"] = currentVersion
            val previousVersionCode = prefs.getString("%PREVIOUS_BUILD_NO%".replace("%", ""), "")
            val currentVersionCode =
                Util().getAppVersionCode(this).toString()
            if (previousVersionCode != currentVersionCode) {
                prefs.edit()
                    .putString("%PREVIOUS_BUILD_NO%".replace("%", ""), currentVersionCode)
                    .apply()
            }
            additionalParams["%PREVIOUS_BUILD_NO%"] = previousVersionCode.toString()
            additionalParams["%BUILD_NO%"] = currentVersionCode
            // Reads true until the first call writes false, so exactly one launch reports
            // FIRST_LAUNCH "true".
            val isFirstLaunch = prefs.getBoolean("%FIRST_LAUNCH%", true)
            if (isFirstLaunch) {
                prefs.edit()
                    .putBoolean("%FIRST_LAUNCH%", false)
                    .apply()
            }
            additionalParams["%FIRST_LAUNCH%"] = isFirstLaunch.toString()
            // Example: a stored count of 4 becomes 5, which is both saved and reported. A fresh
            // install reports 1.
            var launchCount = prefs.getInt("%LAUNCH_COUNT%".replace("%", ""), 0)
            launchCount++
            prefs.edit().putInt("%LAUNCH_COUNT%".replace("%", ""), launchCount).apply()
            additionalParams["%LAUNCH_COUNT%"] = launchCount.toString()
            val securityManager = SdkManagerInstance.instance?.readerManager?.securityManager
            // Only logged-in sessions add the user details object and, when it is non-null, its
            // email.
            if (securityManager != null && securityManager.isLoggedIn) {
                val liveAppSecurityManager = securityManager as LiveAppSecurityManager
                val userDetails = liveAppSecurityManager.loginManager?.userDetails
                if (userDetails != null) {
                    additionalParams["userDetails"] = userDetails
                    val email = userDetails.email
                    if (email != null) {
                        additionalParams["email"] = email
                    }
                }
            }
            (ReaderManagerInstance.getInstance()?.trackingManager as? LiveSdkTrackingManager)?.setSessionParams(additionalParams)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Called from the commenting callbacks, which may fire after this activity has started
     * closing, hence the guard below.
     */
    fun launchMainActivity() {
        // Check if activity is finishing or destroyed
        if (isFinishing || isDestroyed) return

        try {
            val mainIntent = Intent(this, MainActivity::class.java)
            // NEW_TASK with CLEAR_TOP reuses an existing MainActivity in the task and removes the
            // activities above it.
            mainIntent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP

            // Pass the deep link bundle to MainActivity if it exists
            deepLinkBundle?.let { bundle ->
                mainIntent.putExtras(bundle)

                // Also set the data URI for easier access in MainActivity
                bundle.getString("deep_link_uri")?.let { uriString ->
                    mainIntent.data = uriString.toUri()
                }
            }

            startActivity(mainIntent)
            // Finishing here keeps back navigation from MainActivity from returning to this
            // startup screen.
            finish()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The SDK is created only once per process. When an instance already exists, the listener runs
     * at once, and the config.json load and setConfig are skipped on that path.
     */
    protected open fun initReaderSdk(context: Context, appConfigState: AppConfig?, listener: () -> Unit) {
        //Initialise the SDK Manager (entry point for all parts of the SDK)
        if (SdkManagerInstance.instance == null) {
            // The SDK manager receives the config and the login launcher.
            SdkManagerInstance.init(LiveAppSdkManager(appConfigState, loginActivityLauncher))
            appConfigState?.let {
                (SdkManagerInstance.instance?.readerManager?.securityManager as? LiveAppSecurityManager)?.setupSubscriptionManager(it, context.applicationContext)
            }
            // The config's key is used when non-empty. Otherwise the string resource supplies it,
            // so apiKey is non-null by the time of the let below.
            var apiKey = appConfigState?.app?.psreaderapikey
            if (TextUtils.isEmpty(apiKey))
                apiKey = context.getString(R.string.ps_api_key)
            apiKey?.let { apiKeyValue ->
                SdkManagerInstance.instance?.initSdk(
                    context.applicationContext as Application, apiKeyValue
                ) { result -> initReaderSdkResult(context,this@AppCodeActivity, appConfigState, listener, result) }
            }
        }
        else
            listener()
    }

    /**
     * Only a true result continues. On false nothing runs, so the listener is never called and
     * startup stops here.
     */
    private fun initReaderSdkResult(context: Context, activity: AppCodeActivity, config: AppConfig?, listener: () -> Unit, result: Boolean) {
        //SDK was initialised.
        if (result) {
            try {

                // Registers the activity and fragment classes that the SDK opens for archive,
                // search, downloads, bookmarks, page browsing, popups and the reader.
                val classManager = ReaderManagerInstance.getInstance().classManager
                //Setup librarySDK classes (required for linking textlink buttons)
                classManager.setArchiveClass(PSArchiveActivity::class.java)
                classManager.setSearchClass(PSSearchActivity::class.java)
                classManager.setDownloadsClass(PSDownloadsContainerActivity::class.java)
                classManager.setBookmarksClass(PSBookmarksContainerActivity::class.java)
                classManager.setPageBrowserClass(PSPageBrowserActivity::class.java)
                classManager.setPopupsClass(PSPopupReader::class.java)
                classManager.setSavedPopupsClass(PSPopupContainerActivity::class.java)
                classManager.setPopupActivityClass(PSPopupContainerActivity::class.java)
                classManager.setReaderActivityClass(ContainerReplicaActivity::class.java)

                // Firebase is queried only when a FirebaseApp has been initialised. Both lookups
                // complete asynchronously; the installation id is assigned on every outcome, and
                // the FCM token only on success.
                if(FirebaseApp.getApps(context).isNotEmpty()) {
                    try {
                        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                            SdkManagerInstance.instance?.firebaseInstallationId = if (task.isSuccessful) task.result else ""
                        }
                        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                SdkManagerInstance.instance?.fcmToken = task.result
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        SdkManagerInstance.instance?.firebaseInstallationId = ""
                    }
                } else {
                    SdkManagerInstance.instance?.firebaseInstallationId = ""
                }

                (SdkManagerInstance.instance?.readerManager?.securityManager as? LiveAppSecurityManager)?.setActivityLauncher(activity.loginActivityLauncher)

                // The listener runs after resource caching whether caching completes or fails, and
                // also after the error is reported when delivery fails; if this block throws, the
                // error is only reported.
                ReaderManagerInstance.getInstance()?.contentManager?.getConfig(
                    "config.json",
                    object : IContentManager.IContentListener<PSConfig> {
                        override fun deliverContent(replicaConfig: PSConfig?) {
                            try {
                                //Setup APIKey and alter the urlMask on SharingManager to enable short http links
                                val sharingManager = ReaderManagerInstance.getInstance().sharingManager
                                // URL masking is turned on with the config's urlmask, even when
                                // that mask is null.
                                if (sharingManager != null) {
                                    sharingManager.enableUrlMasking(true)
                                    sharingManager.setUrlMask(config?.app?.urlmask)
                                }

                                //Apply user settings
                                val sharedPreferences = ReaderPreferences.getUserPrefs()
                                // Stored user choices override the config: single-page mode
                                // defaults to false and broadsheet to true. The broadsheet value
                                // is set only when the reader settings are the generic type.
                                replicaConfig?.forceSinglePageMode = sharedPreferences.getBoolean(
                                    "shouldForceSinglePageMode", false
                                )
                                (replicaConfig?.reader?.settings as? PSConfigGenericReaderSettings)?.broadsheet =
                                    sharedPreferences.getBoolean(
                                        "isBroadsheet",
                                        true
                                    )
                                // Phones default to -999 and other devices to 4000. The chosen
                                // value is written back, so later runs read the stored value
                                // instead of the default.
                                val autoHideDelay = sharedPreferences.getInt(
                                    "isDisappearNavBarEnabled",
                                    if (DeviceUtils.isPhone(activity)) -999 else 4000
                                )

                                (replicaConfig?.reader?.settings as? PSConfigGenericReaderSettings)?.autoHideNavBars =
                                    autoHideDelay
                                sharedPreferences.edit().putInt(
                                    "isDisappearNavBarEnabled",
                                    autoHideDelay
                                ).apply()

                                //Setup config instance in the SDK
                                ReaderManagerInstance.getInstance()?.configManager?.let {
                                    // The delivered config, which may be null, becomes the SDK's
                                    // active config. The lines below then modify that same object.
                                    it.config = replicaConfig
                                }

                                //Setup specific app elements based on LiveApp config
                                ReaderManagerInstance.getInstance()?.configManager?.config?.reader?.showEditionDownloadOnRead = config?.app?.showEditionDownloadOnRead ?: false
                                ReaderManagerInstance.getInstance()?.configManager?.setAdvert(config?.replica?.advert)


                                //Cache all relevant resources, such as images
                                ReaderManagerInstance.getInstance()?.contentManager?.cacheConfigResources(
                                    replicaConfig,
                                    object : CompleteFailedListener{
                                        // setConfig runs before the listener in both callbacks, so
                                        // the ConfigModel is in place before dark mode and the
                                        // later steps.
                                        override fun complete() {
                                            activity.setConfig(config)
                                            listener()
                                        }

                                        override fun failed() {
                                            activity.setConfig(config)
                                            listener()
                                        }
                                    }
                                )
                            } catch (t: Throwable) {
                                NewsstandManager.reportError(
                                    ContentException(
                                        EXCEPTION,
                                        NewsstandManager.TAG,
                                        t
                                    )
                                )
                            }
                        }

                        // A failed config.json delivery is reported, and startup then continues
                        // with setConfig and the listener, just as on success.
                        override fun failed(ex: ContentException) {
                            NewsstandManager.reportError(
                                ContentException(
                                    EXCEPTION,
                                    NewsstandManager.TAG,
                                    ex
                                )
                            )
                            activity.setConfig(config)
                            listener()
                        }
                    })
            } catch (t: Throwable) {
                // A throw before getConfig is reached is only reported, and the listener is not
                // called.
                ReaderManager.reportError(ContentException(EXCEPTION, "", t))
            }
        }
    }

    /**
     * Builds the SDK's ConfigModel from the app config plus two bundled asset files. It returns
     * null when any step throws, after reporting the error. A null appConfig still yields a model,
     * with only the settings and possibly the archive left null.
     */
    protected open fun transformConfig(appConfig: AppConfig?): ConfigModel? {
        var configModel: ConfigModel? = null
        try {

            // region App Info
            var tracking: TrackingSystemConfigs? = null
            var keys: HashMap<String, String>? = null
            var app: com.sollario.configlib.model.App? = null
            var toolbar: Toolbar? = null
            if (appConfig != null) {
                if (appConfig.app != null) {
                    tracking = appConfig.app?.tracking
                    keys = appConfig.app?.keys
                }

                // region Toolbar Info
                val jsonString = FileManipUtils.loadAssetTextAsString(this, "toolbar_archive.json")
                val brandColour: String? = appConfig.app?.theme?.brandcolor
                val toolbarParser = ToolbarConfigParser(ConfigInstance(ReaderManagerInstance.getInstance()))
                toolbar = toolbarParser.parseToolbar(JSONObject(jsonString), true, brandColour)
                if(!TextUtils.isEmpty(appConfig.header?.headerlogo) && toolbar != null){
                    toolbar.headerLogo = appConfig.header?.headerlogo
                }
                // endregion

                val theme = com.sollario.configlib.model.Theme(brandColour)

                app = com.sollario.configlib.model.App(
                    accountguid = appConfig.app?.accountguid,
                    name = appConfig.app?.name,
                    copyright = appConfig.app?.copyright,
                    shortname = appConfig.app?.shortname,
                    theme = theme,
                    tracking = tracking,
                    watermarkURL = appConfig.app?.watermarkURL,
                    keys = keys,
                    consentElements = appConfig.app?.consentElements,
                    entitlements = appConfig.app?.entitlements,
                    contentAccessLevel = appConfig.app?.contentAccessLevel,
                    popOverArticleMessageTemplate = appConfig.app?.popOverArticleMessageTemplate,
                    shareEditionPageMessageTemplate = appConfig.app?.shareEditionPageMessageTemplate,
                )
            }
            // endregion

            // region Subscriptions Info
            var subscriptionsConfig: SubscriptionsConfig? = null
            // The subscriptions section is built only when present; its login page is copied field
            // by field when non-null.
            if(appConfig?.subscriptions != null){
                var loginpage: com.sollario.configlib.model.Loginpage? = null

                if(appConfig.subscriptions?.loginpage != null){
                    loginpage = com.sollario.configlib.model.Loginpage(
                        description = appConfig.subscriptions?.loginpage?.description,
                        footertext = appConfig.subscriptions?.loginpage?.footertext,
                        forgotpassword = appConfig.subscriptions?.loginpage?.forgotpassword,
                        forgotpasswordurl = appConfig.subscriptions?.loginpage?.forgotpasswordurl,
                        onlyshowrestoresubs = appConfig.subscriptions?.loginpage?.onlyshowrestoresubs,
                        passhint = appConfig.subscriptions?.loginpage?.passhint,
                        subscribebutton = appConfig.subscriptions?.loginpage?.subscribebutton,
                        subscribeurl = appConfig.subscriptions?.loginpage?.subscribeurl,
                        title = appConfig.subscriptions?.loginpage?.title,
                        userhint = appConfig.subscriptions?.loginpage?.userhint
                    )
                }
                val freeTrial = appConfig.subscriptions?.freetrial

                subscriptionsConfig = SubscriptionsConfig(
                    loginpage = loginpage,
                    freetrial = freeTrial
                )
            }
            // endregion

            // region Settings Info
            val jsonString = FileManipUtils.loadAssetTextAsString(this, "settings_menu.json")
            // Settings come from the settings_menu.json asset and are parsed only when a reader
            // manager exists; otherwise settings is null.
            val settings = SdkManagerInstance.instance?.readerManager?.let { readerManager ->
                val settingsParser = SettingsConfigParser(ConfigInstance(readerManager))
                settingsParser.parseSettings(JSONObject(jsonString))
            }
            // endregion

            val archive = appConfig?.archive
            configModel = ConfigModel(
                app = app,
                archive = archive?.filterNotNull(),
                toolbar = toolbar,
                settings = settings,
                subscriptionsConfig = subscriptionsConfig
            )

        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(EXCEPTION, javaClass.simpleName, e))
        }
        return configModel
    }

    /**
     * The transformed model is passed on even when it is null. Errors are reported rather than
     * rethrown, so startup still continues to the listener.
     */
    protected open fun setConfig(appConfig: AppConfig?) {
        try {
            val config = transformConfig(appConfig)
            SdkManagerInstance.instance?.setConfigModel(config)
            SdkManagerInstance.instance?.readerManager?.apply {
                configManager?.apply {
                    (this.config?.reader?.settings as? PSConfigGenericReaderSettings)?.navbarOverlayMode = true
                    setReaderTranslations(TranslateString.getTranslationsAsJson())
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    fun setDeviceFingerPrint(appConfig: AppConfig?) {
        // Returns only when useDeviceForAuth is explicitly false. A null config or missing flag
        // still stores the Firebase installation id as the device id.
        if (appConfig?.subscriptions?.login?.useDeviceForAuth == false) return
        SdkManagerInstance.instance?.firebaseInstallationId?.let {
            LiveSDKPreferences.putString(SharedPrefsConstants.DEVICE_ID.name, it)
        }
    }

    /**
     * A stored preference wins. An unrecognised stored name falls back to SYSTEM. With nothing
     * stored, the result is LIGHT only when the config explicitly disables dark mode, and SYSTEM
     * otherwise.
     */
    private fun setDarkMode(appConfigState: AppConfig?, onComplete: Listeners.SimpleResult<Void?>) {
        try {
            val sharedPreferences = ReaderPreferences.getUserPrefs()
            val mode = sharedPreferences.getString("dark_mode", null)?.let {
                try {
                    Consts.ThemeMode.valueOf(it)
                } catch (e: Exception) {
                    Consts.ThemeMode.SYSTEM
                }
            } ?: run {
                if (appConfigState?.app?.darkModeEnabled == false) Consts.ThemeMode.LIGHT else Consts.ThemeMode.SYSTEM
            }
            // onComplete is passed to setThemeMode, and continueInit resumes from that callback.
            ReaderManagerInstance.getInstance().setThemeMode(mode, onComplete)
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(EXCEPTION, javaClass.simpleName, e))
            // On an error, onComplete is still called with null so that startup proceeds.
            onComplete.result(null)
        }
    }
}

/**
 * Design-time preview of the app code screen in the app theme.
 */
@Preview
@Composable
fun DefaultPreview() {
    ParentAppTheme {
        AppCodeScreen()
    }
}
