/*
 * Runs sign-in through a web gateway screen, then checks access with the verification manager and
 * keeps the returned refresh token in private shared preferences. login opens the fragment host
 * activity. onLoginSuccess saves the customer id, then either verifies access online or accepts
 * the login offline. verifyAccess sends its results to handleVerificationResponse. That method
 * either stores the token and sets LOGGEDIN, or clears credentials and goes through
 * onLoginFailure. reauthorize, which setup calls when a context is present, rebuilds login state
 * from a one-time migrated response, a stored token or a cached verification response.
 */
package com.app.parentapp.logins.system

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import com.android.volley.NoConnectionError
import com.app.parentapp.MainActivity
import com.app.parentapp.logins.FlutterMigration
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.ui.fragment.GatewayLoginFragment
import com.google.gson.Gson
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import org.json.JSONObject

open class GatewayLoginSystem : BaseLoginSystem() {

    /**
     * 60 * 60 * 24 * 28 = 2,419,200, the number of seconds in 28 days.
     */
    protected open var minTokenTtl: Long = 60L * 60 * 24 * 28

    companion object {
        /**
         * reauthorize and handleVerificationResponse also open this file directly, not only
         * through getPreferencesFilename. In reauthorize, the presence of the PREFS_TOKEN key
         * alone decides whether the state is LOGGEDIN or NOT_LOGGEDIN.
         */
        const val PREFS_GATEWAY = "file_gateway_tokens"
        const val PREFS_TOKEN = "tokens"
    }

    open var mAuthToken: String? = null

    /**
     * Set to true by a verified access response, by an offline login, or by a secure token that
     * contains secureCookieValue. Reset by clearCredentials and onLoginFailure.
     */
    protected open var mHasValidatedLogin: Boolean = false

    override fun getPreferencesFilename(): String {
        return PREFS_GATEWAY
    }

    /**
     * Nothing happens here, and the listener is never notified.
     */
    override fun register(
        context: Context,
        listener: ISecurityCheckListener?,
        params: HashMap<String, Any>,
        customerId: String?
    ) {
    }

    override fun requiresCredentials(): Boolean {
        return false
    }

    override fun handlesPasswordReset(): Boolean {
        return true
    }

    /**
     * Without a context nothing runs and the listener is never called. Exceptions are only
     * reported and never passed to the listener.
     */
    override fun setup(params: HashMap<String, Any>?, listener: Listeners.CompleteFailedListener?) {
        try {
            if (mContext != null) {
                reauthorize(params, listener)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun login(
        context: Context,
        params: HashMap<String, Any>,
        listener: ISecurityCheckListener?,
        redirectManager: ILoginRedirectManager?
    ) {
        try {
            // The host activity is given the fragment class by name, along with login settings
            // from appConfig, any of which may be null. An empty publication item list, or a
            // context that is not a MainActivity, throws here; the catch block reports it to the
            // listener.
            val intent = Intent(context, FragmentHolderActivity::class.java)
            intent.putExtra("fragment_class", GatewayLoginFragment::class.qualifiedName)
            intent.putExtra("args_app_id", appConfig?.subscriptions?.login?.appid)
            intent.putExtra("args_login_source", appConfig?.subscriptions?.login?.source)
            intent.putExtra("args_pub_guid", appConfig?.firstPublication?.items?.get(0)?.guid)
            intent.putExtra("url", appConfig?.subscriptions?.login?.gatewayurl)
            intent.putExtra("add_back_btn", true)
            intent.putExtra("userAgent", appConfig?.subscriptions?.login?.customUserAgent)
            (context as MainActivity).activityLauncher.launch(intent)
        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            ReaderManager.reportError(ce)
            listener?.failed(ce)
        }
    }

    override fun logout(context: Context?, listener: ISecurityCheckListener?) {
        try {
            // Credentials are cleared synchronously before success is reported.
            clearCredentials()
            listener?.success()
        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            ReaderManager.reportError(ce)
            listener?.failed(ce)
        }
    }

    override fun deleteAccount(
        uri: String,
        customerId: String?,
        listener: ISecurityCheckListener?
    ) {
    }

    override fun clearCredentials() {
        // The validated flag is reset first; the base class then clears the rest.
        mHasValidatedLogin = false
        super.clearCredentials()
    }

    override fun onLoginSuccess(listener: ISecurityCheckListener?, params: HashMap<String, Any>?) {
        try {
            // A non-String EMAIL value sets mCustomerId to null because of the safe cast.
            if (params != null && params.containsKey("EMAIL")) {
                mCustomerId = params["EMAIL"] as? String
            }

            if (mContext != null) {
                saveCustomerId(mCustomerId)
                // Offline, the login is accepted without a server check. mLoginState is not
                // changed on this path.
                if (NetworkUtils.isConnected(mContext)) {
                    verifyAccess(params, listener)
                } else {
                    mHasValidatedLogin = true
                    listener?.success()
                }
            }
        } catch (e: Throwable) {
            // If the listener itself throws inside failed, the error is reported again and the
            // listener is called a second time.
            try {
                val ce = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
                ReaderManager.reportError(ce)
                listener?.failed(ce)
            } catch (e1: Throwable) {
                val ce = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e1)
                ReaderManager.reportError(ce)
                listener?.failed(ce)
            }
        }
    }

    protected open fun verifyAccess(loginParams: HashMap<String, Any>? = null, listener: ISecurityCheckListener?) {
        try {
            val subscriptions = appConfig?.subscriptions
            // The !! operators throw when subscriptions or login are missing; the outer catch
            // passes that error to the listener.
            val login = subscriptions!!.login!!
            // Fall back to the general app id when no Android-specific id is configured
            var androidId = login.androidId
            // For example, androidId 0 with appid 1234 sends 1234 to the verification manager.
            if (androidId == 0) {
                androidId = login.appid
            }

            // The verification manager gets a copy of the login params. Null params become an
            // empty map.
            val params = HashMap<String, Any>()
            if (loginParams != null) {
                params.putAll(loginParams)
            }

            // With no context or no verification manager, nothing is sent and the listener is
            // never notified.
            mContext?.let {
                mVerificationManager?.verifyAccess(it, androidId, params,
                    object : IVerificationListener {
                        override fun response(response: VerificationResponse?, params: HashMap<String, Any>) {
                            handleVerificationResponse(response, params, listener)
                        }

                        override fun failed(exception: ContentException?) {
                            try {
                                // A no-connection error keeps the stored credentials; other
                                // failures drop them.
                                if (exception?.getInternalException() !is NoConnectionError) {
                                    clearCredentials()
                                }

                                // The listener gets the original exception, whether or not
                                // credentials were cleared.
                                listener?.failed(exception)
                            } catch (e: Throwable) {
                                val ce =
                                    ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
                                ReaderManager.reportError(ce)
                                listener?.failed(ce)
                            }
                        }
                    }
                )
            }
        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            ReaderManager.reportError(ce)
            listener?.failed(ce)
        }
    }

    protected open fun handleVerificationResponse(
        response: VerificationResponse?,
        params: HashMap<String, Any>?,
        listener: ISecurityCheckListener?
    ) {
        try {
            // Only access == true counts as granted. A null response, or access that is false or
            // null, takes the failure branch.
            if (response?.access == true) {
                mContext?.let {
                    // The write uses apply, so it is asynchronous. A null refreshToken removes the
                    // key, and reauthorize then treats the user as logged out.
                    val resp = it.getSharedPreferences(PREFS_GATEWAY, Context.MODE_PRIVATE)
                    resp.edit().putString(PREFS_TOKEN, response.refreshToken).apply()
                    mHasValidatedLogin = true
                    mLoginState = ILoginSystem.LoginState.LOGGEDIN
                    listener?.success()
                }
            } else {
                // Credentials are cleared before failure is reported. The FAILED_ACCESS_CHECK
                // reason makes onLoginFailure send ACCESS_CHECK_USER_FAILED.
                clearCredentials()
                onLoginFailure(
                    ContentException(ContentException.Reason.FAILED_ACCESS_CHECK),
                    listener
                )
            }
        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            ReaderManager.reportError(ce)
            listener?.failed(ce)
        }
    }

    /**
     * The token is Base64-decoded without padding and parsed as JSON. Only a secureCookieValue key
     * marks the login validated. Bad Base64 or bad JSON is reported and leaves the flag unchanged.
     */
    protected open fun handleSecureToken(secureAcsToken: String, userId: String) {
        try {
            if (!TextUtils.isEmpty(secureAcsToken)) {
                val json = String(Base64.decode(secureAcsToken, Base64.NO_PADDING))
                if (!TextUtils.isEmpty(json)) {
                    val jObj = JSONObject(json)
                    if (jObj != null && jObj.has("secureCookieValue")) {
                        mHasValidatedLogin = true
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun onLoginFailure(
        exception: ContentException?,
        listener: ISecurityCheckListener?,
        params: HashMap<String, Any>?
    ) {
        // The state is set outside the try, so it holds even if notifying the action manager
        // throws.
        mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
        try {
            mHasValidatedLogin = false
            // A FAILED_ACCESS_CHECK reason maps to ACCESS_CHECK_USER_FAILED. Any other reason, or
            // a null exception, maps to LOGIN_FAILED.
            val failedAction = Action(
                if (exception?.error == ContentException.Reason.FAILED_ACCESS_CHECK) Action.ActionName.ACCESS_CHECK_USER_FAILED else Action.ActionName.LOGIN_FAILED,
                javaClass.simpleName
            )
            failedAction.setForceNotify(true)
            mActionManager?.notify(failedAction)

            listener?.failed(exception)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun getUsersEmailAddress(): String? {
        return userDetails?.email
    }

    override fun getUsersName(): String? {
        return userDetails?.userName
    }

    /**
     * reauthorize has no try block of its own, so a Gson parse error escapes to its caller; setup
     * catches it. When the user is already logged in, complete is sent at once, and the paths
     * below may send it again.
     */
    override fun reauthorize(params: HashMap<String, Any>?, listener: Listeners.CompleteFailedListener?) {
        if (isLoggedIn()) {
            ActionEventBus.sendActionEvent(ActionEvent("LOGIN_UPDATED"))
            listener?.complete()
        }

        // Both success and failure become complete, so the caller of setup never sees a
        // verification failure.
        val verificationListener = object : ISecurityCheckListener {
            override fun success() {
                listener?.complete()
            }

            override fun failed(exception: ContentException?) {
                listener?.complete()
            }
        }

        if (NetworkUtils.isConnected(mContext)) {
            val sharedPreferences = mContext?.getSharedPreferences(PREFS_GATEWAY, Context.MODE_PRIVATE)
            // The migration store may hold a VerificationResponse as JSON under "psauth" plus the
            // old short name.
            val tokens = mContext?.let { FlutterMigration.getString("psauth" + appConfig?.app?.oldShortname, it) }
            loadCustomerId(sharedPreferences)
            val response = if(tokens.isNullOrEmpty())null else Gson().fromJson(tokens, VerificationResponse::class.java)
            if (response != null) {
                // The migrated response is used once and then removed
                mContext?.let { FlutterMigration.removeString("psauth" + appConfig?.app?.oldShortname, it) }
                handleVerificationResponse(response, params, object : ISecurityCheckListener {
                    override fun success() {
                        // handleVerificationResponse has just written the refresh token, so the
                        // state now follows whether the key exists. If refreshToken is null, no
                        // re-check runs and complete is not called.
                        mLoginState = if (sharedPreferences?.contains(PREFS_TOKEN) == true) ILoginSystem.LoginState.LOGGEDIN else ILoginSystem.LoginState.NOT_LOGGEDIN
                        if (isLoggedIn()) {
                            response.refreshToken?.let { refreshToken ->
                                params?.put("token", refreshToken)
                                verifyAccess(params, verificationListener)
                            }
                        } else {
                            listener?.complete()
                        }
                    }

                    override fun failed(exception: ContentException?) {
                        // The failure goes through onLoginFailure with verificationListener, so
                        // the caller still receives complete.
                        onLoginFailure(exception, verificationListener, params)
                    }
                })
            } else {
                // With no migrated response, the state follows only whether a stored token is
                // present.
                mLoginState = if (sharedPreferences?.contains(PREFS_TOKEN) == true) ILoginSystem.LoginState.LOGGEDIN else ILoginSystem.LoginState.NOT_LOGGEDIN
                if (isLoggedIn()) {
                    // When the manager asks for a new check, the stored token is verified again.
                    // Otherwise the cached response is reused, after loading it if it is not in
                    // memory.
                    if (mVerificationManager?.shouldCheckAgain() == true) {
                        val token = sharedPreferences?.getString(PREFS_TOKEN, null)
                        token?.let {
                            params?.put("token", token)
                            verifyAccess(params, verificationListener)
                        }
                    } else {
                        if (mVerificationManager?.response == null) {
                            mVerificationManager?.loadResponse()
                        }
                        handleVerificationResponse(
                            mVerificationManager?.response,
                            params,
                            verificationListener
                        )
                    }
                } else {
                    listener?.complete()
                }
            }
        } else {
            val sharedPreferences = mContext?.getSharedPreferences(PREFS_GATEWAY, Context.MODE_PRIVATE)
            // Offline with a stored token, verifyAccess is still attempted; a NoConnectionError
            // from it keeps the credentials. Without a token, onLoginSuccess runs with null params
            // and, while still offline, marks the login validated.
            if (sharedPreferences?.contains(PREFS_TOKEN) == true) {
                val token = sharedPreferences.getString(PREFS_TOKEN, null)
                token?.let {
                    params?.put("token", token)
                    verifyAccess(params, verificationListener)
                }
            } else {
                onLoginSuccess(verificationListener, null)
            }
        }
    }
}
