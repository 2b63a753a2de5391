/*
 * Fetches the configured site and caches it in Jalritra.site. getSite installs a wrapping handler,
 * builds GET_SITE parameters from Jalritra.siteID and starts a connection task, and read returns
 * whatever the last result stored.
 */
package com.jalritra.pelcrosdk

import android.content.Context

import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.GetSiteParams
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.jalritra.pelcrosdk.data.models.SiteParamsType
import com.jalritra.pelcrosdk.data.models.SiteRequestType
import com.jalritra.pelcrosdk.dependencyinjection.ManagerComponentsProvider
import com.jalritra.pelcrosdk.dependencyinjection.RequestSendingComponentsProvider

class JalritraSiteManager internal constructor(
        private val componentsProvider: RequestSendingComponentsProvider,
        context: Context) {
    constructor(context: Context) : this(ManagerComponentsProvider(context), context)

    private val requestDataSource = componentsProvider.getSiteRequestDataSourceFactory()

    init {
        // Each new manager copies the stored token into the shared Jalritra state. This replaces any
        // token held in memory.
        Jalritra.authToken = componentsProvider.getRequestDataStorage().authToken
    }

    fun getSite(handler: ResultHandler) {
        // The wrapper is installed before the task starts, and it stores the site before calling
        // the caller's handler, so Jalritra.site is already current inside that callback.
        componentsProvider.getResultHandlerInput().set(object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                // A result with no "data" map, or a "data" value that is not a map, sets the
                // cached site to null.
                Jalritra.site = Jalritra.getData(result.data)
                handler.onResult(result)
            }
        })
        val siteParams = getSiteParamsWith(Jalritra.siteID)
        val siteRequestDataSource = requestDataSource
                .requestDataSourceFor(SiteRequestType.GET_SITE, SiteParamsType.GetSite(siteParams))
        componentsProvider.startNewConnectionTaskWith(siteRequestDataSource)
    }

    fun read(): Map<*, *>? = Jalritra.site

    private fun getSiteParamsWith(siteID: String) = GetSiteParams(siteID)
}
