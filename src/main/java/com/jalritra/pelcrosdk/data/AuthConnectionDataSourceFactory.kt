/*
 * Builds a POST request description for one of three account endpoints. Each call reads the base
 * address from the provider, appends a fixed path chosen by the request type, sets JSON Accept and
 * Content-Type headers and turns the params into a byte body through the converter. The result is
 * a BaseURLConnectionDataSource that JalritraURLConnectionFactory can open.
 */
package com.jalritra.pelcrosdk.data

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.abstraction.DataProvider
import com.jalritra.pelcrosdk.data.abstraction.RequestDataSourceFactory
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.models.AuthParamsType
import com.jalritra.pelcrosdk.data.models.AuthRequestType
import com.jalritra.pelcrosdk.data.models.HTTPMethod
import java.net.URL

class AuthConnectionDataSourceFactory(
    private val baseURLProvider: DataProvider<String>,
    private val paramsConverter: DataConverter<AuthParamsType, ByteArray>
) : RequestDataSourceFactory<AuthRequestType, AuthParamsType> {

    override fun requestDataSourceFor(requestType: AuthRequestType, params: AuthParamsType): URLConnectionDataSource {
        val apiBase = baseURLProvider.data

        // The when is used as a value, so it must cover every AuthRequestType; a new type needs
        // its path here before this compiles.
        val path = when (requestType) {
            AuthRequestType.REGISTER -> "/auth/register"
            AuthRequestType.LOGIN -> "/auth/login"
            // Refresh sits under /customer rather than /auth.
            AuthRequestType.REFRESH -> "/customer/refresh"
        }
        // Base and path are joined with no separator, so a base ending in a slash gives a double
        // slash, and a base without a protocol makes URL throw MalformedURLException.
        val url = URL("$apiBase$path")
        val headers = mapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        val paramsData = paramsConverter.converted(params)
        // 30 * 1000 is 30000 milliseconds, used as the connect timeout.
        return BaseURLConnectionDataSource(url, HTTPMethod.POST, 30 * 1000, headers, paramsData)
    }
}
