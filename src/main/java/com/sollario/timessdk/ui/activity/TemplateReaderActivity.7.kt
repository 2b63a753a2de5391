package com.sollario.timessdk.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.widget.TemplatesMenuDrawer
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.NetworkUtils

open class TemplateReaderActivity : PopupContainerActivity() {

    private var sdkManager: SdkManager? = null
    private var mPostLoadArticleId: String? = null
    private var mContentDelegate: IContentDelegate? = null


    protected open fun showEditionsBrowser(customViewName: String) {
        try {
            val args = Bundle()
            args.putBoolean("arg_manual_load", true)
            val editionsBrowser = editionBrowserFragment
            editionsBrowser.setShowDividers(false)
            editionsBrowser.setShowTopTitle(false)
            editionsBrowser.setShowClose(resources.getBoolean(R.bool.browser_editions_showClose))
            editionsBrowser.setShowTabStrip(false)
            editionsBrowser.setEnableSkipBtns(false)
            editionsBrowser.setApplyTopMargin(false)
            editionsBrowser.setApplyItemDecoration(false)
            editionsBrowser.setPageCollection(mCurrentEdition)
            editionsBrowser.setStyle(SdkManagerInstance.getInstance()?.configModel?.styling?.reader?.editionBrowser)
            editionsBrowser.setApplyHeadlineResize(false)

            // The loader runs later. Pages are set first because the start index and pullout are
            // looked up in them.
            editionsBrowser.setMContentLoader(getEditionsForBrowser(Listeners.SimpleResult { list ->
                try {
                    editionsBrowser.setPages(list)
                    val templateReader = mReaderFragment
                    val currentPage = templateReader?.currentPage as? TemplatePage
                    // Start at the edition of the current page, or at the first one if it isn't listed
                    val start = editionsBrowser.pages.indexOfFirst { it.id == currentPage?.editionGuid }.coerceAtLeast(0)

                    // An empty list makes this index throw, which is reported below. A
                    // non-PublishedEdition entry gives null here, so no pullout is chosen.
                    val pageCollection = editionsBrowser.pages[start] as? PublishedEdition
                    editionsBrowser.mStartPage = start
                    // Reopen on the pullout whose name matches the current page's section.
                    val pullout = pageCollection?.pullouts?.firstOrNull { it?.name == currentPage?.section }
                    if (pullout != null) {
                        editionsBrowser.setMPulloutSection(pullout.name)
                    }
                    editionsBrowser.loadContent()
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@TemplateReaderActivity.javaClass.simpleName, t))
                }


            }))
            editionsBrowser.setArguments(args)
            editionsBrowser.setClickHandler(object : EditionsBrowserFragment.EditionBrowserClickHandler {
                override fun clickedEdition(edition: IBrowsable?, pullout: TemplatePullout?) {
                    try {
                        loadEdition(edition, pullout)
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                    }
                }
            })
            // Posted to the UI thread so this method can be called from any thread.
            runOnUiThread {
                notifyViewShown(customViewName)
                toggleCustomView(editionsBrowser, customViewName)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@TemplateReaderActivity.javaClass.simpleName, t))
        }
    }


    /**
     * A null edition is ignored.
     */
    protected open fun loadEdition(edition: IBrowsable?, pullout: TemplatePullout?, forceLoad: Boolean = false) {
        if (edition != null) {
            try {
                loadToolbars()
                if (reader.isPageBrowserVisible) {
                    hidePageBrowser("Editions")
                }
                // The load is posted with a 333 ms delay on the header bar's queue, so it runs on
                // the UI thread after the toolbars reload and the page browser hide have been
                // issued.
                mHeaderNavBar.postDelayed({ shouldLoadEdition(edition, pullout, forceLoad = forceLoad) }, 333)
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            }
        }
    }


    protected open fun notifyViewShown(customViewName: String) {
        try {
            val action = Action(Action.ActionName.SHOWN_VIEW, TAG)
            SdkManagerInstance.getInstance()?.readerManager?.getActionManager()?.addDefaultParams(action)
            action.addParam(Action.ActionParam.EDITION_GUID, getMContentDelegate()?.getEdition()?.id)
            action.addParam(Action.ActionParam.CUSTOM_VIEW, customViewName)
            SdkManagerInstance.getInstance()?.readerManager?.getActionManager()?.notify(action)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }


    /**
     * Toolbars are reset before the superclass handles the change. The drawer's pushed state is
     * cleared afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        resetToolbars()
        super.onConfigurationChanged(newConfig)
        if (mMenuDrawer is TemplatesMenuDrawer) {
            (mMenuDrawer as TemplatesMenuDrawer).updatePushedState(false, null)
        }

    }


    protected open val editionBrowserFragment:
            EditionsBrowserFragment
        /**
         * Each read builds a new fragment, so showEditionsBrowser reads it once and keeps that
         * instance.
         */
        protected get() = EditionsBrowserFragment()


    protected open fun shouldLoadEdition(edition: IBrowsable?, pullout: TemplatePullout? = null, pnum: Int = -1, forceLoad: Boolean = false) {
        try {
            // Both casts throw if the reader fragment is not a TemplateReader; the catch below
            // reports that instead of crashing.
            val pageCollection = (mReaderFragment as TemplateReader).pageCollection as TemplateEdition?
            if (pageCollection == null || edition?.id != pageCollection.id || forceLoad) {
                // A full reload happens when nothing is loaded yet, when a different edition is
                // picked, or when forceLoad is set. Otherwise the code navigates within the loaded
                // edition.
                resetToolbars()
                val options = ContentOptions(mInitialContentOptions)

                // Only one start target applies, in this order: the chosen pullout's section, a
                // pending section id, a page number (-1 means none), then a pending article id.
                if (pullout != null) {
                    (mReaderFragment as TemplateReader).setMPostLoadPageSectionId(pullout.sectionid)
                } else if (!TextUtils.isEmpty(getMPostLoadPageSectionId())) {
                    (mReaderFragment as TemplateReader).setMPostLoadPageSectionId(getMPostLoadPageSectionId())
                } else if (pnum > -1) {
                    options.pageNum = pnum
                } else if (getMPostLoadArticleId()?.isNotEmpty() == true) {
                    options.pageId = getMPostLoadArticleId()
                }



                loadContent(edition as ReaderEdition, options, mLoadListener)

            } else if (pullout != null) {
                // Same edition with a pullout: jump to the section whose guid matches. If none
                // matches, nothing moves.
                pageCollection.templateSections?.firstOrNull { it.sectionGuid == pullout.sectionid }?.let { jumpToSection(it) }
            } else if (edition != null) {
                // Same edition without a pullout: go to the page number, else the pending
                // article's page, else page 1. An article id that isn't found leaves the reader
                // where it is.
                if (pnum > -1) {
                    mReaderFragment?.goToPage(pnum)
                } else if (getMPostLoadArticleId()?.isNotEmpty() == true) {
                    val page = mReaderFragment?.pageGroups?.getPageById(getMPostLoadArticleId())
                    if (page != null) {
                        mReaderFragment?.goToPage(page.pageNum)
                    }
                } else {
                    mReaderFragment?.goToPage(1)
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }


    }

    override fun loadContent(edition: ReaderEdition?, options: ContentOptions?, loadListener: ReaderLoadListener?) {
        super.loadContent(edition, options, loadListener)
        try {
            val prefs = ReaderPreferences.getUserPrefs()
            // The key's presence is checked, not its value, so the helper screens appear once per
            // install. This runs after super.loadContent, so a failure here never blocks loading.
            if (!prefs.contains("shownTutorial")) {
                showHelperScreensFragment("helper")
                prefs.edit().putBoolean("shownTutorial", true).apply()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

    }


    protected open fun jumpToSection(section: TemplateSection?) {
        try {
            val templateSection = section?.name
            // A null page collection makes this cast throw; the catch reports it.
            val pageCollection = (mReaderFragment as TemplateReader).pageCollection as TemplateEdition
            val pagesGroups = pageCollection.pageGroups
            // Index of the first group holding a pullout page of this section
            var scrollToGroup = pagesGroups?.indexOfFirst { group -> group?.pages?.firstOrNull { page -> (page as TemplatePage).section == templateSection && page.isPullout } != null } ?: -1
            // The result is -1 both when pageGroups is null and when no group matches; neither
            // case scrolls.
            if (scrollToGroup != -1) {
                (mReaderFragment as TemplateReader).goToIndex(scrollToGroup)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

    }


    /**
     * Only builds the task; whoever runs the Runnable decides the thread.
     */
    protected open fun getEditionsForBrowser(listener: Listeners.SimpleResult<List<IBrowsable>>): java.lang.Runnable {
        val activity: TemplateReaderActivity = this
        return Runnable {
            try {
                val pubGuid = mCurrentEdition.publicationId
                val applicationGuid = getString(R.string.applicationGuid)
                val accountGuid = getString(R.string.accountGuid)
                // Connectivity only picks the source. The offline branch may pass null to the
                // listener when nothing is stored.
                if (NetworkUtils.isConnected(activity)) {
                    getSdkManager()?.downloadPreviewEditions(null, null, null,
                        accountGuid, applicationGuid, pubGuid, EditionsListener(listener))
                } else {
                    // Offline: fall back to the stored published editions
                    listener.result(getSdkManager()?.publishedEditionsManager?.getPublishedEditions(applicationGuid)?.flattenedList)
                }
            } catch (ex: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@TemplateReaderActivity.javaClass.simpleName, ex))
            }
        }
    }


    protected open fun toggleCustomView(pageBrowser: Fragment, customViewName: String) {
        toggleCustomView(pageBrowser, R.id.pageBrowser_container, customViewName)
    }


}
