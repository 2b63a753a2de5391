/*
 * Registers, logs in and refreshes a user, keeping the returned user map and auth token both in
 * Jalritra and in persistent storage. Each request method wraps the caller's handler with
 * saveData, builds parameters from Jalritra's site, account and token, and starts a connection
 * task. logout clears the saved state, and construction loads the stored token.
 */
package com.jalritra.pelcrosdk

import android.content.Context

import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.AuthParams
import com.jalritra.pelcrosdk.data.models.AuthParamsType
import com.jalritra.pelcrosdk.data.models.AuthRequestType
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.jalritra.pelcrosdk.data.models.RefreshParams
import com.jalritra.pelcrosdk.data.models.RegisterParams
import com.jalritra.pelcrosdk.dependencyinjection.ManagerComponentsProvider
import com.jalritra.pelcrosdk.dependencyinjection.RequestSendingComponentsProvider

class JalritraUserManager internal constructor(
    private val componentsProvider: RequestSendingComponentsProvider,
    context: Context) {

    constructor(context: Context) : this(ManagerComponentsProvider(context), context)

    private val requestDataSource = componentsProvider.getAuthorizationRequestDataSourceFactory()

    private val siteManager = JalritraSiteManager(context)

    init {
        Jalritra.authToken = componentsProvider.getRequestDataStorage().authToken
    }

    fun registerWith(email: String, password: String, handler: ResultHandler) {
        componentsProvider.getResultHandlerInput().set(object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                saveData(result)
                handler.onResult(result)
            }
        })
        val authParams = authParamsWith(Jalritra.siteID, email, password)
        // Registration also sends the account ID; login below sends only site, email and password.
        val registerParams = RegisterParams(authParams, Jalritra.accountID)
        val dataSource = requestDataSource.requestDataSourceFor(
                AuthRequestType.REGISTER,
                AuthParamsType.Register(registerParams))
        componentsProvider.startNewConnectionTaskWith(dataSource)
    }

    fun loginWith(email: String, password: String, handler: ResultHandler) {
        componentsProvider.getResultHandlerInput().set(object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                saveData(result)
                handler.onResult(result)
            }
        })

        val authParams = authParamsWith(Jalritra.siteID, email, password)
        val authRequestDataSource = requestDataSource
                .requestDataSourceFor(AuthRequestType.LOGIN, AuthParamsType.Login(authParams))
        componentsProvider.startNewConnectionTaskWith(authRequestDataSource)
    }

    /**
     * Refresh sends the token currently in memory, which after construction is the stored one, and
     * its result replaces both copies through saveData.
     */
    fun refreshWith(handler: ResultHandler) {
        componentsProvider.getResultHandlerInput().set(object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                saveData(result)
                handler.onResult(result)
            }
        })
        val refreshParams = refreshParamsWith(Jalritra.siteID, Jalritra.accountID, Jalritra.authToken)
        val refreshRequestDataSource = requestDataSource
                .requestDataSourceFor(AuthRequestType.REFRESH, AuthParamsType.Refresh(refreshParams))
        componentsProvider.startNewConnectionTaskWith(refreshRequestDataSource)
    }

    /**
     * Returns the user cached by the last wrapped result, or null before any result and after
     * logout.
     */
    fun read(): Map<*, *>? = Jalritra.user

    fun logout() {
        // Memory and stored token are both cleared. Jalritra.site is left as it was.
        Jalritra.authToken = ""
        Jalritra.user = null
        componentsProvider.getRequestDataStorage().clearAuthToken()
    }

    /**
     * Runs on every result passed to the wrappers, before the caller's handler, so callers read
     * the new token and user from Jalritra. A result with no "data" map leaves Jalritra.user null.
     * The stored token is written from the memory value just set, so both copies stay equal.
     */
    private fun saveData(result: JalritraResult) {
        Jalritra.authToken = Jalritra.getDataEntry(result.data, "auth_token")
        Jalritra.user = Jalritra.getData(result.data)
        componentsProvider.getRequestDataStorage().saveAuthToken(Jalritra.authToken)
    }

    /**
     * Login and registration share these site, email and password parameters.
     */
    private fun authParamsWith(siteID: String, email: String, password: String) = AuthParams(siteID, email, password)

    private fun refreshParamsWith(siteID: String, accountID: String, authToken: String) = RefreshParams(siteID, accountID, authToken)
}
