/*
 * Defines the contract for a pluggable commenting system. Implementations receive an init call
 * with a context, app configuration, action listener and security manager. They then report login
 * state, log in, check whether a comment may be posted, build fragments for chat, profile, auth,
 * preview and new-comment screens, and expose an account management URL. Each fragment factory
 * takes a parameter map and a listener that receives the user's actions.
 */
package com.sollario.livesdk.commenting

import android.content.Context

import androidx.fragment.app.Fragment

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.commenting.ICommentListener
import com.sollario.reader_sdk.component.security.ISecurityManager

import java.util.HashMap

interface ICommentingSdk {
    companion object {
        const val KEYS_ARTICLE_ITEM = "articleItem"
        const val KEYS_PROFILE_ID = "profileId"
    }

    fun init(
        context: Context,
        appConfig: AppConfig,
        actionListener: ICommentingActions,
        securityManager: ISecurityManager
    )

    /**
     * The listener defaults to null, so a caller may start the check without a callback.
     */
    fun isLoggedIn(listener: ((isLoggedIn: Boolean) -> Unit)? = null)

    /**
     * The callback gets the login result and the comment system's user id, which may be null.
     */
    fun loginToCommentSystem(listener: ((isLoggedIn: Boolean, commentSystemUserId: Any?) -> Unit)? = null)

    fun canComment(
        context: Context,
        params: HashMap<String, Any>,
        listener: ICommentListener
    )

    fun createChatFragment(
        context: Context,
        params: HashMap<String, Any>,
        listener: ICommentingActions
    ) : Fragment

    fun createProfileFragment(
        context: Context,
        params: HashMap<String, Any>,
        listener: ICommentingActions
    ) : Fragment

    fun createAuthFragment(
        context: Context,
        params: HashMap<String, Any>,
        listener: ICommentingActions
    ) : Fragment

    fun createPreviewFragment(
        context: Context,
        params: HashMap<String, Any>,
        listener: ICommentingActions
    ) : Fragment

    fun createNewCommentFragment(
        context: Context,
        params: HashMap<String, Any>,
        listener: ICommentingActions
    ) : Fragment

    fun getAccountManagementUrl(): String
}
