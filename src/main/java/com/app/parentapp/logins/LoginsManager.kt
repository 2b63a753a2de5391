/*
 * Chooses one login system from the app config, builds it and passes most login, logout and
 * account calls on to it. setup stores the config, makes the builder table and looks up the
 * builder keyed by getLoginType(). It gives that builder the subscriptions config, builds a system
 * and stores it in mLogins under that key. It then wires this manager, the verification manager,
 * config, action manager, context and launcher into the system before calling the system's own
 * setup. Later calls recompute the key from appConfig and fall back to false, null, NOT_LOGGEDIN
 * or a failed callback when no system is stored there, so setup must run first.
 */
package com.app.parentapp.logins

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.activity.result.ActivityResultLauncher

import com.app.parentapp.logins.system.Auth0LoginSystemBuilder
import com.app.parentapp.logins.system.GatewayLoginSystemBuilder
import com.app.parentapp.logins.system.PSLoginSystemBuilder
import com.app.parentapp.logins.system.JalritraLoginSystemBuilder
import com.app.parentapp.logins.system.PianoLoginSystemBuilder
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.verification.IVerificationManager
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners

import java.util.HashMap
import java.util.concurrent.Semaphore

/**
 * Both managers are optional; when null, login and logout still run but no action is broadcast and
 * the verification manager is not told of logout.
 */
open class LoginsManager(
        protected open val mActionManager: IActionManager? = null,
        protected open val mVerificationManager: IVerificationManager? = null,
) : ILoginManager {

    /**
     * Read by getLoginType() on every call, so replacing it changes which mLogins key every later
     * lookup uses.
     */
    protected open var appConfig: AppConfig? = null                     //AppConfigMetadata
    /**
     * Stays null until setup builds a system, and setup stores exactly one entry in it.
     */
    protected open var mLogins: HashMap<String, ILoginSystem>? = null          //Logins
    protected open var mBuilders: HashMap<String, ILoginSystemBuilder>? = null //Login builders
    protected open var mContext: Application? = null
    /**
     * Held in memory and written through to ReaderPreferences by setIsRegistered; it is not
     * reloaded from preferences here.
     */
    protected var mIsRegistered: Boolean = false

    protected open var mLoadingSemaphore: Semaphore? = null

    /**
     * Returns true whenever no exception is thrown, even if no system was built; each fallback
     * branch calls listener.complete() instead. When a system is built, reporting completion is
     * left to that system's setup.
     */
    override fun setup(updatedConfig: AppConfig?, params: HashMap<String, Any?>?, loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest>?, listener: Listeners.CompleteFailedListener): Boolean {
        try {
            appConfig = updatedConfig

            //Initialise our logins list
            mBuilders = makeBuilders()
            if (mBuilders != null) {
                if (mBuilders!!.size > 0) {
                    if (appConfig != null) {
                        // For example, apploginsdk "auth0" selects the auth0 builder, while a null
                        // or empty value selects "pslogin".
                        val loginType = getLoginType()
                        if (mBuilders!!.containsKey(loginType)) {
                            val builder = mBuilders!![loginType]
                            if (builder != null) {
                                // Inside with, the one-argument setup and buildLoginSystem resolve
                                // on the builder, so this@LoginsManager is needed to hand the
                                // manager itself to the system.
                                with(builder) {
                                    if (appConfig!!.subscriptions != null)
                                    {
                                        val subscription = appConfig!!.subscriptions
                                        if(subscription!=null)
                                        {
                                            setup(subscription)
                                            val system = buildLoginSystem()
                                            if (system != null) {
                                                //Configure login options
                                                mLogins = HashMap()
                                                mLogins?.put(loginType, system)
                                                system.setLoginManager(this@LoginsManager)
                                                system.setVerificationManager(mVerificationManager)
                                                system.setConfig(appConfig)
                                                system.setActionManager(mActionManager)
                                                // mContext is null here unless setContext ran before
                                                // setup; a later setContext still reaches the stored
                                                // system.
                                                system.setContext(mContext)
                                                system.setActivityLauncher(loginActivityLauncher)
                                                system.setup(params, listener)
                                            } else {
                                                listener.complete()
                                            }
                                        }
                                    }
                                    else{
                                        listener.complete()
                                    }
                                }
                            } else {
                                listener.complete()
                            }
                        } else {
                            listener.complete()
                        }
                    } else {
                        listener.complete()
                    }
                } else {
                    listener.complete()
                }
            } else {
                listener.complete()
            }
            return true
        } catch (exc: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc))
            listener.failed()
            return false
        }
    }

    /**
     * The keys must match the configured apploginsdk value exactly, because HashMap lookups are
     * case-sensitive.
     */
    override fun makeBuilders(): HashMap<String, ILoginSystemBuilder>? {
        try {
            val builders: HashMap<String, ILoginSystemBuilder> = HashMap()
            builders["pslogin"] = PSLoginSystemBuilder()
            builders["auth0"] = Auth0LoginSystemBuilder()
            builders["gateway"] = GatewayLoginSystemBuilder()
            builders["jalritra"] = JalritraLoginSystemBuilder()
            builders["piano"] = PianoLoginSystemBuilder()
            return builders
        } catch (exc: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc))
            return null
        }
    }

    /**
     * Falls back to "pslogin" for both a missing login section and an empty apploginsdk string.
     */
    override fun getLoginType(): String {
        return if (appConfig?.subscriptions?.login?.apploginsdk.isNullOrEmpty()) "pslogin" else appConfig?.subscriptions?.login?.apploginsdk!!
    }

    /**
     * With no stored system for the configured type, nothing runs and the listener is never
     * called.
     */
    override fun reauthorize(params: HashMap<String, Any?>?, listener: Listeners.CompleteFailedListener) {
        Log.i("JalritraResult: ", "reauthorize")
        getSelectedLoginSystem(null)?.reauthorize(params, listener)
    }

    /**
     * A missing system counts as not expired.
     */
    override fun hasSubscriptionExpired(): Boolean
    {
        val loginType = getLoginType()
        return mLogins?.get(loginType)?.hasSubscriptionExpiredOfLoggedInUser() ?: false
    }

    /**
     * A String "loginType" in params overrides the configured type; a value of another type is
     * dropped by the safe cast and the configured type is used.
     */
    override fun login(context: Context, params: HashMap<String, Any?>, listener: ISecurityCheckListener?, iLoginRedirectManager: ILoginRedirectManager?) {
        try {
            var loginType = params["loginType"] as? String
            if (loginType == null) {
                loginType = getLoginType()
            }
            if (mLogins?.containsKey(loginType) == true) {
                mLogins?.get(loginType)?.login(context, params, listener, iLoginRedirectManager)
            } else {
                // An unknown or unbuilt type fails with FAILED_ACCESS_CHECK rather than throwing.
                listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK))
            }
        } catch (exc: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Unlike login, always uses the configured type.
     */
    override fun logout(context: Context, listener: ISecurityCheckListener?) {
        try {

            val loginType = getLoginType()
            if (mLogins?.get(loginType) == null) {
                listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK))
                return
            }
            // The system's success is wrapped so that onLogout clears registration and broadcasts
            // LOGIN_LOGOUT before the caller's success() runs.
            mLogins?.get(loginType)?.logout(context, object : ISecurityCheckListener {
                override fun success() {
                    onLogout(listener)
                }

                override fun failed(exception: ContentException?) {
                    listener?.failed(exception)
                }
            })
        } catch (exc: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Clears the registered flag first, then notifies the verification manager, and only then
     * broadcasts the action and calls back. If any step throws, the caller gets failed() instead.
     */
    override fun onLogout(listener: ISecurityCheckListener?) {
        try {
            setIsRegistered(false)
            mVerificationManager?.onLogout()

            val action = Action(Action.ActionName.LOGIN_LOGOUT, this::class.java.simpleName)
            mActionManager?.notify(action)

            //Callback to caller
            listener?.success()
        } catch (exc: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * The context is kept for systems built by a later setup and also pushed to any system already
     * stored; with mLogins null the loop runs over an empty list.
     */
    override fun setContext(context: Application) {
        mContext = context
        for (system in mLogins?.values ?: mutableListOf()) {
            system.setContext(context)
        }
    }

    /**
     * The launcher is not stored, so a system built by a later setup only gets the launcher passed
     * to setup.
     */
    override fun setActivityLauncher(launcher: ActivityResultLauncher<LoginActivityRequest>?) {
        for (system in mLogins?.values ?: mutableListOf()) {
            system.setActivityLauncher(launcher)
        }
    }

    /**
     * Returns false when no system exists for the configured type.
     */
    override fun isLoggedIn(): Boolean {
        return mLogins?.get(getLoginType())?.isLoggedIn() ?: false
    }

    override fun getLoginState(): ILoginSystem.LoginState {
        return mLogins?.get(getLoginType())?.getLoginState()
                ?: ILoginSystem.LoginState.NOT_LOGGEDIN
    }

    /**
     * The system is looked up by getLoginType(), and the loginType argument is not used for the
     * lookup. The listener is not called when no system is stored.
     */
    override fun deleteAccount(loginType: String, uri: String, customerId: String?, listener: ISecurityCheckListener?) {
        val selectedLoginType = getLoginType()
        mLogins?.get(selectedLoginType)?.deleteAccount(uri, customerId, listener)
    }

    /**
     * Marks the user registered, persists the flag and broadcasts LOGIN_SUCCESS. An exception is
     * only reported and the caller hears nothing back.
     */
    override fun onLoginSuccess(listener: ISecurityCheckListener?) {
        try {
            //Callback to caller and broadcast action
            setIsRegistered(true)
            val action = Action(Action.ActionName.LOGIN_SUCCESS, this::class.java.simpleName)
            mActionManager?.notify(action)
            listener?.success()
        } catch (exc: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc))
        }
    }

    /**
     * Broadcasts LOGIN_FAILED and passes the original exception on. An exception thrown here is
     * reported, but the listener is not called.
     */
    override fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?) {
        try {
            //Broadcast action
            val action = Action(Action.ActionName.LOGIN_FAILED, this::class.java.simpleName)
            mActionManager?.notify(action)
            listener?.failed(exception)
        } catch (exc: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exc))
        }
    }

    override fun getCustomerId(): String? {
        val loginType = getLoginType()
        val login = mLogins?.get(loginType)
        return login?.getCustomerId()
    }

    /**
     * Does nothing, and calls no listener, when no system is stored for the configured type.
     */
    override fun register(context: Context, listener: ISecurityCheckListener?, params: HashMap<String, Any?>, customerId: String?) {
        val loginType = getLoginType()
        mLogins?.get(loginType)?.register(context, listener, params,customerId)
    }

    override fun isRegistered(): Boolean {
        return mIsRegistered
    }

    /**
     * Updates the in-memory flag and the "isRegistered" user preference together, so
     * isRegistered() and the stored preference agree after each call.
     */
    override fun setIsRegistered(registered: Boolean) {
        mIsRegistered = registered
        ReaderPreferences.addUserPref("isRegistered", registered)
    }

    override fun getUsersEmailAddress(): String? {
        val loginType = getLoginType()
        return mLogins?.get(loginType)?.getUsersEmailAddress()
    }

    override fun getUsersName(): String? {
        val loginType = getLoginType()
        return mLogins?.get(loginType)?.getUsersName()
    }

    /**
     * A null type means the configured type. A named type that has no stored system gives null
     * rather than falling back.
     */
    override fun getSelectedLoginSystem(loginType: String?): ILoginSystem? {
        Log.i("JalritraResult: ", "getSelectedLoginSystem")
        return if (loginType == null) {
            mLogins?.get(getLoginType())
        } else if (mLogins != null && mLogins!!.containsKey(loginType)) {
            mLogins?.get(loginType)
        } else {
            null
        }
    }

    /**
     * Returns null when no system is stored for the configured type.
     */
    override fun getUserDetails(): UserDetails? {
        val loginType = getLoginType()
        return mLogins?.get(loginType)?.getUserDetails()
    }

}
