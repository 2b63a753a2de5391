package com.sollario.timessdk.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState.ITEM_STATE
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.utilities.NetworkUtils

open class TemplateReaderActivity : PopupContainerActivity() {

    /**
     * Gates the bookmark-related actions in handleAction and decides whether a page number click
     * opens bookmarks or moves within them.
     */
    protected var isBookmarksVisible = false

    protected var mBookmarkReader: BookmarkReader? = null
    protected var mReaderTouchBlocker: View? = null

    /**
     * Removes all items from the header and footer toolbars and clears their previous configs
     */
    protected fun resetToolbars() {
        // Any failure is reported rather than thrown. A failure while clearing the header stops
        // the steps after it, so the footer is then left as it was.
        try {
            mHeaderNavBar?.removeAllItems()
            mPreviousHeaderConfig = null
            mFooterNavBar?.removeAllItems()
            mPreviousFooterConfig = null
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun handleAction(action: Action?): Boolean {
        // Any Throwable from a branch is reported and not rethrown. The action is still passed to
        // the superclass below.
        try {
            val actionName = action?.name
            when (actionName) {

                ActionName.CALL_NAVIGATE_URL -> {
                    val params = action?.params
                    //Open the custom view named by the action
                    if (params != null && params.containsKey(ActionParam.CUSTOM_VIEW)) {
                        val customView = params.get(ActionParam.CUSTOM_VIEW)
                        // A missing, non-String or empty custom view name skips every branch
                        // below.
                        if (customView is String && !TextUtils.isEmpty(customView)) {
                            when (customView) {
                                "browser" -> if (NetworkUtils.isConnected(this)) {
                                    //Try and determine if using in app browser or default
                                    val uri = params.get(ActionParam.URI) as? String
                                    val mimeType = params.get(ActionParam.MIME_TYPE)
                                    openInBrowser(uri, if (mimeType is String) mimeType else null)
                                } else {
                                    showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                                }
                                "custom", "webview" -> if (NetworkUtils.isConnected(this)) {
                                    //Try and determine if using in app browser or default
                                    if (params.get(ActionParam.URI) is String) {
                                        val uri = params.get(ActionParam.VALUE)
                                        openUrl(if (uri is String) uri else null, params.get(ActionParam.URI) as String)
                                    }
                                } else {
                                    showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                                }
                                "pdfFragment" -> if (NetworkUtils.isConnected(this)) {
                                    //Try and determine if using our PDF viewer
                                    if (params.get(ActionParam.URI) is String) {
                                        val uri = params.get(ActionParam.VALUE)
                                        openPdfFragment(if (uri is String) uri else null, params.get(ActionParam.URI) as String)
                                    }
                                } else {
                                    showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                                }
                                "oldContent" -> showStandaloneFragment(params)
                                "clickedImage" -> if (params.get(ActionParam.PAGE) != null) {
                                    showStandaloneFragment(params)
                                }
                                "helper" -> showHelperScreensFragment(customView)
                                "MyContent" -> showMyContentBrowser(customView)
                                "Editions" -> showEditionsBrowser(customView)
                                "Settings" -> showSettings(customView)
                                "BackToSection" -> {
                                    var keepTtsVisible = false
                                    try {
                                        //Check whether the TTS view is meant to stay visible while moving between pages
                                        if (mTTSViewProvider?.shouldPersistDuringPageNavigation() == true) {
                                            keepTtsVisible = true
                                        }
                                    } catch (e: Throwable) {
                                    }

                                    //Check if we should dismiss anything
                                    if (isPageBrowserVisible || isBookmarksVisible || isFontAdjusterDialogVisible || (isTTSDialogVisible && !keepTtsVisible)) {
                                        // The check above defaults to false, and a failed check
                                        // leaves it false. So the TTS dialog alone keeps the view
                                        // open only when the provider explicitly asks for it to
                                        // persist.
                                        onBackPressed()
                                    }
                                }
                                "DismissSettings" -> if ((mMenuDrawer != null) && mMenuDrawer.isDrawerOpen()) {
                                    mMenuDrawer.closeDrawer()
                                }
                                "DismissBookmarks" -> {
                                    onBackPressed()
                                }
                                "SelectEdition" -> {
                                    // Each param stays null when absent or of the wrong type.
                                    // loadEdition is called even when both are null.
                                    var pullout: TemplatePullout? = null
                                    var browsable: IBrowsable? = null
                                    if (params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                                        val temp = params.get(ActionParam.CUSTOM_ACTION_NAME)
                                        if (temp is IBrowsable) {
                                            browsable = temp
                                        }
                                    }
                                    if (params.containsKey(ActionParam.PULLOUT)) {
                                        val temp = params.get(ActionParam.PULLOUT)
                                        if (temp is TemplatePullout) {
                                            pullout = temp
                                        }
                                    }
                                    loadEdition(browsable, pullout)
                                }
                            }
                        }
                    }
                }

                ActionName.DISMISS_CUSTOM_VIEW -> {
                    val params = action?.params
                    if (params != null) {
                        if (params.containsKey(ActionParam.CUSTOM_VIEW)) {
                            val viewName = params.get(ActionParam.CUSTOM_VIEW)
                            if ((viewName is String) && !TextUtils.isEmpty(viewName)) {
                                when (viewName) {
                                    "accessExpired" ->
                                        dismissAccessExpired()

                                }
                            }
                        } else {
                            //A dismissal from the media view closes the article media fragment on top of the back stack
                            if (action!!.origin.equals("MEDIA_VIEW")) {
                                try {
                                    // Requiring more than one entry means at least one entry
                                    // remains after the pop. Only an entry named
                                    // "FragmentArticleMedia" on top is popped. A null entry name
                                    // fails the comparison.
                                    if (supportFragmentManager.backStackEntryCount > 1 && supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name.equals("FragmentArticleMedia")) {
                                        supportFragmentManager.popBackStack()
                                        return true
                                    }
                                } catch (e: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                                }
                            }
                        }
                    }
                }

                // A non-String or empty page GUID is ignored.
                ActionName.PAGE_NUM_CLICKED -> (action?.params?.get(ActionParam.PAGE_GUID) as? String)?.let { pageGuid ->
                    if (!TextUtils.isEmpty(pageGuid)) {
                        // The first click opens bookmarks at the page. While bookmarks are already
                        // visible, the bookmark reader is moved instead of being reopened.
                        if (!isBookmarksVisible) {
                            //We need to open the bookmarks view
                            showBookmarks(pageGuid)
                        } else {
                            //We can just issue a move action
                            mBookmarkReader?.goToPage(pageGuid)
                        }
                    }
                }

                // Thumbnail, delete-all and bookmark add/remove actions are acted on here only
                // while bookmarks are visible. Otherwise only the superclass sees them.
                ActionName.CALL_THUMBNAIL_CLICK -> if (isBookmarksVisible) {
                    mBookmarkReader?.handleBookmarkAction(action)
                }

                ActionName.DELETE_ALL_BOOKMARKS ->
                    if (isBookmarksVisible) {
                        mBookmarkReader?.handleBookmarkAction(action)
                    }

                ActionName.BOOKMARK_ADD ->
                    if (isBookmarksVisible) {
                        SdkManagerInstance.getInstance()?.readerManager?.bookmarkManager?.toggleBookmark(currentPage, currentEdition, true, null)
                    }

                ActionName.BOOKMARK_REMOVE ->
                    if (isBookmarksVisible) {
                        SdkManagerInstance.getInstance()?.readerManager?.bookmarkManager?.toggleBookmark(currentPage, currentEdition, true, null)
                    }

                ActionName.TOGGLE_TOUCH_BLOCKER -> {
                    val params = action?.params
                    if (params != null) {
                        val customActionName: Any? = if (params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                            params.get(ActionParam.CUSTOM_ACTION_NAME)
                        } else {
                            ""
                        }
                        //Page browser visibility changes don't toggle the touch blocker
                        if ((customActionName == "" || customActionName != ActionName.PAGEBROWSER_VISBILITY_CHANGED) && params.containsKey(ActionParam.FLAG)) {
                            val flag = params.get(ActionParam.FLAG)
                            if (flag is Boolean) {
                                toggleTouchBlocker(if (flag) View.VISIBLE else View.GONE)
                            }
                        }
                    }
                }

                ActionName.EDITION_SYSTEM_DELETED -> ReaderManager.restartApp(this)

                ActionName.NETWORK_SUCCESS -> {
                    dismissWorking()
                }
                ActionName.NETWORK_CANCELLED -> {
                    dismissWorking()
                }
                ActionName.NETWORK_ERROR -> {
                    // A network error ends the working state first and then shows the
                    // access-expired view.
                    dismissWorking()
                    showAccessExpired()
                }
                ActionName.REGISTER_ACCOUNT -> {
                    val actionConfig = PSConfigAction()
                    actionConfig.name = ActionName.REGISTER_ACCOUNT.configName
                    val actionState: ITEM_STATE = ITEM_STATE.DEFAULT
                    val stateAction = Action(actionConfig)
                    val actions = ArrayList<Action>()
                    val states = ArrayList<ITEM_STATE>()
                    actions.add(stateAction)
                    states.add(actionState)
                    onStateChanged(actions, states)
                }
                ActionName.DEREGISTER_ACCOUNT -> {
                    val actionConfig = PSConfigAction()
                    // Deregistering reuses the REGISTER_ACCOUNT config name, so both actions
                    // update the same register-account item. Registering sets it to DEFAULT and
                    // deregistering sets it to ACTIVE.
                    actionConfig.name = ActionName.REGISTER_ACCOUNT.configName
                    val actionState: ITEM_STATE = ITEM_STATE.ACTIVE
                    val stateAction = Action(actionConfig)
                    val actions = ArrayList<Action>()
                    val states = ArrayList<ITEM_STATE>()
                    actions.add(stateAction)
                    states.add(actionState)
                    onStateChanged(actions, states)
                }

                ActionName.DEBUG_ACTION -> {
                    val params = action?.params
                    if (params != null && params.containsKey(ActionParam.FLAG)) {
                        val debug = params[ActionParam.FLAG]
                        // Only the String "debug" rebuilds the menu. Other flag values are
                        // ignored.
                        if ("debug" == debug) {
                            setupMenu()
                        }
                    }
                }

                ActionName.CUSTOM_ACTION -> {
                    val params = action?.params
                    if (params != null && params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                        val actInterface = params[ActionParam.CUSTOM_ACTION_NAME]
                        // Only the exact String "bookmarksDismissed" is handled. Other names or
                        // non-String values fall through to the superclass.
                        if ((if (actInterface is String) actInterface else null) == "bookmarksDismissed") {
                            // When the current reader is not a TemplateReader, the safe cast
                            // passes null to the observer call.
                            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.enableObserver(mReaderFragment as? TemplateReader)
                            val currentPage = mReaderFragment?.currentPage
                            var freshAction: Action? = null
                            // Page state is rebuilt only for a TemplatePage. For any other page
                            // freshAction stays null and no state change is sent.
                            if (currentPage is TemplatePage) {
                                freshAction = Action(ActionName.PAGE_CHANGED, TAG)
                                freshAction.addParam(ActionParam.PAGE_NUM, currentPage.pageNum)
                                val bookmarked = currentPage.isBookmarked
                                freshAction.addParam(ActionParam.IS_BOOKMARKED, bookmarked)
                                // Bookmarked maps to ACTIVE and not bookmarked maps to DEFAULT.
                                // Downloaded uses the same mapping below.
                                val itemState = if (bookmarked) ITEM_STATE.ACTIVE else ITEM_STATE.DEFAULT
                                freshAction.addParam(ActionParam.IS_BOOKMARKED_STATE, itemState)
                                val downloaded = currentPage.isDownloaded
                                freshAction.addParam(ActionParam.IS_DOWNLOADED, downloaded)
                                val downloadedState =
                                    if (downloaded) ITEM_STATE.ACTIVE else ITEM_STATE.DEFAULT
                                freshAction.addParam(ActionParam.IS_DOWNLOADED_STATE, downloadedState)
                            }
                            val mActionStateUpdate = freshAction?.let {
                                createPageChangedActions(
                                    it,
                                    it.params
                                )
                            }
                            if (mActionStateUpdate != null) {
                                onStateChanged(mActionStateUpdate.mActions, mActionStateUpdate.mStates)
                            }
                        }
                    }
                }

                ActionName.VIEWPAGER_VISBILITY_CHANGED -> {
                    val params = action?.params
                    if (params != null && params.containsKey(ActionParam.VISIBILITY)) {
                        var isIsEditionlisting: Int? = null

                        val visParam = params[ActionParam.VISIBILITY]
                        if (visParam is Int) {
                            isIsEditionlisting = visParam
                        }
                        // A missing or non-Int visibility counts as not visible, so the touch
                        // blocker is hidden as well.
                        if (isIsEditionlisting != View.VISIBLE) {
                            // The blocker is toggled only when it exists and is currently shown.
                            if ((mReaderTouchBlocker != null) && (mReaderTouchBlocker?.getVisibility() == View.VISIBLE)) {
                                //Hide the views
                                toggleTouchBlocker(View.GONE)
                            }
                        }
                    }
                }

                ActionName.CUSTOM_SHARE_PAGE_ACTION ->
                    if (isBookmarksVisible) {
                        // Sharing goes to the bookmark reader while it is visible, and otherwise
                        // to a TemplateReader. Any other reader fragment gets nothing.
                        mBookmarkReader?.sharePageAction(action)
                    } else if (mReaderFragment is TemplateReader) {
                        (mReaderFragment as TemplateReader?)?.sharePageAction(action)
                    }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        // Every action reaches the superclass here, including the ones handled above. The only
        // exception is a media-view dismissal that pops the article media fragment, which returns
        // true early.
        return super.handleAction(action)
    }

    override fun shouldOpenPageBrowserOnFirstLoad(edition: ReaderEdition): Boolean {
        // Template editions never open the page browser on first load, whatever the superclass
        // decides.
        return super.shouldOpenPageBrowserOnFirstLoad(edition) && edition !is TemplateEdition
    }

    private fun restartAppOnAllDataDelete(activity: TemplateReaderActivity) {
        try {
            val packageManager = activity.packageManager
            val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
            val componentName = intent?.component
            val restartIntent = Intent.makeRestartActivityTask(componentName)
            activity.startActivity(restartIntent)
            activity.finish()
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }
}
