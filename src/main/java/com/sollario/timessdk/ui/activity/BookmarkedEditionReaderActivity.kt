/*
 * Reader activity that opens straight into a bookmarks view placed in the reader fragment's
 * container, built on PublishedEditionReaderActivity. loadContent shows bookmarks for a page id
 * passed in the intent. onBackPressed first steps back through the bookmark reader's history, then
 * closes overlays, and finally closes the activity. handleAction keeps mCurrentEdition matched to
 * the edition of the bookmarked page being viewed, and addDefaultParams copies that edition's
 * details onto outgoing actions, so the attached details come from whichever edition the latest
 * PAGE_VIEWED lookup delivered. Most failures are reported through ReaderManager rather than
 * thrown.
 */
package com.sollario.timessdk.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.text_to_speech.TTSData
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.ui.fragment.reader.bookmark.EditionBookmarksReader

/**
 * An edition reader for bookmarked articles
 */
open class BookmarkedEditionReaderActivity : PublishedEditionReaderActivity() {
    /**
     * Found through bookmarksTarget in setupViews; it stays null if no view has that id, and
     * showBookmarks allows for that.
     */
    protected var mBookmarksContainer: View? = null

    override fun setupViews() {
        // Both the container and the bookmarks flag are set before super.setupViews runs, so the
        // base setup already has them.
        mBookmarksContainer = findViewById<View>(this.bookmarksTarget)
        this.isBookmarksVisible = true

        super.setupViews()
    }

    /**
     * Always returns true, so nothing waits for an edition to load before bookmarks are shown.
     */
    override fun isReaderReady(): Boolean {
        return true
    }

    override fun showBookmarks(pageId: String?) {
        if (mBookmarksContainer != null) {
            // The shared container is made visible first; the base call then shows bookmarks for
            // the given page.
            mBookmarksContainer!!.visibility = View.VISIBLE
        }
        super.showBookmarks(pageId)
    }

    // Never want touch blocker here
    override fun toggleTouchBlocker(viewState: Int) {
    }

    /**
     * Works as a toggle: if the page browser is open, it is closed; if not, it is opened. Either
     * way, a PAGEBROWSER_VISBILITY_CHANGED action carrying the new visibility is sent out.
     */
    override fun showMyContentBrowser(customViewName: String) {
        var visibility: Int
        if (this.isPageBrowserVisible) {
            // Calls the base back handling directly, which skips this class's bookmark back
            // navigation and only closes the browser.
            super.onBackPressed()
            visibility = View.GONE
        } else {
            super.showMyContentBrowser(customViewName)
            visibility = View.VISIBLE
        }
        try {
            // Notify visbility change
            val notify =
                Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, PopupContainerActivity.TAG)
            notify.addParam(Action.ActionParam.VISIBILITY, visibility)
            notify.addParam(Action.ActionParam.CUSTOM_VIEW, "PageBrowser")
            addDefaultParams(notify)
            // The !! throws if there is no action manager. The catch only prints the stack trace,
            // so the browser's visibility has still changed but no observer is told.
            ReaderManagerInstance.getInstance().getActionManager()!!.notify(notify)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Points at the reader fragment's container, so bookmarks take the place of the reader
     * content.
     */
    override val bookmarksTarget: Int get() {
        // This should be the same as ReaderFragment container
        return this.readerFragmentTarget
    }

    /**
     * No edition is loaded here. The optional "currentpageid" extra picks the page whose bookmarks
     * are shown; if the extra is missing, showBookmarks gets null.
     */
    override fun loadContent() {
        try {
            val extras = intent.extras
            this.showBookmarks(extras?.getString("currentpageid", null))
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, ex
                )
            )
        }
    }

    /**
     * Each press does exactly one thing, in this order: bookmark back navigation, then closing the
     * page browser or article media, then the font adjuster, then the TTS view, and otherwise
     * finishing the activity.
     */
    override fun onBackPressed() {
        try {
            // Check if we can navigate
            val reader: BookmarkReader? = this.mBookmarkReader
            // Only EditionBookmarksReader offers canGoBack and goBack; any other reader type falls
            // through to the next check.
            val bookmarkReader =
                if (reader is EditionBookmarksReader) reader else null
            if (bookmarkReader != null && bookmarkReader.canGoBack()) {
                // Navigate back
                bookmarkReader.goBack()
            } else if (this.isPageBrowserVisible || this.isArticleMediaVisible) {
                // Hide
                super.onBackPressed()
            } else if (this.mFontAdjuster != null && this.mFontAdjuster!!.visibility == View.VISIBLE) {
                this.hideFontAdjusterView()
            } else if (this.mTTSViewProvider != null && this.mTTSViewProvider!!.isTTSVisible) {
                this.hideTTSView()
            } else {
                this.finish()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, ex
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If the SDK manager, reader manager or action manager is null, the method returns
            // quietly and the observer is not removed.
            val sdkManager =
                SdkManagerInstance.getInstance() ?: return
            val readerManager =
                sdkManager.readerManager ?: return
            val actionManager = readerManager.actionManager ?: return
            actionManager.removeObserver(this)
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, ex
                )
            )
        }
    }

    /**
     * Wraps the single action and state into lists for onStateChanged. A null argument gives an
     * empty list, not a null entry, and the action gets the edition params before it is passed on.
     */
    override fun handleSingleAction(
        action: Action?,
        state: PSConfigItemState.ITEM_STATE?
    ) {
        try {
            // Create action lists
            val actionList = ArrayList<Action>()
            val stateList = ArrayList<PSConfigItemState.ITEM_STATE>()
            if (action != null) {
                this.addDefaultParams(action)
                actionList.add(action)
            }
            if (state != null) {
                stateList.add(state)
            }

            // Pass to state listener
            this.onStateChanged(actionList, stateList)
        } catch (ex: Throwable) {
            this.onContentException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    ReaderContainerActivity.TAG, ex
                )
            )
        }
    }

    /**
     * Does nothing when mCurrentEdition is null. Template editions also get the application GUID
     * and a formatted publication date; the date is null if there is no SdkManagerInstance.
     */
    protected fun addDefaultParams(action: Action) {
        try {
            val edition = this.mCurrentEdition ?: return

            // Set edition params
            action.addParam(Action.ActionParam.PUBLICATION_NAME, edition.publicationName)
            action.addParam(Action.ActionParam.EDITION_GUID, edition.editionGuid)
            action.addParam(Action.ActionParam.EDITION_NAME, edition.name)
            action.addParam(Action.ActionParam.PUBLICATION_GUID, edition.publicationId)

            if (edition is TemplateEdition) {
                // Get extra data
                action.addParam(Action.ActionParam.APPLICATION_GUID, edition.applicationGuid)
                action.addParam(
                    Action.ActionParam.DATE,
                    SdkManagerInstance.getInstance()?.formatTimeStampToDate(edition.epochPubDate)
                )
            }

            // The page count is added for every edition type, after any template-only params.
            action.addParam(Action.ActionParam.PAGE_COUNT, edition.pageCount)
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    PopupContainerActivity.TAG, ex
                )
            )
        }
    }

    /**
     * After handling its own cases, this always calls super.handleAction, even after a reported
     * exception. The one exception is a "PageBrowser" OPEN_CUSTOM_VIEW, which returns true early,
     * so the base class never sees it.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            val parameters = action?.params
            when (action?.name) {
                Action.ActionName.OPEN_CUSTOM_VIEW -> {
                    if (parameters?.containsKey(Action.ActionParam.CUSTOM_VIEW) == true) {
                        // Get value
                        val value = parameters.get(Action.ActionParam.CUSTOM_VIEW)
                        // Values that are not strings, empty strings and other view names all fall
                        // through to super.
                        if (value is String && !TextUtils.isEmpty(value)) {
                            when (value) {
                                "PageBrowser" -> {
                                    // Show myContent browser
                                    this.showMyContentBrowser("PageBrowser")

                                    // Return early
                                    return true
                                }

                                else -> {}
                            }
                        }
                    }
                }

                // Every PAGE_VIEWED action, whatever its params, looks up the edition of the
                // current bookmarked page again, asking for the "template" page type.
                Action.ActionName.PAGE_VIEWED -> {
                    // Find the page if available
                    val currentPage = mBookmarkReader?.currentPage
                    val editionGuid = currentPage?.getEditionGuid()

                    if (currentPage != null && editionGuid != null) {
                        val options =
                            ContentOptions()
                        options.pageType = "template"
                        SdkManagerInstance.getInstance()?.readerManager
                            ?.contentManager?.getEdition(editionGuid, options,
                                object : IContentManager.IContentListener<PageCollection?> {
                                    override fun deliverContent(content: PageCollection?) {
                                        // A delivered collection that is not a ReaderEdition
                                        // clears mCurrentEdition, so addDefaultParams then adds
                                        // nothing. A failed lookup leaves the previous edition in
                                        // place.
                                        if (content is ReaderEdition) {
                                            this@BookmarkedEditionReaderActivity.mCurrentEdition =
                                                content
                                        } else {
                                            this@BookmarkedEditionReaderActivity.mCurrentEdition =
                                                null
                                        }
                                    }

                                    override fun failed(ex: ContentException?) {
                                        // ignore
                                    }
                                })
                    }
                }

                Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED -> {
                    if (parameters != null) {
                        // Check for parameters
                        if (parameters.containsKey(Action.ActionParam.VISIBILITY)) {
                            // Get in out value
                            val value = parameters.get(Action.ActionParam.VISIBILITY)
                            var viewState: Int? = null
                            // Only Int values are passed on. toggleTouchBlocker is empty here, so
                            // this has an effect only in a subclass that overrides it.
                            if (value is Int) {
                                viewState = value
                            }

                            // Check
                            if (viewState != null) {
                                this.toggleTouchBlocker(viewState)
                            }
                        }
                    }
                }

                else -> {}
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, ex
                )
            )
        }

        // Call super
        return super.handleAction(action)
    }

    override fun setupFooter() {
        if (mFooterNavBar == null) {
            // The footer is looked up only once. The !! below throws if the layout has no
            // footerNavigationBar.
            mFooterNavBar =
                findViewById<PSNavigationBarView>(R.id.footerNavigationBar)
        }

        //Set loaded to true and hide
        mFooterNavBar!!.setLoaded(true)
        // Marked as loaded and then hidden straight away, so this reader never shows a footer.
        hideFooterNavBar(true)
    }

    override val bookmarkReader: BookmarkReader get() {
        // Each read of this property creates a new EditionBookmarksReader; repeated reads do not
        // share state.
        return EditionBookmarksReader()
    }

    /**
     * Reads text-to-speech data from the current page when it is a TemplatePage (an article).
     * Otherwise it uses the base implementation. Any Exception is logged and gives null.
     */
    override fun getTTsData(): TTSData? {
        try {
            Log.d("TTS_Flow", "LiveContainer getTTsData called")

            // First try to get data from the template page (article)
            val currentPage: TemplatePage? = mBookmarkReader?.currentPage
            val templatePage =
                if (currentPage is TemplatePage) currentPage else null
            if (templatePage != null) {
                Log.d("TTS_Flow", "Found TemplatePage: " + templatePage.id)
                return extractTTSDataFromTemplatePage(templatePage)
            }

            Log.d("TTS_Flow", "Current page is not a TemplatePage, delegating to super")
            // If not a template page, delegate to super
            return super.getTTsData()
        } catch (e: Exception) {
            Log.e("TTS_Flow", "Failed to get TTS data for template page", e)
            return null
        }
    }

    /**
     * Prefers the edition held by an EditionBookmarksReader. It falls back to super when the
     * reader is another type or has no edition.
     */
    override fun getCurrentEdition(): PageCollection? {
        val bookmarkReader = this.mBookmarkReader
        val reader =
            if (bookmarkReader is EditionBookmarksReader) bookmarkReader else null
        if (reader != null) {
            val edition: PageCollection? =
                reader.getCurrentEdition()
            if (edition != null) {
                return edition
            }
        }
        return super.getCurrentEdition()
    }
}
