/*
 * Verifies a user's access against a verification service and keeps the outcome across launches.
 * reauthorize gathers credentials from the userDetails property or from a one-time migrated
 * record. It then either calls login for a fresh check, restores a saved login state, or falls
 * back to the saved response when offline. login fills in the request params and passes them to
 * verifyAccess, and handleVerificationResponse turns the reply into mLoginState, saved
 * preferences, cookies and a success, failure or redirect. Cookies are written to a JSON file and
 * replayed into the WebView CookieManager on later reauthorization, and logout clears these
 * stores.
 */
package com.app.parentapp.logins.system

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import com.app.parentapp.logins.FlutterMigration
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.ILoginSystem.LoginState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sollario.livesdk.managers.verification.Cookie
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.UserAccessLevel
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.FileManipUtils
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils

/**
 * Requires credentials from the user and reports that it does not handle password resets itself.
 */
open class PSLoginSystem : BaseLoginSystem() {
    override fun handlesPasswordReset(): Boolean {
        return false
    }

    override fun requiresCredentials(): Boolean {
        return true
    }

    companion object {
        const val PREFS_PSLOGIN = "file_psLoginPrefs"
        const val USER_COOKIE_FILE = "ps_login_system_cookies.json"
    }

    /**
     * Set from login's redirectManager only when a verification response arrives, so a redirect
     * uses the manager from the latest login that got a reply; while it is null, redirects are
     * dropped.
     */
    protected open var mRedirectManager: ILoginRedirectManager? = null

    /**
     * Setup is just a reauthorization, so a failed security check here ends in complete rather
     * than failed.
     */
    override fun setup(params: HashMap<String, Any?>?, listener: Listeners.CompleteFailedListener?) {
        reauthorize(params, listener)
    }

    /**
     * Returns null when the file is absent, empty or not loaded as a String; a malformed file
     * makes Gson throw, and nothing here catches it.
     */
    open fun loadCookies(): ArrayList<Cookie>? {
        var cookies: ArrayList<Cookie>? = null
        val str = FileManipUtils.loadFile(SdkManagerInstance.getInstance()?.readerManager?.applicationContext, USER_COOKIE_FILE) as? String
        if (str != null && str.length > 0) {
            val gsonCookies = Gson().fromJson(str, Array<Cookie>::class.java)
            cookies = ArrayList()
            cookies.addAll(gsonCookies);
        }
        return cookies
    }

    protected open fun setCookies(cookieArray: java.util.ArrayList<Cookie>) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        for (cookie in cookieArray) {
            // The cookie's domain is used as the URL. For name a, value b, domain d and path / the
            // string is "a=b; Domain=d; Path=/"; a null field is interpolated as the text null.
            cookieManager.setCookie("${cookie.domain}", "${cookie.name}=${cookie.value}; Domain=${cookie.domain}; Path=${cookie.path}")
        }
        // Flush writes the cookies to persistent storage so WebViews opened later see them.
        cookieManager.flush()
    }

    fun checkForEntitlements(userDetails: UserDetails) {
        // Only PREMIUM gives LOGGEDIN; any other level, null included, gives NOACCESS_LOGGEDIN,
        // which isLoggedIn still counts as logged in.
        mLoginState = if (userDetails.userAccessLevel == UserAccessLevel.PREMIUM) {
            LoginState.LOGGEDIN
        } else {
            LoginState.NOACCESS_LOGGEDIN
        }
    }

    override fun reauthorize(params: HashMap<String, Any?>?, listener: Listeners.CompleteFailedListener?) {
        // Both outcomes end in listener.complete, so callers of reauthorize only learn that the
        // attempt ended, not whether it succeeded.
        val securityCheckListener: ISecurityCheckListener = object : ISecurityCheckListener {
            override fun success() {
                PSThreadManager.getInstance().submit(Runnable {

                    // The property is read again when the task runs on the PSThreadManager thread,
                    // rather than reusing the value captured before login.
                    val userDetail = userDetails
                    if (userDetail != null) {
                        checkForEntitlements(userDetail)
                        loadCookies()?.let { setCookies(it) }
                    }

                    listener?.complete()
                })
            }

            override fun failed(exception: ContentException?) {
                listener?.complete()
            }
        }

        var username: String? = null
        var password: String? = null

        val userDetails = userDetails
        if (userDetails != null) {
            username = userDetails.userName
            password = userDetails.password
        } else {
            val context = mContext
            if (context != null) {
                var jsonObject: JsonObject? = null
                val json = FlutterMigration.getString("psauth" + appConfig?.app?.oldShortname, context)
                jsonObject = if (json.isNullOrEmpty()) null else Gson().fromJson(json, JsonObject::class.java)
                // The migrated record is removed right after it is read, so it is consumed once,
                // even when params is null and the credentials are not copied.
                FlutterMigration.removeString("psauth" + appConfig?.app?.oldShortname, context)
                // Migrated credentials are used only when params is non-null; otherwise username
                // stays null and the method completes early below.
                if (jsonObject != null && params != null) {
                    username = jsonObject.get("email").asString
                    if (username != null) {
                        params["username"] = username
                    }
                    password = jsonObject.get("password").asString
                    if (password != null) {
                        params["password"] = password
                    }
                }
            }
        }

        // Without both a username and a password, nothing is verified and mLoginState is left
        // unchanged.
        if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
            listener?.complete()
            return
        }

        val isConnected = NetworkUtils.isConnected(mContext)

        if (isConnected) {
            // The loginForceRefresh key forces a server check whatever its value is.
            if (mVerificationManager?.shouldCheckAgain() == true || params?.containsKey("loginForceRefresh") == true) {
                if (params != null) {
                    login(mContext!!, params, securityCheckListener)
                } else {
                    login(mContext!!, hashMapOf(), securityCheckListener)
                }
            } else {
                // Restores the state that handleVerificationResponse saved as JSON; after logout
                // the stored value is empty, so mLoginState is left as it is.
                var loginState = UserPreferences.getString("user_loginState", "")
                if (loginState?.isNotEmpty() == true) {
                    mLoginState = Gson().fromJson(loginState, LoginState::class.java)
                    mVerificationManager?.loadResponse()
                }

                mContext?.getSharedPreferences(PREFS_PSLOGIN, Context.MODE_PRIVATE)?.let {
                    loadCustomerId(it)
                }

                // Success is reported even when no cached state was found, with null params.
                onLoginSuccess(securityCheckListener, null)
            }
        } else if (userDetails != null && userDetails.access == true) {
            //No network, use token
            mVerificationManager?.loadResponse()
            // This offline path is taken only when the saved userDetails has access true;
            // otherwise the listener simply completes.
            onLoginSuccess(securityCheckListener, null)
        } else {
            listener?.complete()
        }
    }

    override fun login(context: Context, params: HashMap<String, Any?>, listener: ISecurityCheckListener?, redirectManager: ILoginRedirectManager?) {

        try {
            val appId = getAppId()
            // Zero means neither androidId nor appid is configured with a positive value.
            if (appId <= 0) {
                onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this::class.java.simpleName), listener)
                return
            }

            // Values already in params take precedence; each default below is added only when its
            // key is missing.
            if (!params.containsKey("source") && appConfig?.subscriptions?.login?.source != null) {
                params["source"] = appConfig?.subscriptions?.login?.source
            }

            if (!params.containsKey("publications")) {
                params["publications"] = getPublications()
            }

            val userDetails = userDetails
            if (!params.containsKey("username") && userDetails != null && userDetails.userName != null) {
                params["username"] = userDetails.userName!!
            }
            if (!params.containsKey("password") && userDetails != null && userDetails.password != null) {
                params["password"] = userDetails.password!!
            }

            // verifyAccess receives the filled map, and the listener gets back a params map that
            // is passed on to handleVerificationResponse.
            mVerificationManager?.verifyAccess(context, appId, params, object : IVerificationListener {
                override fun response(response: VerificationResponse?, params: HashMap<String, Any?>) {
                    mRedirectManager = redirectManager
                    handleVerificationResponse(response, listener, params)
                }

                override fun failed(exception: ContentException?) {
                    onLoginFailure(exception, listener)
                }
            })
        } catch (exception: Throwable) {
            // Any throwable, including NullPointerExceptions from getPublications, is reported and
            // turned into a login failure.
            val cException = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception)
            ReaderManager.reportError(cException)
            onLoginFailure(cException, listener)
        }
    }

    /**
     * Collects the guid of every non-null archive item whose type is replica. A null archive or
     * section item list throws, and login's catch handles it.
     */
    private fun getPublications(): ArrayList<String> {
        val pubs = ArrayList<String>()
        for (section in appConfig?.archive!!) {
            for (content in section?.items!!) {
                if (content != null && content.type == "replica") {
                    val guid = content.guid
                    if (guid != null) {
                        pubs.add(guid)
                    }
                }
            }
        }
        return pubs
    }

    protected open fun handleVerificationResponse(response: VerificationResponse?, listener: ISecurityCheckListener?, params: HashMap<String, Any?>?) {
        try {
            if (response != null && params != null) {
                Log.v("PSLoginSystem", "response: $response")
                if (response.access == true) {
                    //Check if redirect exists
                    if (response.redirectURL.isNullOrBlank().not()) {
                        // Returns before any state, cookies or user details are saved, so the
                        // redirect handler owns the rest of the flow.
                        mRedirectManager?.onRedirect(response)
                        return
                    }

                    // Stays false when no publications key was sent. For sent [A, B], a response
                    // of [A, B, C] gives true and [A] gives false. A null response list throws and
                    // becomes a failure.
                    var publicationsMatch = false
                    if (params.containsKey("publications")) {
                        val pubs = params["publications"] as? List<String>
                        if (pubs != null) {
                            publicationsMatch = response.publications!!.containsAll(pubs);
                        } else {
                            publicationsMatch = true
                        }
                    }

                    var passwordPresent = false
                    var entitlementsMissing = false
                    var accessLevel = UserAccessLevel.STANDARD

                    // Only the first entitlement is checked: ["premium"] gives PREMIUM, while
                    // ["standard", "premium"] and an empty list give STANDARD.
                    accessLevel = if (response.entitlements?.getOrNull(0) ?: "" == "premium") UserAccessLevel.PREMIUM else UserAccessLevel.STANDARD

                    val user = params.get("username") as? String
                    val pass = params.get("password") as? String
                    passwordPresent = pass != null && pass.isEmpty() == false
                    // True when the response has no entitlements list or an empty one.
                    entitlementsMissing = response.entitlements?.isNullOrEmpty() ?: true

                    // The username fills both the first and second fields, and access is always
                    // true for a successful response.
                    val userDetails = UserDetails(user, user, pass, true, response.ttl, accessLevel)

                    // set cookies global for application
                    if (response.cookies != null && response.cookies!!.any()) {
                        // Null entries are skipped for the CookieManager, but the full response
                        // list is what gets serialized below.
                        val cookies = arrayListOf<Cookie>()
                        for (cookie in response.cookies!!) {
                            cookie?.let {
                                cookies.add(it)
                            }
                        }
                        setCookies(cookies)
                        // Saved on a worker thread so loadCookies can replay them during a later
                        // reauthorize; save errors are only printed.
                        PSThreadManager.getInstance().submit(Runnable {
                            try {
                                val serialized = Gson().toJson(response.cookies)
                                FileManipUtils.saveToFile(SdkManagerInstance.getInstance()?.readerManager?.applicationContext, serialized, USER_COOKIE_FILE)
                            } catch (exception: Throwable) {
                                exception.printStackTrace()
                            }
                        })
                    }

                    //Save UserId
                    saveCustomerId(response.userID)
                    mCustomerId = response.userID

                    // Persisted as JSON so later launches can rebuild the user; logout overwrites
                    // it with an empty string.
                    UserPreferences.putString("user_details", Gson().toJson(userDetails, UserDetails::class.java))

                    // NOACCESS_LOGGEDIN is forced only when all three hold: the publications don't
                    // all match, a non-empty password was sent, and entitlements exist. For
                    // example, a mismatch with no password still goes through the premium check.
                    if (publicationsMatch == true || passwordPresent == false || entitlementsMissing == false) {
                        checkForEntitlements(userDetails)
                    } else {
                        mLoginState = LoginState.NOACCESS_LOGGEDIN
                    }

                    // reauthorize reads this back when no fresh server check is needed.
                    UserPreferences.putString("user_loginState", Gson().toJson(mLoginState, LoginState::class.java))

                    onLoginSuccess(listener, params)
                    return
                } else {
                    // An empty redirect means the access check failed
                    if (response.redirectURL?.isEmpty() == true) {
                        // A non-null but empty redirect is treated as a denial, while a null
                        // redirect falls through to the redirect call below.
                        onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this::class.java.simpleName), listener)
                        return
                    }

                    // Unlike the access branch, these cookies are applied to the CookieManager but
                    // not written to the cookie file.
                    if (response.cookies != null && response.cookies!!.any()) {
                        val cookies = arrayListOf<Cookie>()
                        for (cookie in response.cookies!!) {
                            cookie?.let {
                                cookies.add(it)
                            }
                        }
                        setCookies(cookies)
                    }

                    //Redirect
                    mRedirectManager?.onRedirect(response)
                    return
                }
            } else {
                // A missing response or params map counts as a failed access check.
                onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this::class.java.simpleName), listener)
                return
            }
        } catch (exception: Throwable) {
            val cException = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception)
            ReaderManager.reportError(cException)
            onLoginFailure(cException, listener)
            return
        }
    }

    /**
     * Does nothing, and the listener is never called.
     */
    override fun deleteAccount(uri: String, customerId: String?, listener: ISecurityCheckListener?) {

    }

    override fun logout(context: Context?, listener: ISecurityCheckListener?) {
        try {
            // Empty Preferences
            UserPreferences.putString("user_details", "")
            UserPreferences.putString("user_loginState", "")
            // The cookie file is deleted, but cookies already set in the CookieManager stay in
            // place.
            FileManipUtils.deleteFile(context, USER_COOKIE_FILE)

            // With an empty user_loginState, reauthorize cannot restore this state later.
            mLoginState = LoginState.NOT_LOGGEDIN;

            saveCustomerId(null)
            mCustomerId = null

            listener?.success()
        } catch (exception: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception));
        }
    }

    /**
     * The state is reset before anyone is notified, so listeners see the user as logged out;
     * params are not used.
     */
    override fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?, params: HashMap<String, Any?>?) {
        mLoginState = LoginState.NOT_LOGGEDIN
        try {
            val action = Action(Action.ActionName.LOGIN_FAILED, this::class.java.simpleName);
            mActionManager?.notify(action);

            listener?.failed(exception)
        } catch (exception: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception));
        }
    }

    /**
     * androidId takes precedence over appid. For example, androidId 0 and appid 12 give 12, while
     * missing or non-positive values for both give 0.
     */
    protected open fun getAppId(): Int {
        if (appConfig?.subscriptions?.login != null) {
            if (appConfig?.subscriptions?.login?.androidId ?: 0 > 0) {
                return appConfig?.subscriptions?.login?.androidId!!
            }
            if (appConfig?.subscriptions?.login?.appid ?: 0 > 0) {
                return appConfig?.subscriptions?.login?.appid!!
            }
        }
        return 0
    }

    override fun onLoginSuccess(listener: ISecurityCheckListener?, params: HashMap<String, Any?>?) {
        // Success is handed to mLoginManager, and params are not passed on.
        mLoginManager?.onLoginSuccess(listener)
    }

    override fun isLoggedIn(): Boolean {
        return mLoginState == LoginState.LOGGEDIN || mLoginState == LoginState.NOACCESS_LOGGEDIN
    }

    override fun register(context: Context, listener: ISecurityCheckListener?, params: HashMap<String, Any?>, customerId: String?) {
        // Registration is not offered here, so it always fails with reason UNKNOWN.
        listener?.failed(ContentException(ContentException.Reason.UNKNOWN, this::class.java.simpleName));
    }

    override fun getPreferencesFilename(): String {
        // This is the same preferences file that reauthorize passes to loadCustomerId.
        return PREFS_PSLOGIN
    }
}
