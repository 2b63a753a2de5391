package com.sollario.timessdk.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.fragment.WebViewFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentAccessExpired
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentArticleMedia
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentEditionUpdated
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentErrorMessage
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreens
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentOldArticle
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentWorking
import com.sollario.timessdk.ui.fragment.reader.popover.IDismissListener
import com.sollario.timessdk.ui.fragment.reader.popover.IEditionUpdatedListener
import com.sollario.timessdk.ui.fragment.reader.popover.IOldContentListener
import java.util.HashMap

/**
 * This is a reader activity that opens template popups, helper screens and the bookmark browser in
 * R.id.popoverContainer. Failures are reported through ReaderManager instead of propagating.
 */
open class TemplateReaderActivity : PopupContainerActivity() {
    protected var mWorkingFragment: FragmentWorking? = null

    /**
     * This undoes the touch blocker set by the blocking popups. The fragment is removed only if
     * one was stored in mWorkingFragment, and errors are reported rather than thrown.
     */
    protected open fun dismissWorking() {
        try {
            toggleTouchBlocker(View.GONE)
            setMDisableTouchToDismissBlock(false)

            val wf = mWorkingFragment
            if (wf != null) {
                // Removal does not clear mWorkingFragment, so the field still refers to the last
                // working or error fragment.
                supportFragmentManager.beginTransaction()
                        .remove(wf)
                        .commit()
            }

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * Shows a generic fragment modal view, based on the opening custom view requested, used for the standalone templates
     *
     * @param params Hashmap of additional params for the item being shown.
     */
    protected open fun showStandaloneFragment(params: HashMap<Action.ActionParam, Any?>) {
        try {
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                mMenuDrawer.closeDrawer()
            }

            var editionId: String? = null
            // A non-empty EDITION_GUID wins over the EDITION object. An empty string falls through
            // to the object.
            val guidValue = params[Action.ActionParam.EDITION_GUID] as? String
            if (!TextUtils.isEmpty(guidValue)) {
                editionId = guidValue
            } else {
                val editionValue = params[Action.ActionParam.EDITION] as? TemplateEdition
                if (editionValue != null) {
                    editionId = editionValue.id
                }
            }

            var pageId: String? = null
            // This uses the same precedence as the edition: a non-empty PAGE_GUID beats the PAGE
            // object. With neither, pageId stays null.
            val pageGuidValue = params[Action.ActionParam.PAGE_GUID] as? String
            if (!TextUtils.isEmpty(pageGuidValue)) {
                pageId = pageGuidValue
            } else {
                // PAGE may hold a PageGroup, whose inner page is used, or a TemplatePage. Any
                // other type throws ClassCastException, which the outer catch reports, and no
                // popup is shown at all.
                val pageObject = params[Action.ActionParam.PAGE]
                if (pageObject is PageGroup) {
                    pageId = (pageObject.page as TemplatePage).id
                } else {
                    pageId = (pageObject as TemplatePage?)?.id
                }
            }

            val bundle = Bundle()
            var f: BaseFragment? = null
            // CUSTOM_VIEW is cast without a null check. A missing or non-String value throws
            // before any fragment is built.
            when (params[Action.ActionParam.CUSTOM_VIEW] as String) {
                "webview" -> {
                    f = WebViewFragment()
                    val webViewValue = params[Action.ActionParam.URI] as String
                    bundle.putString("url", webViewValue)
                    notifyViewShown(params[Action.ActionParam.CUSTOM_VIEW] as String)
                }
                "editionUpdate" -> {
                    // Popups that block touches also disable touch-to-dismiss. Their listeners
                    // must re-enable it before closing, or the blocker stays up.
                    toggleTouchBlocker(View.VISIBLE)
                    setMDisableTouchToDismissBlock(true)
                    f = FragmentEditionUpdated()

                    if (editionId != null && editionId.length > 0) {
                        bundle.putString("arg_edition_id", editionId)
                    }

                    (f as FragmentEditionUpdated).setMListener(object : IEditionUpdatedListener {
                        override fun forceUpdateContent(editionGuid: String?) {
                            this@TemplateReaderActivity.forceUpdateEdition(editionGuid)
                        }

                        override fun closeDialog() {
                            setMDisableTouchToDismissBlock(false)
                            onBackPressed()
                        }

                        override fun downloadNewEdition() {
                            downloadEdition()
                        }

                        override fun openCurrentPageAsStandalone(isUpdate: Boolean) {
                            showCurrentPageAsStandalone(isUpdate);
                        }
                    })
                    // An absent FLAG means false. A present FLAG that is not a Boolean throws and
                    // aborts the popup.
                    val isUpdate = when (params.containsKey(Action.ActionParam.FLAG)) {
                        true -> { params[Action.ActionParam.FLAG] as Boolean }
                        false -> { false }
                    }

                    (f as FragmentEditionUpdated).setUpdate(isUpdate == true)
                }
                "errorMessage" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    setMDisableTouchToDismissBlock(true)
                    f = FragmentErrorMessage()
                    (f as FragmentErrorMessage).setMListener(object : IDismissListener {
                        override fun dismiss() {
                            dismissWorking()
                        }
                    })
                    // This cast only succeeds because FragmentErrorMessage is a FragmentWorking.
                    // Storing it here lets dismissWorking remove the error popup the same way as
                    // the working dialog.
                    mWorkingFragment = f as FragmentWorking
                    if (params.containsKey(Action.ActionParam.VALUE)) {
                        val valueValue = params[Action.ActionParam.VALUE] as? String
                        bundle.putString("arg_content", valueValue)
                    }
                    if (params.containsKey(Action.ActionParam.EXCEPTION)) {
                        val exceptionValue = params[Action.ActionParam.EXCEPTION] as? String
                        bundle.putString("arg_error", exceptionValue)
                    }
                }
                "workingDialog" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    setMDisableTouchToDismissBlock(true)
                    f = FragmentWorking()
                    mWorkingFragment = f as FragmentWorking
                    if (params.containsKey(Action.ActionParam.VALUE)) {
                        // The working dialog is tracked in the same field as the error popup, so
                        // showing one replaces the reference to the other.
                        val valueValue = params[Action.ActionParam.VALUE] as? String
                        bundle.putString("arg_content", valueValue)
                    }
                }
                "accessExpired" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    setMDisableTouchToDismissBlock(true)
                    f = FragmentAccessExpired()
                    mAccessExpiredFragment = f as FragmentAccessExpired
                    if (params.containsKey(Action.ActionParam.VALUE)) {
                        val valueValue = params[Action.ActionParam.VALUE] as? String
                        bundle.putString("arg_content", valueValue)

                        // POPUPS is only read when VALUE is present. Without VALUE, neither
                        // argument reaches the fragment.
                        val popupsValue = params[Action.ActionParam.POPUPS] as? String
                        bundle.putString("arg_popup", popupsValue)
                    }
                }
                "oldContent" -> {
                    val flagValue = params[Action.ActionParam.FLAG] as? Boolean
                    val isUpdate = flagValue ?: false
                    setMDisableTouchToDismissBlock(true)
                    f = FragmentOldArticle()
                    (f as FragmentOldArticle).setMDelegate(mContentDelegate)
                    mOldArticleContent = f as FragmentOldArticle

                    (f as FragmentOldArticle).setMListener(object : IOldContentListener {
                        override fun closeDialog(editionGuid: String?) {
                            try {
                                // The order matters here. Touch blocking is lifted for listeners
                                // first, then the popup is popped from the back stack, and only
                                // then is the edition reloaded.
                                val action = Action(Action.ActionName.BLOCK_READER_TOUCH_DIALOG, TAG)
                                action.addParam(Action.ActionParam.FLAG, false)
                                setMDisableTouchToDismissBlock(false)
                                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
                                onBackPressed()
                                // When the popup was not opened as an update, null is passed.
                                // forceUpdateEdition then falls back to the first published
                                // edition instead of the given GUID.
                                forceUpdateEdition(if (isUpdate) {
                                    editionGuid
                                } else {
                                     null
                                })

                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err))
                            }
                        }
                    })
                    if (editionId != null && editionId.length > 0) {
                        bundle.putString("arg_edition_id", editionId)
                    }
                    if (pageId != null && pageId.length > 0) {
                        bundle.putString("arg_pageId", pageId)
                    }
                    notifyViewShown(params[Action.ActionParam.CUSTOM_VIEW] as String)
                }
                else -> {
                    // Media visibility is switched on before the casts below. PAGE_GUID must be a
                    // String and VALUE an Int, or the exception skips the fragment transaction.
                    setArticleMediaVisible(true)

                    f = getArticleMediaFragment()
                    bundle.putString("currentpageid", params[Action.ActionParam.PAGE_GUID] as String)
                    bundle.putInt("currentpageindex", params[Action.ActionParam.VALUE] as Int)
                }
            }
            // Every branch assigns f. Adding to the back stack is what lets the onBackPressed
            // calls in the listeners close the popup.
            if (null != f) {
                f.setArguments(bundle)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.popoverContainer, f)
                        .addToBackStack(f.javaClass.simpleName)
                        .commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * This is an override point so subclasses can supply their own article media fragment for
     * unrecognised custom views.
     */
    protected open fun getArticleMediaFragment(): BaseFragment {
        return FragmentArticleMedia()
    }

    protected open fun forceUpdateEdition(editionGuid: String?) {
        try {
            val configModel = SdkManagerInstance.getInstance()
            // This does nothing unless published editions are in use. With any content manager
            // other than PSContentManager, it also does nothing and reports no error.
            if (configModel != null && configModel.isUsingPublishedEditions()) {
                val e: PublishedEdition?
                if (TextUtils.isEmpty(editionGuid)) {
                    // An empty or null GUID picks the first entry of the flattened
                    // published-editions list. If that list is empty, e stays null and
                    // INVALID_EDITION is reported.
                    e = configModel.publishedEditionsManager?.getPublishedEditions(null, editionGuid)?.flattenedList?.firstOrNull()
                } else {
                    e = configModel.publishedEditionsManager?.findPublishedEdition(editionGuid.orEmpty())
                }

                if (e != null) {
                    val contentManager = configModel.readerManager?.contentManager
                    if (contentManager != null) {

                        if (contentManager is PSContentManager) {
                            // Contents are cleared before the working dialog appears, so the old
                            // edition is not shown while the delete runs.
                            mReaderFragment.resetContents()
                            showWorking()

                            val options = ContentOptions()
                            options.pageType = "template"
                            options.downloaded = true

                            // Deleting the downloaded template copy first makes shouldLoadEdition
                            // fetch the edition again, starting at page index 0.
                            contentManager.deleteEditionsByGuid(listOf(e.id),
                                    object : IContentManager.IContentListListener<List<PageCollection?>> {
                                        override fun deliverContent(publications: List<PageCollection?>) {
                                            try {
                                                dismissWorking()
                                                shouldLoadEdition(e, null, 0, true)
                                            } catch (err: Throwable) {
                                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err))
                                            }
                                        }

                                        // This parameter shadows the edition e above. On failure,
                                        // only the working dialog is dismissed and nothing is
                                        // reloaded.
                                        override fun failed(e: ContentException?) {
                                            e?.printStackTrace()
                                            dismissWorking()
                                        }
                                    }, options)
                        }
                    }
                } else {
                    ReaderManager.reportError(ContentException(ContentException.Reason.INVALID_EDITION, this::class.java.simpleName))
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * Handle new Helper Screen Fragment
     *
     * @param customViewName Name of the custom view that was requested to open this view
     */
    protected open fun showHelperScreensFragment(customViewName: String) {
        try {
            val helperScreens = SdkManagerInstance.getInstance()?.configModel?.app?.helperScreens
            // With no configured helper screens, nothing is shown and the view is not reported as
            // shown.
            if (helperScreens != null && !helperScreens.isEmpty()) {
                if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                    mMenuDrawer.closeDrawer()
                }
                notifyViewShown(customViewName)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.popoverContainer, FragmentHelperScreens())
                        .addToBackStack("FragmentHelperScreens")
                        .commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    override fun hidePageBrowser(customView: String) {
        // Listeners hear that the page browser is hidden, together with the current edition id,
        // before the base class hides it.
        val action = Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG)
        action.addParam(Action.ActionParam.VISIBILITY, View.GONE)
        action.addParam(Action.ActionParam.FLAG, false)
        action.addParam(Action.ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
        action.addParam(Action.ActionParam.CUSTOM_VIEW, customView)
        ReaderManagerInstance.getInstance()?.actionManager?.notify(action)
        super.hidePageBrowser(customView)
    }

    /**
     * Show the My Content Browser
     */
    protected open fun showMyContentBrowser(customViewName: String) {
        try {
            val f = getMyContentBrowserFragment()
            // mCurrentEdition is passed as is, so the browser shows whatever collection is
            // currently loaded.
            f.setPageCollection(mCurrentEdition)
            f.setShowDividers(false)
            f.setShowClose(resources.getBoolean(R.bool.browser_bookmarks_showClose))
            f.setShowTopTitle(false)
            f.setEnableSkipBtns(false)
            f.setApplyTopMargin(false)
            f.setApplyItemDecoration(false)
            f.setApplyHeadlineResize(false)

            f.setStyle(SdkManagerInstance.getInstance()?.configModel?.styling?.reader?.bookmarkBrowser)

            notifyViewShown(customViewName)
            toggleCustomView(f, customViewName)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * This is an override point for subclasses to provide a customised content browser;
     * showMyContentBrowser configures whatever is returned.
     */
    protected open fun getMyContentBrowserFragment(): MyContentBrowserFragment {
        return MyContentBrowserFragment()
    }
}
