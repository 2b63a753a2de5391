/*
 * Drives a commenting screen by keeping a stack of fragments and publishing the one on top through
 * commentingFragment. setupCommenting logs into the comment system on an IO coroutine, then on
 * viewModelScope loads the app config and builds an ICommentingActions listener that sends every
 * UI callback to a handler method here. When an article id is given, it loads that article and
 * pushes the comment-list fragment. Handlers push further fragments through addFragment, canGoBack
 * pops them, and comment-system refusals are published through errored. errorOkClick sets
 * shownAccountScreen, and the next canGoBack reruns setup instead of popping.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.commenting.ICommentingActions
import com.sollario.livesdk.managers.commenting.CommentingError
import com.sollario.livesdk.managers.commenting.CommentingManagerInstance
import com.sollario.livesdk.managers.commenting.ICommentListener
import com.sollario.livesdk.managers.commenting.ICommentingManager
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.timessdk.SdkManagerInstance

import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The handlers are protected open and the listener calls them through this@CommentingViewModel, so
 * a subclass override replaces the behaviour for every callback.
 */
open class CommentingViewModel(val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
                               val getArticleByIdUseCase: GetArticleByIdUseCase) : ViewModel() {
    protected open var appConfig: AppConfig? = null
    protected open var mCommentingManager: ICommentingManager? = null
    protected open var mActionListener: ICommentingActions? = null
    protected open var mSecurityManager: ISecurityManager? = null
    protected open var targetArticle: ArticlesItem? = null

    /**
     * Holds the fragment that should be displayed; commentingFragment exposes it as
     * MutableLiveData, so observers can also write to it.
     */
    protected open var _commentingFragment:MutableLiveData<Fragment> = MutableLiveData(null)
    val commentingFragment: MutableLiveData<Fragment> get() = _commentingFragment
    /**
     * Navigation history: the last pushed fragment is the visible one, and canGoBack reports true
     * once this stack becomes empty.
     */
    protected open val mFragmentStack = Stack<Fragment>()

    protected open var _errored: MutableLiveData<CommentingError?> = MutableLiveData(null)
    val errored: LiveData<CommentingError?> get() = _errored

    fun setupCommenting(context: Context, articleGuid: String?) {
        // The stored security manager is replaced only when the whole chain is non-null, so a
        // previous value survives a failed lookup.
        SdkManagerInstance.getInstance()?.readerManager?.securityManager?.let {
            mSecurityManager = it
        }
        mCommentingManager = CommentingManagerInstance.getInstance()
        // Login runs off the main thread; its callback switches back to viewModelScope before
        // assigning fields or LiveData values.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                mCommentingManager?.loginToCommentSystem { loggedIn, error ->
                    viewModelScope.launch {
                        try {
                            appConfig = getAppConfigResponseUseCase.invoke()
                            // Each setup run starts a fresh history, so a rerun from canGoBack
                            // leaves the new list fragment at the bottom rather than on top of
                            // older screens.
                            mFragmentStack.clear()
                            // The listener captures this call's context, and every handler it
                            // triggers receives that same context.
                            mActionListener = object : ICommentingActions {
                                override fun createNewCommentRequested(params: HashMap<String, Any>) {
                                    this@CommentingViewModel.handleNewCommentRequest(context, params)
                                }

                                override fun openProfileRequested(params: HashMap<String, Any>) {
                                    this@CommentingViewModel.handleOpenProfile(context, params)
                                }

                                override fun openAuthPressed(params: HashMap<String, Any>) {
                                    this@CommentingViewModel.handleAuthPressed(context, params);
                                }


                                override fun articleSelected(params: HashMap<String, Any>) {
                                    this@CommentingViewModel.handleArticleSelected(context, params)
                                }

                                override fun commentPosted(params: HashMap<String, Any>) {
                                    this@CommentingViewModel.handleCommentPosted(context, params)
                                }

                                override fun closeNewCommentPressed(params: HashMap<String, Any>) {
                                    this@CommentingViewModel.handleCloseNewCommentPressed(context, params)
                                }

                                override fun notificationPressed(params: HashMap<String, Any>) {
                                    Log.w("Casey", "Notification pressed")
                                }
                            }

                            // A null or empty guid loads no article and pushes no fragment, so the
                            // stack stays empty after the clear.
                            articleGuid?.let {
                                if (it.isNotEmpty()) {
                                    // catch logs the failure and ends the flow without emitting,
                                    // so collection finishes quietly instead of throwing into the
                                    // coroutine.
                                    val articleFlow =
                                        getArticleByIdUseCase.invoke(it).catch { error ->
                                            Log.e(this.javaClass.simpleName, "Replica article not found $error")
                                        }

                                    // Only Success results with non-null data push a fragment, and
                                    // Loading and Error are skipped. Every such emission pushes
                                    // again, so a flow that emits two successes stacks two list
                                    // fragments.
                                    articleFlow.onEach { articleResource ->
                                        if (articleResource !is Resource.Error &&
                                            articleResource !is Resource.Loading) {
                                            val article = (articleResource as? Resource.Success)?.data
                                            article?.let { safe ->
                                                targetArticle = safe
                                                val params = HashMap<String,  Any>()
                                                params["articleItem"] = safe
                                                // The "articleItem" key is the one
                                                // handleNewCommentRequest and handleArticleSelected
                                                // read back.
                                                this@CommentingViewModel.addFragment(mCommentingManager?.createCommentFragment(context, params, mActionListener))
                                            }
                                        }
                                    }.launchIn(this)
                                }
                            }
                        }
                        catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
            catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Closing the new-comment screen is treated as a back step; the Boolean result of canGoBack is
     * not used here.
     */
    protected open fun handleCloseNewCommentPressed(context: Context, params: HashMap<String, Any>?) {
        try {
            canGoBack(context)
        }
        catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    protected open fun handleCommentPosted(context: Context, params: HashMap<String, Any>?) {
    }

    protected open fun handleNewCommentRequest(context: Context, params: HashMap<String, Any>?) {
        try {
            // The manager decides through the listener: canComment pushes the editor, and
            // cannotComment publishes the reason.
            mCommentingManager?.canComment(context, params, object: ICommentListener {
                override fun canComment() {
                    try {
                        // Caller params without an article get the current targetArticle. Null
                        // params stay null, and existing entries are never overwritten.
                        if (params != null && !params.containsKey("articleItem")) {
                            targetArticle?.let {
                                params["articleItem"] = it
                            }
                        }
                        this@CommentingViewModel.addFragment(mCommentingManager?.createNewCommentFragment(context, params, mActionListener))
                    }
                    catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }

                override fun cannotComment(commentingError: CommentingError) {
                    Log.w("Casey", "cannotComment: $commentingError")
                    // Assigning LiveData.value must happen on the main thread, so this relies on
                    // the manager calling back there.
                    _errored.value = commentingError
                    // Only NOT_LOGGED_IN also starts the auth flow; other errors are just
                    // published.
                    if (commentingError == CommentingError.NOT_LOGGED_IN) {
                        this@CommentingViewModel.handleAuthPressed(context, params)
                    }
                }
            })
        }
        catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    protected open fun handleOpenProfile(context: Context, params: HashMap<String, Any>?) {
        try {
            // A null fragment from the manager is ignored by addFragment, so the screen does not
            // change.
            this@CommentingViewModel.addFragment(mCommentingManager?.createProfileFragment(context, params, mActionListener))
        }
        catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    fun handleAuthPressed(context: Context, params: HashMap<String, Any>?) {
        try {
            // A missing security manager gives null, which counts as not logged in and leads to
            // the MYACCOUNT event.
            val isLoggedIn = mSecurityManager?.isLoggedIn()
            if (isLoggedIn == true) {
                // A logged-in user who was still refused needs a profile, so the UI gets
                // PROFILE_REQUIRED instead of a login prompt.
                _errored.value = CommentingError.PROFILE_REQUIRED
            }
            else {
                //Send account event via action event bus
                ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
            }
        }
        catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    protected open fun handleArticleSelected(context: Context, params: HashMap<String, Any>?) {
        try {
            // Params without an ArticlesItem under "articleItem" do nothing.
            val article = params?.get("articleItem") as? ArticlesItem
            article?.let {
                val bundle = Bundle()
                bundle.putString("headline", it.headline)
                bundle.putString("url", it.shareLink)
                // The bundle is saved before the event is sent, so whatever handles
                // userTappedPushNotification can read the headline and url.
                DeepLinkManager.saveDeepLinkData(bundle)
                val event = ActionEvent("userTappedPushNotification")
                ActionEventBus.sendActionEvent(event)
            }
        }
        catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    protected open fun addFragment(fragment: Fragment?) {
        // A null fragment changes neither the stack nor the published value.
        fragment?.let {
            try {
                mFragmentStack.push(it)
                _commentingFragment.value = it
            }
            catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Returns true when the stack is empty after this step. For example, [list, newComment] pops
     * to [list], republishes list and returns false, while [list] pops to [] and returns true with
     * list still published.
     */
    fun canGoBack(context: Context):Boolean {
        try {
            // After the account screen, back does not pop: the flag is reset and setup reruns for
            // the current article. Setup clears and refills the stack asynchronously, and false is
            // returned at once.
            if(_shownAccountScreen.value == true){
                //stay on the comments list instead of going back
                _shownAccountScreen.value = false
                //Refresh list
                setupCommenting(context, articleGuid = targetArticle?.uniqueID)

                return false
            }
            if (mFragmentStack.size > 0) {
                mFragmentStack.pop()
                if (!mFragmentStack.isEmpty()) {
                    mFragmentStack.peek()?.let { fragment ->
                        _commentingFragment.value = fragment
                    }
                }
            }

        }
        catch (ex: Throwable) {
            ex.printStackTrace()
        }
        // An exception inside the try still reaches this line, so the result reflects whatever the
        // stack holds at that point.
        return mFragmentStack.isEmpty()
    }

    fun resetError(){
        _errored.value = null
    }

    /**
     * Dismissing an error hides the current fragment and marks the account screen as shown, so the
     * next back press triggers the refresh in canGoBack.
     */
    fun errorOkClick() {
        resetError()
        _commentingFragment.value = null
        _shownAccountScreen.value = true
    }

    fun getAccountManagementUrl(): String? {
        // Null until setupCommenting has assigned a manager.
        return mCommentingManager?.getAccountManagementUrl();
    }

    /**
     * Declared below the methods that read it; they only run after construction, so this
     * initializer has already set it to false.
     */
    protected open var _shownAccountScreen:MutableLiveData<Boolean> = MutableLiveData(false)
    val shownAccountScreen: LiveData<Boolean> get() = _shownAccountScreen

}
