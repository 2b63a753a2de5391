/*
 * Extends the SDK commenting manager so that a Viafoura commenting system, when the app config
 * enables it, serves fragments, login checks, comment permission and the account URL. makeBuilders
 * registers the Viafoura builder under the "viafoura" key, and makeSystems builds a system from
 * that builder and stores it under the same key in mCommentingSystems. Each delegating method
 * looks up that key and forwards to the system, falling back to the superclass when the key is
 * missing or the call throws. Login lets the superclass try first, then reauthorizes through the
 * login manager that setup takes from the security manager.
 */
package com.app.parentapp.commenting

import android.content.Context
import androidx.fragment.app.Fragment
import com.app.parentapp.commenting.viafoura.ViafouraSystemBuilder
import com.app.parentapp.logins.ILoginManager
import com.app.parentapp.logins.LoginsManager
import com.app.parentapp.util.DeviceUtils
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.commenting.ICommentingActions
import com.sollario.livesdk.commenting.ICommentingSdk
import com.sollario.livesdk.commenting.ICommentingSystemBuilder
import com.sollario.livesdk.managers.commenting.CommentingManager
import com.sollario.livesdk.managers.commenting.ICommentListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.utilities.Listeners
import org.json.JSONObject
import brinelor.IContainerSecurityManager

open class LiveAppCommentingManager: CommentingManager() {
    /**
     * Set in setup only when the security manager is an IContainerSecurityManager; otherwise it
     * stays null and loginToCommentSystem never takes the reauthorize path.
     */
    protected open var mLoginManager: ILoginManager? = null

    override fun setup(
        context: Context, updatedConfig: AppConfig, params: HashMap<String, Any>?,
        listener: Listeners.CompleteFailedListener, securityManager: ISecurityManager?
    ): Boolean {
        // The superclass result is returned unchanged; a failure while reading the login manager
        // below does not turn it into false.
        var isSetup = super.setup(context, updatedConfig, params, listener, securityManager)

        //Grab Login Manager from security manager
        try {
            if(securityManager is IContainerSecurityManager){
                mLoginManager = securityManager.loginManager
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        return isSetup
    }

    override fun makeSystems(context: Context, listener: Listeners.CompleteFailedListener): Boolean {
        try {
            appConfig?.let { appConfig ->
                //Create Viafoura Comment System?
                if (appConfig.app?.viafouraConfig != null) {

                    if (mBuilders != null && mBuilders!!.containsKey("viafoura")) {

                        val viafouraBuilder = mBuilders!!["viafoura"]
                        viafouraBuilder?.setup(appConfig, null, null, mSecurityManager)
                        val viafouraSystem = viafouraBuilder?.build(context)

                        // A system is stored only when the build returns one, so a missing
                        // Viafoura config or a null build leaves the key absent and the delegating
                        // methods use the superclass.
                        if (viafouraSystem != null) {
                            mCommentingSystems?.set("viafoura", viafouraSystem)
                        }
                    }
                }
            }
            // Complete is signalled before the superclass makeSystems runs with the same listener;
            // if anything above throws, this call is skipped but the superclass call still
            // happens.
            listener.complete()
        }catch (th: Throwable){
            // Errors are reported through ReaderManager rather than rethrown, so makeSystems
            // always goes on to the superclass.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, th))
        }

        return super.makeSystems(context, listener)
    }

    override fun createCommentFragment(
        context: Context,
        params: HashMap<String, Any>?,
        listener: ICommentingActions?
    ): Fragment? {
        try {
            // Once the key exists, the preview fragment from the Viafoura system is returned as
            // is, even when it is null; only a missing key or an exception falls back to the
            // superclass.
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                return viafouraSystem?.createPreviewFragment(context, params, listener)
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        return super.createCommentFragment(context, params, listener)
    }

    /**
     * Same lookup and fallback as createCommentFragment, asking the Viafoura system for its
     * new-comment screen.
     */
    override fun createNewCommentFragment(
        context: Context,
        params: HashMap<String, Any>?,
        listener: ICommentingActions?
    ): Fragment? {
        try {
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                return viafouraSystem?.createNewCommentFragment(context, params, listener)
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        return super.createNewCommentFragment(context, params, listener)
    }

    /**
     * Same pattern again, for the profile screen.
     */
    override fun createProfileFragment(
        context: Context,
        params: HashMap<String, Any>?,
        listener: ICommentingActions?
    ): Fragment? {
        try {
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                return viafouraSystem?.createProfileFragment(context, params, listener)
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        return super.createProfileFragment(context, params, listener)
    }

    /**
     * Same pattern again, for the chat screen.
     */
    override fun createChatFragment(
        context: Context,
        params: HashMap<String, Any>?,
        listener: ICommentingActions?
    ): Fragment? {
        try {
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                return viafouraSystem?.createChatFragment(context, params, listener)
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        return super.createChatFragment(context, params, listener)
    }

    /**
     * The superclass login runs first. Then isLoggedIn, which asks the Viafoura system when one is
     * registered, decides what happens next: logged in reports true at once. Otherwise a
     * LoginsManager triggers a full reauthorize, and any other manager, including null, only logs
     * the comment systems in again.
     */
    override fun loginToCommentSystem(listener: ((Boolean, Any?) -> Unit)?) {
        super.loginToCommentSystem(listener)

        try {
            //If not logged in at this point, try sign on with existing login manager (if any)
            isLoggedIn {
                if (!it) {
                    if (mLoginManager is LoginsManager) {
                        reauthorize(listener)
                    } else
                        reauthorizeCommentSystems(listener)
                } else
                    listener?.invoke(true, null)
            }
        }catch (th: Throwable){
            th.printStackTrace()
            // This catch covers exceptions thrown while starting the check, and those from its
            // callback only when isLoggedIn invokes it synchronously.
            listener?.invoke(false, null)
        }
    }

    protected open fun reauthorize(listener: ((Boolean, Any?) -> Unit)?){
        try{
            // Builds a forced-refresh login request with an optional loginType and source from the
            // subscription login config, plus every replica publication guid found.
            val params = HashMap<String, Any?>()

            //Check for app level login override
            appConfig?.subscriptions?.login?.apploginsdk?.let {
                params["loginType"] = it
            }

            //Force refresh login
            params["loginForceRefresh"] = true

            //Collect publications
            val publications = arrayListOf<String>()

            //Add any replica publication
            appConfig?.replica?.pubguid?.let {
                publications.add(it)
            }

            //Add any other archive replicas from archive config
            appConfig?.archive?.let {
                // Archive items add their guid only when type is exactly "replica"; null archives,
                // items and guids are skipped, and duplicates are kept. For example, pubguid A
                // plus items (replica B, other C, replica A) gives [A, B, A].
                it.forEach { archive ->
                    archive?.items?.let {
                        it.forEach { item ->
                            item?.apply {
                                if (type == "replica") {
                                    guid?.let { publications.add(it) }
                                }
                            }
                        }
                    }
                }
            }

            //Set login source to config, if provided
            appConfig?.subscriptions?.login?.source?.let { loginSource ->
                params["source"] = loginSource
            }

            //Add publications to params (if some exists)
            if (publications.isNotEmpty())
                // When no guid was found, the key is left out rather than sent as an empty list.
                params["publications"] = publications

            // On success the comment systems log in next, so the Viafoura login follows the
            // refreshed account; on failure the caller gets false directly.
            val authListen = object: Listeners.CompleteFailedListener {
                override fun complete() {
                    //Once reauthed, reauthorize comment systems
                    reauthorizeCommentSystems(listener)
                }

                override fun failed() {
                    listener?.invoke(false, null)
                }
            }

            // The as? cast yields null for any other manager type, and then neither reauthorize
            // call below runs.
            val loginsManager = mLoginManager as? LoginsManager

            //Check if using token for reauth
            if (appConfig?.subscriptions?.login?.useTokenForReauth == true) {
                // In token mode, the params built above are not sent; the map carries only device
                // info, and it stays empty when mContext is null.
                val tokenParams = hashMapOf<String, Any?>()

                mContext?.apply {
                    // Device info is serialized with Gson and parsed back into a JSONObject, so it
                    // is stored in the map as a JSON value.
                    tokenParams["device"] = JSONObject(Gson().toJson(DeviceUtils.createDeviceInfo(this)))
                }
                loginsManager?.reauthorize(tokenParams, authListen)
            }else{
                loginsManager?.reauthorize(params, authListen)
            }
        }catch (th: Throwable){
            th.printStackTrace()
            // Any exception while building or sending the request reports failure to the caller.
            listener?.invoke(false, null)
        }
    }

    protected open fun reauthorizeCommentSystems(listener: ((Boolean, Any?) -> Unit)?){
        try{
            // Without a "viafoura" system, this returns without calling the listener.
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                viafouraSystem?.loginToCommentSystem(listener)
            }
        }catch (th: Throwable){
            th.printStackTrace()

            //Failed
            listener?.invoke(false, null)
        }
    }

    override fun makeBuilders(): HashMap<String, ICommentingSystemBuilder>? {
        try {
            // Only the Viafoura builder is registered; its "viafoura" key is the one makeSystems
            // reads from mBuilders.
            val builders = HashMap<String, ICommentingSystemBuilder>()
            builders["viafoura"] = ViafouraSystemBuilder()
            return builders
        }catch (th: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, th))
        }

        // Null is returned only when creating the map or the builder throws.
        return null
    }

    override fun canComment(
        context: Context,
        params: HashMap<String, Any>?,
        listener: ICommentListener
    ) {
        try{
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                viafouraSystem?.canComment(context, params, listener)
                // The early return keeps the superclass check from also running, so the listener
                // hears only from the Viafoura system.
                return
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        super.canComment(context, params, listener)
    }

    override fun getAccountManagementUrl(): String? {
        try {
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                // A null URL from the Viafoura system is returned without asking the superclass.
                return viafouraSystem?.getAccountManagementUrl()
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        return super.getAccountManagementUrl()
    }

    override fun isLoggedIn(listener: ((Boolean) -> Unit)?){
        try {
            if(mCommentingSystems != null && mCommentingSystems!!.containsKey("viafoura")) {
                val viafouraSystem = mCommentingSystems!!["viafoura"]
                viafouraSystem?.isLoggedIn(listener)
                // Returning here leaves the answer to the Viafoura system alone;
                // loginToCommentSystem uses that answer to decide whether to reauthorize.
                return
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }

        super.isLoggedIn(listener)
    }
}
