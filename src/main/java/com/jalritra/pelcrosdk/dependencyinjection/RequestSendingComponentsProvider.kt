/*
 * Declares what request-sending code needs from its dependencies. These are the data-source
 * factories for site, authorization and subscription requests, per-request result handlers,
 * background connection tasks and request storage. ManagerComponentsProvider implements it and
 * pairs result handlers with connection tasks in creation order.
 */
package com.jalritra.pelcrosdk.dependencyinjection

import android.os.AsyncTask

import com.jalritra.pelcrosdk.data.abstraction.RequestDataSourceFactory
import com.jalritra.pelcrosdk.data.abstraction.RequestDataStorage
import com.jalritra.pelcrosdk.data.abstraction.ResultHandlerInput
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.models.AuthParamsType
import com.jalritra.pelcrosdk.data.models.AuthRequestType
import com.jalritra.pelcrosdk.data.models.DataError
import com.jalritra.pelcrosdk.data.models.SiteParamsType
import com.jalritra.pelcrosdk.data.models.SiteRequestType
import com.jalritra.pelcrosdk.data.models.SubscriptionParamsType
import com.jalritra.pelcrosdk.data.models.SubscriptionRequestType
import com.jalritra.pelcrosdk.general.model.Result

import java.io.InputStream

import java.net.HttpURLConnection

interface RequestSendingComponentsProvider {
    /**
     * Each factory is typed by its own request kind and params type, so site params cannot go to
     * an authorization factory.
     */
    fun getSiteRequestDataSourceFactory(): RequestDataSourceFactory<SiteRequestType, SiteParamsType>
    fun getAuthorizationRequestDataSourceFactory(): RequestDataSourceFactory<AuthRequestType, AuthParamsType>
    fun getSubscriptionRequestDataSourceFactory(): RequestDataSourceFactory<SubscriptionRequestType, SubscriptionParamsType>
    fun getResultHandlerInput(): ResultHandlerInput
    /**
     * The task takes connections and produces a Result with the response body stream or a
     * DataError holding an error stream.
     */
    fun createURLConnectionTask(): AsyncTask<HttpURLConnection, Int, Result<InputStream, DataError<InputStream>>>
    /**
     * Creates and runs a task for the connection built from dataSource, without returning it to
     * the caller.
     */
    fun startNewConnectionTaskWith(dataSource: URLConnectionDataSource): Unit
    fun getRequestDataStorage(): RequestDataStorage
}
