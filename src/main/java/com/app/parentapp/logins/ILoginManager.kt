package com.app.parentapp.logins

import android.app.Application
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners
import java.util.HashMap

/**
 * Coordinates several ILoginSystem instances chosen by the login type strings in
 * LoginConsts.LoginType. The manager either forwards calls to the selected system or broadcasts
 * them to every system that was set up. A failed builder setup leaves that type out of the choice
 * in getSelectedLoginSystem.
 */
interface ILoginManager {
    /**
     * Chooses the first login system that was successfully setup.
     */
    fun getSelectedLoginSystem(loginType: String? = null): ILoginSystem

    /**
     * Returns the current login state represented by [ILoginSystem.LoginState].
     * Depending on which login systems are registered this may return one of
     * [ILoginSystem.LoginState.NOT_LOGGEDIN], [ILoginSystem.LoginState.LOGGEDIN] or [ILoginSystem.LoginState.NOACCESS_LOGGEDIN].
     */
    fun getLoginState(): ILoginSystem.LoginState

    /**
     * Returns whether the user is currently logged in.
     */
    fun isLoggedIn(): Boolean

    /**
     * Returns the customer ID of the current login state if available.
     * The customer ID will only be available after a successful login.
     */
    fun getCustomerId(): String?

    fun getUserDetails(): UserDetails?

    fun getUsersName(): String?

    fun getUsersEmailAddress(): String?

    fun getLoginType(): String?

    fun hasSubscriptionExpired(): Boolean

    /**
     * Whether this user is considered registered.
     */
    fun isRegistered(): Boolean

    /**
     * Marks this user as registered or not.
     */
    fun setIsRegistered(value: Boolean)
    /**
     * Attempts a login to the login system with the given [params] if available,
     * otherwise the first successfully setup login system.
     * Login progress and results are reported back through [listener].
     *
     * The login type in [params] is checked against the available login systems. Valid values are as follows.
     *
     * *pslogin
     * *auth0
     * *gateway
     * *piano
     * *jalritra
     *
     */
    fun login(context: Context, params: HashMap<String, Any> = hashMapOf(), listener: ISecurityCheckListener, iLoginRedirectManager: ILoginRedirectManager)

    /**
     * Attempts a logout from all the available login systems.
     * The progress and results of the logout are reported back through [listener].
     */
    fun logout(context: Context, listener: ISecurityCheckListener)

    /**
     * Attempts to reauthorize from all the available login systems.
     */
    fun reauthorize(
        params: HashMap<String, Any>? = null,
        listener: Listeners.CompleteFailedListener? = null,
    )

    /**
     * Informs all login systems that a login has been successful.
     */
    fun onLoginSuccess(listener: ISecurityCheckListener)

    /**
     * Inform all login systems that a login failure occurred.
     */
    fun onLoginFailure(exception: ContentException, listener: ISecurityCheckListener)

    /**
     * Inform all login systems that a logout has occurred.
     */
    fun onLogout(listener: ISecurityCheckListener)

    /**
     * Delete the currently authenticated user's account.
     */
    fun deleteAccount(loginType: String?, uri: String, customerId: String, listener: ISecurityCheckListener)

    /**
     * Sets up the login manager using the available login system configurations from the given [updatedConfig].
     * The configurations for login systems that we do not support are ignored.
     * The given [params] are passed onto each [ILoginSystemBuilder] so the builders can perform whatever setup is necessary.
     */
    fun setup(
        updatedConfig: AppConfig,
        params: HashMap<String, Any>,
        loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest>,
        listener: Listeners.CompleteFailedListener,
    ): Boolean

    /**
     * Sets the login manager's context.
     *
     * This method must be called before calling [setup] as the [ILoginSystemBuilder]s may reference `context`.
     */
    fun setContext(context: Application)

    /**
     * Takes LoginActivityRequest inputs, so launches go through LoginActivityContract. setup also
     * receives a launcher, and this lets the launcher be supplied on its own.
     */
    fun setActivityLauncher(loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest>)

    /**
     * Returns a map of available builders.
     */
    fun makeBuilders(): HashMap<String, ILoginSystemBuilder>

    /**
     * Unlike login, the customer ID is a required non-null argument. params defaults to an empty
     * map, so callers with no extra data may leave it out.
     */
    fun register(
        context: Context,
        listener: ISecurityCheckListener,
        params: HashMap<String, Any> = hashMapOf(),
        customerId:String
    )
}
