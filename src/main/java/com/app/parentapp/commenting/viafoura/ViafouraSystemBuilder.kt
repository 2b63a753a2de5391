/*
 * Keeps the app config, listener and security manager passed to setup, and build uses them to
 * create and init a ViafouraSdk. Call setup before build, or build passes the initial null fields
 * to init. Both methods catch any throwable, report it through ReaderManager.reportError, and
 * return false or null instead of throwing.
 */
package com.app.parentapp.commenting.viafoura

import android.content.Context
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.commenting.ICommentingActions
import com.sollario.livesdk.commenting.ICommentingSdk
import com.sollario.livesdk.commenting.ICommentingSystemBuilder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityManager
import java.util.HashMap

open class ViafouraSystemBuilder: ICommentingSystemBuilder {
    /**
     * These three fields carry state from setup to build, and they are protected so subclasses can
     * read or change them before build runs.
     */
    protected var mListener: ICommentingActions? = null
    protected var mSecurityManager: ISecurityManager? = null
    protected var mAppConfig: AppConfig? = null

    override fun setup(
        appConfig: AppConfig,
        params: HashMap<String, Any>?,
        listener: ICommentingActions?,
        securityManager: ISecurityManager?
    ): Boolean {
        return try {
            mAppConfig = appConfig
            mSecurityManager = securityManager
            mListener = listener
            true
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            false
        }
    }

    override fun build(context: Context): ICommentingSdk? {
        return try {
            val sdk = ViafouraSdk()
            // If init throws, the error is reported and build returns null rather than an sdk that
            // was only partly initialised.
            sdk.init(context, mAppConfig, mListener, mSecurityManager)
            sdk
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            null
        }
    }
}
