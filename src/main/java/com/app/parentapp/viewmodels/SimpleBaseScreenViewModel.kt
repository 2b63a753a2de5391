/*
 * Drives the main screen's first-run flags, push topic subscriptions, bottom-bar tabs and launch
 * tracking from the app config and shared preferences. The helper-screen and first-push flags are
 * flipped by updateFirstLoad, which subscribes to push topics at most once while SET_FIRST_PUSH
 * stays true. Bottom tabs come from the constructor's app config and reach observers through
 * bottomBarItems. Tab-selection tracking remembers the last tab, so repeated selections of the
 * same tab are reported once.
 */
package com.app.parentapp.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.app.parentapp.util.AppReaderPreferences
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.TabsItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import kotlinx.coroutines.launch

class SimpleBaseScreenViewModel(
    context: Context,
    private val appConfigResponse: AppConfig?,
    getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    navController: NavHostController
) : PaymentsViewModel(
    getAppConfigResponseUseCase
) {



    /**
     * Holds the tab most recently passed to trackBottomBarItemEvent; it starts null, so the first
     * selection is always tracked.
     */
    private var _lastSelectedTab: String? = null

    private val _bottomTabItems = MutableLiveData<List<TabsItem>>(emptyList())
    val bottomBarItems: LiveData<List<TabsItem>> = _bottomTabItems


    init {

        // The collection runs for as long as viewModelScope lives.
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect { eventParam ->
                when (eventParam.event) {
                    "DATACAPTURE" -> {
                        // Data capture events are currently not handled
                    }
                }

            }
        }
    }

    /**
     * Defaults to true until updateFirstLoad stores false for FIRST_START_UP.
     */
    fun shouldShowHelperScreens(): Boolean? {
        return AppReaderPreferences.getBoolean(
            SharedPrefsConstants.FIRST_START_UP.name,
            true
        )
    }

    /**
     * Defaults to false, which lets updateFirstLoad subscribe to push topics on its first call.
     */
    fun shouldSetFirstPush(): Boolean? {
        return AppReaderPreferences.getBoolean(
            SharedPrefsConstants.SET_FIRST_PUSH.name,
            false
        )
    }

    /**
     * Subscribes to each section's feedguid and to the feedguid of every data item inside it,
     * skipping null sections, items and guids.
     */
    private fun pushNotificationsOptIn(nwResponse: AppConfig?) {
        nwResponse?.sections?.forEach { section ->
            section?.feedguid?.let {
                PushManager.getInstance().onTopicSelected(it)
            }
            section?.data?.forEach { dataItem ->
                dataItem?.feedguid?.let {
                    PushManager.getInstance().onTopicSelected(it)
                }
            }
        }

    }


    /**
     * Push opt-in happens only when SET_FIRST_PUSH is false, and the flag is then set to true so
     * that later calls skip it. FIRST_START_UP is cleared on every call.
     */
    fun updateFirstLoad(appConfig: AppConfig?) {
        if (shouldSetFirstPush() == false) {
            pushNotificationsOptIn(appConfig)
            AppReaderPreferences.putBoolean(
                SharedPrefsConstants.SET_FIRST_PUSH.name,
                true
            )
        }
        AppReaderPreferences.putBoolean(
            SharedPrefsConstants.FIRST_START_UP.name,
            false
        )
    }


    /**
     * Without any onboarding entries the result is false no matter what the preference holds.
     * Otherwise ONBOARD_START decides, defaulting to true.
     */
    fun shouldShowOnBoardingScreens(appConfig: AppConfig?): Boolean {
        if (appConfig?.app?.onboarding?.isNotEmpty() == true) {
            return AppReaderPreferences.getBoolean(
                SharedPrefsConstants.ONBOARD_START.name,
                true
            )
        }
        return false

    }



    suspend fun fetchBottomNavigationItems(
        context: Context
    ) {
        // Null tabs are dropped, so tabs [A, null, B] become [A, B]. A missing config or tab list
        // gives an empty list.
        val tabItems = appConfigResponse?.tabs?.filterNotNull()?.toMutableList() ?: mutableListOf()
        val prefs = SdkSdkSharedPrefsHelperImpl(context)
        val sharedPrefs = context.getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name,
            Context.MODE_PRIVATE)
        // The lists are compared by content, so observers are only notified when the tabs actually
        // change. Setting value directly means the caller must be on the main thread.
        if (_bottomTabItems.value != tabItems) {
            _bottomTabItems.value = tabItems
        }
    }

    fun trackBottomBarItemEvent(tabName :String) {
        // Selecting the same tab again is not tracked. For example, the sequence News, News,
        // Sports produces two events.
        if (tabName != _lastSelectedTab) {
            val attrs = HashMap<String?, String?>()
            attrs["%ITEM%"] = tabName
            ReaderManagerInstance.getInstance()?.trackingManager?.let {
                (it as? ISdkTrackingManager)?.trackEvent(
                    "com.sollario.feedEdition.tabItem",
                    attrs
                )
            }
            // This is updated even when no tracking manager is available, so that selection is not
            // reported later.
            _lastSelectedTab = tabName
        }
    }

    /**
     * Tracks the app-launch and splash-screen events in that order, with empty attributes.
     */
    fun trackInitialLaunchEvents() {
        ReaderManagerInstance.getInstance()?.trackingManager?.let {
            (it as? ISdkTrackingManager)?.let { trackingManager ->

                trackingManager.trackEvent(
                    "com.sollario.feedEdition.appLaunch",
                    HashMap<String, String>()
                )
                trackingManager.trackEvent(
                    "com.sollario.feedEdition.splashScreen",
                    HashMap<String, String>()
                )
            }
        }
        // APP_LAUNCH is set even when no tracking manager is available.
        AppReaderPreferences.putBoolean(
            SharedPrefsConstants.APP_LAUNCH.name,
            true
        )
    }

}
