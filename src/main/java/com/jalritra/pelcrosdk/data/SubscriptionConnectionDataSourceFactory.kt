/*
 * Builds POST requests for creating, cancelling and reactivating a subscription. Each call reads
 * the base address, picks a fixed path by request type, sets JSON Accept and Content-Type headers
 * and converts the params into the byte body. The result is a BaseURLConnectionDataSource with a
 * 30 second connect timeout.
 */
package com.jalritra.pelcrosdk.data

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.abstraction.DataProvider
import com.jalritra.pelcrosdk.data.abstraction.RequestDataSourceFactory
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.models.HTTPMethod
import com.jalritra.pelcrosdk.data.models.SubscriptionParamsType
import com.jalritra.pelcrosdk.data.models.SubscriptionRequestType
import java.net.URL

class SubscriptionConnectionDataSourceFactory(
    private val baseURLProvider: DataProvider<String>,
    private val paramsConverter: DataConverter<SubscriptionParamsType, ByteArray>
) : RequestDataSourceFactory<SubscriptionRequestType, SubscriptionParamsType> {

    override fun requestDataSourceFor(requestType: SubscriptionRequestType, params: SubscriptionParamsType): URLConnectionDataSource {
        val apiBase = baseURLProvider.data
        // As a when expression this must cover every SubscriptionRequestType, so a new type needs
        // a path here before this compiles.
        val path = when (requestType) {
            SubscriptionRequestType.CREATE_SUBSCRIPTION -> "/subscription"
            SubscriptionRequestType.CANCEL_SUBSCRIPTION -> "/subscription/cancel"
            SubscriptionRequestType.REACTIVATE_SUBSCRIPTION -> "/subscription/reactivate"
        }
        // No separator is added, so the base must not end in a slash; a base without a protocol
        // makes URL throw MalformedURLException.
        val url = URL("$apiBase$path")
        val headers = mapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        // The converter's bytes become the body; since it returns a non-null ByteArray, the
        // connection factory always writes the body on its background task.
        val paramsData = paramsConverter.converted(params)
        // 30 * 1000 is 30000 milliseconds for the connect timeout.
        return BaseURLConnectionDataSource(url, HTTPMethod.POST, 30 * 1000, headers, paramsData)
    }
}
