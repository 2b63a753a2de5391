/*
 * Adapts the app's commenting interface to the Viafoura SDK by building the preview, live chat,
 * new comment and profile fragments and by keeping the commenting login in step with the app's own
 * login. init must run first: it stores the config and security manager, starts the SDK and sets
 * mAuth, and without mAuth the login, canComment and isLoggedIn paths all report failure. App
 * login and logout actions arrive through an action observer and start loginToCommentSystem or
 * handleLogout on IO coroutines. Fragments report user actions back through onNewAction, which
 * converts them into parameter maps for the ICommentingActions listener. The container then passes
 * those maps back into the create methods.
 */
package com.app.parentapp.commenting.viafoura

import android.content.Context
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.app.parentapp.R
import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.system.Auth0LoginSystem
import com.app.parentapp.logins.system.PSLoginSystem
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.ViafouraConfig
import com.sollario.livesdk.appconfig.ViafouraWidgets
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.commenting.ICommentingActions
import com.sollario.livesdk.commenting.ICommentingSdk
import com.sollario.livesdk.managers.commenting.CommentingError
import com.sollario.livesdk.managers.commenting.ICommentListener
import com.sollario.livesdk.managers.verification.Cookie
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.fragments.livechat.VFLiveChatFragment
import com.viafourasdk.src.fragments.newcomment.VFNewCommentFragmentBuilder
import com.viafourasdk.src.fragments.previewcomments.VFPreviewCommentsFragmentBuilder
import com.viafourasdk.src.fragments.profile.VFProfileFragmentBuilder
import com.viafourasdk.src.interfaces.VFActionsInterface
import com.viafourasdk.src.interfaces.VFCustomUIInterface
import com.viafourasdk.src.model.local.VFActionData
import com.viafourasdk.src.model.local.VFActionType
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFColors
import com.viafourasdk.src.model.local.VFCustomViewType
import com.viafourasdk.src.model.local.VFNewCommentAction
import com.viafourasdk.src.model.local.VFProfilePresentationType
import com.viafourasdk.src.model.local.VFSettings
import com.viafourasdk.src.model.local.VFSortType
import com.viafourasdk.src.model.local.VFTheme
import com.viafourasdk.src.services.auth.VFAuthService
import com.viafourasdk.src.model.network.authentication.cookieLogin.CookieLoginResponse
import com.viafourasdk.src.model.network.authentication.openId.OpenIdLoginResponse
import com.viafourasdk.src.model.network.error.NetworkError

import java.net.URL
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import brinelor.IContainerSecurityManager

/**
 * One instance serves as the commenting SDK and also as the action and custom UI callback for
 * every fragment it builds, so all fragments share the fields below.
 */
open class ViafouraSdk: ICommentingSdk, VFActionsInterface, VFCustomUIInterface {

    /**
     * Kept so that createArticleMetaData can fall back to the header logo when an article has no
     * share link or image.
     */
    protected open var mAppConfig: AppConfig? = null
    protected open var mViafouraWidgets: ViafouraWidgets? = null
    protected open var mViafouraConfig: ViafouraConfig? = null
    /**
     * Replaced by createPreviewFragment, createNewCommentFragment and createProfileFragment, so
     * onNewAction always reports to the listener given to the most recent of those calls;
     * createChatFragment leaves it unchanged.
     */
    protected open var mActionListener: ICommentingActions? = null
    /**
     * Stays null unless init found both a site UUID and a site domain; every login and status path
     * checks it first.
     */
    protected open var mAuth: VFAuthService? = null
    /**
     * Held so that the same listener instance is passed to both addObserver and enableObserver.
     */
    protected open var mEventBusListener: IActionListener? = null

    /**
     * Only an IContainerSecurityManager is used, because it exposes the login manager that selects
     * the app's login system.
     */
    protected open var mSecurityManager: ISecurityManager? = null

    companion object {

        const val KEYS_NEW_COMMENT_ACTION = "newCommentAction" // VFNewCommentAction, String

        const val KEYS_NEW_COMMENT_CONTENT_ID = "newCommentActionContentId" // String

        const val KEYS_PROFILE_PRESENTATION_TYPE = "profilePresentationType" // VFProfilePresentationType, String

        /**
         * Compared with the configured loginMethodType ignoring case, so "CookieLogin" also
         * selects the cookie path.
         */
        const val KEYS_LOGIN_METHOD_TYPE_OPENID = "openIdLogin"

        const val KEYS_LOGIN_METHOD_TYPE_COOKIE = "cookieLogin"

    }

    /**
     * Initialises the Viafoura SDK from the app config and registers for login and logout actions
     *
     * @param context
     * @param appConfig
     *          Optional AppConfig reference holding the Viafoura config and widgets
     * @param actionListener
     *          Listener used to report back actions that occurred within the SDK in terms of articles tapped, user logging in etc
     * @param securityManager
     *          Security manager used to retrieve the login system and its cookie or token data when logging into the commenting system
     */
    override fun init(context: Context, appConfig: AppConfig?, actionListener: ICommentingActions?, securityManager: ISecurityManager?) {
        // Any failure during setup is only printed, so a partly initialised instance can remain;
        // for example, mAuth may be set while the observer was never registered.
        try {
            mAppConfig = appConfig
            mActionListener = actionListener
            mSecurityManager = securityManager

            mViafouraConfig = appConfig?.app?.viafouraConfig
            mViafouraWidgets = appConfig?.app?.viafouraWidgets

            val siteUUID = mViafouraConfig?.siteUUID
            val siteDomain = mViafouraConfig?.siteDomain

            // Both values must be non-null and non-empty; otherwise the SDK is never initialised
            // and mAuth, the observer and the event flow are all left unset.
            if (siteUUID != null && siteUUID.isNotEmpty() && siteDomain != null && siteDomain.isNotEmpty()) {
                ViafouraSDK.isLoggingEnabled = true
                ViafouraSDK.initialize(context, siteUUID, siteDomain)

                mAuth = ViafouraSDK.auth()

                // Turns each reader action into a call to actionReceived, which reacts only to
                // login success and logout.
                mEventBusListener = IActionListener { action: Action -> actionReceived(action) }
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addObserver(mEventBusListener)
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.enableObserver(mEventBusListener)

                // The flow may be null, in which case ActionEvent handling is skipped; each
                // emitted event goes to handleActionEvent on the main thread.
                val flow = ActionEventBus.actionEvents()

                if (flow != null) {
                    flow.onEach {
                        handleActionEvent(it)
                    }.launchIn(CoroutineScope(Dispatchers.Main))

                }
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }
    }

    /**
     * Always returns false, whatever the action. The login and logout work is started on a new IO
     * coroutine each time, so this returns before that work finishes.
     */
    protected open fun actionReceived(action: Action?): Boolean {

        try {

        when (action?.name) {
            Action.ActionName.LOGIN_SUCCESS -> {
                CoroutineScope(Dispatchers.IO).launch {
                    // Called without a listener argument, so the outcome of this automatic login
                    // is not reported anywhere.
                    loginToCommentSystem()
                }
            }
            Action.ActionName.LOGIN_LOGOUT -> {
                CoroutineScope(Dispatchers.IO).launch {
                    handleLogout()
                }
            }
            else -> {}
        }


        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return false
    }

    /**
     * Logs out of the commenting system only; the app's own login system is not touched.
     */
    protected open fun handleLogout() {
        try {
            mAuth?.let {
                it.logout()
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }
    }

    /**
     * Logs into the commenting system using the container app's selected login system, via a cookie or an OpenID token
     */
    override fun loginToCommentSystem(listener: ((loginStatus: Boolean, loginResponse: Any?) -> Unit)?) {
        // Every path that cannot reach loginViaCookie or loginViaOpenId reports (false, null), but
        // an exception thrown here is only printed and the listener is not invoked.
        try {
            if (mSecurityManager == null) {
                listener?.invoke(false, null)
            }
            mSecurityManager?.let { securityManager ->
                if (securityManager is IContainerSecurityManager) {
                    // The login manager chooses the login system for its current loginType; a null
                    // manager gives a null system and ends on the final else branch.
                    val selectedLoginSystem: ILoginSystem? = securityManager.loginManager?.let { it.getSelectedLoginSystem(it.loginType) }

                    val loginMethodType = mViafouraConfig?.loginMethodType

                    if (selectedLoginSystem is PSLoginSystem) {
                        // We can use PS to retrieve a cookie
                        if (loginMethodType != null && loginMethodType.equals(ViafouraSdk.KEYS_LOGIN_METHOD_TYPE_COOKIE, true)) {
                            // Cookie path: among the PS login system's cookies, the first one
                            // whose name matches the configured cookieName (ignoring case) is
                            // used. For example, cookies [a, Session] with cookieName "session"
                            // select Session.
                            val cookies = selectedLoginSystem.loadCookies()

                            if (cookies != null && cookies.isNotEmpty()) {
                                val cookie = cookies.firstOrNull() { it.name?.equals(mViafouraConfig?.cookieName, true) == true }

                                if (cookie != null) {
                                    loginViaCookie(cookie, listener)
                                    return
                                }

                                // The cookie list is not empty but has no matching name, so the
                                // login fails without any network call.
                                listener?.invoke(false, null)
                                return
                            }

                            listener?.invoke(false, null)
                        } else if (loginMethodType != null && loginMethodType.equals(ViafouraSdk.KEYS_LOGIN_METHOD_TYPE_OPENID, true)) {
                            // The PS login system does not supply an OpenID token, so an OpenID
                            // configuration on this branch always fails.
                            listener?.invoke(false, null)
                        } else {
                            listener?.invoke(false, null)
                        }
                    } else if (selectedLoginSystem is Auth0LoginSystem) {
                        // Auth0 provides the ID token used for the OpenID login
                        val credentials = selectedLoginSystem.credentials
                        // For this login system the loginMethodType setting is not consulted; a
                        // non-empty ID token alone leads to the OpenID login.
                        val idToken = credentials?.idToken

                        if (idToken != null && idToken.isNotEmpty()) {
                            loginViaOpenId(idToken, listener)
                        } else {
                            listener?.invoke(false, null)
                        }
                    }
                    else {
                        listener?.invoke(false, null)
                    }
                }
                else {
                    listener?.invoke(false, null)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Reports (true, response) or (false, NetworkError) from the asynchronous callback. When mAuth
     * is null nothing runs and the listener is not called.
     */
    protected open fun loginViaOpenId(openId: String, listener: ((loginStatus: Boolean, loginResponse: Any?) -> Unit)?) {
        try {
            mAuth?.let {
                it.openIdLogin(
                        openId,
                        object : VFAuthService.OpenIdLoginCallback {
                            override fun onSuccess(loginResponse: OpenIdLoginResponse?) {
                                listener?.invoke(true, loginResponse)
                            }

                            override fun onError(err: NetworkError) {
                                Log.e("ViafouraSdk", "Errored: $err")
                                listener?.invoke(false, err)
                            }
                        })
            }
        } catch (t: Throwable) {
            t?.printStackTrace()

            listener?.invoke(false, null)
        }
    }

    /**
     * Sends the cookie's value with a fixed cookie name string; the outcome is reported the same
     * way as in loginViaOpenId, including no call when mAuth is null.
     */
    protected open fun loginViaCookie(cookie: Cookie, listener: ((loginStatus: Boolean, loginResponse: Any?) -> Unit)?) {
        try {
            mAuth?.let {
                it.cookieLogin(
                        cookie.value,
                        "viafouraDefinedCookie",
                        object : VFAuthService.CookieLoginCallback {
                            override fun onSuccess(loginResponse: CookieLoginResponse?) {
                                listener?.invoke(true, loginResponse)
                            }

                            override fun onError(err: NetworkError?) {
                                Log.e("ViafouraSdk", "Errored: $err")
                                listener?.invoke(false, err)
                            }
                        })
            }
        } catch (t: Throwable) {
            t?.printStackTrace()

            listener?.invoke(false, null)
        }
    }

    /**
     * Builds the article URL, title, subtitle and thumbnail. Returning null makes every fragment
     * builder that uses it return null.
     */
    protected open fun createArticleMetaData(context: Context, articleItem: ArticlesItem?): VFArticleMetadata? {
        try {
            // The share link is chosen in this order: the article's share link, then the header
            // logo string, then a commenting path built from siteDomain and the article's feed id,
            // then a fixed default address.
            val shareLink = if (articleItem?.shareLink.isNullOrEmpty()) {
                if (mAppConfig?.header?.headerlogo.isNullOrEmpty()) {
                    if (!mViafouraConfig?.siteDomain.isNullOrEmpty()) {
                        "https://" + (if (mViafouraConfig?.siteDomain?.startsWith("www") == true) { mViafouraConfig?.siteDomain } else { "www." + mViafouraConfig?.siteDomain }) + "/commenting/" + articleItem?.getFeedUniqueId()
                    }
                    else {
                        "https://www.newsapp.example"
                    }
                } else {
                    mAppConfig?.header?.headerlogo
                }
            } else {
                articleItem?.shareLink
            }

            // The image order is the article image, then the header logo, then the chosen share
            // link, so the thumbnail is never empty when the share link is set.
            val imageURL = if (articleItem?.getImageURL().isNullOrEmpty()) {
                if (mAppConfig?.header?.headerlogo.isNullOrEmpty()) {
                    shareLink
                } else {
                    mAppConfig?.header?.headerlogo
                }
            } else {
                articleItem?.getImageURL()
            }

            // Both values are parsed as URLs. A malformed string throws, which the catch turns
            // into a null result.
            val url = URL(shareLink)
            // Missing headlines and subheadlines become empty strings, because the metadata takes
            // non-null text.
            val title = articleItem?.headline ?: ""
            val subtitle = articleItem?.subHeadline ?: ""
            val thumbnailURL = URL(imageURL)

            return VFArticleMetadata(
                    url,
                    title,
                    subtitle,
                    thumbnailURL)
        } catch (t: Throwable) {
            t?.printStackTrace()
            return null
        }
    }

    /**
     * Only the first configured widget item is consulted; its title colour fills both colour slots
     * of VFColors.
     */
    protected open fun createArticleSettings(context: Context): VFSettings? {
        try {
            val viafouraItem = mViafouraWidgets?.items?.getOrNull(0)
            val colors = if (viafouraItem != null) {
                val viafouraUiConfig = viafouraItem.config
                val textColour = ColourUtils.convertRgbToColour(viafouraUiConfig?.viafouraWidgetTitleColour)
                VFColors(textColour, textColour)
            } else {
                // With no widget item, the app's primary colour fills both slots instead.
                VFColors(
                        ContextCompat.getColor(context, R.color.colorPrimary),
                        ContextCompat.getColor(context, R.color.colorPrimary),
                )
            }

            return VFSettings(
                    colors
            )
        } catch (t: Throwable) {
            t?.printStackTrace()
            return null
        }
    }

    /**
     * A preview of the article's comments and replies, loaded 10 at a time, newest first
     *
     * When running in commenting mode, this view should be simply displayed at the footer of the article content
     *
     * params::String -
     *  articleItem:::ArticlesItem - The current ArticlesItem that originated the request, required for when the view populates the new comment view if the user selects to open that view
     *
     * @param context
     * @param params
     * @param listener
     *          An ICommentingActions listener to dispatch commenting container app action events
     *
     * @return Fragment?
     *          The preview fragment, or null if it could not be created
     */
    override fun createPreviewFragment(context: Context, params: HashMap<String, Any?>?, listener: ICommentingActions?): Fragment? {
        try {
            // The article comes only from the "articleItem" entry of params; without it the
            // metadata falls back to config values and the container id to a timestamp.
            val articleItem = convertParamsToArticle(params)

            val articleMetaData = createArticleMetaData(context, articleItem)
            val settings = createArticleSettings(context)

            if (articleMetaData != null && settings != null) {

                val preview = VFPreviewCommentsFragmentBuilder(
                        buildContainerId(articleItem),
                        articleMetaData,
                        settings
                )
                        .paginationSize(10)
                        .sortType(VFSortType.newest)
                        .build()

                // Set before the callbacks are attached, so actions from this preview go to this
                // listener.
                mActionListener = listener

                preview.setTheme(getSystemTheme())
                preview.setActionCallback(this) // TODO consider the lifecycle
                preview.setCustomUICallback(this); // TODO consider the lifecycle

                return preview
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return null
    }

    /**
     * Uses the article's feed id when it has one, otherwise the current time in milliseconds as
     * text. Calls without an article therefore get a new id each time, for example "12345" on one
     * call and "12399" on the next.
     */
    protected open fun buildContainerId(articleItem: ArticlesItem?): String {
        return articleItem?.getFeedUniqueId() ?: System.currentTimeMillis().toString()
    }

    /**
     * A live chat for the article
     *
     * This view should be simply displayed in a fullscreen slot and it's lifecycle managed by the container suitably
     *
     * params::String -
     *  articleItem:::ArticlesItem - The current ArticlesItem that originated the request
     *
     * @param context
     * @param params
     * @param listener
     *          An ICommentingActions listener to dispatch commenting container app action events
     *
     * @return Fragment?
     *          The live chat fragment, or null if it could not be created
     */
    override fun createChatFragment(context: Context, params: HashMap<String, Any?>?, listener: ICommentingActions?): Fragment? {
        try {
            val articleItem = convertParamsToArticle(params)

            val articleMetaData = createArticleMetaData(context, articleItem)
            val settings = createArticleSettings(context)

            if (articleMetaData != null && settings != null) {

                // Unlike the other fragments, the chat gets no action callback and does not
                // replace mActionListener, so no actions are reported from it.
                val chat = VFLiveChatFragment.newInstance(
                        buildContainerId(articleItem),
                        articleMetaData,
                        settings
                        )

                chat.setTheme(getSystemTheme())
                chat.setCustomUICallback(this); // TODO consider the lifecycle

                return chat
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return null
    }

    /**
     * Resolves the action from the "newCommentAction" entry: a VFNewCommentAction object is
     * returned unchanged, and a String is matched against each type's toString text. For example,
     * "reply" gives a reply action, while "xyz" or a missing entry gives create.
     */
    protected open fun createCommentAction(articleItem: ArticlesItem?, params: HashMap<String, Any?>?): VFNewCommentAction? {
        try {
            // Null or empty params skip all of this, and the method returns a plain create action
            // with no content id.
            if (params != null && params.isNotEmpty()) {
                val action = params.get(KEYS_NEW_COMMENT_ACTION)

                if (action != null && action is VFNewCommentAction) {
                    return action
                } else {
                    val commentAction = if (action != null && action is String) {
                        if (action == VFNewCommentAction.VFNewCommentActionType.create.toString()) {
                            VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.create)
                        }
                        else if (action == VFNewCommentAction.VFNewCommentActionType.reply.toString()) {
                            VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.reply)
                        }
                        else if (action == VFNewCommentAction.VFNewCommentActionType.edit.toString()) {
                            VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.edit)
                        }
                        else {
                            VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.create)
                        }
                    }
                    else {
                        VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.create)
                    }

                    // An explicit content id entry takes priority, but an empty or non-String
                    // value leaves content unset rather than falling back to the article id.
                    if (params.containsKey(ViafouraSdk.KEYS_NEW_COMMENT_CONTENT_ID)) {
                        val newCommentContentId = params.get(ViafouraSdk.KEYS_NEW_COMMENT_CONTENT_ID)

                        if (newCommentContentId != null && newCommentContentId is String && newCommentContentId.length > 0) {
                            commentAction.content = UUID.fromString(newCommentContentId)
                        }
                    }
                    else {
                        // Without an explicit id, the container id is used. A feed id or timestamp
                        // that is not in UUID form makes UUID.fromString throw, and the catch then
                        // returns a new plain create action without content.
                        val newCommentContentId = buildContainerId(articleItem)

                        if (newCommentContentId.length > 0) {
                            commentAction.content = UUID.fromString(newCommentContentId)
                        }
                    }

                    return commentAction
                }
            }

        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.create)
    }

    /**
     * The view for writing a new comment, reply or edit
     *
     * params::String -
     *  articleItem:::ArticlesItem - The current ArticlesItem that originated the request
     *  newCommentAction:::VFNewCommentAction or String - The kind of comment action, create by default
     *  newCommentActionContentId:::String - The content id of the comment action
     *
     * @param context
     * @param params
     * @param listener
     *          An ICommentingActions listener to dispatch commenting container app action events
     *
     * @return Fragment?
     *          The new comment fragment, or null if it could not be created
     */
    override fun createNewCommentFragment(context: Context, params: HashMap<String, Any?>?, listener: ICommentingActions?): Fragment? {
        try {
            val articleItem = convertParamsToArticle(params)
            // The action and the builder below each call buildContainerId, so without an article
            // they can get different timestamp ids.
            val commentAction = createCommentAction(articleItem, params)
            val articleMetaData = createArticleMetaData(context, articleItem)
            val settings = createArticleSettings(context)

            if (articleMetaData != null && settings != null) {

                val newComment = VFNewCommentFragmentBuilder(
                        commentAction,
                        buildContainerId(articleItem),
                        articleMetaData,
                        settings
                ).build()

                mActionListener = listener

                newComment.setTheme(getSystemTheme())
                newComment.setActionCallback(this) // TODO consider the lifecycle
                newComment.setCustomUICallback(this) // TODO consider the lifecycle

                return newComment
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return null
    }

    /**
     * Uses dark only when the reader manager reports dark mode; if the manager is missing, the
     * result is light.
     */
    protected open fun getSystemTheme(): VFTheme {
        val darkMode = SdkManagerInstance.getInstance()?.readerManager?.isDarkMode() ?: false

        return if (darkMode) {
            VFTheme.dark
        } else {
            VFTheme.light
        }
    }

    /**
     * The "profilePresentationType" entry may be the enum itself or its toString text; anything
     * else, including a missing entry, gives profile.
     */
    protected open fun createPresentationType(params: HashMap<String, Any?>?): VFProfilePresentationType? {
        try {
            if (params != null && params.containsKey(KEYS_PROFILE_PRESENTATION_TYPE)) {
                val presentationType = params.get(KEYS_PROFILE_PRESENTATION_TYPE)

                if (presentationType != null) {
                    if (presentationType is VFProfilePresentationType) {
                        return presentationType
                    } else if (presentationType == VFProfilePresentationType.profile.toString()) {
                        return VFProfilePresentationType.profile
                    }
                    else if (presentationType == VFProfilePresentationType.feed.toString()) {
                        return VFProfilePresentationType.feed
                    }
                }
            }


        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return VFProfilePresentationType.profile
    }

    /**
     * The user's profile
     *
     * params::String -
     * profileId:::String - The UUID of the profile to show, no view is created without it
     * profilePresentationType:::VFProfilePresentationType or String - How the profile is presented, profile by default
     *
     * @param context
     * @param params
     * @param listener
     *          An ICommentingActions listener to dispatch commenting container app action events
     *
     * @return Fragment?
     *          The profile fragment, or null if it could not be created
     */
    override fun createProfileFragment(context: Context, params: HashMap<String, Any?>?, listener: ICommentingActions?): Fragment? {
        try {
            // Only a String value is accepted; any other type becomes null, and no fragment is
            // created.
            val profileId: String? = if (params != null && params.containsKey("profileId")) {
                params.get("profileId") as? String
            } else {
                null
            }

            val presentationType = createPresentationType(params)
            val settings = createArticleSettings(context)

            if (profileId != null && profileId.length > 0 && settings != null) {

                // onNewAction stores profile ids as UUID text so that this parse succeeds; a
                // malformed id throws and the method returns null.
                val profile = VFProfileFragmentBuilder(
                        UUID.fromString(profileId),
                        presentationType,
                        settings
                )
                        .build()

                mActionListener = listener

                profile.setTheme(getSystemTheme())
                profile.setActionCallback(this) // TODO consider the lifecycle
                profile.setCustomUICallback(this); // TODO consider the lifecycle

                return profile
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return null
    }

    /**
     * The user's authentication page, not provided by this implementation
     *
     * @param context
     * @param params
     * @param listener
     *          An ICommentingActions listener to dispatch commenting container app action events
     *
     * @return Fragment?
     *          Always null
     */
    override fun createAuthFragment(context: Context, params: HashMap<String, Any?>?, listener: ICommentingActions?): Fragment? {
        return null
    }

    /**
     * Returns the "articleItem" entry only when it is an ArticlesItem; a wrong type is treated the
     * same as a missing entry.
     */
    protected open fun convertParamsToArticle(params: HashMap<String, Any?>?): ArticlesItem? {
        try {
            if (params != null && params.containsKey("articleItem")) {
                val articleItem = params.get("articleItem")

                if (articleItem != null && articleItem is ArticlesItem) {
                    return articleItem
                }
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }

        return null
    }

    /**
     * Each call starts a new empty map, so an action type that adds no entries passes an empty map
     * to the listener.
     */
    override fun onNewAction(actionType: VFActionType?, action: VFActionData?) {
        try {
            val params = HashMap<String, Any?>()

            when (actionType) {
                VFActionType.writeNewCommentPressed -> {
                    if (action != null) {
                        if (action.newCommentAction != null) {
                            // Stored under the key that createCommentAction reads, so the
                            // container can pass this map straight back to
                            // createNewCommentFragment.
                            params?.put(KEYS_NEW_COMMENT_ACTION, action.newCommentAction)
                        }
                    }

                    mActionListener?.createNewCommentRequested(params)
                }
                VFActionType.authPressed -> {
                    mActionListener?.openAuthPressed(params)
                }
                VFActionType.openProfilePressed -> {
                    if (action != null) {
                        if (action.openProfileAction != null) {
                            if (action.openProfileAction.userUUID != null) {
                                // The user's UUID is stored as text under "profileId", the key
                                // that createProfileFragment parses.
                                params?.put("profileId", action.openProfileAction.userUUID.toString())
                            }
                        }
                    }

                    if (action != null) {
                        if (action.openProfileAction != null) {
                            if (action.openProfileAction.presentationType != null) {
                                // The enum value is stored as it is; createPresentationType
                                // accepts the enum as well as its text.
                                params?.put(ViafouraSdk.KEYS_PROFILE_PRESENTATION_TYPE, action.openProfileAction.presentationType)
                            }
                        }
                    }

                    mActionListener?.openProfileRequested(params)
                }
                VFActionType.trendingArticlePressed -> {
                    handleTrendingArticlePressed(action)
                }
                VFActionType.notificationPressed -> {
                    mActionListener?.notificationPressed(params)
                }
                VFActionType.commentPosted -> {
                    mActionListener?.commentPosted(params)
                }
                VFActionType.closeNewCommentPressed -> {
                    mActionListener?.closeNewCommentPressed(params)
                }
                // The status check is asynchronous, so the close request, if any, is sent later
                // from the callback, which has its own catch.
                VFActionType.closeProfilePressed -> {
                    // Closing the profile while not logged in also closes the new comment view
                    mAuth?.getUserLoginStatus { status, id ->
                        if (!status) {
                            try {
                                // Closing the profile while not logged in also sends a close
                                // request for the new comment view.
                                mActionListener?.closeNewCommentPressed(params)
                            } catch (t: Throwable) {
                                t?.printStackTrace()
                            }
                        }
                    }
                }
                else -> {

                }
            }

        } catch (t: Throwable) {
            t?.printStackTrace()
        }
    }

    /**
     * Rebuilds a minimal ArticlesItem from the trending article's metadata. Only the feed id,
     * headline, share link, subheadline and image are set, and the rest are null or empty.
     */
    protected open fun handleTrendingArticlePressed(action: VFActionData?) {
        try {
            if (action != null && action.trendingPressedAction != null) {
                val articleMetaData = action?.trendingPressedAction?.articleMetadata

                if (articleMetaData != null) {
                    val containerId = action?.trendingPressedAction?.containerId
                    val title = articleMetaData.title
                    val shareLink = articleMetaData.url.toString()
                    val subtitle = articleMetaData.subtitle
                    // The thumbnail may be absent, which gives a null imageURL;
                    // createArticleMetaData then falls back to the header logo or the share link.
                    val thumbnail = articleMetaData.thumbnailUrl?.toString()

                    val articleItem = ArticlesItem(
                            containerId, // feedUniqueId
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            title, // headline
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            shareLink, // shareLink
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            subtitle, // subHeadline
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            thumbnail, // imageURL
                            "",
                            null,
                            "",
                    )

                    // Uses the "articleItem" key that convertParamsToArticle reads, so the
                    // selected article can be fed back into the create methods.
                    val params = HashMap<String,Any?>()
                    params.put("articleItem", articleItem)

                    mActionListener?.articleSelected(params)
                }
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }
    }

    /**
     * Only the logout text on the profile view is hidden; every other view type is left as the SDK
     * draws it.
     */
    override fun customizeView(theme: VFTheme?, customViewType: VFCustomViewType?, view: View?) {
        try {
            if (customViewType == VFCustomViewType.profileLogoutText) {
                if (view != null) {
                    view.visibility = View.GONE
                }
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
        }
    }

    override fun canComment(context: Context, params: HashMap<String, Any?>?, listener: ICommentListener) {
        try {
            // Without mAuth the listener gets GENERAL_ERROR once, and the status check below does
            // not run.
            if (mAuth == null) {
                listener.cannotComment(CommentingError.GENERAL_ERROR)
            }
            mAuth?.getUserLoginStatus { status, id ->
                if (id != null && id.isNotEmpty()) {
                    listener.canComment()
                }
                else {
                    if (mSecurityManager is IContainerSecurityManager) {
                        val containerSecurityManager: IContainerSecurityManager = mSecurityManager as IContainerSecurityManager
                        val selectedLoginSystem = containerSecurityManager.loginManager?.let { it.getSelectedLoginSystem(it.loginType) }

                        // The app login is active but there is no commenting user id, so a profile
                        // is required; with no app login the error is NOT_LOGGED_IN.
                        if (selectedLoginSystem?.isLoggedIn() == true) {
                            listener.cannotComment(CommentingError.PROFILE_REQUIRED)
                        } else {
                            listener.cannotComment(CommentingError.NOT_LOGGED_IN)
                        }
                    }
                    else {
                        listener.cannotComment(CommentingError.GENERAL_ERROR)
                    }
                }
            }
        } catch (t: Throwable) {
            t?.printStackTrace()
            // A synchronous failure is reported as GENERAL_ERROR; failures inside the asynchronous
            // status callback are not caught here.
            listener.cannotComment(CommentingError.GENERAL_ERROR)
        }
    }

    override fun getAccountManagementUrl(): String? {

        // Read from the config stored by init, so it is null before init runs or when the config
        // has no account URL.
        return mViafouraConfig?.accountUrl
    }



    /**
     * Uses the same rule as canComment: true only when the commenting user id is non-empty. A
     * missing mAuth or an exception gives false.
     */
    override fun isLoggedIn(listener: ((loginStatus: Boolean) -> Unit)?) {
        try {
            if (mAuth != null) {
                mAuth?.getUserLoginStatus { status, id ->
                    if (id != null && id.isNotEmpty()) {
                        listener?.invoke(true)
                    }
                    else {
                        listener?.invoke(false)
                    }
                }
            } else {
                listener?.invoke(false)
            }
        } catch (t: Throwable) {
            t?.printStackTrace()

            listener?.invoke(false)
        }
    }

    /**
     * Called on the main thread for every event from ActionEventBus once init has subscribed; it
     * does nothing unless a subclass overrides it.
     */
    protected open fun handleActionEvent(it: ActionEvent) {
    }

}
