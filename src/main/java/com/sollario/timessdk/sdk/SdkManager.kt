/*
 * Holds the app-level state of the reader SDK: it starts the reader, keeps the user's reading and
 * download settings, loads the app config and fetches edition lists. initSdk must succeed first,
 * because it builds the config, published-edition and consent managers on top of the reader
 * manager and registers handledAction as an action observer. After that, setting changes arrive as
 * UPDATE_SETTING actions, and updateSetting applies them to fields, preferences and Crashlytics
 * keys. Config comes in through updateConfig, which passes the model to setConfigModel before the
 * caller's listener runs. Edition lists go from downloadListEditions to parseListEditions and are
 * cached per publication guid; most methods catch Throwable and report it through
 * ReaderManager.reportError instead of throwing.
 */
package com.sollario.timessdk.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.AlternativeConfig
import com.sollario.configlib.model.AppRatingConfig
import com.sollario.configlib.model.Archive
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.Settings
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.reader_sdk.component.parser.ListParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.parser.published.PublishedEditionParser
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.sdk.manager.SdkReaderManager
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader
import com.sollario.timessdk.sdk.published.IPublishedEditionsDownloadManager
import com.sollario.timessdk.sdk.published.IPublishedEditionsManager
import com.sollario.timessdk.sdk.published.PublishedEditionDownloader
import com.sollario.timessdk.sdk.published.PublishedEditionsDownloadManager
import com.sollario.timessdk.sdk.published.PublishedEditionsManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.timessdk.util.builder.DefaultStyleBuilder
import com.sollario.timessdk.util.builder.DeveloperMenuBuilder
import com.sollario.timessdk.util.builder.PrivacyPolicyMenuBuilder
import com.sollario.timessdk.util.builder.RegistrationMenuBuilder
import com.sollario.timessdk.util.builder.SubscriptionsMenuBuilder
import com.sollario.utilities.DateManipUtils
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.Pair

@SuppressLint("StaticFieldLeak")
open class SdkManager : ISdkManager {

	protected open var mAppRatingConfig: AppRatingConfig? = null
	/**
	 * Tap counter used by handleVersionClicked. Every tap schedules a reset to 0 three seconds
	 * later, so the seventh tap only counts if the taps come close together.
	 */
	private var mVersionClicks: Int = 0
	/**
	 * Global low-res choice. shouldUseLowResImages also returns true for any edition saved in the
	 * "lowResEditions" preferences. The "downloadLowResImages" setting value is the inverse of
	 * this field.
	 */
	protected open var mUseLowResImages: Boolean = false		        //Default to false
	/**
	 * Chooses the edition parser in updatePublishedSettings and decides whether the published
	 * config URL is used. It is persisted as "usePreviewMode", and reloadViaAppCode sets it to
	 * false without saving it.
	 */
	protected open var mIsUsePublishedEditions:Boolean = true		// Default to true
	protected open var mDownloadWhileReading:Boolean = false	        //Default to false
	/**
	 * Only ever read from the "promptDownloadWhileReading" user preference in loadSettings and
	 * returned by shouldPromptForDownloadWhileReading.
	 */
	protected open var mShouldPromptForDownloadWhileReading:Boolean = false        //Default to false
	/**
	 * Stored in the internal preferences rather than the user preferences. When the saved value is
	 * missing it falls back to the reader config's pageBrowserOnLaunch.
	 */
	protected open var mPageBrowserOnLaunch:Boolean = false		    //Default to false
	/**
	 * Starts true, but loadSettings replaces it with the saved value, and its fallback
	 * getShouldAllowDoubleTapToZoomDefault returns false.
	 */
	protected open var mEnableDoubleTapToZoom:Boolean = true		    //Default to true
	/**
	 * Controls whether transformSettingsMenu appends the developer item. It is toggled through
	 * setDebugMode and persisted by the "debug" flag branch of updateSetting.
	 */
	protected open var mIsDebugMode:Boolean = false				    //Default to false
	/**
	 * Stays 1 until initSdk reads the real scale from DeviceUtils.
	 */
	protected open var mScreenDensityScale:Float = 1f
	/**
	 * Scale factor produced by convertToTextSize, e.g. "textSizeLarge" gives 1.5. isSettingActive
	 * compares it exactly against the same mapping to mark the chosen size.
	 */
	protected open var mCurrentTextSize:Float = 1f
	/**
	 * The same listener instance is both added and enabled on the action manager, so it is kept as
	 * a field.
	 */
	protected open var mActionListener: IActionListener? = null
	/**
	 * Remains null until the reader manager reports a successful start inside initSdk.
	 */
	open var mReaderManager: IReaderManager? = null
	protected open var mPublishedEditionsManager: IPublishedEditionsManager? = null
	protected open var mPublishedEditionsDownloadManager: IPublishedEditionsDownloadManager? = null
	protected open var mConfigInstance: ConfigInstance? = null
	/**
	 * Edition lists keyed by publication guid, filled by parseListEditions and setEditions. The
	 * map is only created after a successful start, so earlier puts and gets do nothing through
	 * the safe calls.
	 */
	protected open var mEditions: HashMap<String, List<TemplateEdition>>? = null
	/**
	 * Current app config. It is replaced by setConfigModel whenever updateConfig obtains a model.
	 */
	protected open var mConfigModel:ConfigModel? = null
	/**
	 * Parses incoming edition timestamps in GMT with the resource format. It is tried first by
	 * formatTimeStampToDate and is the only parser for non-numeric input in
	 * formatTimeStampToShortDate.
	 */
	protected open var mTimeStampFormatter: SimpleDateFormat? = null
	/**
	 * Output format for formatTimeStampToDate; it uses the default time zone.
	 */
	protected open var mEditionDateFormatter: SimpleDateFormat? = null
	/**
	 * Fixed long weekday pattern used only by formatTimeStampToShortDate.
	 */
	protected open var mEditionShortDateFormatter: SimpleDateFormat? = null
	/**
	 * lateinit: getApplicationId, and the publication guid fallback in downloadListEditions and
	 * parseListEditions callers, throw UninitializedPropertyAccessException until initSdk
	 * succeeds.
	 */
	private lateinit var applicationGuid: String
	private lateinit var accountGuid: String
	/**
	 * Application context, set only after a successful start; the preference and file lookups that
	 * use it do nothing while it is null.
	 */
	protected open var mAppContext:Context? = null
	var firebaseInstallationId: String? = null
	var fcmToken: String? = null
	/**
	 * Built in initSdk through createConsentManager, and re-initialised by updateConsentConfig
	 * each time a config is applied.
	 */
	open var consentManager: ConsentManager? = null
	var mStartupListener: ReaderManager.StartupListener? = null

	/**
	 * The reader manager comes from initReaderManager, so subclasses can supply their own.
	 * Everything else is built inside the init callback, once the reader reports its start result.
	 */
	override fun initSdk(application: Application, apiKey: String, startupListener: ReaderManager.StartupListener?) {
		try {
			mStartupListener = startupListener
			// On failure the callback gives startupListener a false verdict.
			// applicationGuid and accountGuid are lateinit and only set on success, so
			// getApplicationId throws until then.
			ReaderManagerInstance.init(initReaderManager(application), apiKey) { success ->
				if (!success) {
					startupListener?.startupVerdict(false)
					return@init
				}
				try {
					// The guids come from string resources, not from the config, so they are
					// available before any config has been downloaded.
					applicationGuid = application.getString(R.string.applicationGuid)
					accountGuid = application.getString(R.string.accountGuid)
					mEditions = HashMap()
					mReaderManager = ReaderManagerInstance.getInstance()
					mAppContext = application
					mScreenDensityScale = DeviceUtils.getScreenDensityScale(application)
					// The parser runs in GMT while the two output formatters use the default zone,
					// so a parsed edition time is shown in the device's local time.
					mTimeStampFormatter = SimpleDateFormat(application.getString(R.string.ps_dateFormat_editionDate_second), Locale.getDefault())
					mTimeStampFormatter?.timeZone = TimeZone.getTimeZone("GMT")
					mEditionDateFormatter = SimpleDateFormat(application.getString(R.string.ps_dateFormat_editionDateOutput), Locale.getDefault())
					mEditionShortDateFormatter = SimpleDateFormat("EEEE MMM d yyyy", Locale.getDefault())

					mReaderManager?.apply {
						mConfigInstance = ConfigInstance(this)
						// The wifi-only flag is copied from the reader manager into each holder,
						// and the "downloadOnWifiOnly" setting later updates all three together so
						// they stay in step.
						mConfigInstance?.setMDownloadOnWifiOnly(isDownloadOnWifiOnly())
						// The published and read-on-the-fly downloader classes come from
						// overridable getters, so a subclass can swap either download strategy.
						mPublishedEditionsDownloadManager = PublishedEditionsDownloadManager(this, getPublishedDownloaderClass(), getReadOnTheFlyDownloaderClass())
						mPublishedEditionsManager = mPublishedEditionsDownloadManager?.let { createPublishedEditionsManager(this, it) }
						mPublishedEditionsManager?.setDownloadOnWifiOnly(isDownloadOnWifiOnly())
						// Routes every action the action manager publishes to handledAction; its
						// Boolean result is passed back to the manager unchanged.
						mActionListener = IActionListener { action -> handledAction(action) }
						actionManager.addObserver(mActionListener)
						actionManager.enableObserver(mActionListener)
						consentManager = createConsentManager(this)

						// The verdict is sent only after every manager is built. It is skipped if
						// getInstance returned null; an exception gives a false verdict instead.
						startupListener?.startupVerdict(true)
					}
				} catch (throwable: Throwable) {
					ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
					startupListener?.startupVerdict(false)
				}
			}
		} catch (throwable: Throwable) {
			// Catches failures thrown synchronously by ReaderManagerInstance.init itself, as
			// opposed to those inside the callback.
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			startupListener?.startupVerdict(false)
		}
	}

	/**
	 * Override point; the returned instance is the one ReaderManagerInstance.init starts and later
	 * returns from getInstance.
	 */
	protected open fun initReaderManager(application: Application): ReaderManager {
		return SdkReaderManager(application)
	}

	protected open fun createConsentManager(readerManager: IReaderManager): ConsentManager {
		return ConsentManager(readerManager)
	}

	/**
	 * Dispatches on the action name, then rebroadcasts every non-null action locally on
	 * LOCAL_NOTIFICATION_CHANNEL under LOCAL_NOTIFICATION_ACTION. The broadcast comes after the
	 * handling, so receivers see settings already updated. It always returns false, whatever was
	 * handled.
	 */
	protected open fun handledAction(action: Action?): Boolean {

		action?.let {
			try {
				when(it.name) {
					ActionName.UPDATE_SETTING -> updateSetting(it)
					ActionName.EDITION_LOADED -> {
						// Marks the edition guid as opened in the "previouslyOpened" preferences;
						// empty or non-string guids are skipped.
						if (it.params?.containsKey(ActionParam.EDITION_GUID) == true) {
							val editionGuid = it.params?.get(ActionParam.EDITION_GUID) as? String

							if (!TextUtils.isEmpty(editionGuid)) {
								mAppContext?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)?.edit()?.putBoolean(editionGuid, true)?.commit()
							}
						}
					}
					// Hands each finished download to the auto cleaner so it can record the
					// download for later purging.
					ActionName.DOWNLOAD_EDITION_FINISHED -> {
						if (it.params?.containsKey(ActionParam.EDITION_GUID) == true) {
							val editionGuid = it.params?.get(ActionParam.EDITION_GUID) as? String
							editionGuid?.let { guid ->
								mReaderManager?.autoCleaner?.saveEditionDownload(mAppContext, guid)
							}
						}
					}
					ActionName.OPEN_CUSTOM_VIEW -> {
						if (it.params?.containsKey(ActionParam.CUSTOM_VIEW) == true) {
							val view = it.params?.get(ActionParam.CUSTOM_VIEW) as? String
							if (!TextUtils.isEmpty(view))
								when(view) {
									"appShortCode" -> if (it.params?.containsKey(ActionParam.VALUE) == true) {
										val appCode = it.params?.get(ActionParam.VALUE) as? String
										if (!TextUtils.isEmpty(appCode)) {
											reloadViaAppCode(appCode)
										}
									}
									"autoDeleteDownloads" -> {
										// This branch only logs; no state changes here.
										Log.d("SettingsMenu", "SdkManager handledAction: AUTO_DELETE_DOWNLOADS via OPEN_CUSTOM_VIEW")
									}
								}
						}
					}
					// Both actions are passed to updateSetting, which tells them apart by action
					// name only when no FLAG, FONT_SIZE or CUSTOM_ACTION_NAME parameter is
					// present.
					ActionName.UPDATED_FIT_TO_WIDTH, ActionName.TOGGLE_PAGE_MODE -> updateSetting(it)
					ActionName.CUSTOM_ACTION -> {
						// Only the "deleteAllData" custom action is handled, and only when the
						// reader's current activity is an AppCompatActivity, since the
						// confirmation dialog and deleteEverything need one.
						if (it.params?.containsKey(ActionParam.CUSTOM_ACTION_NAME) == true &&
								it.params?.get(ActionParam.CUSTOM_ACTION_NAME) as? String == "deleteAllData") {
							val activity = mReaderManager?.activity as? AppCompatActivity
							activity?.let { activity ->
								val builder = AlertDialog.Builder(activity)
								builder
										.setTitle(R.string.dataManagement_deleteAll_title)
										.setMessage(R.string.dataManagement_deleteAll_desc)
										.setCancelable(false)
										.setPositiveButton(android.R.string.ok) { _, _ ->
											try {
												// Goes through the SdkManagerInstance singleton
												// rather than calling itself directly, so an
												// override registered there is the one used.
												SdkManagerInstance.getInstance()?.deleteEverything(activity, RestartCompleteListener(activity,this))
											} catch (throwable: Throwable) {
												ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
											}
										}
										.setNegativeButton(android.R.string.cancel, null)
										.create()
										.show()
							}
						}
					}
					else -> { }
				}

				val localIntent = Intent(LOCAL_NOTIFICATION_CHANNEL)
				// The cast throws if the action is not Parcelable; the catch below then reports it
				// and the broadcast is skipped.
				localIntent.putExtra(LOCAL_NOTIFICATION_ACTION, it as Parcelable)
				mReaderManager?.applicationContext?.let{ context ->
					LocalBroadcastManager.getInstance(context)?.sendBroadcast(localIntent)
				}
			} catch (throwable: Throwable) {
				ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			}
		}
		return false
	}

	/**
	 * Reloads Editions via Application Shortcode
	 * @param appCode - Shortcode for app change.
	 * @return Result of the config update, false if the app code could not be used
	 */
	protected open fun reloadViaAppCode(appCode: String?):Boolean {
		try {
			if (!TextUtils.isEmpty(appCode)) {
				val prefs = ReaderPreferences.getUserPrefs()
				val timeStamp = if (NetworkUtils.isConnected(ReaderManagerInstance.getInstance().applicationContext))
					System.currentTimeMillis() else prefs.getLong("appCodeCacheKey", System.currentTimeMillis())
				prefs.edit()?.putLong("appCodeCacheKey", timeStamp)?.commit()
				var cacheKeyUrl = mAppContext?.getString(R.string.urls_sdk_appShortCode_cacheKey)?.replace("{{{appShortCode}}}", appCode as String)
				cacheKeyUrl = cacheKeyUrl?.replace("{{{timeStamp}}}", timeStamp.toString())
				val configUrl = mAppContext?.getString(R.string.urls_sdk_appShortCode_config)?.replace("{{{appShortCode}}}", appCode as String)
				if (!TextUtils.isEmpty(cacheKeyUrl) && PSUtils.isValidUrl(cacheKeyUrl)) {
					// Published editions are switched off before the update, so setConfigModel
					// picks the template parser for the new app.
					mIsUsePublishedEditions = false

					// The id of the current config is passed on, or an empty string when there is
					// none. On success, setConfigModel has already applied the model before this
					// listener stores it again and triggers a RESTART action.
					return updateConfig(mConfigModel?.id?:"", cacheKeyUrl, configUrl, ReloadCacheKeyListener(), object : ConfigListener{
						override fun configObtained(configModel: ConfigModel?) {
							Log.w("Jordan","Obtained mode: "+configModel)
							mConfigModel = configModel
							notifyConfigReload()
						}

						override fun failed(ex: ContentException?) {
							ex?.printStackTrace()
						}

					})
				}
			}
		} catch (throwable: Throwable){
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))

		}
		// Reached when the code is empty, the cache-key URL is invalid, or an exception occurs.
		return false
	}

	/**
	 * Publishes a RESTART action so observers rebuild the UI with the newly applied config.
	 */
	protected open fun notifyConfigReload(){
		try {
			mReaderManager?.actionManager?.notify(Action(ActionName.RESTART, javaClass.simpleName))
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Applies one setting change from an action's parameters. The FLAG parameter is checked first,
	 * then FONT_SIZE, CUSTOM_ACTION_NAME and finally the action name for fit-to-width or page
	 * mode. Each branch changes state only when the new value differs from the current one. Both
	 * preference editors are committed together at the end, so a branch only has to put its value.
	 */
	protected open fun updateSetting(action: Action){
		try {
			action.params?.let{ params ->
				val editCachePrefs = ReaderPreferences.getUserPrefs()?.edit()
				val editInternalPrefs = ReaderPreferences.getInternalPrefs()?.edit()

				if (params.containsKey(ActionParam.FLAG)) {
					when (params.get(ActionParam.FLAG) as? String) {
						"downloadOnWifiOnly" -> {
							if (params.containsKey(ActionParam.VALUE)) {
								// A missing or non-Boolean value counts as false, i.e. downloads
								// are allowed on any network.
								val newShouldDownloadOnlyOnWifi: Boolean? = params.get(ActionParam.VALUE) as? Boolean
								val shouldDownloadOnlyOnWifi = newShouldDownloadOnlyOnWifi
										?: false        // If Null, default is false

								if (shouldDownloadOnlyOnWifi != mReaderManager?.isDownloadOnWifiOnly()) {

									//Update ReaderManager
									mReaderManager?.setDownloadOnWifiOnly(shouldDownloadOnlyOnWifi)

									//Update ConfigInstance
									mConfigInstance?.setMDownloadOnWifiOnly(shouldDownloadOnlyOnWifi)

									//Update Manager
									mPublishedEditionsManager?.setDownloadOnWifiOnly(shouldDownloadOnlyOnWifi)

									//Save setting pref
									editCachePrefs?.putBoolean("allowDownloadsOnCellular", shouldDownloadOnlyOnWifi)

									//Update Firebase on change

									if(mReaderManager?.applicationContext?.let { FirebaseApp.getApps(it) }?.isNotEmpty() == true) {
										FirebaseCrashlytics.getInstance().setCustomKey("allowDownloadsOnCellular", shouldDownloadOnlyOnWifi)
									}

									Log.d("SettingsMenu", "SdkManager updateSetting FLAGS_DOWNLOAD_WIFI_ONLY: received=$shouldDownloadOnlyOnWifi")
								}
							}
						}
						"downloadLowResImages" -> {
							if (params.containsKey(ActionParam.VALUE)) {
								val isConfigOn = params.get(ActionParam.VALUE) as? Boolean
								// Example: VALUE true gives false, so low-res is turned off. A
								// missing value flips the current flag, e.g. from false to true.
								val newUseLowResImages = !(isConfigOn
										?: mUseLowResImages)               // Config value is the inverse of the stored flag
								if (newUseLowResImages != mUseLowResImages) {
									mUseLowResImages = newUseLowResImages
									editCachePrefs?.putBoolean("useLowResImages", mUseLowResImages)
									//Update Firebase on change

									if(mReaderManager?.applicationContext?.let { FirebaseApp.getApps(it) }?.isNotEmpty() == true) {
										FirebaseCrashlytics.getInstance().setCustomKey("useLowResImages", mUseLowResImages)
									}
								}
							}
						}
						"setPageBrowserOnLaunch" -> {
							if (params.containsKey(ActionParam.VALUE)) {
								// When VALUE is not a Boolean, this falls back to the reader
								// config's page-browser default instead of keeping the current
								// value.
								val newShouldUsePageBrowserOnLaunch = if (params.containsKey(ActionParam.VALUE)) params.get(ActionParam.VALUE) as? Boolean else null
								val shouldUsePageBrowserOnLaunch = newShouldUsePageBrowserOnLaunch ?: getShouldUsePageBrowserOnLaunchDefault()
								if (shouldUsePageBrowserOnLaunch != mPageBrowserOnLaunch) {
									mPageBrowserOnLaunch = shouldUsePageBrowserOnLaunch
									editInternalPrefs?.putBoolean("usePageBrowserOnLaunch", mPageBrowserOnLaunch)
								}
							}
						}
						"debug" -> {
							// Stores the field as it is now; setDebugMode assigns the field before
							// publishing this action, so the saved value matches the new mode.
							editCachePrefs?.putBoolean("isDebugMode", mIsDebugMode)
						}
						"usePublishedEditions" -> {
							if (params.containsKey(ActionParam.VALUE)) {
								val newIsUsePublishedEditions: Boolean? = params.get(ActionParam.VALUE) as? Boolean
								// The value is inverted like "downloadLowResImages": VALUE true
								// means published editions are off. On a change the config is
								// reloaded, with the published config URL (account guid from
								// resources) when the mode is on, or no config URL when it is off.
								// The reload only happens if the current config has an app guid.
								val newUsePublishedEditions = !(newIsUsePublishedEditions
										?: mIsUsePublishedEditions)                // Config value is the inverse of the stored flag
								if (newUsePublishedEditions != mIsUsePublishedEditions) {
									mIsUsePublishedEditions = newUsePublishedEditions
									editCachePrefs?.putBoolean("usePreviewMode", mIsUsePublishedEditions)
									mConfigModel?.app?.guid?.let { updateConfig(it, null, if (isUsingPublishedEditions()) mAppContext?.getString(R.string.urls_sdk_publishedConfig)?.replace("{{{accountGuid}}}", mAppContext?.getString(R.string.accountGuid) ?: "") else null, null, object : ConfigListener {
										override fun configObtained(configModel: ConfigModel?) {
											notifyConfigReload()
										}

										override fun failed(ex: ContentException?) {
											ex?.printStackTrace()
										}

									}) }
								}
							}
						}
						"enableDoubleTap" -> {
							// When VALUE is missing or not a Boolean, the current setting is kept,
							// so nothing changes.
							val isConfigOn = params.get(ActionParam.VALUE) as? Boolean
							val newEnableDoubleTapToZoom = isConfigOn ?: mEnableDoubleTapToZoom
							if (newEnableDoubleTapToZoom != mEnableDoubleTapToZoom) {
								mEnableDoubleTapToZoom = newEnableDoubleTapToZoom
								editCachePrefs?.putBoolean("enableDoubleTapToZoom", mEnableDoubleTapToZoom)

								//Update Firebase on change
								if(mReaderManager?.applicationContext?.let { FirebaseApp.getApps(it) }?.isNotEmpty() == true) {
									FirebaseCrashlytics.getInstance().setCustomKey("enableDoubleTapToZoom", mEnableDoubleTapToZoom)
								}
							}
						}
						"downloadWhileReading" -> {
							val isNewDownloadWhileReading = if (params.containsKey(ActionParam.VALUE)) params.get(ActionParam.VALUE) as? Boolean else null
							val newDownloadWhileReading = isNewDownloadWhileReading ?: mDownloadWhileReading
							if (newDownloadWhileReading != mDownloadWhileReading) {
								mDownloadWhileReading = newDownloadWhileReading
								// Calls the download-while-reading hook before saving; in this
								// class the hook does nothing.
								updateDownloadWhileReading()
								editCachePrefs?.putBoolean("downloadWhileReading", mDownloadWhileReading)
								//Update Firebase on change
								if(mReaderManager?.applicationContext?.let { FirebaseApp.getApps(it) }?.isNotEmpty() == true) {
									FirebaseCrashlytics.getInstance().setCustomKey("downloadWhileReading", mDownloadWhileReading)
								}
							}
						}
						"forceCleanup" -> {
							(params.get(ActionParam.VALUE) as? Boolean)?.let { forceCleanup ->
								mReaderManager?.autoCleaner?.let { autoCleaner ->
									autoCleaner.setForceCleanup(forceCleanup)
								}
							}
						}
					}
				} else if (params.containsKey(ActionParam.FONT_SIZE)) {
					// A missing value falls back to "textSizeMedium" (1.0). A non-string value
					// fails the cast and is reported by the catch, so nothing is saved.
					mCurrentTextSize = convertToTextSize((action.params?.get(ActionParam.FONT_SIZE)
							?: "textSizeMedium") as String)
					editCachePrefs?.putFloat("prefTextSize", mCurrentTextSize)
				} else if (params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
					if(params.get(ActionParam.CUSTOM_ACTION_NAME) == "editionStorage"){
						// The value is the purge interval in days, with -1 meaning never. Example:
						// 7 shows the days message with 7 filled in, and OK calls
						// setPurgeTimeInDays(true, 7, ...). -1 shows the "do not" message and
						// passes false.
						val autoDelete: Int? = params.get(ActionParam.VALUE) as? Int
						autoDelete?.let { autoDeleteInt ->

							val activity = mReaderManager?.activity
							activity?.let { nonNullActivity ->
								val builder = AlertDialog.Builder(nonNullActivity)
								builder.setTitle(R.string.dataManagement_warning_dialog_title)
								var message = nonNullActivity.resources.getString(R.string.dataManagement_warning_dialog_body_donot)
								if (autoDeleteInt >= 0) {
									message = nonNullActivity.resources.getString(R.string.dataManagement_warning_dialog_body_days)
									message = String.format(message, autoDeleteInt)
								}
								builder.setMessage(message)
								builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
									mReaderManager?.autoCleaner?.setPurgeTimeInDays(autoDeleteInt != -1, autoDeleteInt, false, null)
									// After the user confirms, a bare UPDATE_SETTING action is
									// published. When it comes back here it has no parameters to
									// match, so only the commits run.
									mReaderManager?.actionManager?.notify(Action(ActionName.UPDATE_SETTING, javaClass.simpleName))
									dialog.dismiss()
								}
								builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
									dialog.dismiss()
								}
								builder.show()
							}
						}
					}
				} else if(action.name == ActionName.UPDATED_FIT_TO_WIDTH) {
					// Fallback order: the action's value, then the reader's current state, then
					// the config default.
					val fitToWidth = (params.get(ActionParam.FIT_TO_WIDTH) as? Boolean) ?: (mReaderManager?.reader?.isFitToWidth) ?: getShouldUseFitToWidthDefault()
					editInternalPrefs?.putBoolean("useFitToWidth", fitToWidth)
				} else if(action.name == ActionName.TOGGLE_PAGE_MODE){
					// With no explicit value, the reader's current spread mode is inverted, so the
					// action acts as a toggle; the config default is used only when there is no
					// reader.
					val isDualPageSpread = (params.get(ActionParam.VALUE) as? Boolean) ?: (mReaderManager?.reader?.isDualPageSpread?.not()) ?: getShouldUseDoublePageModeDefault()
					editInternalPrefs?.putBoolean("useDoublePageMode", isDualPageSpread)
				}
               editCachePrefs?.commit()
               editInternalPrefs?.commit()
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Maps text-size keys to scale factors. Any unknown or null key, including "textSizeMedium",
	 * gives 1.0.
	 */
	open fun convertToTextSize(fontSize: String?) : Float {
		return when(fontSize) {
			"textSizeSmall" -> { 0.85f }
			"textSizeLarge" -> { 1.5f }
			"textSizeXLarge" -> { 2.0f }
			else -> { 1.0f }
		}
	}

	/**
	 * Deletes every downloaded template edition. The result reaches the caller's listener through
	 * DeleteEverythingListener; a synchronous failure calls failed directly.
	 */
	override fun deleteEverything(context: AppCompatActivity, listener: Listeners.CompleteFailedListener?) {
		try {
			val options = ContentOptions()
			options.pageType = "template"
			mReaderManager?.contentManager?.deleteAllEditions(DeleteEverythingListener(listener,this, context), options)
		} catch (throwable: Throwable){
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			listener?.failed()
		}
	}

	/**
	 * Restarts the app by launching its own launch intent with CLEAR_TOP and finishing the current
	 * activity after its transition. If the package has no launch intent, nothing happens.
	 */
	override fun restartApp(context: AppCompatActivity) {
		try {
			context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { intent ->
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				context.startActivity(intent)
				ActivityCompat.finishAfterTransition(context)
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Reloads the saved settings from both preference stores into the fields and the reader
	 * manager. Each missing key falls back to its default getter, and the result is mirrored into
	 * Crashlytics keys when Firebase is set up. It always returns false.
	 */
	override fun loadSettings(): Boolean {
		try {
			ReaderPreferences.getUserPrefs()?.let { prefs ->
				mCurrentTextSize = prefs.getFloat("prefTextSize", 1.0f)
				mIsUsePublishedEditions = prefs.getBoolean("usePreviewMode", true)
				mIsDebugMode = prefs.getBoolean("isDebugMode", false)

				// The saved value from this key becomes the reader's wifi-only flag; see the
				// "downloadOnWifiOnly" branch of updateSetting.
				mReaderManager?.setDownloadOnWifiOnly(prefs.getBoolean("allowDownloadsOnCellular", false))
				mUseLowResImages = prefs.getBoolean("useLowResImages", getLowResImagesDefault())
				mEnableDoubleTapToZoom = prefs.getBoolean("enableDoubleTapToZoom", getShouldAllowDoubleTapToZoomDefault())
				mDownloadWhileReading = prefs.getBoolean("downloadWhileReading", getDownloadWhileReadingDefault())
				mShouldPromptForDownloadWhileReading = prefs.getBoolean("promptDownloadWhileReading", getPromptForDownloadWhileReadingDefault())
			}

			ReaderPreferences.getInternalPrefs()?.let { prefs ->
				mPageBrowserOnLaunch = prefs.getBoolean("usePageBrowserOnLaunch", getShouldUsePageBrowserOnLaunchDefault())
			}

			//Firebase properties
			if(mReaderManager?.applicationContext?.let { FirebaseApp.getApps(it) }?.isNotEmpty() == true) {
				val crashlytics = FirebaseCrashlytics.getInstance()

				crashlytics.setCustomKey("allowDownloadsOnCellular", mReaderManager?.isDownloadOnWifiOnly ?: false)
				crashlytics.setCustomKey("useLowResImages", mUseLowResImages)
				crashlytics.setCustomKey("enableDoubleTapToZoom", mEnableDoubleTapToZoom)
				crashlytics.setCustomKey("downloadWhileReading", mDownloadWhileReading)
				crashlytics.setCustomKey("promptDownloadWhileReading", mShouldPromptForDownloadWhileReading)
				crashlytics.setCustomKey("usePageBrowserOnLaunch", mPageBrowserOnLaunch)
			}
		} catch (throwable: Throwable){
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return false
	}

	override fun shouldPromptForDownloadWhileReading(): Boolean {
		return mShouldPromptForDownloadWhileReading
	}

	/**
	 * Chooses low-res images when the VM's maximum heap is below 8192 MB. Example: maxMemory
	 * 536870912 bytes is 512 MB, so it returns true. It returns false only if the heap check
	 * throws.
	 */
	override fun getLowResImagesDefault(): Boolean {
		try {
			val maxMemeory = Runtime.getRuntime().maxMemory()
			val maxMemeoryMb = maxMemeory / 1024 / 1024
			return maxMemeoryMb < 8192
		} catch(throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return false
	}

	/**
	 * A per-edition record in "lowResEditions", written by saveLowResEdition, takes priority over
	 * the global flag.
	 */
	override fun shouldUseLowResImages(editionGuid: String?): Boolean {
		try {
			if (mAppContext?.getSharedPreferences("lowResEditions", Context.MODE_PRIVATE)?.contains(editionGuid) == true) {
				return true
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return mUseLowResImages
	}

	override fun saveLowResEdition(editionGuid: String?) {
		try {
			mAppContext?.getSharedPreferences("lowResEditions", Context.MODE_PRIVATE)?.edit()?.putBoolean(editionGuid, true)?.commit()
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Turns low-res off locally, then publishes the matching "downloadLowResImages" setting with
	 * VALUE true. When the action comes back through handledAction, updateSetting computes false,
	 * equal to the field, so it neither saves nor sets a Crashlytics key.
	 */
	override fun lowResNotAvailable() {
		try {
			mUseLowResImages = false
			val action = Action()
			action.name = ActionName.UPDATE_SETTING
			action.addParam(ActionParam.FLAG, "downloadLowResImages")
			action.addParam(ActionParam.VALUE, true)
			mReaderManager?.actionManager?.notify(action)
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	override fun shouldDownloadWhileReading(): Boolean {
		return mDownloadWhileReading
	}

	/**
	 * Opening an edition only needs a network connection of any kind.
	 */
	override fun canOpenEdition(context: Context?): Boolean {
		return NetworkUtils.isConnected(context)
	}

	/**
	 * Offline gives false. Online gives true unless wifi-only is on and the connection is not
	 * wifi. An exception also gives false.
	 */
	override fun canDownloadEdition(context: Context?): Boolean {
		try {
			if (!NetworkUtils.isConnected(context)) {
				return false
			}

			val shouldDownloadOnWifiOnly = shouldDownloadOnWifiOnly()
			val isConnectedWiFi = NetworkUtils.isConnectedWifi(context)

			return (!shouldDownloadOnWifiOnly || isConnectedWiFi)
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return false
	}

	override fun shouldUsePageBrowserOnLaunch(): Boolean {
		return mPageBrowserOnLaunch
	}

	override fun getShouldUseFitToWidthDefault(): Boolean {
		// Each config-backed default returns its fixed fallback when the reader manager, its
		// config or the settings block is null.
		return mReaderManager?.configManager?.config?.reader?.settings?.broadsheet ?: true
	}

	override fun getShouldUseDoublePageModeDefault(): Boolean {
		return mReaderManager?.configManager?.config?.reader?.settings?.dpsOnLaunch ?: false
	}

	override fun getShouldUsePageBrowserOnLaunchDefault(): Boolean {
		return mReaderManager?.configManager?.config?.reader?.settings?.pageBrowserOnLaunch ?: false
	}

	override fun shouldAllowDoubleTapToZoom(): Boolean {
		return mEnableDoubleTapToZoom
	}

	/**
	 * Changes the first item group in place: any developer item is removed first, then a new one
	 * is appended at the end only in debug mode. An empty group list makes groups[0] throw, which
	 * is reported, and the settings are returned unchanged.
	 */
	override fun transformSettingsMenu(settings: Settings?): IConfigMenu? {
		try {
			settings?.itemGroups?.let { groups ->
				val group = groups[0]

				group?.items?.let { items ->
					val menuBuilder = makeDeveloperMenuBuilder()
					menuBuilder.removeDeveloperItem(items)
					if (isDebugMode()) {
						menuBuilder.makeDeveloperMenuItem(items.size)?.let { developerItem ->
							items.add(developerItem)
						}
					}
				}
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return settings
	}

	protected open fun makeDeveloperMenuBuilder(): DeveloperMenuBuilder {
		return DeveloperMenuBuilder()
	}

	/**
	 * Only "downloadLowResImages" can be disabled, and only while a published download is running.
	 * Every other path, including a thrown cast, returns true.
	 */
	override fun isSettingEnabled(configItem: IConfigItem?): Boolean {

		try {
			if (configItem is ToolbarItem) {
				configItem.currentItemState?.action?.args?.let { args ->
					when {
						args.containsKey("FONT_SIZE") -> return true
						args.containsKey("FLAG") -> {
							return when (args.get("FLAG") as String) {
								"downloadLowResImages" -> { !(mPublishedEditionsDownloadManager?.isDownloadInProgress?:false) }
								"setPageBrowserOnLaunch" -> true
								"usePublishedEditions" -> true
								"enableDoubleTap" -> true
								"downloadOnWifiOnly" -> true
								"downloadWhileReading" -> true
								"forceCleanup" -> true
								else -> true
							}
						}
						args.containsKey("CUSTOM_ACTION_NAME") -> {	//Handling Storage custom action
							return true
						}
						args.containsKey("CUSTOM_VIEW") -> {
							return when(args.get("CUSTOM_VIEW")) {
								ActionName.TOGGLE_FIT_TO_WIDTH.configName,
								ActionName.TOGGLE_PAGE_MODE.configName -> true
								else -> true
							}
						}
						else -> {}
					}
				}
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}

		return true
	}

	/**
	 * Reports whether a toolbar setting item should show as selected by comparing its action
	 * arguments with the current state. The inverted flags show as active when the stored field is
	 * false. For "editionStorage", a missing or non-Int VALUE becomes -2, which fails the check
	 * and falls through to false.
	 */
	override fun isSettingActive(configItem: IConfigItem?): Boolean {
		try {
			if (configItem is ToolbarItem) {
				configItem.currentItemState?.action?.args?.let { args ->
					when {
						args.containsKey("FONT_SIZE") -> {
							val fontSize = args.get("FONT_SIZE") ?: "textSizeMedium"
							return convertToTextSize(fontSize as String) == mCurrentTextSize
						}
						args.containsKey("FLAG") -> {
							return when (args.get("FLAG") as String) {
								"downloadLowResImages" -> !mUseLowResImages
								"downloadOnWifiOnly" -> mReaderManager?.isDownloadOnWifiOnly ?: false
								"setPageBrowserOnLaunch" -> mPageBrowserOnLaunch
								"usePublishedEditions" -> !isUsingPublishedEditions()
								"enableDoubleTap" -> mEnableDoubleTapToZoom
								"downloadWhileReading" -> shouldDownloadWhileReading()
								"forceCleanup" -> (mReaderManager?.autoCleaner?.isForceCleanup?:false)
								else -> false
							}
						}
						args.containsKey("CUSTOM_ACTION_NAME") -> {	//Handling Storage custom action
							if(args.get("CUSTOM_ACTION_NAME") == "editionStorage"){
								val autoDelete: Int = args.get("VALUE") as? Int ?: -2
								if(autoDelete > -2){
									// Example: an item with VALUE 7 is active only when the auto
									// cleaner's selected interval is 7.
									return autoDelete == mReaderManager?.autoCleaner?.selectedInterval
								}
							}
						}
						args.containsKey("CUSTOM_VIEW") -> {
							return when(args.get("CUSTOM_VIEW")) {
								// Reads the saved preference, using the config default when the
								// key or the internal preferences are missing.
								ActionName.TOGGLE_FIT_TO_WIDTH.configName -> ReaderPreferences.getInternalPrefs()?.getBoolean("useFitToWidth", getShouldUseFitToWidthDefault()) ?: getShouldUseFitToWidthDefault()
								ActionName.TOGGLE_PAGE_MODE.configName -> ReaderPreferences.getInternalPrefs()?.getBoolean("useDoublePageMode", getShouldUseDoublePageModeDefault()) ?: getShouldUseDoublePageModeDefault()
								else -> false
							}
						}
						else -> {}
					}
				}
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return false
	}

	/**
	 * Wraps the caller's listener so setConfigModel applies the new model before the caller hears
	 * about it. Failures are passed straight through. It returns false when the config instance
	 * does not exist yet.
	 */
	override fun updateConfig(applicationGuid: String, cacheKeyUrl: String?, configUrl: String?, cacheKeyListener: CacheKeyListener?, configListener: ConfigListener?): Boolean {
		return mConfigInstance?.updateConfig(applicationGuid, cacheKeyUrl, configUrl, cacheKeyListener, object: ConfigListener {
			override fun configObtained(configModel: ConfigModel?) {
				setConfigModel(configModel, configListener)
			}

			override fun failed(ex: ContentException?) {
				configListener?.failed(ex)
			}

		}) ?: false
	}

	/**
	 * Builds <filesDir>/placeholder/<app guid> as a string. It returns null while the config has
	 * no app guid.
	 */
	override fun getPlaceholderImagePath(): String? {
		var placeholderPath:String? = null

		mConfigModel?.app?.guid?.let { guid ->
				placeholderPath = Uri.parse(mAppContext?.filesDir?.absolutePath).buildUpon().appendPath("placeholder").appendPath(guid).build().toString()
		}

		return placeholderPath
	}

	override fun getPlaceholderImageUrl(): String? {
		var placeholderUrl:String? = null
		// Null when the config or its edition rules are missing.
		mConfigModel?.editionRules?.also {
			placeholderUrl = it.placeholderImage
		}

		return placeholderUrl
	}

	/**
	 * Loads the config's placeholder image into that local path with memory caching. Once it is
	 * delivered, the page browser is told to show it. Nothing happens when either the URL or the
	 * path is missing or empty.
	 */
	protected open fun cachePlaceholderImage() {
		try {
			getPlaceholderImageUrl()?.let { placeholderUrl ->
				getPlaceholderImagePath()?.let { placeholderPath ->
					if(!TextUtils.isEmpty(placeholderUrl) && !TextUtils.isEmpty(placeholderPath)) {
						val options = ImageOptions()
						options.requestedPath = placeholderPath
						options.placeholderUrl = placeholderUrl
						options.useMemCache = true
						mReaderManager?.imageManager?.setPlaceholderUrl(placeholderUrl)
						mReaderManager?.imageManager?.loadPlaceholder(options, object : IContentManager.IContentListener<ByteContent> {
							override fun deliverContent(content: ByteContent?) {
								mReaderManager?.configManager?.let{ config ->
									config.setPageBrowserPlaceholderImage(placeholderUrl)
									config.showPageBrowserPlaceholderImage(true)
								}

								Log.d(javaClass.simpleName, "placeholder image cached: $placeholderUrl")
							}

							override fun failed(ex: ContentException?) {
								Log.d(javaClass.simpleName, "failed to cache placeholder image $placeholderUrl")
							}
						})
					}
				}
			}
		} catch(exception: Exception) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exception))
		}
	}

	/**
	 * Runs the caller's listener with the applied model; exceptions from the listener are reported
	 * rather than thrown to the config loader.
	 */
	protected open fun updatedConfig(configListener: ConfigListener?) {
		configListener?.let {
			try {
				it.configObtained(mConfigModel)
			} catch (throwable: Throwable) {
				ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			}
		}
	}

	/**
	 * Tracking is only set up when the reader's tracking manager is an ISdkTrackingManager and the
	 * config has an app block.
	 */
	protected open fun updateTrackingConfig() {
		try {
			val trackingManager = mReaderManager?.trackingManager as? ISdkTrackingManager
			trackingManager?.apply {
				mConfigModel?.app?.let { app ->
					setup(app.keys, app.tracking)
					enableTracking()
				}

			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	protected open fun updateConsentConfig() {
		try {
			consentManager?.init()
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Chooses the parser that downloadListEditions results go through: the published parser when
	 * published editions are on, otherwise the template parser. Both take the reader config's
	 * edition rules.
	 */
	protected open fun updatePublishedSettings() {
		try {
			mReaderManager?.let {

				if (isUsingPublishedEditions()) {
					it.parserManager?.templateEditionParser = PublishedEditionParser(it.configManager.config.editionRules)
				} else {
					it.parserManager?.templateEditionParser = TemplateEditionParser(it.configManager.config.editionRules)
				}
			}
		} catch (throwable: Throwable){
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Fills gaps in the newly set config. It adds default styling, then inserts subscribe,
	 * account-deletion and privacy items into the second menu group, which exists only when there
	 * are at least two groups. Each item depends on its resource flag and on the subscriptions
	 * config. Finally it copies the article footer toolbar into an empty puzzleArticle slot.
	 */
	protected open fun updateConfigModelWithDefaults() {
		try {
			mConfigModel?.let {
				if (it.styling == null) {
					it.styling = makeStyleBuilder()?.buildDefault()
				}

				it.subscriptionsConfig?.let { subsConfig ->
					val itemGroups = it.settings?.itemGroups

					if ((itemGroups?.size ?: 0) > 1) {
						val itemGroup = itemGroups?.get(1)
						//check if we already have a subscription menu item
						if (itemGroup?.items?.firstOrNull { menuItem -> menuItem.action == "Subscribe" } == null) {
							if (mReaderManager?.applicationContext?.resources?.getBoolean(R.bool.menu_insertSubscribeButton) == true) {
								//insert our menu.
								makeSubscriptionMenuBuilder()?.apply {
									makeDividerMenuItem(itemGroup?.items?.size ?: 0)?.let { dividerItem ->
										itemGroup?.items?.add(dividerItem)
									}
									makeSubscribeMenuItem(itemGroup?.items?.size ?: 0)?.let { subscribeMenuItem ->
										itemGroup?.items?.add(subscribeMenuItem)
									}
								}
							}


						}
						//Check if menu has the account deletion item
						if (itemGroup?.items?.firstOrNull { menuItem -> menuItem.action == "registerAccount"} == null &&
							itemGroup?.items?.firstOrNull { menuItem -> menuItem.action == "login"} != null){
							if (mReaderManager?.applicationContext?.resources?.getBoolean(R.bool.menu_insertAccountDeletion) == true) {
								makeAccountDeletionMenuBuilder()?.apply{
									val menuItem = makeRegistrationMenuItem(itemGroup?.items?.size ?: 0)
									if(menuItem != null) {
										itemGroup?.items?.add(menuItem)
									}
								}
							}
						}
						//check if we have a privacy policy item
						subsConfig.privacy?.let { privacy ->
							if (mReaderManager?.applicationContext?.resources?.getBoolean(R.bool.menu_insertPrivacyPolicy) == true) {
								makePrivacyPolicyMenuBuilder()?.apply {
									makePrivacyPolicyMenuItem(itemGroup?.items?.size ?: 0, privacy.text, privacy.url)?.let { privacyPolicyItem ->
										itemGroup?.items?.add(privacyPolicyItem)
									}
								}
							}
						}
					}
				}

				//Override Article / Puzzle
				if (it.footer?.puzzleArticle == null && it.footer?.article != null){
					it.footer?.article?.let { article ->
						val gson = Gson().newBuilder().serializeSpecialFloatingPointValues().create()
						val objectToClone = gson.fromJson(gson.toJson(article, article.javaClass), article.javaClass)
						//Deep clone the article toolbar via Gson
						it.footer?.puzzleArticle = objectToClone

						// The copy loses right-hand items matched by BookmarkOrShareFilter, while
						// the original article toolbar keeps them.
						it.footer?.puzzleArticle?.rightItems?.toMutableList()?.also { list ->
							list.removeAll(BookmarkOrShareFilter)
							it.footer?.puzzleArticle?.rightItems = list
						}
					}
				}
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Each builder factory returns null when the reader manager or its context is missing; callers
	 * then skip that part.
	 */
	protected open fun makeStyleBuilder() : DefaultStyleBuilder? {
		mReaderManager?.applicationContext?.let { context ->
			return DefaultStyleBuilder(context)
		}

		return null
	}

	protected open fun makeSubscriptionMenuBuilder() : SubscriptionsMenuBuilder? {
		mReaderManager?.applicationContext?.let { context ->
			return SubscriptionsMenuBuilder(context)
		}

		return null
	}


	protected open fun makeAccountDeletionMenuBuilder() : RegistrationMenuBuilder? {
		mReaderManager?.applicationContext?.let { context ->
			return RegistrationMenuBuilder(context)
		}

		return null
	}


	protected open fun makePrivacyPolicyMenuBuilder() : PrivacyPolicyMenuBuilder? {
		mReaderManager?.applicationContext?.let { context ->
			return PrivacyPolicyMenuBuilder(context)
		}

		return null
	}

	/**
	 * Fetches the published-edition list first, without saving a record, and then the edition
	 * feed. PreviewEditionsListListener combines both before the caller's listener is called. When
	 * no published manager is available, nothing happens and the listener is never called.
	 */
	override fun downloadPreviewEditions(url: String?, cacheBuster: String?, editionCount: Int?, accountGuid: String?, applicationGuid: String?, publicationGuid: String?, editionsListener: ListEditionsListener?) {
		SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.let{
			val options = ContentOptions()
			options.shouldSaveRecord = false
			it.downloadPublishedEditions(null, accountGuid, applicationGuid, options, object : PublishedEditionsListener {
				override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
					downloadListEditions(url, cacheBuster, editionCount, publicationGuid, PreviewEditionsListListener(publishedEditionsModel,this@SdkManager,publicationGuid,editionsListener))
				}

				override fun failed(ex: ContentException?) {
					editionsListener?.failed(ex)
				}
			})
		}

	}

	/**
	 * Builds the list URL from the given URL or the resource template. It fills
	 * {{{publicationGuid}}} (falling back to the application guid), {{{cacheBuster}}},
	 * {{{editionCount}}} (falling back to the first archive's limit) and {{{platformId}}}. The
	 * feed is then requested, using only the cache when offline. It returns true once the request
	 * is started.
	 */
	override fun downloadListEditions(url: String?, cacheBuster: String?, editionCount: Int?, publicationGuid: String?, editionsListener: ListEditionsListener?):Boolean {
		try {
			var listUrl = (if (url != null && !TextUtils.isEmpty(url)) url else mReaderManager?.applicationContext?.getString(R.string.urls_sdk_listEditions))
			if (listUrl != null) {
				val cacheBusterString:String? = cacheBuster ?: mConfigInstance?.mCacheKeys?.applicationCache
				// With no cache buster given and no application cache key loaded yet, the method
				// returns false and the listener is not called.
				cacheBusterString?.let { cacheBusterValue ->
					listUrl = listUrl?.replace("{{{publicationGuid}}}", publicationGuid ?: applicationGuid)?.replace("{{{cacheBuster}}}", cacheBusterValue)
					val editionCountInt = editionCount ?: mConfigModel?.archive?.get(0)?.archiveLimit
					listUrl = listUrl?.replace("{{{editionCount}}}", "$editionCountInt")?.replace("{{{platformId}}}", "2")
					val options = ContentOptions()
					options.cacheStrategy = if (NetworkUtils.isConnected(mAppContext)) "prefer_network" else "cache_only"
					mReaderManager?.contentManager?.getFeed(listUrl, options,ListEditionsContentListener(editionsListener, this@SdkManager, publicationGuid ?: applicationGuid))
					return true
				}
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			editionsListener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return false
	}

	/**
	 * Parses the feed with the current edition parser wrapped in a ListParser. The publication
	 * guid is supplied as the "pub_guid" extra during the parse and cleared afterwards. A list
	 * result is cached under the guid and passed to the listener; any other result returns false
	 * without calling the listener.
	 */
	override fun parseListEditions(feed: Feed?, guid: String, editionsListener: ListEditionsListener?): Boolean {
		try {
			val listParser = ListParser<TemplateEdition>(getListEditionsParser())
			val bundle = bundleOf(Pair("pub_guid", guid))
			listParser.setExtras(bundle)
			val editions = mReaderManager?.parserManager?.parse(listParser, feed?.content, null)

			listParser.setExtras(null)

			if (editions is List<*>) {
				mEditions?.put(guid, editions as List<TemplateEdition>)
				editionsListener?.editionsObtained(editions as List<TemplateEdition>?)
				return true
			}
		} catch (throwable: Throwable){
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			editionsListener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return false
	}

	override fun getListEditionsParser(): BasicParser<TemplateEdition>? {
		return mReaderManager?.parserManager?.templateEditionParser
	}

	fun getEditions(publicationGuid: String?): List<TemplateEdition>? {
		var editions: List<TemplateEdition>? = null
		publicationGuid?.let { guid ->
			editions = mEditions?.get(guid)
		}
		return editions
	}

	/**
	 * The publication guid only has to be non-null; the list itself is looked up and flattened by
	 * application guid.
	 */
	fun getPublishedEditions(applicationGuid: String, publicationGuid: String?): List<PublishedEdition>? {
		var publishedEditionsList: List<PublishedEdition>? = null
		publicationGuid?.let{
			publishedEditionsList = mPublishedEditionsManager?.getPublishedEditions(applicationGuid)?.flattenedList
		}
		return publishedEditionsList
	}

	/**
	 * An empty guid or an empty or null list is ignored, so an existing cached list is never
	 * replaced by nothing.
	 */
	fun setEditions(publicationGuid: String?, editions: List<TemplateEdition>?) {
		try {
			if(!TextUtils.isEmpty(publicationGuid) && !editions.isNullOrEmpty()) {
				mEditions?.put(publicationGuid as String, editions)
			}
		} catch (throwable: Throwable){
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	override fun getApplicationId():String {
		return applicationGuid
	}

	override fun getConfigModel(): ConfigModel? {
		return mConfigModel
	}

	/**
	 * Applies a new config in a fixed order: defaults, parser choice, tracking, placeholder,
	 * consent, saved settings, then the styling manager's post-init setup. The caller's listener
	 * runs last, so it sees the fully prepared model.
	 */
	override fun setConfigModel(configModel: ConfigModel?, configListener: ConfigListener?) {
		mConfigModel = configModel
		updateConfigModelWithDefaults()
		updatePublishedSettings()
		updateTrackingConfig()
		cachePlaceholderImage()
		updateConsentConfig()
		loadSettings()
		mReaderManager?.stylingManager?.postInitSetup()
		updatedConfig(configListener)
	}

	override fun getScreenDensityScale():Float {
		return mScreenDensityScale
	}

	override fun getCurrentTextSize(): Float {
		return mCurrentTextSize
	}

	override fun isUsingPublishedEditions(): Boolean {
		return mIsUsePublishedEditions
	}

	override fun isDebugMode(): Boolean {
		return mIsDebugMode
	}

	/**
	 * The field is set before the action is published, so the "debug" branch of updateSetting
	 * saves the new value.
	 */
	override fun setDebugMode(isDebugMode: Boolean) {
		mIsDebugMode = isDebugMode
		try {
			val action = Action(ActionName.UPDATE_SETTING, javaClass.simpleName)
			action.addParam(ActionParam.FLAG, "debug")
			mReaderManager?.actionManager?.notify(action)
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * Picks a header logo. When the header has alternatives, the edition's publication date
	 * selects the entry keyed by the lower-cased day name from DateManipUtils; the archive is not
	 * checked then. Otherwise the last archive item whose guid matches the edition's application
	 * guid and has a logo wins. An empty result falls back to the default header logo.
	 */
	override fun getLogo(templateEdition: TemplateEdition?): String? {
		var header: String? = null
		var configModel: ConfigModel? = null
		try {
			configModel = getConfigModel()

			val alternatives = configModel?.header?.alternative
			// Day-specific logo alternatives
			if (alternatives != null) {
				val epochPubDate = templateEdition?.epochPubDate
				val c = Calendar.getInstance()
				var config: AlternativeConfig? = null
				if (epochPubDate != null) {
					c.timeInMillis = epochPubDate
					DateManipUtils.getDayOfWeek(c).lowercase(Locale.ROOT).also { day ->
						config = alternatives.configs?.get(day)
					}
				}
				header = config?.headerLogo
			}

			else if (configModel?.archive != null && !configModel.archive?.isEmpty()!!) {
				for (a: Archive in configModel.archive!!) {
					if (!a.items.isNullOrEmpty()) {
						for (item in a.items!!) {
							if (item?.guid == templateEdition?.applicationGuid && item != null && !item.logo.isNullOrEmpty()) {
								header = item.logo
							}
						}
					}
				}
			}

			if (TextUtils.isEmpty(header)) {
				header = configModel?.header?.headerLogo
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}

		return header
	}

	override fun createPublishedEditionsManager(readerManager: IReaderManager, downloadManager: IPublishedEditionsDownloadManager): IPublishedEditionsManager {
		return PublishedEditionsManager(readerManager, downloadManager)
	}

	override fun getPublishedEditionsManager(): IPublishedEditionsManager? {
		return mPublishedEditionsManager
	}

	override fun getReaderManager(): IReaderManager? {
		return mReaderManager
	}

	override fun getAppRatingConfig(): AppRatingConfig? {
		return mAppRatingConfig
	}

	/**
	 * False when the reader manager is missing, so downloads are not restricted to wifi before the
	 * SDK starts.
	 */
	override fun shouldDownloadOnWifiOnly(): Boolean {
		return mReaderManager?.isDownloadOnWifiOnly ?: false
	}

	/**
	 * Decides which image URL to show for an edition. It checks for cached files at
	 * <filesDir>/<publication>/<edition>/<published guid>/<hashed URL>. The preferred resolution's
	 * cached file is tried first, then the other's, then a small https URL, then the placeholder
	 * URL. It returns a URL, not the file path; the file checks only decide which one. It returns
	 * null if anything throws.
	 */
	override fun checkAsset(shouldUseLowRes: Boolean, image: String?, imageSmall: String?, editionGuid: String?): String? {
		try {
			val publishedEdition = getPublishedEditionsManager()?.findPublishedEdition(editionGuid?:"")

			val parsePath = mAppContext?.filesDir?.absolutePath
			val builder = Uri.parse(parsePath).buildUpon().appendPath(publishedEdition?.publicationGUID).appendPath(publishedEdition?.editionGUID).appendPath(publishedEdition?.publishedGUID)
			if (shouldUseLowRes) {
				var checkLowRes = builder.build().toString()
				checkLowRes = Uri.parse(checkLowRes).buildUpon().appendPath(mReaderManager?.cacheManager?.getHashedName(imageSmall?:"")).build().toString()
				return (if (File(checkLowRes)?.exists() == true)
					Uri.parse(imageSmall).buildUpon().toString()
				else {
					var checkHighRes = builder.build().toString()
					checkHighRes = Uri.parse(checkHighRes).buildUpon().appendPath(mReaderManager?.cacheManager?.getHashedName(image?:"")).build().toString()

					if (File(checkHighRes)?.exists() == true)
						Uri.parse(image).buildUpon().toString()
					else if (!TextUtils.isEmpty(imageSmall) && imageSmall?.startsWith("https") == true)
						imageSmall
					else
						getPlaceholderImageUrl()
				})
			} else {
				var checkHighRes = builder.build().toString()
				checkHighRes = Uri.parse(checkHighRes).buildUpon().appendPath(mReaderManager?.cacheManager?.getHashedName(image?:"")).build().toString()

				return (if (File(checkHighRes)?.exists() == true)
					Uri.parse(image).buildUpon().toString()
				else {
					var checkLowRes = builder.build().toString()
					checkLowRes = Uri.parse(checkLowRes).buildUpon().appendPath(mReaderManager?.cacheManager?.getHashedName(imageSmall?:"")).build().toString()
					if (File(checkLowRes)?.exists() == true)
						Uri.parse(imageSmall).buildUpon().toString()
					else if (!TextUtils.isEmpty(imageSmall) && imageSmall?.startsWith("https") == true)
						imageSmall
					else
						getPlaceholderImageUrl()
				})
			}

		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return null
	}

	/**
	 * Tries three parsers in order: the GMT resource formatter, an ISO-style pattern ending in Z
	 * read as GMT, and the resource pattern in the default zone.
	 * PSUtils.tryParseDateWithFormatters returns -1 when none match. The first successful parse is
	 * formatted for display; otherwise the input is returned unchanged.
	 */
	override fun formatTimeStampToDate(input: String?): String? {

		try {
			if (!input.isNullOrEmpty()) {
				val formatters = mutableListOf<SimpleDateFormat>()

				val simpleDateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
					timeZone = TimeZone.getTimeZone("GMT")
				}

				val dateFormat: String? = mReaderManager?.applicationContext?.getString(R.string.ps_dateFormat_editionDate_second)

				// Add our formatters to array
				formatters.addAll(
						arrayOf(
								mTimeStampFormatter,
								simpleDateFormatter,
								SimpleDateFormat(dateFormat,
										Locale.getDefault())
						).filterNotNull()
				)

				val parsed = PSUtils.tryParseDateWithFormatters(input, *formatters.toTypedArray())
				if (parsed != -1L) {
					mEditionDateFormatter?.let { outputFormatter ->

						return outputFormatter.format(Date(parsed))
					}
				}
			}

		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}

		return input
	}

	/**
	 * Treats the input as milliseconds since the epoch; it returns null if the output formatter is
	 * not set up.
	 */
	override fun formatTimeStampToDate(input: Long): String?{
		try{
			val instance: Calendar = Calendar.getInstance()
			instance.timeInMillis = input
			return  mEditionDateFormatter?.format(instance.time)
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
		return null
	}

	/**
	 * Digits-only input is taken as epoch seconds, e.g. "86400" becomes 86400000 ms. Other input
	 * is parsed with the GMT timestamp formatter. The input is returned unchanged when it is
	 * empty, when parsing fails, or when a formatter is missing.
	 */
	override fun formatTimeStampToShortDate(input: String?): String? {

		try {
			if (!input.isNullOrEmpty()) {
				if (TextUtils.isDigitsOnly(input))
					try {
						val instance = Calendar.getInstance()
						instance.timeInMillis = input.toLong() * 1000 // Epoch seconds
						mEditionShortDateFormatter?.apply {
							return format(Date.from(instance?.toInstant()))
						}
					} catch (throwable: ParseException) {
						if (Consts.isDebug) {
							throwable.printStackTrace()
						}
					}
				else
					mTimeStampFormatter?.let { inputFormatter ->
						try {
							inputFormatter.parse(input)?.let { parsedDate ->
								mEditionShortDateFormatter?.let { outputFormatter ->
									return outputFormatter.format(parsedDate)
								}
							}
						} catch (throwable: ParseException) {
							if (Consts.isDebug) {
								throwable.printStackTrace()
							}
						}
					}
			}

		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}

		return input
	}

	/**
	 * Each tap schedules a reset three seconds later, so the earliest pending reset clears the
	 * count three seconds after the first tap. Seven taps inside that window open the access
	 * dialog when debug mode is off, and the revoke dialog otherwise.
	 */
	override fun handleVersionClicked(clicked: View?){
		clicked?.also{
			try {
				it.postDelayed( {
					mVersionClicks = 0
				}, 3000)
				mVersionClicks += 1
				if (mVersionClicks == 7){
					val sdk = SdkManagerInstance.getInstance()
					if (sdk != null && !sdk.isDebugMode()) {
						requestDeveloperAccess(it.context)
					} else {
						promptToRevokeDeveloperAccess(it.context)
					}
				}
			} catch (throwable: Throwable) {
				ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog with a text field and passes the entered text to
	 * verifyDeveloperCode when the user presses OK.
	 */
	protected open fun requestDeveloperAccess(context: Context){
		try {
			val entry = EditText(context)
			entry.setHint(R.string.developer_dialog_hint)
			val dialog = AlertDialog.Builder(context)
					.setTitle(R.string.developer_dialog_title)
					.setMessage(R.string.developer_dialog_desc)
					.setCancelable(false)
					.setView(entry)
					.setPositiveButton(android.R.string.ok) { _, _ ->
						try {
							verifyDeveloperCode(entry?.text.toString())
						} catch (throwable: Throwable) {
							ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
						}
					}
					.setNegativeButton(android.R.string.cancel, null).create()
			dialog.show()
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	/**
	 * The entered code must equal the last eight characters of the config's app guid. A guid
	 * shorter than eight characters makes substring throw, which the catch reports.
	 */
	protected open fun verifyDeveloperCode(developerCode: String){
		try {
			if (!TextUtils.isEmpty(developerCode)){
				val guid = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.guid ?: ""
				val code = guid.substring(guid.length - 8)
				if (code == developerCode) {
					Log.w("Jordan","Access granted")
					SdkManagerInstance.getInstance()?.setDebugMode(true)
				} else Log.w("Jordan","Access denied!")
			}
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	protected open fun promptToRevokeDeveloperAccess(context: Context) {
		try {
			val dialog = AlertDialog.Builder(context)
					.setTitle(R.string.developer_dialog_title_disable)
					.setMessage(R.string.developer_dialog_desc_disable)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok) { _, _ ->
						try {
							SdkManagerInstance.getInstance()?.setDebugMode(false)
						} catch (throwable: Throwable) {
							ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
						}
					}
					.setNegativeButton(android.R.string.cancel, null).create()
			dialog.show()
		} catch (throwable: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
		}
	}

	override fun getShouldAllowDoubleTapToZoomDefault(): Boolean {
		return false
	}

	override fun getDownloadWhileReadingDefault(): Boolean {
		return false
	}

	override fun getPromptForDownloadWhileReadingDefault(): Boolean {
		return false
	}

	/**
	 * Passed to PublishedEditionsDownloadManager in initSdk along with the read-on-the-fly
	 * downloader class.
	 */
	override fun getPublishedDownloaderClass(): Class<out IPublishedEditionDownloader> {
		return PublishedEditionDownloader::class.java
	}

	override fun getReadOnTheFlyDownloaderClass(): Class<out IPublishedEditionDownloader> {
		return UnpublishedEditionDownloader::class.java
	}

	override fun shouldDismissLoadingAfterFirstStage(): Boolean {
		return false
	}

	override fun shouldPromptForAppRating(): Boolean {
		return false
	}

	/**
	 * Called by updateSetting whenever the download-while-reading flag changes; subclasses
	 * override it to react.
	 */
	override fun updateDownloadWhileReading() {
		//No-op
	}

	companion object {
		/**
		 * Local broadcast action and extra key that handledAction uses to rebroadcast every action
		 * it receives.
		 */
		const val LOCAL_NOTIFICATION_CHANNEL  = "newsstandManagerNotification"
		const val LOCAL_NOTIFICATION_ACTION  = "action"
	}
}
