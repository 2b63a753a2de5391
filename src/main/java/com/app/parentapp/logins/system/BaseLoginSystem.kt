/*
 * Holds the shared state and default behaviour for login systems. The application context, the
 * managers, the launcher and the config are injected through setters into nullable fields, so
 * methods that touch preferences do nothing or return null until setContext has run. User details
 * are parsed from JSON in UserPreferences on each call, while the login state and customer id live
 * only in memory. clearCredentials resets them and removes the tokens from the private preferences
 * file named by getPreferencesFilename.
 */
package com.app.parentapp.logins.system

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.edit
import com.app.parentapp.logins.FlutterMigration
import com.app.parentapp.logins.ILoginManager
import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.LoginActivityRequest
import com.app.parentapp.logins.LoginActivityResult
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.verification.IVerificationManager
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public abstract class BaseLoginSystem : ILoginSystem {
    companion object {
        const val USER_LOGIN_STATE = "user_loginState"
        const val USER_DETAILS_KEY = "user_details"

    }

    /**
     * Runs on the main thread, and SupervisorJob means one failing child coroutine does not cancel
     * its siblings.
     */
    protected val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    protected var mContext: Application? = null
    /**
     * Starts as NOT_LOGGEDIN, and isLoggedIn is true only for LOGGEDIN, so any other state counts
     * as logged out.
     */
    protected var mLoginState: ILoginSystem.LoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
    protected var mVerificationManager: IVerificationManager? = null
    protected var mActivityLauncher: ActivityResultLauncher<LoginActivityRequest>? = null
    protected var mLoginManager: ILoginManager? = null
    protected var mActionManager: IActionManager? = null
    protected var userEntitlementsList: List<String> = emptyList()
    protected var appConfig: AppConfig? = null
    /**
     * Set only by loadCustomerId and cleared by clearCredentials; saveCustomerId writes
     * preferences without touching this field.
     */
    protected var mCustomerId:String? = null

    override fun isLoggedIn(): Boolean {
        return mLoginState == ILoginSystem.LoginState.LOGGEDIN
    }

    override fun getLoginState(): ILoginSystem.LoginState {
        return mLoginState
    }

    override fun getUserDetails(): UserDetails? {
        val userDetailsJsonString =
            UserPreferences.getString(USER_DETAILS_KEY, "")
        // A missing or empty stored string yields null, and each call parses a fresh UserDetails
        // object.
        if (!TextUtils.isEmpty(userDetailsJsonString)) {
            return Gson().fromJson(userDetailsJsonString, UserDetails::class.java)
        }
        return null
    }

    override fun clearCredentials() {
        // Any throwable is reported through ReaderManager instead of propagating, and the steps
        // after the failing one are skipped. For example, if removing the user details fails, the
        // login state keeps its old value.
        try {
            UserPreferences.removeKey(USER_DETAILS_KEY)
            mLoginState = ILoginSystem.LoginState.NOT_LOGGEDIN
            // Remove the stored tokens from preferences.
            mContext?.getSharedPreferences(getPreferencesFilename(), Context.MODE_PRIVATE)?.edit()?.remove("tokens")?.commit()
            mCustomerId = null
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun getUsersEmailAddress(): String? {
        val userDetails = getUserDetails()
        return userDetails?.email
    }

    override fun getUsersName(): String? {
        val userDetails = getUserDetails()
        return userDetails?.userName
    }

    override fun getCustomerId(): String? {
        return mCustomerId
    }

    /**
     * Does nothing when no context is set. The edit block uses the KTX default, which applies the
     * write asynchronously.
     */
    override fun saveCustomerId(customerId: String?) {
        mContext?.let {
            val prefs = it.getSharedPreferences(getPreferencesFilename(), Context.MODE_PRIVATE)
            prefs.edit {
                putString("customerId", customerId)
            }
        }
    }

    /**
     * If prefs holds "customerId", that value is used, even if it is null. Otherwise, including
     * when prefs is null, the id is read from FlutterMigration under "CustomerRegistrationId" and
     * then removed there. The migrated value is not written to prefs here.
     */
    override fun loadCustomerId(prefs: SharedPreferences?): String? {
        if (prefs?.contains("customerId") == true) {
            mCustomerId = prefs.getString("customerId", null)
        } else {
            mContext?.let { app ->
                mCustomerId = FlutterMigration.getString("CustomerRegistrationId", app)
                FlutterMigration.removeString("CustomerRegistrationId", app)
            }
        }
        return mCustomerId
    }

    override fun getPreferences(): SharedPreferences? {
        return mContext?.getSharedPreferences(getPreferencesFilename(), Context.MODE_PRIVATE)
    }

    /**
     * Example: with readerEntitlements {"a":"some","b":"all","c":"all"}, only "b" is examined, and
     * the result is true only if userEntitlementsList contains "b". With no "all" value, a null
     * config or an empty map, the result is false.
     */
    override fun getUserEntitlements(): Boolean {
        var userHasEntitlements = false
        this.appConfig?.app?.readerEntitlements?.let { readerEntitlements ->
            if (readerEntitlements.isNotEmpty()) {
                // Only the first entitlement granting "all" is checked.
                for ((key, value) in readerEntitlements) {
                    if (value == "all") {
                        userHasEntitlements = userEntitlementsList.contains(key)
                        break
                    }
                }
            }
        }

        return userHasEntitlements
    }

    override fun setContext(context: Application?) {
        mContext = context
    }

    override fun setLoginManager(loginsManager: ILoginManager) {
        mLoginManager = loginsManager
    }

    override fun setActionManager(actionManager: IActionManager?) {
        mActionManager = actionManager
    }

    override fun setVerificationManager(verificationManager: IVerificationManager?) {
        mVerificationManager = verificationManager
    }

    override fun setConfig(config: AppConfig) {
        this.appConfig = config
    }

    override fun setActivityLauncher(launcher: ActivityResultLauncher<LoginActivityRequest>?) {
        mActivityLauncher = launcher
    }

    /**
     * Returns null by default, and the result hooks below do nothing.
     */
    override fun createIntent(params: HashMap<String?, Any?>): Intent? {
        return null
    }

    override fun onActivityResult(result: LoginActivityResult) {
    }


    override fun setActivityResultData(data:Any) {
    }

}
