package com.sollario.livesdk.managers.commenting

import android.content.Context

import androidx.fragment.app.Fragment

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.commenting.ICommentingActions
import com.sollario.livesdk.commenting.ICommentingSystemBuilder
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.utilities.Listeners

import java.util.HashMap

/**
 * Contract for a commenting backend. The active instance is held by CommentingManagerInstance, and
 * callers reach it through there.
 */
interface ICommentingManager {
    /**
     * The outcome is reported through listener. The returned Boolean only says whether setup ran
     * without throwing, not whether systems were ready.
     */
    fun setup(context: Context, updatedConfig: AppConfig, params: HashMap<String, Any>?, listener : Listeners.CompleteFailedListener, securityManager: ISecurityManager?) : Boolean
    /**
     * Keys identify the builder for each module type. An empty map makes setup complete without
     * creating systems.
     */
    fun makeBuilders() : HashMap<String, ICommentingSystemBuilder>?
    fun makeSystems(context: Context, listener: Listeners.CompleteFailedListener) : Boolean

    /**
     * Is user logged in via commenting system yet
     * it can always fail (return false) if not supported
     */
    fun isLoggedIn(listener: ((isLoggedIn : Boolean) -> Unit)? = null)

    /**
     * Checks whether the user may comment
     */
    fun canComment(context: Context, params: HashMap<String, Any>?, listener: ICommentListener)

    /**
     * Logs the user into the commenting system
     */
    fun loginToCommentSystem(listener: ((isSuccess : Boolean, result : Any?) -> Unit)?)

    /**
     * URL where the user can manage their commenting account
     */
    fun getAccountManagementUrl(): String?

    /**
     * Commenting fragment created by CS
     */
    fun createCommentFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment?

    /**
     * A fragment for writing a new comment given by CS
     */
    fun createNewCommentFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment?

    /**
     * A fragment for chat given by CS
     */
    fun createChatFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment?

    /**
     * A fragment for profile given by CS
     */
    fun createProfileFragment(context: Context, params: HashMap<String, Any>?, listener: ICommentingActions?): Fragment?
}
