/*
 * Connects the app's login flow to the Jalritra SDK user manager. setup configures the SDK from
 * app config and immediately runs a token refresh through reauthorize. Login and refresh both send
 * a result whose status is "success" to onLoginSuccess and every other result to onLoginFailure.
 * onLoginSuccess normalizes the raw result map, parses it with Gson, records login state, customer
 * id, user details and entitlements, and forwards an access summary to the verification manager.
 * userManager is created in setup, so login and reauthorize do not reach the SDK before setup has
 * run with a context.
 */
package com.app.parentapp.logins.system

import android.content.Context
import android.util.Log
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.ILoginSystem
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sollario.livesdk.data.model.JalritraUserAccountResult
import com.sollario.livesdk.data.model.getUserEntitlements
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import com.jalritra.pelcrosdk.Jalritra
import com.jalritra.pelcrosdk.JalritraUserManager
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.JalritraResult
import org.json.JSONArray
import org.json.JSONObject

open class JalritraLoginSystem : BaseLoginSystem() {
    /**
     * Assigned only in setup. While it is null, login and reauthorize skip the SDK call, and
     * login's listener is never called.
     */
    protected open var userManager: JalritraUserManager? = null
    /**
     * Rewritten on each successful login or refresh from the parsed result, and read together with
     * entitlements in hasSubscriptionExpiredOfLoggedInUser.
     */
    protected open var hasExpiredSubscription = false

    /**
     * Configures the Jalritra SDK from app config, with missing IDs as empty strings and flags as
     * false. With no context nothing runs and the listener is never called.
     */
    override fun setup(params: HashMap<String, Any>?, listener: Listeners.CompleteFailedListener?) {
        mContext?.let {
            with(Jalritra) {
                siteID = appConfig?.app?.jalritraConfigs?.jalritraSiteID ?: ""
                accountID = appConfig?.app?.jalritraConfigs?.jalritraAccountID ?: ""
                isStripeSandbox = appConfig?.app?.jalritraConfigs?.isSandBox ?: false
                isJalritraStaging = appConfig?.app?.jalritraConfigs?.isStaging ?: false
                userManager = JalritraUserManager(it)
                // A refresh runs right after configuration so a stored session can be restored,
                // and the caller's listener gets the refresh outcome.
                reauthorize(params, listener)
            }
        }
    }

    override fun login(context: Context, params: HashMap<String, Any>, listener: ISecurityCheckListener?, iLoginRedirectManager: ILoginRedirectManager?) {
        // A missing key gives the text "null" from toString, and that text is what gets sent to
        // the SDK.
        val email = params["username"].toString()
        val password = params["password"].toString()

        try {
            userManager?.loginWith(email, password, object : ResultHandler {
                override
                fun onResult(result: JalritraResult) {
                    // Only the exact string "success" under "status" counts as success. A missing
                    // status or any other value takes the failure path.
                    if (result.data?.get("status") != null && result.data?.get("status") == "success")
                        // The SDK map is copied, then the caller's params are merged over it, so
                        // on a key clash the params value wins. The username and password also
                        // travel on to onLoginSuccess.
                        onLoginSuccess(listener, result.data?.let { HashMap(it) }?.also { it.putAll(params) })
                    else
                        onLoginFailure(null, listener)
                } })
        } catch (t: Throwable) {
            // Exceptions thrown synchronously by loginWith are reported like an ordinary failed
            // login.
            t.printStackTrace()
            onLoginFailure(null, listener)
        }
    }

    override fun logout(context: Context?, listener: ISecurityCheckListener?) {
        // Clears the user details that onLoginSuccess stored. The listener is called as soon as
        // userManager.logout returns.
        UserPreferences.putString("user_details", "")
        mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
        userManager?.logout()
        listener?.success()
    }

    /**
     * Maps the raw result onto JalritraUserAccountResult, stores entitlements and customer id, then
     * passes access data to the verification manager. Any exception goes to listener.failed
     * instead of being thrown.
     */
    override fun onLoginSuccess(listener: ISecurityCheckListener?, params: HashMap<String, Any>?) {
        kotlin.runCatching {
            val gson: Gson = Gson()
            val data: Any? = params?.get("data")
            // Single subscription objects are wrapped into arrays before parsing
            runCatching {
                // This is an unchecked cast. If data is not a map, the inner runCatching swallows
                // the error and parsing continues with params unchanged.
                val data: HashMap<String, Any>? = data as HashMap<String, Any>?

                data?.let{ response ->

                    var content = response.get("subscription")
                    // Only Gson JsonObject values are wrapped; for example {"subscription": {...}}
                    // becomes {"subscription": [{...}]}. Values of any other type are left as they
                    // are.
                    if (content is JsonObject) {
                        val jsonArray = JsonArray()
                        jsonArray.add(content)
                        response.put("subscription", jsonArray)
                    }

                    content = response.get("expired_subscriptions")
                    if (content is JsonObject) {
                        val jsonArray = JsonArray()
                        jsonArray.add(content)
                        response.put("expired_subscriptions", jsonArray)
                    }
                }
                // data is the same map object taken from params, so this puts the mutated map back
                // under the same key.
                if (params !== null && data !== null) {
                    params.put("data", data)
                }
            }
            // The map is round-tripped through JSON text to get a typed result. A parse error
            // lands in the outer onFailure.
            val jsonRes = gson.toJson(params)
            val userResult = gson.fromJson(jsonRes, JalritraUserAccountResult::class.java)

            mLoginState = ILoginSystem.LoginState.LOGGEDIN
            val dataMap: HashMap<String, Any>? = data as HashMap<String, Any>?
            dataMap?.get("id").let {
                if (it is Int)
                    mCustomerId = "" + it
            }
            try {
                val email = userResult?.data?.email ?: ""
                // The email fills both UserDetails fields and is empty when the result has none.
                // An error here is only logged and does not stop the login.
                val userDetails = Gson().toJson(UserDetails(email, email), UserDetails::class.java)
                UserPreferences.putString("user_details", userDetails)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Entitlements from the result come first, then configured logged-in entitlements are
            // appended without duplicates. For example, a result of ["a"] plus config ["a","b"]
            // gives ["a","b"].
            val entitlements: MutableList<String> = userResult?.getUserEntitlements()?.toMutableList() ?: mutableListOf()
            appConfig?.app?.loggedInEntitlements?.let { getLoggedInEntitlements ->
                for (logInEntitlement in getLoggedInEntitlements) {
                    if (!entitlements.contains(logInEntitlement))
                        entitlements.add(logInEntitlement)
                }
            }
            userEntitlementsList = entitlements

            // True only when the parsed list exists and holds at least one element.
            hasExpiredSubscription = userResult?.data?.expiredSubscriptions?.isNotEmpty() == true

            // Passing the data to Verification Manager
            val verification = JSONObject()
            // Access is granted only when the parsed top-level status equals "success".
            verification.put("access", userResult.status == "success")
            verification.put("entitlements", JSONArray(userEntitlementsList))

            var response = params?.get("editions")
            response?.let { verification.put("editions", if (it is Collection<*>) JSONArray(it) else JSONArray(it)) }

            response = params?.get("publications")
            // Publications are forwarded only when the value is an ArrayList. Any other type is
            // left out of the verification object.
            val publications = if (response != null && response is ArrayList<*>) response else null
            publications?.let { verification.put("publications", JSONArray(it)) }

            // params!! throws if params is null, and the exception ends in the failure branch
            // below.
            mVerificationManager?.handleVerificationResponse(verification, null, params!!,false)

            listener?.success()
        }.onFailure { exception ->
            Log.e(this::class.java.simpleName, "onLoginSuccess: ", exception)
            // The error is wrapped with the EXCEPTION reason and this class's simple name as its
            // source.
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
        }
    }

    override fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?, params: HashMap<String, Any>?) {
        // failed is given null, so any exception passed to this method is not forwarded.
        mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
        listener?.failed(null)
    }

    override fun requiresCredentials(): Boolean {
        return true
    }

    override fun getPreferencesFilename(): String {
        return PREFS_JALRITRA
    }

    override fun hasSubscriptionExpiredOfLoggedInUser(): Boolean {
        // Reports expiry only when getUserEntitlements() is false and the last login or refresh
        // found expired subscriptions.
        return !getUserEntitlements() && hasExpiredSubscription
    }

    override fun handlesPasswordReset(): Boolean {
        return false
    }

    override fun register(context: Context, listener: ISecurityCheckListener?, params: HashMap<String, Any>, customerId: String?) {
    }

    override fun reauthorize(params: HashMap<String, Any>?, listener: Listeners.CompleteFailedListener?) {
        // Offline, the refresh is skipped and the listener gets complete, not failed, so the
        // current login state stays as it is.
        if (NetworkUtils.isConnected(mContext)) {
            try {
                userManager?.refreshWith(object : ResultHandler {
                    override
                    fun onResult(result: JalritraResult) {
                        try {
                            Log.i("JalritraResult: ", result.toString())
                            if (result.data?.get("status") != null && result.data?.get("status") == "success") {
                                // Wrapping the listener in ReauthorizeSecurityListener makes both
                                // outcomes of onLoginSuccess reach the caller as complete.
                                onLoginSuccess(ReauthorizeSecurityListener(listener), result.data?.let { HashMap(it) })
                            }
                            else {
                                onLoginFailure(null, ReauthorizeSecurityListener(listener))
                            }
                        } catch (t: Throwable) {
                            // Only exceptions that escape the success and failure handling reach
                            // this point, and the caller then sees failed.
                            listener?.failed()
                        }
                    }
                })
            } catch (t: Throwable) {
                t.printStackTrace()
                listener?.failed()
            }
        } else {
            listener?.complete()
        }
    }


    override fun deleteAccount(uri: String, customerId: String?, listener: ISecurityCheckListener?) {
    }

    companion object {
        /**
         * The name that getPreferencesFilename returns for this login system.
         */
        const val PREFS_JALRITRA = "file_jalritra_tokens"
    }


}
