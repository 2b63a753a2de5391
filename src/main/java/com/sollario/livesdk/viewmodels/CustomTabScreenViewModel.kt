/*
 * Fetches the app config once in the background and decodes a Base64 JSON string into the tab
 * list. findStartPage maps a feed guid to a page index over that list, and setCurrentTab sends a
 * section-view tracking event for the tab being shown. appConfigFetched turns true only after
 * appConfig is stored.
 */
package com.sollario.livesdk.viewmodels

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.TabItems
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import java.nio.charset.Charset
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CustomTabScreenViewModel(private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase) :
    ViewModel() {
    companion object {
        /**
         * Event key and placeholder keys of the section-view tracking map.
         */
        const val ARTICLE_SECTION_VIEW_KEY = "com.sollario.article.sectionView"
        const val SECTION_KEY_TAG = "%SECTION%"
        const val SECTION_NAME_TAG = "%SECTION_NAME%"
        const val PARENT_SECTION_NAME_TAG = "%PARENT_SECTION_NAME%"
        const val DATE_TAG = "%DATE%"
    }

    private val _tabs: MutableLiveData<List<TabItems>> = MutableLiveData(listOf())
    val tabs: LiveData<List<TabItems>> get() = _tabs

    var appConfig: AppConfig? = null

    private val _appConfigFetched = MutableStateFlow(false)
    val appConfigFetched: StateFlow<Boolean> = _appConfigFetched.asStateFlow()

    /**
     * Sets the flag after appConfig, so observers of the flag find the config already stored.
     */
    init {
        viewModelScope.launch {
            val config = getAppConfigResponseUseCase()
            appConfig = config
            _appConfigFetched.value = true
        }
    }

    fun createTabs(json: String?) {
        // Bad Base64 or bad JSON throws here or below, before _tabs changes, so the old list
        // stays.
        val base64EncodedBytes = Base64.decode(json, Base64.DEFAULT)
        val data = String(base64EncodedBytes, Charset.forName("UTF-8"))
        val gson = Gson()
        val tabsListType = object : TypeToken<ArrayList<TabItems>>() {}.type
        val tabs: ArrayList<TabItems> = gson.fromJson(data, tabsListType)
        // Assigning value directly requires the main thread.
        _tabs.value = tabs
    }

    fun findStartPage(guid: String): Int {
        tabs.value?.let {
            // Only tabs that carry data are counted as pages
            var index = 0
            // Example: with tabs A (guid x), B (no data) and C (guid y), guid y gives 1.
            for (tab in it) {
                tab.data?.let { data ->
                    if (data.feedguid == guid) {
                        return index
                    }
                    index++
                }
            }
        }
        // Also reached when nothing matches, so an unknown guid opens the first page.
        return 0
    }

    /** The pager shows the tab at index: its section view is tracked. */
    fun setCurrentTab(index: Int) {
        _tabs.value?.getOrNull(index)?.let { trackSectionView(it.tabname) }
    }

    fun trackSectionView(sectionName: String?) {
        // The tab name fills all three section keys, and the date is epoch milliseconds as text.
        // Nothing is sent when no reader instance exists or its tracking manager isn't an
        // ISdkTrackingManager.
        val trackingData = hashMapOf(
            SECTION_KEY_TAG to sectionName,
            SECTION_NAME_TAG to sectionName,
            DATE_TAG to System.currentTimeMillis().toString(),
            PARENT_SECTION_NAME_TAG to sectionName
        )
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
            ?.trackEvent(ARTICLE_SECTION_VIEW_KEY, trackingData)
    }

}
