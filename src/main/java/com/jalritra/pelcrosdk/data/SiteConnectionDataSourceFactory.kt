/*
 * Builds the GET request that loads a site by its id. GET_SITE is the only request type; its site
 * id goes into the query string. The request has no headers and a null body, so
 * JalritraURLConnectionFactory calls completion at once.
 */
package com.jalritra.pelcrosdk.data

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.abstraction.DataProvider
import com.jalritra.pelcrosdk.data.abstraction.RequestDataSourceFactory
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.models.HTTPMethod
import com.jalritra.pelcrosdk.data.models.SiteParamsType
import com.jalritra.pelcrosdk.data.models.SiteRequestType
import java.net.URL

class SiteConnectionDataSourceFactory(
    private val baseURLProvider: DataProvider<String>,
    private val paramsConverter: DataConverter<SiteParamsType, ByteArray>? = null
) : RequestDataSourceFactory<SiteRequestType, SiteParamsType> {

    override fun requestDataSourceFor(requestType: SiteRequestType, params: SiteParamsType): URLConnectionDataSource {
        // Read on each call, so a changed base applies to the next request.
        val apiBase = baseURLProvider.data

        return when (requestType) {
            SiteRequestType.GET_SITE -> {
                // The cast throws ClassCastException if GET_SITE comes with another SiteParamsType
                // variant. The id is inserted without URL encoding; a siteID of 42 gives the base
                // followed by /site?site_id=42.
                val getSiteUrl = "$apiBase/site?site_id=${(params as SiteParamsType.GetSite).params.siteID}"
                // The null body keeps doOutput false on the connection.
                BaseURLConnectionDataSource(
                    URL(getSiteUrl),
                    HTTPMethod.GET,
                    30 * 1000,
                    emptyMap(),
                    null
                )
            }
        }
    }
}
