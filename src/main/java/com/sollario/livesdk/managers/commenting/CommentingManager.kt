package com.sollario.livesdk.managers.commenting

import android.content.Context

import androidx.fragment.app.Fragment

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.commenting.ICommentingActions
import com.sollario.livesdk.commenting.ICommentingSdk
import com.sollario.livesdk.commenting.ICommentingSystemBuilder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.utilities.Listeners

import java.util.HashMap

/**
 * Default commenting manager implementation.
 */
abstract class CommentingManager: ICommentingManager {
    protected var mSecurityManager : ISecurityManager? = null
    protected var appConfig: AppConfig? = null
    protected var mContext: Context? = null

    /**
     * A map of available builders for the manager. Subclasses override
     * [makeBuilders] to pass their builders into the manager.
     */
    protected var mBuilders: HashMap<String, ICommentingSystemBuilder>? = null
    /**
     * A map of active commenting systems configured for the manager.
     */
    protected var mCommentingSystems : HashMap<String, ICommentingSdk>? = null

    /**
     * Setups commenting manager.
     * @param context - Android context.
     * @param updatedConfig - The updated config.
     */
    override fun setup(context: Context, updatedConfig: AppConfig, params: HashMap<String, Any>?, listener : Listeners.CompleteFailedListener, securityManager: ISecurityManager?) : Boolean{
        try {
            // Stored before makeBuilders so overriding builders and systems can read the context,
            // config and security manager.
            mContext = context
            appConfig = updatedConfig
            mSecurityManager = securityManager
            //Make Builders (SDKs)
            mBuilders = makeBuilders()

            //Any Builders?
            if(mBuilders != null){
                // When makeBuilders returns null, nothing below runs, the listener is never called
                // and setup still returns true.
                if(mBuilders!!.size > 0){
                    //Setup Default Systems
                    mCommentingSystems = HashMap()
                    // A fresh systems map replaces any from an earlier setup. makeSystems then
                    // signals the listener, and its return value is ignored.
                    makeSystems(context, listener)
                }else{
                    // No builders means nothing to set up, so setup completes at once.
                    listener.complete()
                }
            }
            return true
        }catch (ex : Throwable){
            // Any throwable, including one from makeBuilders or makeSystems, is reported, then
            // turned into failed() and a false return.
            ReaderManager.reportError(ContentException(
                com.sollario.reader_sdk.component.`object`.content.ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                ex)
            )
            listener.failed()
            return false
        }
    }

    /**
     * Adds commenting builders to a map so they can be used to instantiate systems for each module type.
     * The default implementation returns an empty map.
     */
    override fun makeBuilders() : HashMap<String, ICommentingSystemBuilder>?{
        // Returns an empty map, so setup completes at once. Null is returned only if building
        // throws.
        return try{
            val builders : HashMap<String, ICommentingSystemBuilder>? = HashMap()

            return builders
        }catch (ex : Throwable){
            ReaderManager.reportError(ContentException(
                com.sollario.reader_sdk.component.`object`.content.ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                ex)
            )
            null
        }
    }

    /**
     * Allows commenting by default.
     */
    override fun canComment(context: Context, params: HashMap<String, Any>?, listener: ICommentListener) {
        listener.canComment()
    }

    override fun isLoggedIn(listener: ((Boolean) -> Unit)?) {
        // By default the user is always reported as not logged in. The listener may be null.
        listener?.invoke(false)
    }

    /**
     * By default this does nothing and never invokes the listener.
     */
    override fun loginToCommentSystem(listener: ((Boolean, Any?) -> Unit)?) {
    }

    /**
     * Creates the commenting systems from the builders; the default implementation does nothing.
     */
    override fun makeSystems(context: Context, listener: Listeners.CompleteFailedListener) : Boolean{
        // Makes no systems and never calls the listener, so subclasses with builders must signal
        // it themselves.
        return true
    }

    /**
     * Null means no account management page is available.
     */
    override fun getAccountManagementUrl(): String? {
        return null
    }

    /**
     * The default manager provides no fragments, so callers must handle null.
     */
    override fun createCommentFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment? {
        return null
    }

    override fun createNewCommentFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment? {
        return null
    }

    override fun createChatFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment? {
        return null
    }

    override fun createProfileFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment? {
        return null
    }
}
