/*
 * Backs the settings screen: it turns config data into settings tabs and push-topic categories and
 * keeps the subscribed-topic map in SharedPreferences as JSON. It also reacts to taps on settings
 * rows by changing the display and toolbar state, emitting snackbar or navigation events on
 * _sharedFlow, launching intents or opening dialogs. The UI observes the LiveData fields, while
 * the reader and SDK singletons (ReaderManagerInstance, SdkManagerInstance, PushManager) hold the
 * reader settings and push state this class reads and writes. getAppTopics must run before
 * getSubscribedTopics, searchAppTopics or any category call, because those read
 * _categorizedTopics. readerPref follows stored changes only while observeSharedPreferences is
 * collecting.
 */
package com.app.parentapp.viewmodels

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.parentapp.MainActivity
import com.app.parentapp.R
import com.app.parentapp.navigation.NavigationItem
import com.app.parentapp.navigation.Screens
import com.app.parentapp.screens.ToolBarState
import com.app.parentapp.screens.settings.SettingsDisplayState
import com.app.parentapp.usecase.DeleteAppConfigUseCase
import com.app.parentapp.usecase.GetAppSettingsFromConfigUsecase
import com.app.parentapp.util.AppReaderPreferences
import com.app.parentapp.util.SharedPrefsHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.activity.WebViewActivity
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.usecases.ClearAllBookmarkUseCase
import com.sollario.livesdk.usecases.ClearAllDownloadUseCase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.util.shared.observeChanges
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.automation.IAutoCleaner
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.NewsstandManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.MiscUtils
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import brinelor.LiveAppSecurityManager

/**
 * Hilt-injected ViewModel for the settings screen. Its constructor takes SharedPreferences for
 * reading preference, developer flag and topic storage, config use cases for tabs and config
 * deletion, and the bookmark and download clearing use cases that clearCache chains.
 */
@HiltViewModel
class SettingsScreenViewModel @Inject constructor(
    internal val sharedPreferences: SharedPreferences,
    getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val getAppSettingsFromConfigUsecase: GetAppSettingsFromConfigUsecase,
    private val deleteAppConfigUseCase: DeleteAppConfigUseCase,
    internal val clearAllBookmarkUseCase: ClearAllBookmarkUseCase,
    internal val clearAllDownloadUseCase: ClearAllDownloadUseCase,
    private val sharedPrefsHelper: SharedPrefsHelper
) : PaymentsViewModel(getAppConfigResponseUseCase) {

    /**
     * Starts false and is replaced in init by the stored "shouldShowDeveloperOptions" flag.
     */
    private val _isDebugMode = MutableLiveData(false)
    /**
     * Counts taps on the Version row for the life of this ViewModel and is never reset here, so
     * the fourth tap and every later one try to open the developer prompt.
     */
    private var buildTimesClicked = 0
    /**
     * Tap threshold compared with buildTimesClicked using >=, so four Version taps are enough.
     */
    private val buildTimesClickedToAllowDebugMode = 4

    /**
     * Starts as an empty list so observers get a non-null value before getSettingsTabs has
     * delivered any config.
     */
    private val _tabsList = MutableLiveData<List<SettingTab>>(emptyList())
    private val _categorizedTopics = MutableLiveData<List<TopicCategory>>()
    val categorizedTopics: LiveData<List<TopicCategory>> = _categorizedTopics

    /**
     * Maps each TopicItem.jsonKey to whether the user is subscribed. The same map is serialized as
     * JSON under PUSH_TOPICS_KEY.
     */
    private val _subscribedTopics = MutableLiveData<HashMap<String, Boolean>>()
    val subscribedTopics: LiveData<HashMap<String, Boolean>> = _subscribedTopics
    /**
     * Holds the NavigationItem type string stored under PS_PREFS_KEY. It is set in init and then
     * only by the observeSharedPreferences collector.
     */
    internal val _readerPref = MutableLiveData<String>()
    /**
     * Starts as Disabled. itemClicked and setDisplayState switch it to a sub-screen value.
     */
    private val _displayState = MutableLiveData<SettingsDisplayState>(SettingsDisplayState.Disabled)
    private val _toolBarState = MutableLiveData(ToolBarState.APPBAR)
    private val _autoDeletePref = MutableLiveData<String>()
    private val _resetTopNavigation = MutableLiveData<Boolean>()
    /**
     * True while clearCache is running. Each error path and the final download success set it back
     * to false.
     */
    internal val _isClearDataStarted = MutableLiveData<Boolean>(false)
    /**
     * Created while the fields are initialised, with this ViewModel as its argument, and handed to
     * clearAllDownloadUseCase on every clearCache call.
     */
    internal val deleteListener = ClearDataListener(this)
    internal val _registeredUserDetails = MutableLiveData<HashMap<String, String>>()
    val registeredUserDetails: LiveData<HashMap<String, String>> = _registeredUserDetails

    val isDebugMode: LiveData<Boolean> = _isDebugMode
    val tabs: LiveData<List<SettingTab>> = _tabsList
    val readerPref: LiveData<String> = _readerPref
    val displayState: LiveData<SettingsDisplayState> = _displayState
    val toolBarState: LiveData<ToolBarState> = _toolBarState
    val autoDeletePref: LiveData<String> = _autoDeletePref
    val resetTopNavigation: LiveData<Boolean> = _resetTopNavigation
    val isClearDataStarted: LiveData<Boolean> = _isClearDataStarted
    /**
     * Guards against stacking developer dialogs. It is set just before the dialog opens and
     * cleared by the dialog's dismiss listener.
     */
    var hasShownDeveloperAccessPrompt = false
    /**
     * Title of the most recently clicked settings row. Sub-screens read it through
     * getSettingSubScreenTitle.
     */
    private var settingsSubScreensTitle: String? = null

    /**
     * Loads the stored reading preference once at creation. It falls back to the Live type when
     * nothing is stored.
     */
    init {
        _readerPref.value = sharedPreferences.getString(
            SharedPrefsConstants.PS_PREFS_KEY.name,
            NavigationItem.Live.type
        )
    }
    /**
     * Restores developer mode from the key that verifyDeveloperCode and setDebugMode write, so an
     * unlock survives recreation of the ViewModel.
     */
    init {
        _isDebugMode.value =
            sharedPreferences.getBoolean("shouldShowDeveloperOptions", false)
    }

    /**
     * Reports whether a config item type has handling here. The match is exact and case-sensitive.
     * Null and SETTING_TYPE_POWEREDBY both return false, so the powered-by row that
     * getSettingsTabs appends counts as unmapped.
     */
    fun isSettingMapped(setting: String?): Boolean {
        return when (setting) {
            SETTING_TYPE_VERSION,
            SETTING_TYPE_NOTIFICATION,
            SETTING_TYPE_TOPICS,
            SETTING_TYPE_AUDIOQUEUE,
            SETTING_TYPE_KIOSK,
            SETTING_TYPE_READINGPREFS,
            SETTING_TYPE_TAB_SELECTOR,
            SETTING_TYPE_EDITION_SETTINGS,
            SETTING_TYPE_CONTACT,
            SETTING_TYPE_FAQ,
            SETTING_TYPE_TERMS,
            SETTING_TYPE_PRIVACY,
            SETTING_TYPE_LOGIN,
            SETTING_TYPE_DATA,
            SETTING_TYPE_WEBVIEW,
            SETTING_TYPE_EXT_LINK,
            SETTING_TYPE_HELPER,
            SETTING_TYPE_DEV,
            SETTING_TYPE_PRIVACY_MANAGER,
            SETTING_TYPE_RESETAPPCODE,
            SETTING_TYPE_TOGGLE_NOTIFICATION,
            SETTING_TYPE_DARKMODE -> {
                return true
            }

            else -> return false
        }
    }

    /**
     * Collects the settings config and, on each Success, rebuilds the list of SettingTab values
     * published through tabs. Error and Loading emissions change nothing, so the screen keeps
     * whatever list it had before.
     */
    fun getSettingsTabs(context: Context) {
        val tabs = ArrayList<SettingTab>()

        // The empty catch swallows any exception from the flow. Collection then ends quietly and
        // _tabsList keeps its previous value.
        getAppSettingsFromConfigUsecase()
            .catch { }
            .onEach { response ->
                when (response) {
                    is Resource.Error -> {

                    }

                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        val data = response.data
                        if (data != null) {
                            // The index is kept so that the extra developer, version and
                            // powered-by rows are added to the first tab only.
                            for ((index, tab) in data.withIndex()) {
                                if (tab != null) {
                                    // Null names and types become empty strings. The tab starts
                                    // with no items and gets them only when the config tab has an
                                    // items list, so a tab with null items is still added, just
                                    // empty.
                                    val settingTab = SettingTab(
                                        tab.name ?: "",
                                        tab.type ?: "",
                                        listOf()
                                    )
                                    if (tab.items != null) {
                                        val list = ArrayList<SettingsItem>()
                                        // Tracks whether the config already has a developer row,
                                        // so the first tab does not get a second one.
                                        var addedDevOptions = false
                                        tab.items?.forEach { item ->
                                            if (item != null) {

                                                list.add(
                                                    SettingsItem(
                                                        item.text,
                                                        item.type,
                                                        item.value,
                                                        item.iconUrl
                                                    )
                                                )
                                                // Only an exact match with "developerOptions"
                                                // counts. A config item with a different case is
                                                // added as a normal row, and the built-in developer
                                                // row is added as well.
                                                if (item.type == SETTING_TYPE_DEV) {
                                                    addedDevOptions = true
                                                }
                                            }
                                        }
                                        // The first tab always offers developer options
                                        if (!addedDevOptions) {
                                            // Example: first tab items [contact, faq] with no
                                            // developer row become [contact, faq, Developer
                                            // Options]. Later tabs are left unchanged.
                                            if (index == 0) {
                                                list.add(
                                                    SettingsItem(
                                                        "Developer Options",
                                                        SETTING_TYPE_DEV,
                                                        SETTING_TYPE_DEV,
                                                        ""
                                                    )
                                                )

                                            }
                                        }

                                        // The Version row is added only when the first tab's last
                                        // row is not titled "Version". A first tab without any
                                        // rows gets no Version row.
                                        val lastItem = list.lastOrNull()
                                        if (index == 0 && lastItem != null && lastItem.title != "Version") {
                                            try {
                                                // Uses the SDK reader's application context when
                                                // there is one, and otherwise the context passed in.
                                                val app =
                                                    SdkManagerInstance.getInstance()?.readerManager?.applicationContext
                                                        ?: context
                                                if (app != null) {
                                                    //get the application version
                                                    list.add(
                                                        SettingsItem(
                                                            "Version  " + app.getString(R.string.codebase_version) + " (" + MiscUtils.getAppVersion(
                                                                app
                                                            ) + ")",
                                                            SETTING_TYPE_VERSION,
                                                            "",
                                                            ""
                                                        )
                                                    )

                                                    // The powered-by row goes right after Version and is
                                                    // shown unless the config sets hideSollarioLabel to
                                                    // true.
                                                    if (shouldShowPoweredByPSLabel()) {
                                                        list.add(
                                                            SettingsItem(
                                                                TranslateString.getTranslation(
                                                                    app.getString(R.string.ps_label_powered_by)
                                                                ),
                                                                SETTING_TYPE_POWEREDBY,
                                                                "",
                                                                ""
                                                            )
                                                        )
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // A failure here, such as a missing string resource,
                                                // is only printed. The rows added so far are still
                                                // assigned to the tab on the next step.
                                                e.printStackTrace()
                                            }
                                        }
                                        // Stores a read-only copy, so later changes to the working
                                        // list do not reach the published tab.
                                        settingTab.items = list.toList()
                                    }
                                    tabs.add(settingTab)
                                }
                            }
                            // Publishes an immutable snapshot. This assignment runs in the
                            // viewModelScope collector, which keeps setValue on the main thread.
                            _tabsList.value = tabs.toList()
                        }

                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * The elvis operator with return leaves the function with true before the negation runs, so
     * the negation only ever applies to a non-null flag.
     */
    private fun shouldShowPoweredByPSLabel(): Boolean {
        // A missing config, settings block or flag all count as showing the label; only
        // hideSollarioLabel == true hides it.
        return !(appConfig()?.settings?.hideSollarioLabel ?: return true)
    }

    /**
     * Builds topic categories from two config sources: each named section becomes its own
     * category, and feed-type tab items are gathered into one "Other" category. Keys: a section's
     * own feed uses the category name, and a child uses "Category-Child". Example: section " Sport
     * " with feed g1 and child "Football" with feed g2 gives Sport/key "Sport" and Football/key
     * "Sport-Football".
     */
    fun getAppTopics() {
        val categories = mutableListOf<TopicCategory>()
        appConfig.let { appConfig ->
            appConfig?.sections?.forEach { section ->
                val categoryName = (section?.name?.trim() ?: "")
                val sectionFeedGuid  = (section?.feedguid  ?: "")
                // A section whose trimmed name is empty is skipped completely, including all of
                // its children.
                if (categoryName.isNotEmpty()) {
                    val topics = mutableListOf<TopicItem>()

                    // The section's own feed is listed first, under the category name, and only
                    // when it has a feed guid.
                    if (sectionFeedGuid.isNotEmpty()) {
                        topics.add(TopicItem(categoryName, sectionFeedGuid, categoryName))
                    }

                    section?.data?.forEach { item ->
                        val name = item?.name?.trim()
                        val feedGuid = item?.feedguid
                        // Children that lack a trimmed name or a feed guid are dropped.
                        if (!name.isNullOrEmpty() && !feedGuid.isNullOrEmpty()) {
                            // The key combines category and child names so that the same child
                            // name in two sections stays a separate entry in the subscription map.
                            val jsonSubKey = "${categoryName}-${name}"
                            topics.add(
                                TopicItem(
                                    name,
                                    feedGuid,
                                    jsonSubKey
                                )
                            )
                        }
                    }

                    // A category that ends up with no topics is left out, so the topic screen
                    // never shows an empty header.
                    if (topics.isNotEmpty()) {
                        categories.add(
                            TopicCategory(
                                categoryName,
                                topics,
                                categoryName
                            )
                        )
                    }
                }
            }
        }
        // Tab items of type "feed" use their sectionname as both the display name and the key.
        // Unlike section names, these are neither trimmed nor checked for emptiness.
        val otherTopics = mutableListOf<TopicItem>()
        appConfig.let {appConfig->
            appConfig?.tabs?.forEach {tabsItem ->
                tabsItem?.`object`?.let {obj->
                    obj.tabItems?.forEach { tabItem ->
                        tabItem.data?.let {data ->
                            if (tabItem.type == "feed"){
                                otherTopics.add(TopicItem(data.sectionname, data.feedguid, data.sectionname))
                            }
                        }
                    }
                }
            }
        }

        // The "Other" category is added last, and only when at least one feed tab item was found.
        if (otherTopics.isNotEmpty()) {
            categories.add(
                TopicCategory(
                    "Other",
                    otherTopics,
                    "Other"
                )
            )
        }


        // Replaces the whole category list, which also resets any filter that searchAppTopics
        // applied earlier.
        _categorizedTopics.value = categories
    }

    /**
     * Filters the current category list in place. A topic stays when its own name or its
     * category's name contains the term, ignoring case. Because the filter starts from the current
     * value, each search narrows the previous result, and getAppTopics has to run again to restore
     * the full list.
     */
    fun searchAppTopics(searchTerm: String) {
        val categories = _categorizedTopics.value ?: listOf()
        val filteredCategories = categories.mapNotNull { category ->
            val filteredTopics = category.topics.filter {
                it.name.contains(searchTerm, ignoreCase = true) ||
                        category.name.contains(searchTerm, ignoreCase = true) // Include category names
            }
            // Categories with no remaining topics are dropped.
            if (filteredTopics.isNotEmpty()) {
                TopicCategory(category.name, filteredTopics)
            } else {
                null
            }
        }
        _categorizedTopics.value = filteredCategories
    }

    /**
     * Returns the label with the trailing "as" only when a name is given. The name itself is not
     * part of the returned text.
     */
    fun getSignedInLabel(name:String?=null): String {
        return if (!name.isNullOrEmpty()){
            "You are signed in as"
        }else{
            "You are signed in"
        }
    }

    /**
     * Falls back to the fixed English label when the login page config or its button text is
     * missing.
     */
    fun getAccountDeletionLabel(): String {
        return appConfig?.subscriptions?.loginpage?.deleteaccountbutton ?: "Request Account Deletion"
    }

    /**
     * Returns an empty string when no description is configured.
     */
    fun getDeleteAccountDescription(): String {
        return appConfig?.subscriptions?.login?.deleteAcountDescription ?: ""
    }

    /**
     * Works out subscription state for every topic currently in _categorizedTopics, so
     * getAppTopics must have run first. Without any stored map, every topic is subscribed both in
     * PushManager and in the saved map. Otherwise the stored flags are kept and new topics default
     * to true.
     */
    fun getSubscribedTopics() {
        val allTopics = getAllTopics()
        val storedTopics = loadSubscribedTopics()

        // An empty stored map, for example on first run, counts as no saved state, and every
        // current topic is subscribed.
        if (storedTopics.isEmpty()) {
            // When there are no saved subscribed topics, add all topics and set them all to true
            allTopics.forEach {
                updateSubscribedTopics(it.jsonKey, it.feedGuid, true)
                // storedTopics is the fresh map that loadSubscribedTopics returned, so filling it
                // changes no shared state until it is published on the next line.
                storedTopics[it.jsonKey] = true
            }
            // Replaces the map that updateSelectedMap built during the loop with one holding the
            // same entries, then saves it.
            _subscribedTopics.value = storedTopics
            saveSubscribedTopics()
        } else {
            // When there are stored subscribed topics, keep their stored state and set new topics to true
            val updatedMap = HashMap<String, Boolean>()
            // Example: stored {A:false} with topics A and B gives {A:false, B:true}. Keys of
            // topics that no longer exist are dropped. This branch makes no PushManager calls and
            // does not save.
            allTopics.forEach { topic ->
                val isStored = storedTopics[topic.jsonKey] ?: true
                // The stored value wins, and a missing key means subscribed.
                updatedMap[topic.jsonKey] = isStored
            }
            _subscribedTopics.value = updatedMap
        }
    }

    /**
     * Returns false for null or empty input, and otherwise whether the whole text matches the
     * platform's EMAIL_ADDRESS pattern.
     */
    fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Sends a tapped settings row to its action according to the row's type. The title is recorded
     * first, so a sub-screen can show it as its header. Types with no branch here, such as
     * notification, extlink and poweredby, do nothing else.
     */
    fun itemClicked(settingsItem: SettingsItem, context: Context) {
        settingsSubScreensTitle = settingsItem.title
        when (settingsItem.type) {
            SETTING_TYPE_VERSION -> {
                // Every Version tap counts. Once the count reaches four, each tap calls
                // requestDeveloperAccess, and that call's own guard keeps a second dialog from
                // opening.
                buildTimesClicked++
                if (buildTimesClicked >= buildTimesClickedToAllowDebugMode) {
                    requestDeveloperAccess(context)
                }
            }

            // Both the reading-preferences row and the tab-selector row open the same reading
            // sub-screen and switch the toolbar to the settings bar.
            SETTING_TYPE_READINGPREFS, SETTING_TYPE_TAB_SELECTOR -> {
                _displayState.value = SettingsDisplayState.READINGSETTINGS
                _toolBarState.value = ToolBarState.SETTINGBAR
            }

            SETTING_TYPE_DATA -> {
                _displayState.value = SettingsDisplayState.DATAUSAGE
                _toolBarState.value = ToolBarState.SETTINGBAR
            }

            SETTING_TYPE_TOGGLE_NOTIFICATION -> {
                _displayState.value = SettingsDisplayState.PUSHSETTINGS
                _toolBarState.value = ToolBarState.SETTINGBAR
            }

            SETTING_TYPE_KIOSK -> {
                openKioskSelection()
            }

            // Only the display state changes here, so the toolbar stays in whatever state it was
            // in.
            SETTING_TYPE_TOPICS -> {
                _displayState.value = SettingsDisplayState.TOPICSELECTOR
            }

            SETTING_TYPE_DARKMODE -> {
                _displayState.value = SettingsDisplayState.DARKMODESETTINGS
                _toolBarState.value = ToolBarState.SETTINGBAR
            }
            SETTING_TYPE_TERMS, SETTING_TYPE_PRIVACY, SETTING_TYPE_FAQ, SETTING_TYPE_WEBVIEW -> {
                // A row without a value passes an empty URL to openInBrowser.
                openInBrowser(settingsItem.value ?: "", context)
            }


            // The mail app opens only when the row value is a valid address and some activity can
            // handle a SENDTO mailto intent. Otherwise the tap does nothing.
            SETTING_TYPE_CONTACT -> {
                if (isValidEmail(settingsItem.value)) {
                    // Top navigation is reset before the intent is built, even if no mail app
                    // turns out to be available.
                    _resetTopNavigation.value = true
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:" + settingsItem.value)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(Intent.EXTRA_EMAIL, settingsItem.value)
                    if (intent.resolveActivity(context.packageManager) != null) {
                        ContextCompat.startActivity(context, intent, null)
                    }
                }
            }

            // Requires the context to be MainActivity and appConfig to be loaded. Otherwise the
            // cast or the !! throws.
            SETTING_TYPE_LOGIN -> {
                (context as MainActivity).loginWithBrowser(
                    appConfig!!
                )
            }

            SETTING_TYPE_HELPER -> {
                ActionEventBus.sendActionEvent(ActionEvent("ShowHelper"))
            }

            SETTING_TYPE_EDITION_SETTINGS -> {
                _displayState.value = SettingsDisplayState.EDITIONSSETTING
                _toolBarState.value = ToolBarState.SETTINGBAR
            }

            // Once developer mode is unlocked, this row opens the developer sub-screen. Before
            // that it shows the code prompt instead.
            SETTING_TYPE_DEV -> {
                if (_isDebugMode.value == true) {
                    _displayState.value = SettingsDisplayState.DEVELOPER
                    _toolBarState.value = ToolBarState.SETTINGBAR
                } else {
                    requestDeveloperAccess(context)
                }
            }

            // Casts the context to MainActivity. Nothing is shown when the SDK instance or its
            // consent manager is null.
            SETTING_TYPE_PRIVACY_MANAGER -> {
                SdkManagerInstance
                    .getInstance()?.consentManager?.showPrivacyManager((context as MainActivity))
            }

            // Deletes the stored config. Success only marks the config as not stored; the screen
            // change comes from whatever observes that flag.
            SETTING_TYPE_RESETAPPCODE -> {
                deleteConfigAndReturnToCodeScreen()
            }

            // Throws if the context is not MainActivity or if audioViewModel is null.
            SETTING_TYPE_AUDIOQUEUE -> {
                (context as MainActivity).audioViewModel!!.setAudioBannerState(AudioBannerStates.AudioBannerDetails)
            }

            else -> {}
        }
    }

    /**
     * Null until the first row has been clicked.
     */
    fun getSettingSubScreenTitle(): String? {
        return settingsSubScreensTitle
    }

    /**
     * Shows a dialog that cannot be cancelled and asks for the developer code. Only its buttons
     * close it. OK passes the typed text to verifyDeveloperCode, and the dismiss listener clears
     * the guard so that a later tap can show the dialog again. Any error is reported through
     * ReaderManager.reportError.
     */
    protected open fun requestDeveloperAccess(context: Context) {
        try {
            if (!hasShownDeveloperAccessPrompt) {
                hasShownDeveloperAccessPrompt = true
                val editText = EditText(context)
                editText.setHint(com.sollario.timessdk.R.string.developer_dialog_hint)
                val alertDialog = AlertDialog.Builder(context)
                    .setTitle(com.sollario.timessdk.R.string.developer_dialog_title)
                    .setMessage(com.sollario.timessdk.R.string.developer_dialog_desc)
                    .setCancelable(false)
                    .setView(editText)
                    .setPositiveButton(
                        android.R.string.ok
                    ) { dialogInterface: DialogInterface?, i: Int ->
                        try {
                            verifyDeveloperCode(editText.text.toString())
                        } catch (e: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName,
                                    e
                                )
                            )
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener { dialogInterface: DialogInterface? ->
                        hasShownDeveloperAccessPrompt = false
                    }.create()
                alertDialog.show()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Unlocks developer mode only when the code is non-empty and exactly equal, including case, to
     * the config app's shortname. The flag is saved under the key that init reads. A code that
     * does not match is ignored without any message.
     */
    protected open fun verifyDeveloperCode(developerCode: String) {
        try {
            if (!TextUtils.isEmpty(developerCode) && appConfig != null && appConfig?.app != null) {
                if (appConfig?.app?.shortname == developerCode) {
                    _isDebugMode.value =  true
                    sharedPreferences.edit().putBoolean("shouldShowDeveloperOptions", true)
                        .apply()
                }
            }

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Sets the navigation reset flag before opening the tab. Any other caller of openTab skips
     * this reset.
     */
    fun openInBrowser(url: String, context: Context) {
        _resetTopNavigation.value = true
        openTab(url, context)
    }

    /**
     * Starts WebViewActivity with an empty string as its third argument. Failures such as a
     * missing activity are only printed.
     */
    fun openInWebView(
        context: Context,
        url: String,
        title: String = "",
        useCookies: Boolean = true
    ) {
        try {
            context.startActivity(
                WebViewActivity.newIntent(
                    context,
                    url,
                    "",
                    title,
                    useCookies
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the stored app config. Errors, whether thrown or returned as Resource.Error, are
     * shown as a snackbar through _sharedFlow. Success only marks the config as no longer stored
     * in sharedPrefsHelper.
     */
    fun deleteConfigAndReturnToCodeScreen(){
        deleteAppConfigUseCase()
            .catch {e->
                _sharedFlow.emit(ScreenEvents.ShowSnackbar(e.message?: "Delete no worky"))
            }.onEach { response ->
                when(response){
                    is Resource.Error -> {
                        _sharedFlow.emit(ScreenEvents.ShowSnackbar(response.message?: "Delete no worky"))
                    }
                    is Resource.Loading -> {
                    }
                    is Resource.Success -> {
                        sharedPrefsHelper.updateConfigStored(false)
                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Emits a navigation event to the kiosk route with showBackButton=true. The try covers only
     * the launch call, not anything that fails inside the coroutine.
     */
    private fun openKioskSelection() {
        try {
            viewModelScope.launch {
                // Passing true will show back button as it is not root screen
                _sharedFlow.emit(ScreenEvents.Navigate(Screens.KioskScreen.route +"?showBackButton=true"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Clears all bookmarks, then all downloads, one after the other, with isClearDataStarted true
     * meanwhile. Both launchIn calls collect in viewModelScope rather than on IO, so the LiveData
     * writes and snackbar emissions run on the main thread. Any error hides the progress and shows
     * a snackbar.
     */
    fun clearCache(context: Context) {
        _isClearDataStarted.value = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) { // runs on Dispatchers.IO
                clearAllBookmarkUseCase().catch { e ->
                    _isClearDataStarted.value = false
                    _sharedFlow.emit(ScreenEvents.ShowSnackbar(e.message ?: "Clearing data failed"))
                }
                    .onEach { bookmarkResponse ->
                        when (bookmarkResponse) {
                            is Resource.Error -> {
                                _isClearDataStarted.value = false
                                _sharedFlow.emit(ScreenEvents.ShowSnackbar(bookmarkResponse.message ?: "Clearing data failed"))
                            }
                            is Resource.Loading -> {

                            }

                            is Resource.Success -> {
                                // The download clear starts only after the bookmark clear reports
                                // Success with non-null data.
                                if (bookmarkResponse.data != null) {
                                    clearAllDownloadUseCase(deleteListener, context).catch { e ->
                                        _isClearDataStarted.value = false
                                        _sharedFlow.emit(ScreenEvents.ShowSnackbar(e.message ?: "Clearing data failed"))
                                    }.onEach { downloadResponse ->

                                        when (downloadResponse) {
                                            is Resource.Error -> {
                                                _isClearDataStarted.value = false
                                                _sharedFlow.emit(ScreenEvents.ShowSnackbar(downloadResponse.message ?: "Clearing data failed"))
                                            }
                                            is Resource.Loading ->{}
                                            is Resource.Success -> {
                                                // The flag goes back to false only when the download
                                                // clear's Success carries data.
                                                if (downloadResponse.data != null) {
                                                    _isClearDataStarted.value = false
                                                }
                                            }
                                        }

                                    }.launchIn(viewModelScope)
                                }
                            }
                        }

                    }.launchIn(viewModelScope)

            }
        }
    }


    /**
     * Reads feed.json from the app assets as text. Returns an empty string if the file cannot be
     * opened or read.
     */
    private fun readJsonFromAssets(application: Application): String {
        return try {
            val inputStream = application.assets.open("feed.json")
            inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            Log.e("AppCodViewModel", "Failed to load AppConfig.json from assets")
            ""
        }
    }
    fun setDisplayState(state: SettingsDisplayState) {
        _displayState.value = state
    }

    fun resetToolbarState() {
        _toolBarState.value = ToolBarState.APPBAR
    }

    /**
     * Sets true on every call. Repeated true values are still delivered to observers as new
     * emissions.
     */
    fun resetTopNavigation() {
        _resetTopNavigation.value = true
    }

    /**
     * Switches the stored reading preference between Live and Editions. Any other or missing value
     * becomes Live. _readerPref is not set here; it updates only through the
     * observeSharedPreferences collector.
     */
    fun updateReadingPrefs() {
        if (_readerPref.value == NavigationItem.Live.type) {
            sharedPreferences.edit().putString(
                SharedPrefsConstants.PS_PREFS_KEY.name,
                NavigationItem.Editions.type
            ).apply()
        } else {
            sharedPreferences.edit().putString(
                SharedPrefsConstants.PS_PREFS_KEY.name,
                NavigationItem.Live.type
            ).apply()
        }
    }

    /**
     * Each call starts another collector on PS_PREFS_KEY in viewModelScope. Every change re-reads
     * the key, with Live as the default, into _readerPref. Collectors stop when the ViewModel is
     * cleared.
     */
    fun observeSharedPreferences() {
        viewModelScope.launch {
            sharedPreferences.observeChanges(SharedPrefsConstants.PS_PREFS_KEY.name)
                .collect {
                    _readerPref.value = sharedPreferences.getString(
                        SharedPrefsConstants.PS_PREFS_KEY.name,
                        NavigationItem.Live.type
                    )
                }
        }
    }

    /**
     * Opens the account deletion route from the login config. An empty URL does nothing. The type
     * defaults to "email". In that mode a valid URL opens as a tab, and any other value is treated
     * as an email address. Other types open the URL directly. Every exception is only printed.
     */
    fun deleteAccount(context: Context) {
        try{
            appConfig?.let { app ->
                app.subscriptions?.let { subscriptions ->
                    subscriptions.login?.let { login ->
                        val deleteAccountUrl = login.deleteAccountUrl ?: ""
                        if (!deleteAccountUrl.isNullOrEmpty()) {
                            val deleteAccountType = login.deleteAccountType ?: "email"
                            if (deleteAccountType == "email") {
                                //If link/url
                                if (PSUtils.isValidUrl(deleteAccountUrl)){
                                    openTab(deleteAccountUrl,context)
                                }else {
                                    // The subject comes from the config, or, when that is missing,
                                    // from the translated delete-account string.
                                    val emailSubject = if (!login.deleteAccountEmailSubject.isNullOrEmpty()){
                                        login.deleteAccountEmailSubject
                                    }else {
                                        TranslateString.getTranslation(context.getString(R.string.ps_settings_delete_account))
                                    }
                                    // "message/rfc822" limits the chooser to apps that accept
                                    // email messages. The recipient is passed as a one-element
                                    // array, as EXTRA_EMAIL expects.
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "message/rfc822"
                                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(deleteAccountUrl))
                                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                                    intent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        injectDetails(login.deleteAccountEmailBody)
                                    )
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    if (intent.resolveActivity(context.packageManager) != null) {
                                        ContextCompat.startActivity(context,Intent.createChooser(intent,emailSubject),null)
                                    }else{
                                        // When no email app resolves, falls back to opening a
                                        // mailto link for the same address through openTab.
                                        openTab("mailto:"+deleteAccountUrl,context)
                                    }
                                }

                            } else {
                                openTab(deleteAccountUrl,context)
                            }
                        }
                    }
                }
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }



    }

    /**
     * Replaces fixed placeholders in the email body with account, app and device values. Each
     * placeholder is replaced wherever it occurs, and unavailable values become empty strings.
     * Example: "User {CUSTOMER_ID} on {PLATFORM}" becomes "User " plus the security manager's user
     * name plus " on Android". A null or empty body is returned unchanged.
     */
    protected open fun injectDetails(body: String?): String? {
        var message = body
        if (!message.isNullOrEmpty()) {
            val app =
                SdkManagerInstance.getInstance()?.readerManager?.applicationContext
            val securityManager =
                SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager
            val userId: String = securityManager?.getUsersName() ?: ""
            message = message.replace("{CUSTOMER_ID}", userId)
            // Build.ID is the platform's build identifier string, not anything unique to the user.
            message = message.replace("{DEVICE_ID}", Build.ID)
            message =
                message.replace("{APP_NAME}", appConfig?.app?.name ?: "")
            message =
                message.replace("{APP_VERSION}", app?.let { MiscUtils.getAppVersion(it) } ?: "")
            message = message.replace(
                "{BUILD_NUMBER}",
                app?.getString(R.string.codebase_version) ?: "")
            message = message.replace("{DEVICE_NAME}", Build.MANUFACTURER + " " + Build.MODEL)
            message = message.replace("{DEVICE_TYPE}", Build.MODEL)
            message = message.replace("{PLATFORM}", "Android")
            message = message.replace("{DEVICE_VERSION}", Build.VERSION.RELEASE)
            message = message.replace("{EMAIL}", getUsersEmail() ?: "")
        }
        return message
    }
    /**
     * Saves the auto-download choice and also sets showPrompt to false, so setting it from here
     * also marks the prompt as no longer needed.
     */
    fun toggleDownloadAsYouRead(isEnabled: Boolean) {
        ReaderPreferences.getUserPrefs()
            .edit()
            .putBoolean("autoDownloadOnRead", isEnabled)
            .putBoolean("showPrompt", false)
            .apply()

    }
    /**
     * Returns false when the key has never been written, and otherwise the stored value.
     */
    fun getDownloadAsYouReadState(): Boolean {
        val prefs = ReaderPreferences.getUserPrefs()
        if (prefs.contains("autoDownloadOnRead")) {
            return prefs.getBoolean(
                "autoDownloadOnRead",
                false
            )
        }
        return false
    }

    /**
     * Clears, stops and resets the audio queue before logging out. On success signed-in state
     * becomes false, and a failed logout is ignored. activity!! throws when the reader activity is
     * null but a security manager exists.
     */
    fun logOutUser(){
        SollaRioSdk.getSollaRioSdkContainer().audioHelper.getQueue().clear();
        SollaRioSdk.getSollaRioSdkContainer().audioHelper.stop();
        SollaRioSdk.getSollaRioSdkContainer().audioHelper.reset();
        sharedPreferences.all.clear()
        val activity = SdkManagerInstance.getInstance()?.readerManager?.activity
        securityManager?.logout(activity!!, object : ISecurityCheckListener {
            override fun success() {
                _signedIn.value = false
            }
            override fun failed(ex: ContentException?) {
            }
        })
    }

    /**
     * Flips developer mode in memory only, treating null as false. Unlike setDebugMode it does not
     * save the flag, so init's stored value returns after recreation.
     */
    fun toggleDebugMode() {
        _isDebugMode.value = !(_isDebugMode.value == true)
    }

    /**
     * Saves the developer-options flag under the key that init reads, so it holds after a reload.
     */
    fun setDebugMode(enabled: Boolean) {
        _isDebugMode.value = enabled
        sharedPreferences.edit().putBoolean("shouldShowDeveloperOptions", enabled).apply()
    }

    /**
     * Resolves an email in order of preference: the security manager's address, then registered
     * "username", then registered "email", otherwise null. Example: no SDK email and details
     * {email: x} gives x.
     */
    fun getUsersEmail(): String? {
        val securityManager =
            SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager

        val userEmail = securityManager?.getUsersEmailAddress()
        if (!userEmail.isNullOrEmpty()) {
            return userEmail
        }

        if (_registeredUserDetails.value?.containsKey("username") == true) {
            return _registeredUserDetails.value?.get("username")!!
        }

        if (_registeredUserDetails.value?.containsKey("email") == true) {
            return _registeredUserDetails.value?.get("email")!!
        }

        return null
    }

    /**
     * Returns null when there is no security manager or it is not a LiveAppSecurityManager.
     */
    fun hasSubscriptionExpired(): Boolean? {
        val securityManager =
            SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager
        return securityManager?.hasLoggedInUserSubscriptionExpired()
    }

    fun getUsersName(): String? {
        val securityManager =
            SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager

        return securityManager?.getUsersName()
    }

    /**
     * Writes false to ONBOARD_START through AppReaderPreferences, not through the injected
     * SharedPreferences.
     */
    fun closeOnboarding() {
        AppReaderPreferences.putBoolean(SharedPrefsConstants.ONBOARD_START.name, false)
    }


    /**
     * Returns a new map each call, read from the JSON under PUSH_TOPICS_KEY, or an empty map when
     * nothing is stored. JSON that is not valid makes Gson throw here.
     */
    fun loadSubscribedTopics(): HashMap<String, Boolean> {
        val json = sharedPreferences.getString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, "")
        return if (!json.isNullOrBlank()) {
            val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
            Gson().fromJson(json, type)
        } else {
            hashMapOf()
        }
    }

    /**
     * Serializes _subscribedTopics as it is when the coroutine runs, not when the call is made.
     * apply() then writes to disk asynchronously.
     */
    fun saveSubscribedTopics() {
        viewModelScope.launch {
            val topics = _subscribedTopics.value
            val json =  Gson().toJson(topics)
            sharedPreferences.edit().putString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, json)
                .apply()
        }
    }

    /**
     * Publishes a new HashMap instance only when the value actually changes. A missing key counts
     * as a change, even when setting it to false.
     */
    fun updateSelectedMap(key: String, isSelected: Boolean) {
        val currentMap = _subscribedTopics.value ?: hashMapOf()
        if (currentMap[key] != isSelected){
            val updatedMap = currentMap.toMutableMap().apply {
                this[key] = isSelected
            }

            _subscribedTopics.value = HashMap(updatedMap)
        }
    }
    /**
     * Updates PushManager and the in-memory map but does not save. Subscribing registers with
     * PushManager before updating the map, while unsubscribing updates the map first.
     */
    fun updateSubscribedTopics(topic: String, guid: String, subscribed: Boolean) {
        if (subscribed) {
            PushManager.getInstance().onTopicSelected(guid)
            updateSelectedMap(topic, true)
        } else {
            updateSelectedMap(topic, false)
            PushManager.getInstance().onTopicUnselected(guid)
        }
    }
    /**
     * Applies the same choice to every topic in the category, then saves once for the whole batch.
     */
    fun updateCategorySubscription(category: TopicCategory, subscribe: Boolean) {
        category.topics.forEach { topic ->
            updateSubscribedTopics(topic.jsonKey, topic.feedGuid, subscribe)
        }
        saveSubscribedTopics()
    }
    /**
     * False when the map has not been loaded yet. A category with no topics returns true, because
     * all() on an empty list is true.
     */
    fun isCategoryFullySubscribed(category: TopicCategory): Boolean {
        val subscribedTopics = _subscribedTopics.value ?: return false
        return category.topics.all { subscribedTopics[it.jsonKey] == true }
    }
    /**
     * Flattens every category into one topic list. It is empty until getAppTopics has run.
     */
    private fun getAllTopics(): List<TopicItem> {
        return _categorizedTopics.value?.flatMap { it.topics } ?: emptyList()
    }




    /**
     * Changes the live reader config right away and also saves the choice as "isBroadsheet" in the
     * "user_preferences" store.
     */
    fun toggleFitToWidth(isEnabled: Boolean) {
        ReaderManagerInstance.getInstance().configManager.isBroadsheet = isEnabled
        ReaderPreferences.addPref(
            "user_preferences",
            "isBroadsheet",
            isEnabled
        )
    }

    fun getFitToWidthSetting(): Boolean {
        return ReaderManagerInstance.getInstance().configManager.isBroadsheet
    }

    /**
     * The stored flag is the inverse of this setting. Example: toggleDpsMode(true) sets
     * isForceSinglePageSpread and the saved preference to false, so this then returns true.
     */
    fun getDpsSetting(): Boolean {
        return !ReaderManagerInstance.getInstance().configManager.isForceSinglePageSpread
    }

    fun toggleDpsMode(isEnabled: Boolean) {
        ReaderManagerInstance.getInstance().configManager.isForceSinglePageSpread = !isEnabled
        ReaderPreferences.addPref(
            "user_preferences",
            "shouldForceSinglePageMode",
            !isEnabled
        )
    }

    /**
     * -999 marks auto-hide as off. Any other value, including the 4000 that the toggle sets,
     * counts as on.
     */
    fun getDisappearNavBarSettings(): Boolean {
        return ReaderManagerInstance.getInstance().configManager.readerAutoHideNavBars != -999
    }
    fun toggleDisappearNavBarSettings(isEnabled: Boolean) {
        // Enabling stores 4000 both in the live config and in the saved "isDisappearNavBarEnabled"
        // preference. Disabling stores -999 in both.
        val autoHideDelay = if (isEnabled)
            4000 else -999
        ReaderManagerInstance.getInstance().configManager.readerAutoHideNavBars =
            autoHideDelay
        ReaderPreferences.addPref(
            "user_preferences",
            "isDisappearNavBarEnabled",
            autoHideDelay
        )
    }

    /**
     * Shows a radio dialog for the auto-delete interval. The forceClear value array and label
     * array are matched by index, and each button's tag carries that index. The current interval
     * is preselected. OK applies the chosen value and refreshes the label. No dialog appears when
     * there are no labels. Errors are reported through NewsstandManager.
     */
    fun showAutoDeleteOptions(context: Context) {
        try {
            // Holds the index of the checked option. The check-change listener and the
            // preselection step both update it.
            var selectedIndex: Int? = -1
            val ints =
                context.getResources().getIntArray(com.sollario.readerui.R.array.forceClear_intValues)
            val strings =
                context.getResources().getStringArray(com.sollario.readerui.R.array.forceClear_delayOptions)
            val optionCount = strings.size
            if (optionCount > 0) {
                val dialogOptionHeight =
                    context.getResources().getDimensionPixelSize(com.sollario.readerui.R.dimen.options_height)
                val layout = LinearLayout(context)
                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                val group = RadioGroup(context)
                group.setOrientation(LinearLayout.VERTICAL)
                layout.addView(group)
                val dialogMargin =
                    context.getResources().getDimensionPixelSize(com.sollario.readerui.R.dimen.options_margin)
                val dialogHalfMargin =
                    context.getResources().getDimensionPixelSize(com.sollario.readerui.R.dimen.options_halfMargin)
                val groupLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                groupLayoutParams.rightMargin = dialogMargin * 2
                groupLayoutParams.leftMargin = dialogMargin * 2
                group.setLayoutParams(groupLayoutParams)

                val isDarkMode = SdkManagerInstance.getInstance()?.readerManager?.isDarkMode
                val builder = if (isDarkMode == true) {
                    AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert)
                } else {
                    AlertDialog.Builder(context)
                }

                builder.setView(layout)
                builder.setMessage(com.sollario.readerui.R.string.forceClear_dialog_message)
                builder.setNegativeButton(
                    android.R.string.cancel
                ) { dialog, which ->
                    try {
                        dialog.dismiss()
                    } catch (exception: Exception) {
                        val ex = ContentException(ContentException.Reason.EXCEPTION, com.sollario.readerui.fragment.SettingsFragment.TAG)
                        ex.setInternalException(exception)
                        NewsstandManager.reportError(ex)
                    }
                }
                builder.setPositiveButton(
                    android.R.string.ok
                ) { dialog, which ->
                    try {
                        // A chosen value of -1 passes false as the first argument; any other value
                        // passes true along with that value.
                        val interval = ints[selectedIndex!!]
                        ReaderManagerInstance.getInstance().autoCleaner.setPurgeTimeInDays(
                            interval != -1,
                            interval,
                            false,
                            null
                        )
                        // Refreshes autoDeletePref right after saving, so the settings row shows
                        // the new label.
                        getAutoDeleteInterval(context)
                        dialog.dismiss()
                    } catch (exception: Exception) {
                        val ex = ContentException(ContentException.Reason.EXCEPTION, com.sollario.readerui.fragment.SettingsFragment.TAG)
                        ex.setInternalException(exception)
                        NewsstandManager.reportError(ex)
                    }
                }

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    dialogOptionHeight
                )
                layoutParams.leftMargin = dialogMargin
                layoutParams.rightMargin = dialogMargin

                // Turns the checked button back into its option index through the Int tag set in
                // the loop below.
                group.setOnCheckedChangeListener { group, checkedId ->
                    try {
                        val selectedView = group.findViewById<View>(checkedId)
                        selectedIndex = selectedView!!.tag as Int
                    } catch (exception: Exception) {
                        val ex =
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                com.sollario.readerui.fragment.SettingsFragment.TAG
                            )
                        ex.setInternalException(exception)
                        NewsstandManager.reportError(ex)
                    }
                }
                // Both the radio tint and the text are white in dark mode. In light mode the tint
                // uses the accent color and the text is black.
                val states = arrayOf(
                    intArrayOf(if (isDarkMode == true) Color.WHITE else Color.BLACK)
                )

                val colors = intArrayOf(
                    if (isDarkMode == true) Color.WHITE else context.getColor(R.color.colorAccent)
                )
                val buttonTint = ColorStateList(states, colors)

                // Creates one button per label. The loop assumes the value array has at least as
                // many entries as the label array, because tags index into it.
                for (i in 0 until optionCount) {
                    val radioButton = RadioButton(context)
                    if (isDarkMode == true) {
                        radioButton.setTextColor(Color.WHITE)
                    } else {
                        radioButton.setTextColor(Color.BLACK)
                    }
                    radioButton.setButtonTintList(buttonTint)
                    radioButton.setTransformationMethod(null)
                    radioButton.setLayoutParams(layoutParams)
                    radioButton.setGravity(Gravity.CENTER_VERTICAL)
                    radioButton.setPadding(
                        dialogMargin,
                        dialogHalfMargin,
                        dialogMargin,
                        dialogHalfMargin
                    )
                    radioButton.setTag(i)
                    radioButton.setText(TranslateString.getTranslation(strings[i]))
                    group.addView(radioButton)
                }
                // Finds the current interval's position in the value array, or -1 when it is not
                // there. Checking the button fires the listener, which writes back the same index.
                selectedIndex = ints.indexOf(
                    ReaderManagerInstance.getInstance().autoCleaner.selectedInterval
                )
                if (selectedIndex != null && selectedIndex != -1) {
                    val selectedView = group.getChildAt(selectedIndex!!)
                    group.check(selectedView.id)
                }
                builder.show()
            }
        } catch (exception: Exception) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, com.sollario.readerui.fragment.SettingsFragment.TAG)
            ex.setInternalException(exception)
            NewsstandManager.reportError(ex)
        }
    }

    /**
     * Finds the current interval in the value array by linear search and publishes the label at
     * the same position. Example: interval at index 1 gives label 1. A null auto cleaner leaves
     * the label as it was.
     */
    fun getAutoDeleteInterval(context: Context) {
        val autoCleaner: IAutoCleaner? =
            ReaderManagerInstance.getInstance().autoCleaner
        if (autoCleaner != null) {
            val intArray =
                context.getResources().getIntArray(com.sollario.readerui.R.array.forceClear_intValues)
            val intervalCount = intArray.size
            var i = 0
            while (i < intervalCount) {
                if (intArray.get(i) == autoCleaner.selectedInterval) {
                    break
                }
                i++
            }
            // The loop runs to the end without a break only when nothing matches, which is marked
            // here as -1.
            if (i == intervalCount) i = -1
            val optionLabels =
                context.getResources().getStringArray(com.sollario.readerui.R.array.forceClear_delayOptions)
            // No matching option leaves the current label untouched
            if (i != -1) {
                _autoDeletePref.value = optionLabels[i]
            }
        }
    }

    /**
     * Validates the reader on the IO dispatcher. Because validateReaderId needs the data capture
     * form to be absent, the result is true exactly when the form is configured and validation
     * succeeded. Example: form present and success gives true, while a missing form gives false.
     */
    suspend fun showSignUp(): Boolean {
        var userSignedIn = false
        var validateReaderId = false
        // Never actually null, since it comes from a != comparison, so the !! below cannot throw.
        var hasDataCaptureForm: Boolean? = appConfig?.subscriptions?.datacaptureform != null

        withContext(Dispatchers.IO) {
            val readerIdResponse = (securityManager as? LiveAppSecurityManager)?.validateReader
            userSignedIn = readerIdResponse != null && readerIdResponse.isSuccess
            validateReaderId = userSignedIn && !hasDataCaptureForm!! && readerIdResponse?.readerUser != null
        }

        return !validateReaderId && hasDataCaptureForm == true && userSignedIn

    }

    /**
     * Starts DataCaptureNavigation on the main thread, but only when the loaded config defines a
     * data capture form.
     */
    fun showDataCaptureScreen(){
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (appConfig!= null) {
                    if (appConfig!!.subscriptions?.datacaptureform != null) {
                        DataCaptureNavigation(this@SettingsScreenViewModel).run()
                    }
                }
            }
        }
    }

    /**
     * Saves the theme name under "dark_mode" in "user_preferences", then applies it to the reader
     * right away.
     */
    fun setDarkMode(themeMode: Consts.ThemeMode) {
        val prefCategory = "user_preferences"
        val themeKey = "dark_mode"
        ReaderPreferences.addPref(prefCategory, themeKey, themeMode.name)
        ReaderManagerInstance.getInstance().setThemeMode(themeMode)
    }

    /**
     * Sends the event with an empty attribute map. Nothing is sent when the tracking manager is
     * missing or is not an ISdkTrackingManager, and the same holds for the two methods below.
     */
    fun trackSettingsTabEvent(){
        val eventName = "com.sollario.feedEdition.settingsTab"
        val attributes = HashMap<String,Any>()

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            eventName,
            attributes
        )
    }

    fun trackSettingsScreenEvent(){
        val eventName = "screen.Settings"
        val attributes = HashMap<String,Any>()

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            eventName,
            attributes
        )
    }

    fun trackMyAccountScreenEvent(){
        val eventName = "screen.sollario.articleSDK.Settings.MyAccount"
        val attributes = HashMap<String,Any>()

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            eventName,
            attributes
        )
    }

    /**
     * Setting type strings are compared exactly against each config item's type. SETTING_TYPE_DEV
     * also serves as the value of the developer row that getSettingsTabs adds, and
     * SETTING_TYPE_POWEREDBY is used only for the row that method adds.
     */
    companion object{
        const val SETTING_TYPE_VERSION = "version"
        const val SETTING_TYPE_NOTIFICATION = "notification"
        const val SETTING_TYPE_EDITION_SETTINGS = "editionsettings"
        const val SETTING_TYPE_KIOSK = "publicationselector"
        const val SETTING_TYPE_TOPICS = "topics"
        const val SETTING_TYPE_READINGPREFS = "readingpreferences"
        const val SETTING_TYPE_TAB_SELECTOR = "tabselector"
        const val SETTING_TYPE_CONTACT = "contact"
        const val SETTING_TYPE_FAQ = "faq"
        const val SETTING_TYPE_TERMS = "terms"
        const val SETTING_TYPE_PRIVACY = "privacy"
        const val SETTING_TYPE_LOGIN = "login"
        const val SETTING_TYPE_DATA = "data"
        const val SETTING_TYPE_WEBVIEW = "webview"
        const val SETTING_TYPE_EXT_LINK = "extlink"
        const val SETTING_TYPE_HELPER = "helper"
        const val SETTING_TYPE_AUDIOQUEUE = "audioqueue"
        const val SETTING_TYPE_DEV = "developerOptions"
        const val SETTING_TYPE_PRIVACY_MANAGER = "PrivacyConsentManager"
        const val SETTING_TYPE_RESETAPPCODE = "resetAppCode"
        const val SETTING_TYPE_TOGGLE_NOTIFICATION = "toggleNotification"
        const val SETTING_TYPE_DARKMODE = "darkmode"
        const val SETTING_TYPE_POWEREDBY = "poweredby"
    }
}
