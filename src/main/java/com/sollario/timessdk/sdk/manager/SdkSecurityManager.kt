/*
 * Extends the base security manager by hooking into the reader's action system. init registers a
 * listener with the action manager, and isInitComplete reports completion only while that same
 * listener is being observed. Failed access checks are turned into ACCESS_CHECK_CONTENT_FAILED
 * actions and sent through the action manager.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.security.PSSecurityManager

open class SdkSecurityManager(mReaderManager: IReaderManager) : PSSecurityManager(mReaderManager) {

    /**
     * The same instance has to be kept so isInitComplete can ask whether it is still observed.
     */
    protected open var mActionListener: IActionListener? = null

    override fun init(startupListener: ReaderManager.StartupListener?) {
        super.init(startupListener)
        try {
            // Each action received is passed to handleAction, which subclasses can override.
            mActionListener = IActionListener { action: Action -> handleAction(action) }
            val listener = mActionListener
            if (listener != null) {
                val actionManager = mReaderManager?.actionManager
                if (actionManager != null) {
                    actionManager.addObserver(listener)
                    actionManager.enableObserver(listener)
                }
            }

            // Called whether or not an action manager was found. isInitComplete still checks that
            // the listener is being observed.
            onInitComplete(true)

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    override fun isInitComplete(): Boolean {
        var initComplete = super.isInitComplete()
        initComplete = initComplete
                && mReaderManager?.actionManager?.isObserving(mActionListener) == true
        return initComplete
    }

    /**
     * Hook for subclasses. As shown, it matches no action name and returns false.
     */
    protected open fun handleAction(action: Action?): Boolean {
        var result = false

        try {
            if (action != null) {
                when (action.name) {
                    else -> {

                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return result
    }

    override fun notifyAccessCheckFailure(reason: ISecurityCheckListener.ACCESS_RESPONSE?, index: Int, returnListener: ISecurityCheckListener?) {
        try {
            val action = Action(Action.ActionName.ACCESS_CHECK_CONTENT_FAILED, this.javaClass.simpleName)
            action.addParam(Action.ActionParam.FAILED_ACCESS_REASON, reason)
            // A negative index means no page, so PAGE_INDEX is left off. The two-argument overload
            // passes -1 for this reason.
            if (index > -1) {
                action.addParam(Action.ActionParam.PAGE_INDEX, index)
            }
            if (returnListener != null) {
                action.addParam(Action.ActionParam.RETURN_LISTENER, returnListener)
            }

            // Nothing is sent if there is no reader manager or action manager.
            mReaderManager?.actionManager?.notify(action)

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    override fun notifyAccessCheckFailure(reason: ISecurityCheckListener.ACCESS_RESPONSE?, returnListener: ISecurityCheckListener?) {
        notifyAccessCheckFailure(reason, -1, returnListener)
    }

    /**
     * Always reports that no user is logged in.
     */
    override fun isLoggedIn(): Boolean {
        return false
    }
    
}
