package com.app.parentapp.logins

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.activity.result.ActivityResultLauncher
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.verification.IVerificationManager
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners
import java.util.HashMap

/**
 * One authentication backend. ILoginManager holds several of these and routes calls to the
 * selected one or to all of them.
 */
interface ILoginSystem {
    /**
     * Represents the login state of the user.
     *
     * * [LoginState.NOT_LOGGEDIN] - the user is not logged in
     * * [LoginState.LOGGEDIN] - the user is logged in
     * * [LoginState.NOACCESS_LOGGEDIN] - the user is logged in but does not have access to content
     */
    enum class LoginState {
        LOGGEDIN,
        /**
         * The user is logged in, but callers that test only for LOGGEDIN will treat this state as
         * having no content access.
         */
        NOACCESS_LOGGEDIN,
        NOT_LOGGEDIN
    }

    /**
     * Returns the name of the file used to store the login system's settings in. This file may be empty or not present if no settings have been stored.
     */
    fun getPreferencesFilename(): String

    /**
     * Returns the suggested set of preferences to store any configuration settings in.
     * This preferences may be empty if no configuration settings have been found or null if the context is not set.
     */
    fun getPreferences(): SharedPreferences?

    /**
     * Sets the application context of the login system.
     *
     * This method must be called before calling [setup] as the [ILoginSystem] may attempt to retrieve its settings from [SharedPreferences].
     */
    fun setContext(context: Application)

    fun setActionManager(actionManager: IActionManager)

    fun setConfig(config: AppConfig)

    fun setVerificationManager(verificationManager: IVerificationManager)

    /**
     * Sets up the login system using the given [params] (if provided).
     * Completion of the setup process is reported through [listener].
     */
    fun setup(params: HashMap<String, Any>? = null, listener: Listeners.CompleteFailedListener? = null)

    /**
     * Returns whether this login system requires a set of credentials to be presented to it in order to log in.
     */
    fun requiresCredentials(): Boolean

    /**
     * Returns `true` if this login system can handle the password reset process, `false` otherwise.
     */
    fun handlesPasswordReset(): Boolean

    /**
     * Gives the system a reference back to the manager that owns it.
     */
    fun setLoginManager(loginsManager: ILoginManager)

    /**
     * Requests launched here go through LoginActivityContract. If createIntent returns null, the
     * contract throws IllegalArgumentException.
     */
    fun setActivityLauncher(loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest>)

    fun getLoginState(): LoginState

    fun isLoggedIn(): Boolean


    /**
     * The default is false, so a system that does not override this never reports an expired
     * subscription.
     */
    fun hasSubscriptionExpiredOfLoggedInUser(): Boolean {
        return false
    }

    /**
     * Returns the customer ID of this user if they have been authenticated.
     */
    fun getCustomerId(): String?

    fun getUserDetails(): UserDetails?

    fun getUsersName(): String?

    fun getUsersEmailAddress(): String?

    /**
     * Determines whether this user is considered entitled or not.
     */
    fun getUserEntitlements(): Boolean

    /**
     * The redirect manager is optional here but required by ILoginManager.login. Implementations
     * must cope with null.
     */
    fun login(context: Context, params: HashMap<String, Any> = hashMapOf(), listener: ISecurityCheckListener, iLoginRedirectManager:ILoginRedirectManager? = null)

    /**
     * flutterCustomerId is required and non-null, unlike the nullable customer ID returned by
     * getCustomerId.
     */
    fun register(context: Context, listener: ISecurityCheckListener, params: HashMap<String, Any> = hashMapOf(), flutterCustomerId:String
    )
    /**
     * Returns an intent that can be used to launch an activity that will perform the login process.
     *
     * The activity launched by the intent must return `[android.app.Activity.RESULT_OK]`
     * if the login was successful or `[android.app.Activity.RESULT_CANCELED]` otherwise.
     */
    fun createIntent(params: HashMap<String,Any>): Intent?

    /**
     * Processes the result obtained from an activity started with an intent returned by [createIntent].
     */
    fun onActivityResult(result: LoginActivityResult)

    /**
     * Requests that the login system logs out.
     */
    fun logout(context: Context, listener: ISecurityCheckListener)

    /**
     * Requests that the login system reauthorize.
     */
    fun reauthorize(
        params: HashMap<String, Any>? = null,
        listener: Listeners.CompleteFailedListener? = null,
    )

    /**
     * Informs the login system that a login failure occurred.
     */
    fun onLoginFailure(exception: ContentException, listener: ISecurityCheckListener, params: HashMap<String, Any>? = null)

    /**
     * Informs the login system that a login completed successfully.
     *
     * @param params extra information about the login.
     */
    fun onLoginSuccess(listener: ISecurityCheckListener, params: HashMap<String, Any>)

    /**
     * Delete the currently authenticated user's account.
     */
    fun deleteAccount(uri: String, customerId: String, listener: ISecurityCheckListener)

    /**
     * Takes Any, so each implementation decides which data types it accepts and how to handle
     * others.
     */
    fun setActivityResultData(data: Any)

    /**
     * Paired with loadCustomerId. A value saved here should be readable back through it.
     */
    fun saveCustomerId(customerID: String)

    /**
     * The preferences are passed in explicitly, so this can read a file other than
     * getPreferences(). It returns null when no ID is present.
     */
    fun loadCustomerId(preferences: SharedPreferences): String?

    fun clearCredentials()
}
