/*
 * Signs users in through Auth0's hosted web login, saves the resulting credentials, and then
 * checks access in one of two ways: through the verification manager, or by reading claims from
 * the access token. setup builds the Auth0 account and the secure credentials manager, then calls
 * reauthorize. reauthorize restores credentials that were saved as JSON in private preferences and
 * passes them to verifyAccess. login and onLoginSuccess send fresh credentials down the same
 * verifyAccess path, and its outcome reaches the login manager through onLoginSuccess or
 * onLoginFailure. setup must run first, because login, logout and reauthorize do nothing while the
 * account or the credentials manager is null.
 */
package com.app.parentapp.logins.system

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.android.volley.NoConnectionError
import com.app.parentapp.R
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.ILoginSystem
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.google.gson.Gson
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jwt.EncryptedJWT
import com.nimbusds.jwt.JWT
import com.nimbusds.jwt.JWTParser
import com.nimbusds.jwt.PlainJWT
import com.nimbusds.jwt.SignedJWT
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.livesdk.models.EntitlementObject
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import java.text.ParseException
import org.json.JSONObject

/**
 * mContext, appConfig, mLoginManager, mVerificationManager, mActionManager, mLoginState and
 * mCustomerId are used here without being declared, so they come from BaseLoginSystem.
 */
open class Auth0LoginSystem : BaseLoginSystem() {

    /**
     * Created in setup only when both the domain key and the client id key are present. login and
     * logout do nothing while it is null.
     */
    protected open var auth0Account: Auth0? = null
    /**
     * Persists credentials in mPrefsStorage. isLoggedIn, reauthorize and onLoginSuccess all read
     * credentials back through it.
     */
    protected open var auth0CredentialsManager: SecureCredentialsManager? = null
    /**
     * Set from the user of the credentials in verifyAccess. Its name and email seed the
     * UserDetails that are stored in UserPreferences.
     */
    protected open var auth0userProfile: UserProfile? = null
    /**
     * Holds the last credentials that had a non-empty id token in onLoginSuccess, or the copy
     * restored from preferences in reauthorize. It is exposed read-only through credentials.
     */
    protected open var mCredentials: Credentials? = null
    /**
     * Read from a string resource in setup. login falls back to the same resource when this is
     * null, while reauthorize passes it to getCredentials as it is.
     */
    protected open var mScope: String? = null
    protected open var mPrefsStorage: SharedPreferencesStorage? = null
    /**
     * Set true in three cases: an offline login in onLoginSuccess, access granted with no customer
     * id, or a secure token that holds secureCookieValue. clearCredentials and onLoginFailure
     * reset it to false.
     */
    protected open var mHasValidatedLogin: Boolean = false

    /**
     * Keyed by the product code from the access token's entitlement claims. Only clearCredentials
     * empties it, so entries from earlier verifyAccess calls stay, and a later call with the same
     * code replaces the entry.
     */
    protected open var entitlementInfo: HashMap<String, EntitlementObject> = HashMap()

    /**
     * Subject claim of the id token, or an empty string when the token cannot be parsed or has no
     * subject. It is set only on the verification-manager branch of verifyAccess.
     */
    open var mAuthToken: String? = null

    /**
     * Missing domain or client id keys are not treated as an error: the listener completes, no
     * Auth0 objects are built, and later calls find null fields.
     */
    override fun setup(params: HashMap<String, Any?>?, listener: Listeners.CompleteFailedListener?) {
        try {
            // The elvis branch runs only when mContext is null, because every path inside the
            // lambda returns Unit rather than null.
            mContext?.let { context ->
                val clientId = appConfig?.app?.keys?.get("auth0androidclientid")
                val domain = appConfig?.app?.keys?.get("auth0domain")
                if (domain.isNullOrEmpty() || clientId.isNullOrEmpty()) {
                    listener?.complete()
                    return@let
                }
                // The scope is read before the account is built, because both login and
                // reauthorize use it.
                mScope = context.getString(R.string.com_auth0_scope)

                auth0Account = Auth0(clientId, domain)
                auth0Account?.let { account ->
                    mPrefsStorage = SharedPreferencesStorage(context)
                    mPrefsStorage?.let { pStorage ->
                        auth0CredentialsManager = SecureCredentialsManager(context, AuthenticationAPIClient(account), pStorage)
                        // reauthorize runs right away, so a session saved by an earlier run is
                        // restored and verified before setup's listener completes.
                        reauthorize(params, listener)
                    }
                }
            } ?: listener?.complete()
        } catch (e: Throwable) {
            // Any exception is reported to ReaderManager, and the listener still completes so the
            // caller is not left waiting.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            listener?.complete()
        }
    }

    override fun register(
        context: Context,
        listener: ISecurityCheckListener?,
        params: HashMap<String, Any?>,
        customerId: String?
    ) {
    }

    /**
     * The same file name is used for the PREFS_TOKEN JSON in onLoginSuccess and reauthorize.
     */
    override fun getPreferencesFilename(): String {
        return PREFS_AUTH0
    }

    /**
     * Users enter their credentials on the Auth0 web page that login starts, not through params.
     */
    override fun requiresCredentials(): Boolean {
        return false
    }

    override fun handlesPasswordReset(): Boolean {
        return true
    }

    override fun login(
        context: Context,
        params: HashMap<String, Any?>,
        listener: ISecurityCheckListener?,
        redirectManager: ILoginRedirectManager?
    ) {
        try {
            // The configured source is added only when the caller gave none. params then travels
            // to onLoginSuccess and on into the verification request.
            if (!params.containsKey("source")) {
                appConfig?.subscriptions?.login?.source?.let {
                    params["source"] = it
                }
            }
            // Setup the WebAuthProvider, using the custom scheme and scope.
            auth0Account?.let { account ->
                val parameters = mapOf("prompt" to "login")
                // Config keys override the string resources for both the scheme and the audience.
                val authScheme = appConfig?.app?.keys?.get("auth0scheme") ?: context.getString(R.string.com_auth0_scheme)
                var audience = appConfig?.app?.keys?.get("auth0audience") ?: context.getString(R.string.com_auth0_audience)
                // An audience ending in a slash gets userinfo appended, so "api/" becomes
                // "api/userinfo". An audience without a trailing slash is left unchanged.
                if (audience.isNotEmpty() && audience.endsWith("/")) {
                    audience += "userinfo"
                }
                WebAuthProvider.login(account)
                    .withScope(mScope ?: context.getString(R.string.com_auth0_scope))
                    .withScheme(authScheme)
                    .withParameters(parameters)
                    .withAudience(audience)
                    // Launch the authentication passing the callback where the results will be received
                    .start(context, object : Callback<Credentials, AuthenticationException> {
                        // A cancelled or failed web login sets the state to NOT_LOGGEDIN and
                        // reports DENIED through onLoginFailure.
                        override fun onFailure(error: AuthenticationException) {
                            Log.d("Auth0LoginSystem", "Auth0 Login failed: " + error.getDescription())
                            mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
                            onLoginFailure(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.DENIED), listener)
                        }

                        override fun onSuccess(credentials: Credentials) {
                            try {
                                // The credentials are saved first so that onLoginSuccess can read
                                // them back from the manager. A save error lands in the catch
                                // below and is reported as a login failure.
                                auth0CredentialsManager?.saveCredentials(credentials)
                                onLoginSuccess(listener, params)
                            } catch (t: Throwable) {
                                onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t), listener)
                            }
                        }
                    })
            }
        } catch (e: Throwable) {
            // Only errors thrown while building or starting the web request land here. Results
            // arrive later through the callback.
            onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e), listener)
        }
    }

    /**
     * Local state is cleared only after the web logout succeeds, so a failed or cancelled browser
     * logout leaves the stored credentials and login state as they were. A null context throws at
     * the !! below and is reported through failed.
     */
    override fun logout(context: Context?, listener: ISecurityCheckListener?) {
        try {
            auth0Account?.let { account ->
                WebAuthProvider.logout(account)
                        .withScheme(context!!.packageName)
                        .start(context, object : Callback<Void?, AuthenticationException> {

                            override fun onFailure(exception: AuthenticationException) {
                                listener?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, exception))
                            }

                            override fun onSuccess(payload: Void?) {
                                clearCredentials()
                                // The login manager is told about the logout only after
                                // clearCredentials has reset the local state.
                                mLoginManager?.onLogout(listener)
                            }
                        })
            }

        } catch (e: Throwable) {
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    override fun deleteAccount(uri: String, customerId: String?, listener: ISecurityCheckListener?) {

    }

    /**
     * Local flags and entitlements are reset first, then the base class state, then the secure
     * store.
     */
    override fun clearCredentials() {
        mHasValidatedLogin = false
        entitlementInfo.clear()
        super.clearCredentials()
        auth0CredentialsManager?.clearCredentials()
    }

    /**
     * Reads the credentials back from the credentials manager rather than taking them as a
     * parameter, so reauthorize can also call this when no JSON copy exists. If the manager holds
     * none, the failure branch clears state and reports INVALID_ACCOUNT.
     */
    override fun onLoginSuccess(listener: ISecurityCheckListener?, params: HashMap<String, Any?>?) {
        try {
            auth0CredentialsManager?.getCredentials(object : Callback<Credentials, CredentialsManagerException> {
                override fun onSuccess(credentials: Credentials) {
                    try {
                        // Credentials without an id token are cleared and treated as a failed
                        // access check.
                        if (!TextUtils.isEmpty(credentials.idToken)) {
                            mCredentials = credentials
                            mContext?.let { context ->
                                context.getSharedPreferences(PREFS_AUTH0, Application.MODE_PRIVATE).edit().putString(PREFS_TOKEN, Gson().toJson(credentials)).apply()
                                // When offline, verification is skipped: the login is marked
                                // validated and success is reported, but mLoginState is not
                                // changed here.
                                if (NetworkUtils.isConnected(context)) {
                                    verifyAccess(credentials, params, true, listener)
                                } else {
                                    mHasValidatedLogin = true
                                    mLoginManager?.onLoginSuccess(listener)
                                }
                            }
                        } else {
                            clearCredentials()
                            onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK), listener)
                        }
                    } catch (t: Throwable) {
                        onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t), listener)
                    }
                }

                // Any manager error, such as no stored credentials or renewal failing, clears
                // local state and reports INVALID_ACCOUNT.
                override fun onFailure(error: CredentialsManagerException) {
                    try {
                        clearCredentials()
                        onLoginFailure(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT, javaClass.simpleName), listener)
                    } catch (t: Throwable) {
                        onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t), listener)
                    }
                }
            })
        } catch (t: Throwable) {
            onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t), listener)
        }
    }

    /**
     * The branch depends on useBypassCheckExternalAuthFlow. When it is false, a request goes to
     * the verification manager and handleVerificationResponse decides the result. When it is true
     * or missing (null), details come from the access-token claims and login succeeds without a
     * verification request.
     */
    protected open fun verifyAccess(result: Credentials, params: HashMap<String, Any?>? = null, isFromLogin: Boolean = false, listener: ISecurityCheckListener?) {
        try {
            // The Android id is used unless it is 0, then the app id
            val login = appConfig?.subscriptions?.login
            // Example: androidId 0 and appid 57 give product 57. A null androidId stays null and
            // is sent as 0.
            var product = login?.androidId
            if (product == 0) {
                product = login?.appid
            }

            val idJWT = handleJwtConversion(result.idToken)
            auth0userProfile = result.user

            val details = UserDetails(auth0userProfile?.name, auth0userProfile?.email)
            if (appConfig?.app?.useBypassCheckExternalAuthFlow == false) {

                UserPreferences.putString("user_details", Gson().toJson(details, UserDetails::class.java))
                val paramsTxt : HashMap<String,Any?> = HashMap<String,Any?>()
                mAuthToken = idJWT?.jwtClaimsSet?.subject ?: ""
                // With the sub-claim option on and a non-empty subject, the subject becomes both
                // token and username, and caller params go in first so these two keys win.
                // Otherwise caller params go in last, so a caller-supplied token or username
                // replaces the id token or subject.
                if(appConfig?.subscriptions?.login?.useAuth0CheckExternalSubClaim == true && mAuthToken!!.isNotEmpty()){
                    params?.let { paramsTxt.putAll(it) }
                    paramsTxt["token"] = mAuthToken!!
                    paramsTxt["username"] = mAuthToken!!
                }else{
                    paramsTxt["token"] = result.idToken
                    paramsTxt["username"] = mAuthToken!!
                    params?.let { paramsTxt.putAll(it) }
                }
                // version is written last, so it replaces any version value from the caller.
                paramsTxt.put("version", "v2.0.0")
                mContext?.let { context ->
                    mVerificationManager?.verifyAccess(context, product ?: 0, paramsTxt, object : IVerificationListener {
                        override fun response(response: VerificationResponse?, params: HashMap<String, Any?>) {
                            handleVerificationResponse(response, params, result, isFromLogin, listener)
                        }

                        override fun failed(exception: ContentException?) {
                            try {
                                // A Volley NoConnectionError keeps the stored credentials so a
                                // later attempt can reuse them. Any other verification failure
                                // clears them.
                                if (exception?.internalException !is NoConnectionError) {
                                    clearCredentials()
                                }
                                onLoginFailure(exception, listener)
                            } catch (t: Throwable) {
                                onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t), listener)
                            }
                        }
                    })
                }
            } else {
                // This branch reads claims from the access token, not the id token. A token that
                // cannot be converted gives null claims, so every claim check below is skipped.
                val jwt = handleJwtConversion(result.accessToken)
                var companyName = ""
                var customerId: String? = null
                val entitlements = ArrayList<String>()

                val claims = jwt?.jwtClaimsSet?.claims

                if (claims?.containsKey("ut") == true) {
                    details.setUserType(claims["ut"]?.toString())
                }
                if (claims?.containsKey("uem") == true) {
                    val userEmailValue = claims["uem"]?.toString()
                    // The uem claim fills the email only when the details already hold an empty
                    // string. A null email stays null, because ?.isEmpty() == true is false in
                    // that case.
                    if (userEmailValue != null && userEmailValue.isNotEmpty() && details.email?.isEmpty() == true) {
                        details.setEmail(userEmailValue)
                    }
                }
                if (claims?.containsKey("entls") == true) {
                    // The entls, SF and pcds entries are cast with as, so a present but non-map
                    // value throws ClassCastException. That error reaches the outer catch and
                    // becomes a login failure. A pcds value that is not a list is skipped silently
                    // through as?.
                    val entls = claims["entls"] as Map<*, *>
                    if (entls.containsKey("SF")) {
                        val SF = entls["SF"] as Map<*, *>
                        // cid becomes the customer id. A missing or non-string cid gives an empty
                        // string, which is not saved.
                        customerId = SF["cid"] as? String ?: ""

                        val pcds = SF["pcds"] as? List<*>
                        pcds?.forEach { pcdObj ->
                            val pcd = pcdObj as Map<*, *>
                            val type = pcd["atyp"] as? String
                            // Only Full and Trial access types count, and the first entry per
                            // product wins. Example:
                            // [{p:A,atyp:Full},{p:A,atyp:Trial},{p:B,atyp:Expired}] gives
                            // entitlements [A], with A built from the Full entry.
                            if (type == "Full" || type == "Trial") {
                                val productEntitlement = pcd["p"] as? String
                                if (productEntitlement != null && !entitlements.contains(productEntitlement)) {
                                    entitlements.add(productEntitlement)
                                    val entitlement = EntitlementObject.fromJson(pcd)
                                    entitlementInfo[productEntitlement] = entitlement
                                }
                            }
                        }
                    }
                }
                // The whole entitlementInfo map is attached, including entries kept from earlier
                // calls.
                details.setEntitlements(entitlementInfo)

                if (claims?.containsKey("udt") == true) {
                    // udt is also cast with as, so a non-map value throws. cmp sets the company
                    // name only when it is a non-empty string.
                    val udt = claims["udt"] as Map<*, *>
                    companyName = udt["cmp"] as? String ?: ""
                    if (companyName.isNotEmpty()) {
                        details.setCompanyName(companyName)
                    }
                }

                val idTokenClaims = idJWT?.jwtClaimsSet?.claims
                // isFederated is true only when the metadata value is the Boolean true. A string
                // "true", or metadata that is not a map, gives false. Nothing is set when
                // user_metadata is absent.
                if (idTokenClaims?.containsKey("user_metadata") == true) {
                    val userMetadata = idTokenClaims["user_metadata"]
                    val userMetadataMap = userMetadata as? Map<*, *>
                    val isFederated = userMetadataMap?.get("isFederated")
                    details.setFederated(isFederated == true)
                }

                if (!customerId.isNullOrEmpty()) {
                    mCustomerId = customerId
                    saveCustomerId(mCustomerId)
                }

                UserPreferences.putString("user_details", Gson().toJson(details, UserDetails::class.java))
                // The bypass branch sets LOGGEDIN directly and reports success without contacting
                // the verification manager.
                mLoginState = ILoginSystem.LoginState.LOGGEDIN
                mLoginManager?.onLoginSuccess(listener)
            }
        } catch (t: Throwable) {
            onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t), listener)
        }
    }

    /**
     * Returns the parsed token for plain and signed JWTs. An encrypted token is returned only if
     * decryption succeeds, otherwise null. Parse errors and any other exception also give null.
     */
    protected open fun handleJwtConversion(input: String): JWT? {
        try {
            val parse =  JWTParser.parse(input)
            return when (parse) {
                is PlainJWT -> parse
                is EncryptedJWT -> {
                    try {
                        parse.decrypt(DirectDecrypter(ByteArray(32)))
                    } catch (e: Exception) {
                        Log.e(javaClass.simpleName, "Failed to decrypt JWE token", e)
                        return null
                    }
                    parse
                }
                is SignedJWT -> parse
                else -> parse
            }
        } catch (e: ParseException) {
            return null
        }catch (t:Throwable){
            t.printStackTrace()
        }
        return null
    }

    /**
     * There are three outcomes. A null response or non-zero status is reported as UNKNOWN. Status
     * 0 with access true means logged in. Status 0 with access false or null means denied, with an
     * optional redirect.
     */
    protected open fun handleVerificationResponse(response: VerificationResponse?, params: HashMap<String, Any?>, result: Credentials, isFromLogin: Boolean = false, listener: ISecurityCheckListener?) {
        try {
            if (response != null && response.statusCode == 0) {
                if (response.access == true) {
                    mLoginState = ILoginSystem.LoginState.LOGGEDIN
                    mContext?.let {
                        // The extra-info key comes from a string resource. When the key is empty,
                        // no customer id is read, mHasValidatedLogin is left as it was, and
                        // success is still reported.
                        val customerIdKey = it.getString(R.string.com_auth0_extraInfo1)
                        if (!TextUtils.isEmpty(customerIdKey)) {
                            // A missing or non-string extra-info value gives null, which takes the
                            // else branch and marks the login validated directly.
                            mCustomerId = result.user.getExtraInfo()[customerIdKey] as? String
                            if (!TextUtils.isEmpty(mCustomerId)) {
                                saveCustomerId(mCustomerId)
                                mCustomerId?.let { customerId ->
                                    /* Check in JWToken if has a cookie check */
                                    SignedJWT.parse(result.idToken)?.let { jwt ->
                                        val cookieValueKey = it.getString(R.string.com_auth0_extraInfo2)
                                        // The cookie value is looked up under a second resource
                                        // key in the id token's claims. A non-empty value goes to
                                        // handleSecureToken, which alone decides
                                        // mHasValidatedLogin on this path.
                                        if (jwt.jwtClaimsSet.claims.containsKey(cookieValueKey)) {
                                            val cookieValue = jwt.jwtClaimsSet.claims[cookieValueKey]?.toString() ?: ""
                                            if (!TextUtils.isEmpty(cookieValue)) {
                                                handleSecureToken(cookieValue, customerId)
                                            }
                                        }
                                    }
                                }
                            } else {
                                /* Complete the login */
                                mHasValidatedLogin = true
                            }
                        }
                        mLoginManager?.onLoginSuccess(listener)
                    }
                } else {
                    /* User does not have access */
                    clearCredentials()
                    mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
                    // The response is stored under VALUE so onLoginFailure can attach it to the
                    // support action.
                    params["VALUE"] = response
                    onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK), listener, params)
                    // The redirect page is opened only for interactive logins, not when
                    // reauthorize calls this.
                    if (isFromLogin && response.redirectURL?.isNotEmpty() == true) {
                        ActionEventBus.sendActionEvent(ActionEvent("WEBPAGE", hashMapOf("URI" to response.redirectURL)))
                    }
                    listener?.success()
                }
            } else {
                mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
                // mLoginState is set before the failure is reported, so listeners already see
                // NOT_LOGGEDIN.
                onLoginFailure(ContentException(ContentException.Reason.UNKNOWN), listener, params)
            }
        } catch (t: Throwable) {
            onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t), listener)
        }
    }

    /**
     * Decodes the token as Base64 with the NO_PADDING flag into UTF-8 JSON. Only the presence of a
     * secureCookieValue key matters. Bad Base64 or JSON is reported to ReaderManager, and
     * mHasValidatedLogin is left unchanged.
     */
    protected open fun handleSecureToken(secureAcsToken: String, userId: String) {
        try {
            if (!TextUtils.isEmpty(secureAcsToken)) {
                val json = String(Base64.decode(secureAcsToken, Base64.NO_PADDING), Charsets.UTF_8)
                if (!TextUtils.isEmpty(json)) {
                    if (JSONObject(json).has("secureCookieValue")) {
                        mHasValidatedLogin = true
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    /**
     * FAILED_ACCESS_CHECK and UNKNOWN map to ACCESS_CHECK_USER_FAILED. Every other error,
     * including a null exception, maps to LOGIN_FAILED.
     */
    override fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?, params: HashMap<String, Any?>?) {
        try {
            mHasValidatedLogin = false
            val error = exception?.error
            val action: Action
            if (error != ContentException.Reason.FAILED_ACCESS_CHECK && error != ContentException.Reason.UNKNOWN) {
                action = Action(Action.ActionName.LOGIN_FAILED, this.javaClass.simpleName)
            } else {
                action = Action(Action.ActionName.ACCESS_CHECK_USER_FAILED, this.javaClass.simpleName)
            }
            action.setForceNotify(true)
            // Only a failed access check opens the support view and carries the verification
            // response stored under VALUE.
            if (error == ContentException.Reason.FAILED_ACCESS_CHECK) {
                action.addParam(Action.ActionParam.CUSTOM_VIEW, "actionSendToSupport")
                if (params != null && params.containsKey("VALUE")) {
                    action.addParam(Action.ActionParam.VALUE, params["VALUE"])
                }
            }
            // The action is sent before the login manager hears of the failure.
            mActionManager?.notify(action)
            mLoginManager?.onLoginFailure(exception, listener)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    /**
     * Requires both credentials that the manager considers valid and the LOGGEDIN state. The
     * offline path in onLoginSuccess does not set mLoginState, so that path alone does not make
     * this true.
     */
    override fun isLoggedIn(): Boolean {
        auth0CredentialsManager?.let { credMgr ->
            val isValid = credMgr.hasValidCredentials()
            if (isValid && mLoginState == ILoginSystem.LoginState.LOGGEDIN) {
                return true
            }
        }
        return false
    }

    override fun reauthorize(params: HashMap<String, Any?>?, listener: Listeners.CompleteFailedListener?) {

        auth0CredentialsManager?.let { credMgr ->

            try {

                // Success and failure both just complete the caller's listener, so the caller
                // learns only that reauthorization finished, not how it ended.
                val completionListener = object : ISecurityCheckListener {
                    override fun success() {
                        listener?.complete()
                    }

                    override fun failed(exception: ContentException?) {
                        listener?.complete()
                    }

                }

                val sharedPrefs = mContext?.getSharedPreferences(PREFS_AUTH0, Application.MODE_PRIVATE)

                // The customer id is restored from the same preferences file before the token
                // check, whether or not a token exists.
                loadCustomerId(sharedPrefs)

                if (sharedPrefs?.contains(PREFS_TOKEN) == true) {

                    val storedCredentialsString = sharedPrefs.getString(PREFS_TOKEN, null)
                    if (storedCredentialsString?.isNotEmpty() == true) {

                        buildCredentialsFromString(storedCredentialsString)?.let { storedCredentials ->

                            val newCredentials = storedCredentials
                            mCredentials = newCredentials

                            // This is the stored copy's remaining lifetime in whole seconds,
                            // floored at 0. Example: an expiry 90,500 ms from now gives 90. A past
                            // or missing expiry gives 0.
                            val expiresAt = mCredentials?.expiresAt?.time ?: 0
                            val ttlInSeconds = (expiresAt - System.currentTimeMillis()) / 1000
                            val minTtlInSeconds = if (ttlInSeconds > 0) ttlInSeconds else 0

                            // When the manager reports valid credentials, they are fetched (and
                            // possibly renewed) and then verified. Otherwise the stored JSON copy
                            // is verified as it is.
                            if (credMgr.hasValidCredentials(minTtlInSeconds)) {
                                credMgr.getCredentials(mScope, minTtlInSeconds.toInt(), object : Callback<Credentials, CredentialsManagerException> {
                                    override fun onSuccess(credentials: Credentials) {
                                        try {
                                            verifyAccess(credentials, params, false, completionListener)
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }

                                    override fun onFailure(error: CredentialsManagerException) {
                                        try {
                                            // On a network error the stored copy is verified
                                            // instead, so an offline start still runs
                                            // verifyAccess. Any other error completes the listener
                                            // without verification.
                                            if ((error.cause as? AuthenticationException)?.isNetworkError == true) {
                                                onSuccess(storedCredentials)
                                            } else {
                                                listener?.complete()
                                            }
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }

                                })
                            } else {
                                verifyAccess(newCredentials, params, false, completionListener)
                            }
                        }
                        ?: run {

                            // failed to decipher credentials, remove them
                            sharedPrefs.edit().remove(PREFS_TOKEN).commit()

                            onLoginSuccess(completionListener, params)
                        }
                    } else {
                        // remove broken credentials
                        sharedPrefs.edit().remove(PREFS_TOKEN).commit()
                        // An empty stored string is handled the same way as unreadable JSON.
                        onLoginSuccess(completionListener, params)
                    }

                } else {

                    // With no saved JSON, onLoginSuccess asks the manager. If it holds nothing,
                    // the failure path clears state and the listener still completes.
                    onLoginSuccess(completionListener, params)

                }
            } catch (t: Throwable) {
                t.printStackTrace()
                listener?.complete()
            }
        }
    }

    /**
     * Malformed JSON is logged and returns null, which reauthorize treats as unreadable
     * credentials.
     */
    protected open fun buildCredentialsFromString(tokenStr: String): Credentials? = try {
        Gson().fromJson(tokenStr, Credentials::class.java)
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }

    protected open fun willExpire(expiresAt: Long, minTtl: Long): Boolean {
        if (expiresAt <= 0) {
            return false
        }
        return expiresAt <= System.currentTimeMillis() + minTtl * 1000
    }

    companion object {
        /**
         * PREFS_AUTH0 is both the file name returned by getPreferencesFilename and the file that
         * holds the token JSON under PREFS_TOKEN.
         */
        const val PREFS_AUTH0 = "file_auth0_tokens"
        const val PREFS_TOKEN = "tokens"
    }

    /**
     * A read-only view of mCredentials, null until onLoginSuccess or reauthorize sets it.
     */
    val credentials: Credentials?
        get() = mCredentials

}
