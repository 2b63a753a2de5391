/*
 * Builds and holds the networking parts used to send requests. The base URL is chosen once, when
 * the provider is created, from Jalritra.isJalritraStaging. Site, authorization and subscription
 * data-source factories each chain a params-to-JSON converter with a JSON-to-bytes converter, and
 * are created lazily and then shared. Result senders made by getResultHandlerInput are stored
 * under sequence numbers, and createURLConnectionTask takes them out in that same order. It wraps
 * each one in a JSONInputStreamReader and an AsyncHttpsURLConnector, so each connection task needs
 * an earlier getResultHandlerInput call.
 */
package com.jalritra.pelcrosdk.dependencyinjection

import android.content.Context
import android.os.AsyncTask

import com.jalritra.pelcrosdk.Jalritra
import com.jalritra.pelcrosdk.data.AuthConnectionDataSourceFactory
import com.jalritra.pelcrosdk.data.JalritraDataStorage
import com.jalritra.pelcrosdk.data.JalritraURLConnectionFactory
import com.jalritra.pelcrosdk.data.SiteConnectionDataSourceFactory
import com.jalritra.pelcrosdk.data.SubscriptionConnectionDataSourceFactory
import com.jalritra.pelcrosdk.data.abstraction.DataProvider
import com.jalritra.pelcrosdk.data.abstraction.DataResultHandler
import com.jalritra.pelcrosdk.data.abstraction.RequestDataStorage
import com.jalritra.pelcrosdk.data.abstraction.ResultHandlerInput
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionFactory
import com.jalritra.pelcrosdk.data.adapters.AuthParamToJSONObjectConverter
import com.jalritra.pelcrosdk.data.adapters.JSONInputStreamReader
import com.jalritra.pelcrosdk.data.adapters.JSONObjectToByteArrayConverter
import com.jalritra.pelcrosdk.data.adapters.JSONToMapConverter
import com.jalritra.pelcrosdk.data.adapters.MapResultSender
import com.jalritra.pelcrosdk.data.adapters.ParamToByteArrayConverter
import com.jalritra.pelcrosdk.data.adapters.SiteParamToJSONObjectConverter
import com.jalritra.pelcrosdk.data.adapters.SubscriptionParamToJSONObjectConverter
import com.jalritra.pelcrosdk.data.models.DataError
import com.jalritra.pelcrosdk.data.providers.AsyncHttpsURLConnector
import com.jalritra.pelcrosdk.general.model.Result

import java.io.InputStream

import java.net.HttpURLConnection

import org.json.JSONObject

private const val PROD_API_ENDPOINT = "https://www.sdkvendor.example"
private const val STAGE_API_ENDPOINT = "https://staging.sdkvendor.example"
private const val API_V1 = "/api/v1/sdk"


class ManagerComponentsProvider(context: Context) : RequestSendingComponentsProvider {

    private val baseURLProvider: DataProvider<String> = object : DataProvider<String> {
        // Evaluated once at construction, so a later change to the staging flag has no effect
        // unless data is reassigned.
        override var data: String =
                when (Jalritra.isJalritraStaging) {
                    true -> "$STAGE_API_ENDPOINT$API_V1"
                    else -> "$PROD_API_ENDPOINT$API_V1"
                }
    }
    private val siteDataSource: SiteConnectionDataSourceFactory by lazy {
        val converter = ParamToByteArrayConverter(
                SiteParamToJSONObjectConverter(),
                JSONObjectToByteArrayConverter())

        SiteConnectionDataSourceFactory(baseURLProvider, converter)
    }
    private val authorizationDataSource: AuthConnectionDataSourceFactory by lazy {
        val converter = ParamToByteArrayConverter(
                AuthParamToJSONObjectConverter(),
                JSONObjectToByteArrayConverter())

        AuthConnectionDataSourceFactory(baseURLProvider, converter)
    }

    private val subscriptionDataSource: SubscriptionConnectionDataSourceFactory by lazy {
        val converter = ParamToByteArrayConverter(
                SubscriptionParamToJSONObjectConverter(),
                JSONObjectToByteArrayConverter())

        SubscriptionConnectionDataSourceFactory(baseURLProvider, converter)
    }

    /**
     * The lazy block keeps a reference to the context until the storage is first requested.
     */
    private val dataStorage: RequestDataStorage by lazy {
        JalritraDataStorage(context)
    }
    private val jsonToMapConverter = JSONToMapConverter()
    /**
     * Counts senders handed out, and is also the key the next sender is stored under.
     */
    private var numberOfMapResultSenderCreated = 0
    /**
     * Counts tasks created, and is also the key of the sender the next task takes.
     */
    private var numberOfURLConnectionTaskCreated = 0
    // Result senders are handed to connection tasks in the order they were created.
    private val authResultHandlerInputs = HashMap<Int, MapResultSender>()
    private val urlConnectionFactory: URLConnectionFactory = JalritraURLConnectionFactory()

    override fun getSiteRequestDataSourceFactory(): SiteConnectionDataSourceFactory {
        return siteDataSource
    }

    override fun getAuthorizationRequestDataSourceFactory(): AuthConnectionDataSourceFactory {
        return authorizationDataSource
    }

    override fun getSubscriptionRequestDataSourceFactory(): SubscriptionConnectionDataSourceFactory {
        return subscriptionDataSource
    }

    override fun getResultHandlerInput(): ResultHandlerInput {
        val mapResultSender = MapResultSender(jsonToMapConverter)
        // The first call stores its sender under 0 and the counter becomes 1, and the second call
        // stores under 1.
        authResultHandlerInputs[numberOfMapResultSenderCreated] = mapResultSender
        numberOfMapResultSenderCreated++

        return mapResultSender
    }

    override fun createURLConnectionTask(): AsyncTask<HttpURLConnection, Int, Result<InputStream, DataError<InputStream>>> {
        // The first task removes the sender under key 0, the second the sender under key 1. With
        // no sender waiting under the current key, remove returns null and the !! throws.
        val resultHandler = authResultHandlerInputs.remove(numberOfURLConnectionTaskCreated)
        numberOfURLConnectionTaskCreated++

        return createURLConnectionTaskWith(resultHandler!!)
    }

    private fun createURLConnectionTaskWith(dataResultHandler: DataResultHandler<JSONObject, JSONObject>): AsyncTask<HttpURLConnection, Int, Result<InputStream, DataError<InputStream>>> {
        // The reader turns the response stream into JSON before the map result sender sees it.
        val reader = JSONInputStreamReader(dataResultHandler)

        return AsyncHttpsURLConnector(reader)
    }

    override fun startNewConnectionTaskWith(dataSource: URLConnectionDataSource) {
        // A new task is made for every connection, because an AsyncTask instance can be executed
        // only once.
        urlConnectionFactory.urlConnectionWith(dataSource) { createURLConnectionTask().execute(it) }
    }

    override fun getRequestDataStorage(): RequestDataStorage {
        return dataStorage
    }
}
