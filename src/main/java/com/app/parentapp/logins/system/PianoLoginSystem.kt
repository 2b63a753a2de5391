/*
 * Connects the app's login flow to the Piano ID SDK: it starts a login activity, turns the
 * returned token into stored credentials, and restores or refreshes a saved session at startup.
 * login stores the caller's listener and launches the activity. setActivityResultData must deliver
 * the Piano result before onActivityResult, which passes it to onLoginSuccess. onLoginSuccess
 * reads the token, records user details from its JWT claims, then either checks access with the
 * server (online) or goes straight to handleVerificationResponse (offline).
 * handleVerificationResponse writes access token, refresh token and expiry to preferences and
 * marks the user logged in. reauthorize reuses the same path for saved tokens, refreshing them
 * with Piano first when they have expired.
 */
package com.app.parentapp.logins.system

import android.content.Context
import android.content.Intent
import android.util.Log
import com.app.parentapp.activities.PianoLoginActivity
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.LoginActivityRequest
import com.app.parentapp.logins.LoginActivityResult
import com.google.gson.Gson
import com.nimbusds.jwt.JWTParser
import com.nimbusds.jwt.SignedJWT
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import com.android.volley.NoConnectionError
import io.piano.android.id.PianoId
import io.piano.android.id.models.PianoIdAuthResult
import io.piano.android.id.models.PianoIdAuthSuccessResult
import java.time.Instant
import java.util.HashMap
import kotlinx.coroutines.launch

class PianoLoginSystem : BaseLoginSystem() {

    /**
     * Set by login and read once by onActivityResult, which then clears it; a second login before
     * the result arrives replaces the first listener.
     */
    private var mLoginListener: ISecurityCheckListener? = null
    /**
     * Filled by setActivityResultData ahead of onActivityResult; while it is null,
     * onActivityResult reports nothing to the listener.
     */
    private var resultData: PianoIdAuthResult? = null

    /**
     * Does nothing without a context or without a non-empty "pianoAid" key; in that case
     * reauthorize is not reached and the listener gets no call.
     */
    override fun setup(params: HashMap<String?, Any?>?, listener: Listeners.CompleteFailedListener?) {
        if (mContext != null) {
            val pianoAid = appConfig?.app?.keys?.get("pianoAid")
            val pianoEndPointUrl = appConfig?.subscriptions?.login?.pianoEndPointUrl ?: "https://buy.piano.io"
            if(!pianoAid.isNullOrEmpty()) {
                PianoId.init(pianoEndPointUrl, pianoAid)
                // Runs only after PianoId.init, because reauthorize may call PianoId.getInstance()
                // to refresh tokens.
                reauthorize(params, listener)
            }
        }
    }

    override fun login(
        context: Context,
        params: HashMap<String?, Any?>,
        listener: ISecurityCheckListener?,
        redirectManager: ILoginRedirectManager?
    ) {
        try {
            val launcher = mActivityLauncher
            if (launcher != null) {
                mLoginListener = listener
                // The listener is stored before launching so that onActivityResult can report to
                // it.
                launcher.launch(LoginActivityRequest(this, params))
            } else {
                Log.e(TAG, "Activity launcher not set")
                // With no launcher nothing is started and the caller gets a FAILED_ACCESS_CHECK
                // failure at once.
                listener?.failed(
                    ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, TAG)
                )
            }
        } catch (ex: Throwable) {
            Log.e(TAG, "Login error: ", ex)
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    /**
     * Copies params into a new map so the caller's map is not changed, adds widget_type
     * "register", and then uses the normal login path with no redirect manager.
     */
    override fun register(context: Context, listener: ISecurityCheckListener?, params: HashMap<String?, Any?>, customerId: String?) {
        val registerParams = HashMap<String?, Any?>().apply {
            putAll(params)
            put(EXTRA_WIDGET_TYPE, "register")
        }
        login(context, registerParams, listener, null)
    }

    /**
     * Only a stored access token leads to a sign-out call; with none, the listener succeeds at
     * once and nothing is cleared.
     */
    override fun logout(context: Context, listener: ISecurityCheckListener?) {
        val access = preferences?.getString(PIANO_ACCESS_TOKEN, null)
        if (access != null) {
            scope.launch {
                // Credentials are cleared before signOut, and signOut errors are only printed, so
                // the listener always gets success once this coroutine runs.
                clearCredentials()
                try {
                    PianoId.getInstance().signOut(access)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener?.success()
            }
        } else listener?.success()
    }

    override fun clearCredentials() {
        // Removes every entry in this system's preferences, including all three token keys, before
        // the base class does its own cleanup.
        preferences?.edit()?.clear()?.apply()
        super.clearCredentials()
    }

    override fun createIntent(params: HashMap<String?, Any?>): Intent {
        val intent = Intent(mContext, PianoLoginActivity::class.java)
        // The HashMap goes through the Serializable extra overload, so its values must be
        // serializable for the intent to be delivered.
        intent.putExtra("params", params)
        return intent
    }

    override fun setActivityResultData(data: Any) {
        // Other result types are ignored and leave any earlier resultData in place.
        if (data is PianoIdAuthResult) {
            resultData = data
        }
    }

    override fun onActivityResult(result: LoginActivityResult) {
        super.onActivityResult(result)
        // Success and Failure both put the Piano result into result.params as "result_data", the
        // key onLoginSuccess reads; if result.params is null the put is skipped and onLoginSuccess
        // finds no token. Cancelled counts as success.
        resultData?.let { piano ->
            val listener = mLoginListener
            when (result) {
                is LoginActivityResult.Success -> { result.params?.put("result_data", piano); onLoginSuccess(listener, result.params) }
                is LoginActivityResult.Failure -> { result.params?.put("result_data", piano); onLoginFailure(result.error, listener, result.params) }
                is LoginActivityResult.Cancelled -> listener?.success()
            }
            // Cleared so a later activity result cannot reuse this Piano result.
            resultData = null
        }
        mLoginListener = null
    }

    /**
     * foundToken records that an outcome has already been reported, so the UNKNOWN failure below
     * fires only when none was.
     */
    override fun onLoginSuccess(listener: ISecurityCheckListener?, params: HashMap<String?, Any?>?) {
        try {
            var foundToken = false
            // Only a PianoIdAuthSuccessResult carries a token; any other result type leaves
            // tokenData null and ends in the UNKNOWN failure.
            val tokenData = params?.get("result_data") as? PianoIdAuthSuccessResult
            tokenData?.token?.let { token ->
                try {
                    if (NetworkUtils.isConnected(mContext)) {
                        val jwtClaims = parseJWTClaims(token.accessToken)
                        // Save user details
                        val userDetails = UserDetails(jwtClaims?.sub ?: jwtClaims?.email ?: "", jwtClaims?.email ?: "")
                        UserPreferences.putString("user_details", Gson().toJson(userDetails, UserDetails::class.java))
                        jwtClaims?.customerId?.let { saveCustomerId(it) }
                        // A null params map throws here, and the outer catch turns that into an
                        // EXCEPTION failure.
                        params!!.apply {
                            put(PIANO_REFRESH_TOKEN, token.refreshToken)
                            put(PIANO_ACCESS_TOKEN, token.accessToken)
                            put(PIANO_TOKEN_EXPIRES, token.expiresInTimestamp)
                            if (jwtClaims != null) {
                                put(JWT_SUB_KEY, jwtClaims.sub ?: "")
                                put(JWT_EMAIL_KEY, jwtClaims.email ?: "")
                            }
                        }
                        verifyAccess(params, listener)
                        foundToken = true
                    } else {
                        params!!.apply { put(PIANO_REFRESH_TOKEN, token.refreshToken); put(PIANO_ACCESS_TOKEN, token.accessToken); put(PIANO_TOKEN_EXPIRES, token.expiresInTimestamp) }
                        // Without a login manager nothing is reported here and foundToken stays
                        // false, so the UNKNOWN failure below is sent instead.
                        mLoginManager?.let { handleVerificationResponse(params, listener); foundToken = true }
                    }
                } catch (ex: Throwable) {
                    Log.e(TAG, "Error processing Piano user info: ", ex)
                    onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, TAG, ex), listener, params)
                    // Set so that the UNKNOWN failure is not reported a second time.
                    foundToken = true
                }
            }
            if (!foundToken) {
                Log.e(TAG, "No Piano token available")
                onLoginFailure(ContentException(ContentException.Reason.UNKNOWN, TAG), listener, params)
            }
        } catch (ex: Throwable) {
            Log.e(TAG, "onLoginSuccess error: ", ex)
            onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, TAG, ex), listener, params)
        }
    }

    override fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?, params: HashMap<String?, Any?>?) {
        // The params argument is not used; only the state change and the forward to the login
        // manager happen.
        mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
        mLoginManager?.onLoginFailure(exception, listener)
    }

    private fun verifyAccess(loginParams: HashMap<String?, Any?>, listener: ISecurityCheckListener?) {
        // Without a context nothing runs and the listener receives no call.
        mContext?.let { context ->
            // androidId of 0 means unset, fall back to appid
            val appId = appConfig?.subscriptions?.login?.androidId.let { if (it == 0) appConfig?.subscriptions?.login?.appid else it }
            // The value sent as "token" is the refresh token, not the access token; it is an empty
            // string when absent.
            val access = (loginParams[PIANO_REFRESH_TOKEN] as? String) ?: ""
            val params = HashMap<String?, Any?>().apply {
                put("token", access)
                put("username", "")
                // A "publications" List in loginParams is sent on; without one the entry is left
                // out.
                (loginParams["publications"] as? List<*>)?.let { put("publications", it) }
            }
            // An appId of 0 falls back to appid, and any other value is used as is. If androidId
            // is missing, appId is null and the UNKNOWN failure is reported.
            if (appId != null) {
                // When the verification manager is null or sees no need to check again, the login
                // params are stored without a server check.
                if (mVerificationManager?.shouldCheckAgain() == true) {
                    mVerificationManager?.verifyAccess(context, appId, params, object : IVerificationListener {
                        override fun failed(exception: ContentException?) {
                            // A connection error keeps the stored tokens; other failures wipe them.
                            try { if(exception?.internalException !is NoConnectionError) { clearCredentials() }; onLoginFailure(exception, listener, null) }
                            catch (ex: Throwable) { onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex), listener, null) }
                        }

                        override fun response(
                            response: VerificationResponse?,
                            params: HashMap<String?, Any?>
                        ) {
                            // The response map is refilled from loginParams so the stored tokens
                            // match the ones just sent. A missing access token or a non-Long
                            // expiry leaves that key unset, so it is stored as "" or -1.
                            params.put(PIANO_REFRESH_TOKEN, access)
                            (loginParams[PIANO_ACCESS_TOKEN] as? String)?.let {
                                params[PIANO_ACCESS_TOKEN] = it
                            }
                            (loginParams[PIANO_TOKEN_EXPIRES] as? Long)?.let {
                                params[PIANO_TOKEN_EXPIRES] = it
                            }
                            handleVerificationResponse(params, listener)
                        }
                    })
                } else { handleVerificationResponse(loginParams, listener) }
            } else { onLoginFailure(ContentException(ContentException.Reason.UNKNOWN, javaClass.simpleName), listener, null) }
        }
    }

    /**
     * Runs in scope's coroutine, so success is reported after this method returns. Missing values
     * are stored as "" and -1L; an expiry of -1 makes a later reauthorize treat the token as
     * already expired and try a refresh.
     */
    private fun handleVerificationResponse(params: HashMap<String?, Any?>, listener: ISecurityCheckListener?) {
        scope.launch {
            try {
                val uuid = (params[PIANO_REFRESH_TOKEN] as? String) ?: ""
                val access = (params[PIANO_ACCESS_TOKEN] as? String) ?: ""
                val expires = (params[PIANO_TOKEN_EXPIRES] as? Long) ?: -1L
                preferences?.edit()?.apply {
                    putString(PIANO_ACCESS_TOKEN, access)
                    putString(PIANO_REFRESH_TOKEN, uuid)
                    putLong(PIANO_TOKEN_EXPIRES, expires)
                    apply()
                }
                // Logged-in state is set only after the preference writes have been applied.
                mLoginState = ILoginSystem.LoginState.LOGGEDIN
                mLoginManager?.onLoginSuccess(listener)
            } catch (exception: Exception) {
                onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exception), listener, params)
            }
        }
    }

    override fun reauthorize(params: HashMap<String?, Any?>?, listener: Listeners.CompleteFailedListener?) {
        // When params is given, paramsMap is that same map, so every put below also changes the
        // caller's map.
        val paramsMap = params ?: hashMapOf()
        var refreshToken: String?
        var accessToken: String?
        var expiry: Long? = null

        // Tokens come from params only when it holds a refresh token key; otherwise they come from
        // preferences and are copied into paramsMap.
        if (params?.containsKey(PIANO_REFRESH_TOKEN) == true) {
            refreshToken = params.get(PIANO_REFRESH_TOKEN) as? String
            accessToken = params.get(PIANO_ACCESS_TOKEN) as? String
            expiry = params.get(PIANO_TOKEN_EXPIRES) as? Long
        } else {
            val prefs = preferences
            refreshToken = prefs?.getString(PIANO_REFRESH_TOKEN, null)
            accessToken = prefs?.getString(PIANO_ACCESS_TOKEN, null)
            // The -1 default means expiry is never null once preferences exist, so only missing
            // token strings end the method below.
            expiry = prefs?.getLong(PIANO_TOKEN_EXPIRES, -1)
            refreshToken?.let { paramsMap.put(PIANO_REFRESH_TOKEN, it) }
            accessToken?.let { paramsMap.put(PIANO_ACCESS_TOKEN, it) }
            expiry?.let { paramsMap.put(PIANO_TOKEN_EXPIRES, it) }
        }

        // Both outcomes end in listener.complete(), so callers learn only that reauthorization
        // finished, not whether it succeeded.
        val l = object : ISecurityCheckListener {
            override fun success() { listener?.complete() }
            override fun failed(exception: ContentException?) { listener?.complete() }
        }

        // With any token part missing, the method completes at once, leaving preferences and login
        // state unchanged.
        if (refreshToken.isNullOrEmpty() || accessToken.isNullOrEmpty() || expiry == null) { l.success(); return }

        // Parse JWT
        val jwtClaims = parseJWTClaims(accessToken)
        jwtClaims?.let {
            paramsMap.put(JWT_SUB_KEY, it.sub ?: "")
            paramsMap.put(JWT_EMAIL_KEY, it.email ?: "")
            // handle customer ID + user details
            if (customerId == null) {
                val saved = loadCustomerId(preferences)
                // The JWT subject is saved as customer id only when none is held in memory and the
                // saved id is missing or differs from it; for example, saved "a" and subject "b"
                // saves "b".
                if (saved == null || (it.customerId != null && it.customerId != saved)) it.customerId?.let { saveCustomerId(it) }
            }
            if (userDetails == null) {
                val details = UserDetails(it.sub ?: it.email ?: "", it.email ?: "")
                UserPreferences.putString("user_details", Gson().toJson(details, UserDetails::class.java))
            }
        }

        // When offline, the method completes without verification and keeps the stored tokens.
        if (NetworkUtils.isConnected(mContext)) {
            // Expiry is in epoch seconds; for example, an expiry of 1000 is past for any later
            // current time and triggers a refresh, while an unexpired token goes straight to
            // verifyAccess.
            if (Instant.now().isAfter(Instant.ofEpochSecond(expiry))) {
                try {
                    PianoId.getInstance().refreshToken(refreshToken) { result ->
                        result.exceptionOrNull()?.let {
                            it.printStackTrace()
                            // A failed refresh clears stored credentials and reports
                            // FAILED_ACCESS_CHECK through l, which still completes the caller's
                            // listener.
                            clearCredentials()
                            onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, javaClass.simpleName), l, params)
                        } ?: run {
                            val newToken = result.getOrThrow()
                            val newExpiry = newToken.expiresInTimestamp
                            // A refreshed token that has already expired is treated like a failed
                            // refresh.
                            if (Instant.now().isAfter(Instant.ofEpochSecond(newExpiry))) {
                                clearCredentials()
                                onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, javaClass.simpleName), l, params)
                            } else {
                                paramsMap.put(PIANO_ACCESS_TOKEN, newToken.accessToken)
                                paramsMap.put(PIANO_REFRESH_TOKEN, newToken.refreshToken)
                                paramsMap.put(PIANO_TOKEN_EXPIRES, newExpiry)
                                val newClaims = parseJWTClaims(newToken.accessToken)
                                newClaims?.let { paramsMap.put(JWT_SUB_KEY, it.sub ?: ""); paramsMap.put(JWT_EMAIL_KEY, it.email ?: "") }
                                // The refreshed tokens in paramsMap are then sent to the server
                                // and, on success, written to preferences by
                                // handleVerificationResponse.
                                verifyAccess(paramsMap, l)
                            }
                        }
                    }
                } catch (exception: Throwable) { onLoginFailure(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exception), l, paramsMap) }
            } else verifyAccess(paramsMap, l)
        } else l.success()
    }

    override fun getPreferencesFilename(): String = FILE_PIANO_TOKEN

    /**
     * Parses a JWT token to extract user information
     */
    private fun parseJWTClaims(accessToken: String): JWTClaims? {
        return try {
            // Input that parses but is not a SignedJWT still returns a JWTClaims with all fields
            // null; only parse errors return null.
            val jwt = JWTParser.parse(accessToken) as? SignedJWT
            val claims = jwt?.jwtClaimsSet
            // customerId is taken from the subject claim, so it always equals sub.
            JWTClaims(sub = claims?.subject, email = claims?.getStringClaim("email"), customerId = claims?.subject)
        } catch (e: Exception) { Log.e(TAG, "Failed to parse JWT", e); null }
    }

    override fun deleteAccount(uri: String, customerId: String?, listener: ISecurityCheckListener?) { }

    override fun handlesPasswordReset(): Boolean = false

    override fun requiresCredentials(): Boolean = false

    /**
     * Data class to hold parsed JWT claims
     */
    private data class JWTClaims(
        val sub: String?,
        val email: String?,
        val customerId: String? = null
    )

    companion object {
        private const val TAG = "PianoLoginSystem"

        // Extra keys
        const val JWT_SUB_KEY = "jwt_sub"
        /**
         * These keys carry JWT claims through the params maps only; handleVerificationResponse
         * does not store them.
         */
        const val JWT_EMAIL_KEY = "jwt_email"

        const val PIANO_REFRESH_TOKEN = "refreshToken"
        const val PIANO_ACCESS_TOKEN = "accessToken"
        /**
         * These three names are used both as params map keys and as preference keys, so one set of
         * names reads and writes both.
         */
        const val PIANO_TOKEN_EXPIRES = "expiresIn"

        /**
         * Returned by getPreferencesFilename.
         */
        const val FILE_PIANO_TOKEN = "pianoToken"
        /**
         * register sets this extra to "register"; login passes params on to the activity
         * unchanged.
         */
        const val EXTRA_WIDGET_TYPE = "widget_type"
    }
}
