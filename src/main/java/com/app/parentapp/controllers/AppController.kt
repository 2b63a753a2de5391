/*
 * Holds app-wide state in a singleton: init installs and initializes a fresh SDK container,
 * getReceiptDao reads its receipt DAO, the listener callbacks post settings and sign-in flags to
 * LiveData, and getTopNavigation turns the first header tabs of an AppConfig into base routes
 * through findTopNavigationRoute.
 */
package com.app.parentapp.controllers

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.app.parentapp.navigation.NavigationItem
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.dao.ReceiptDao
import com.sollario.livesdk.di.SollaRioSdkContainerImpl

object AppController : AppControllerListener {
    /**
     * Written with postValue, so callers on any thread may update it; posts made before the main
     * thread runs them collapse to the last value.
     */
    private val _settingsScreenSelected : MutableLiveData<Boolean> = MutableLiveData()
    val settingsScreenSelected : MutableLiveData<Boolean>
        get() = _settingsScreenSelected

    private val _signInSelected : MutableLiveData<Boolean> = MutableLiveData()
    val signInSelected : MutableLiveData<Boolean>
        get() = _signInSelected


    fun init(context: Context) {
        // Each call replaces any earlier container with a new one before initializing it.
        SollaRioSdk.sollaRioSdkContainer = SollaRioSdkContainerImpl()
        SollaRioSdk.getSollaRioSdkContainer().init(context)
    }

    fun getReceiptDao() : ReceiptDao = SollaRioSdk.getSollaRioSdkContainer().receiptDao

    override fun settingsPageOpen(showingSettings: Boolean) {
        _settingsScreenSelected.postValue(showingSettings)
    }

    override fun signInSelected(showLogin: Boolean) {
        _signInSelected.postValue(showLogin)
    }

    // Base routes of the first right and first left header tabs
    fun getTopNavigation(appConfig: AppConfig?): List<String> {
        // The right tab is added before the left; for example a route "live/detail" adds "live",
        // and a route without '/' is added whole.
        val items = mutableListOf<String>()
        appConfig?.header?.righttab?.getOrNull(0)?.type?.takeIf { it.isNotBlank() }?.let {
            val baseRightNavRoute = findTopNavigationRoute(it)
            if (baseRightNavRoute.isNotBlank()) {
                items.add(baseRightNavRoute.substringBefore("/"))
            }
        }

        appConfig?.header?.lefttab?.getOrNull(0)?.type?.takeIf { it.isNotBlank() }?.let {
            val baseLeftNavRoute = findTopNavigationRoute(it)
            if (baseLeftNavRoute.isNotBlank()) {
                items.add(baseLeftNavRoute.substringBefore("/"))
            }
        }
        // Holds zero to two entries; blank or unmatched types add nothing, and duplicate routes
        // are not removed.
        return items
    }

    /**
     * Null or unknown types map to an empty string, which getTopNavigation skips.
     */
    private fun findTopNavigationRoute(type: String?): String {
        return when (type) {
            NavigationItem.Live.type -> NavigationItem.Live.route
            NavigationItem.Editions.type -> NavigationItem.Editions.route
            NavigationItem.Play.type -> NavigationItem.Play.route
            NavigationItem.Watch.type -> NavigationItem.Watch.route
            NavigationItem.MyContent.type -> NavigationItem.MyContent.route
            NavigationItem.Settings.type -> NavigationItem.Settings.route
            NavigationItem.Search.type -> NavigationItem.Search.route
            NavigationItem.Feed.type -> NavigationItem.Feed.route
            NavigationItem.TopicSelector.type -> NavigationItem.TopicSelector.route
            else -> ""
        }
    }
}
