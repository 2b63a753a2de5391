/*
 * Extends the template reader so that published editions are found, downloaded when needed and
 * loaded into the reader. loadContent resolves the requested or current edition from the published
 * editions manager. It then reloads in place, opens a copy already on disk, or fetches the
 * edition's metadata and starts a download behind a loading screen. downloadPublishedEdition
 * stores two listeners in fields: one drives the footer progress bar and clears the loading
 * screen, and the other stores the finished TemplateEdition in mCurrentEdition and calls
 * completeLoading. The mPostLoad* fields carry the page to open from loadContent or
 * shouldLoadEdition to completeLoading, and mLoadingScreenVisible holds back nav bars and the
 * progress bar.
 */
package com.sollario.timessdk.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader
import com.sollario.timessdk.ui.fragment.published.PublishedEditionLoadingScreen
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedEditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedMyContentBrowserFragment
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils

/**
 * Basic reader activity built for Published editions
 */
open class PublishedEditionReaderActivity : TemplateReaderActivity() {

    /**
     * True from showLoadingScreen until removeLoadingScreen. While set, the nav bars are not shown
     * and the footer progress bar stays hidden, and download failure or second-stage completion
     * removes the screen.
     */
    protected var mLoadingScreenVisible: Boolean = false
    /**
     * Loading fragment, created fresh before each showLoadingScreen call. removeLoadingScreen sets
     * it to null, so showing the screen again needs a new instance.
     */
    protected var mLoadingScreen: PublishedEditionLoadingScreen? = null

    /**
     * Both listeners are kept so the same instances can later be passed to
     * stopListeningForEditionDownload. downloadPublishedEdition replaces them on each call.
     */
    protected var mPublishedEditionDownloadListener: IPublishedEditionListener? = null
    protected var mDownloadCompletion: ITemplateEditionListener? = null

    /**
     * Published edition being read or downloaded. Its publishedGUID is used to check download
     * state and to match progress events.
     */
    protected var mSelectedEdition: PublishedEdition? = null

    /**
     * Detaches the activity from the reader manager only when it is the concrete ReaderManager,
     * then removes the loading screen and unregisters the download listeners. Any throwable is
     * reported rather than rethrown, so super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            SdkManagerInstance.getInstance()?.readerManager?.let {reader ->
                if (reader is ReaderManager) {
                    reader.sReaderLoadListener = null
                    reader.setReader(null)
                }
            }
            removeLoadingScreen()
            // Passes the same listener instances registered by downloadPublishedEdition. The
            // fields are then nulled, so a download still running keeps no reference to these
            // callbacks through the activity.
            SdkManagerInstance.getInstance()?.publishedEditionsManager?.stopListeningForEditionDownload(mSelectedEdition, mPublishedEditionDownloadListener, mDownloadCompletion)
            mPublishedEditionDownloadListener = null
            mDownloadCompletion = null
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        super.onDestroy()
    }

    /**
     * Before the base setup runs, forces readerAutoHideNavBars to -999 in the config and in the
     * user preference "isDisappearNavBarEnabled", unless the config already holds -999. When the
     * reader or config is null, the safe-call assignment does nothing, but the preference is still
     * written.
     */
    override fun setupComponents() {
        try {
            val reader = SdkManagerInstance.getInstance()?.readerManager
            val config = reader?.configManager
            if (reader == null || config == null || config.readerAutoHideNavBars != -999) {
                SdkManagerInstance.getInstance()?.readerManager?.configManager?.readerAutoHideNavBars = -999
                ReaderPreferences.getUserPrefs().edit().putInt("isDisappearNavBarEnabled", -999).apply()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Runs after the forced value is written, so the base setup reads it; it also runs when
        // the block above threw.
        super.setupComponents()
    }

    /**
     * Intercepts only OPEN_CUSTOM_VIEW actions whose CUSTOM_VIEW param is the string
     * "downloadWhileReading", restarting the selected edition's download. Every action,
     * intercepted or not, is still passed to the base handler.
     */
    override fun handleAction(action: Action?): Boolean {
        when (action?.name) {
            Action.ActionName.OPEN_CUSTOM_VIEW -> {
                when {
                    ((action?.params != null && action?.params!!.containsKey(Action.ActionParam.CUSTOM_VIEW) && action?.params!![Action.ActionParam.CUSTOM_VIEW] is String)
                            && !(action?.params!![Action.ActionParam.CUSTOM_VIEW] as String).isEmpty() && (action?.params!![Action.ActionParam.CUSTOM_VIEW] as String) == "downloadWhileReading") -> {
                        try {
                            val editionGuid = action!!.params!![Action.ActionParam.EDITION_GUID]
                            // An edition counts as present only when the EDITION_GUID key exists
                            // and its string form is non-empty.
                            val hasEdition = action!!.params!!.containsKey(Action.ActionParam.EDITION_GUID) && "$editionGuid".isNotEmpty()

                            // The VALUE param must equal Boolean true; a missing key or any other
                            // value skips the restart.
                            if ((action!!.params!!.containsKey(Action.ActionParam.VALUE) && action!!.params!![Action.ActionParam.VALUE] == true) && hasEdition) {
                                // The download is allowed when wifi-only is off, or when the
                                // device is on wifi. If the SDK manager is null, the first test is
                                // false, so wifi is required.
                                val downloadAllowed = SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly() == false || NetworkUtils.isConnectedWifi(SdkManagerInstance.getInstance()?.readerManager?.applicationContext)
                                if (downloadAllowed && mSelectedEdition != null) {
                                    // A null result means no full local copy exists, so a restart
                                    // is needed; an edition already on disk is left alone.
                                    val downloadedEdition = SdkManagerInstance.getInstance()?.publishedEditionsManager?.isEditionDownloaded(mSelectedEdition!!.publishedGUID)
                                    if (downloadedEdition == null) {
                                        val currEdition = mSelectedEdition
                                        // Only acts when the action's guid matches the selected
                                        // edition's guid, compared case-sensitively. Actions for
                                        // another edition are ignored.
                                        if (currEdition != null && currEdition.editionGuid.equals("$editionGuid", false)) {
                                            // Clears the stored hashes for the edition and drops
                                            // the old listener pair before restarting. This way
                                            // only the new pair created by
                                            // downloadPublishedEdition receives callbacks.
                                            SdkManagerInstance.getInstance()?.readerManager?.contentManager?.removeEditionHashesForPageType(currEdition.editionGuid)
                                            SdkManagerInstance.getInstance()?.publishedEditionsManager?.stopListeningForEditionDownload(currEdition, mPublishedEditionDownloadListener, mDownloadCompletion)
                                            downloadPublishedEdition(currEdition)
                                        }
                                    }
                                }
                            }
                        } catch (ex: ContentException) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
            else -> {}
        }
        // The base handler's result is what callers receive, even when the restart above ran.
        return super.handleAction(action)
    }

    /**
     * Resolves which published edition to show and takes one of three routes: reload through
     * shouldLoadEdition, load a downloaded copy, or fetch and download. Without a selected edition
     * it falls back to loading by template edition guid.
     */
    override fun loadContent() {
        try {
            // For example, when mRequestedEditionGuid is null or "", the current edition's guid is
            // used instead.
            var requestedEditionGuid: String? = if (mRequestedEditionGuid.isNullOrEmpty()) mCurrentEdition.editionGuid else mRequestedEditionGuid
            // When a published editions model exists, only one post-load target is recorded. A
            // page id takes priority over a page number, which takes priority over an article
            // guid.
            SdkManagerInstance.getInstance()?.publishedEditionsManager?.getPublishedEditions(editionGuid = requestedEditionGuid)?.let{ model ->
                if (!mInitialContentOptions.pageId.isNullOrEmpty()) {
                    mPostLoadPageSectionId = mInitialContentOptions.pageId
                } else if (mRequestedPnum > -1) {
                    mPostLoadPageNum = mRequestedPnum
                } else if (!mRequestedArticleGuid.isNullOrEmpty()) {
                    mPostLoadArticleId = mRequestedArticleGuid
                }
                if (!mRequestedEditionGuid.isNullOrEmpty()) {
                    // A requested guid that matches a published edition is opened at once through
                    // shouldLoadEdition without forcing a reload.
                    mSelectedEdition = findPublishedEdition(mRequestedEditionGuid!!, model)
                    if (mSelectedEdition != null) {
                        shouldLoadEdition(mSelectedEdition, null, mPostLoadPageNum, false)
                    }
                }
                if (mSelectedEdition == null) {
                    // Falls back to the edition already loaded when nothing was requested or the
                    // requested guid matched nothing.
                    mSelectedEdition = findPublishedEdition(mCurrentEdition.editionGuid, model)
                }
            }

            if (mSelectedEdition != null) {
                mSelectedEdition?.let {
                    // If the reader fragment already shows the current edition's page collection,
                    // the load goes through shouldLoadEdition.
                    if (mReaderFragment != null && mReaderFragment.pageCollection.id == mCurrentEdition.id) {
                        shouldLoadEdition(mSelectedEdition, null, mPostLoadPageNum, false)
                    } else if (SdkManagerInstance.getInstance()?.publishedEditionsManager?.isEditionDownloaded(it.publishedGUID) != null) {
                        SdkManagerInstance.getInstance()?.publishedEditionsManager?.loadDownloadedPublishedEdition(it, object : ITemplateEditionListener {
                            override fun obtainedTemplateEdition(templateEdition: TemplateEdition?) {
                                mCurrentEdition = templateEdition
                                completeLoading()
                            }
                        })
                    } else {
                        // Otherwise a loading screen is shown. Its pullout is the first one whose
                        // section id equals the pending section id, or null if none matches.
                        mLoadingScreen = PublishedEditionLoadingScreen().also{ loadingScreen ->
                            loadingScreen.mPublishedEdition = it
                            loadingScreen.mPullout = it?.pullouts?.firstOrNull { it?.sectionid == mPostLoadPageSectionId }
                        }
                        showLoadingScreen()
                        // Requests the edition as template content, stored in a persistent
                        // directory keyed by publication, edition and published guids.
                        val options = ContentOptions()
                        options.pageType = "template"
                        options.uniqueId = it.publicationGUID
                        options.requestedPath = ReaderManagerInstance.getInstance()?.pathManager?.getPersistentDirFor(it?.publicationGUID, it?.editionGUID, it.publishedGUID)
                        SdkManagerInstance.getInstance()?.readerManager?.contentManager?.getEdition(it.editionGUID, options, object: IContentManager.IContentListener<PageCollection> {
                            override fun deliverContent(content: PageCollection?) {
                                try {
                                    // Stays false unless the reader was not opened as downloaded
                                    // and the content is a TemplateEdition.
                                    var isDifferentEdition = false
                                    if (content is TemplateEdition && mInitialContentOptions.downloaded == false) {
                                        // Looks up the published edition under a key made by
                                        // concatenating editionGuid and epochPubDate. A
                                        // publishedGUID different from the selected edition's
                                        // means the local content belongs to another published
                                        // version.
                                        val edition = SdkManagerInstance.getInstance()?.publishedEditionsManager?.loadPublishedEdition(content.editionGuid+content.epochPubDate)
                                        if (edition != null) {
                                            isDifferentEdition = mSelectedEdition?.publishedGUID != edition.publishedGUID
                                        }
                                    }
                                    // Content already downloaded and belonging to the same
                                    // published version is loaded from disk.
                                    if (content?.isDownloaded == true && !isDifferentEdition) {
                                        SdkManagerInstance.getInstance()?.publishedEditionsManager?.loadDownloadedPublishedEdition(it, object : ITemplateEditionListener {
                                            override fun obtainedTemplateEdition(templateEdition: TemplateEdition?) {
                                                mCurrentEdition = templateEdition
                                                completeLoading()
                                            }
                                        })
                                    } else if (NetworkUtils.isConnected(SdkManagerInstance.getInstance()?.readerManager?.applicationContext)) {
                                        // When online, hides the reader and both nav bars and
                                        // points the loading screen at this edition before
                                        // downloading.
                                        toggleReaderVisibility(View.GONE)
                                        hideNavBar(configSettings == null || configSettings.navbarOverlayMode == true)
                                        hideFooterNavBar(configSettings == null || configSettings.navbarOverlayMode == true)
                                        mLoadingScreen?.resetEdition(it)
                                        if (isDifferentEdition) {
                                            // For a different published version, the local copy is
                                            // deleted first. The download starts whether the
                                            // delete completes or fails.
                                            SdkManagerInstance.getInstance()?.publishedEditionsManager?.deleteEdition(SdkManagerInstance.getInstance()?.readerManager?.applicationContext, it.publishedGUID, object: Listeners.CompleteFailedListener {
                                                override fun complete() {
                                                    downloadPublishedEdition(it)
                                                }

                                                override fun failed() {
                                                    downloadPublishedEdition(it)
                                                }
                                            })
                                        } else {
                                            downloadPublishedEdition(it)
                                        }
                                    } else {
                                        // Offline with no usable local copy, so only an error
                                        // message is shown.
                                        showErrorMessage(getString(R.string.error_opening_titleOffline), getString(R.string.error_opening_offline))
                                    }
                                } catch (t: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                                }
                            }

                            override fun failed(ex: ContentException?) {
                                ex?.printStackTrace()
                                // The loading screen is removed before the error is shown, so the
                                // message is not covered.
                                removeLoadingScreen()
                                showErrorMessage(getString(R.string.error_unknown), getString(R.string.ps_error_msg))
                            }
                        })
                    }
                }
            } else {
                // No selected edition: fetches the template edition by the resolved guid. If a
                // published edition exists under its editionGuid plus epochPubDate key, its
                // downloaded copy is loaded.
                SdkManagerInstance.getInstance()?.readerManager?.contentManager?.getEdition(requestedEditionGuid, ContentOptions().also{ options ->
                    options.pageType = "template"
                    options.uniqueId = mCurrentEdition.publicationId
                }, object: IContentManager.IContentListener<PageCollection> {
                    override fun deliverContent(content: PageCollection?) {
                        try {
                            if (content is TemplateEdition) {
                                SdkManagerInstance.getInstance()?.publishedEditionsManager?.loadPublishedEdition(content.editionGuid + content.epochPubDate)?.let { edition ->
                                    SdkManagerInstance.getInstance()?.publishedEditionsManager?.loadDownloadedPublishedEdition(edition, object: ITemplateEditionListener {
                                        override fun obtainedTemplateEdition(templateEdition: TemplateEdition?) {
                                            mCurrentEdition = templateEdition
                                            completeLoading()
                                        }
                                    })
                                }
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }

                    override fun failed(ex: ContentException?) {
                    }
                })
            }
            // Request fields are cleared once dispatched, so a later loadContent falls back to the
            // current edition. The mPostLoad* targets stay set for completeLoading.
            mRequestedEditionGuid = null
            mRequestedPnum = -1
            mRequestedArticleGuid = null
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Open so subclasses can change the matching rule; by default the published editions manager
     * does the lookup.
     */
    protected open fun findPublishedEdition(targetGuid: String, editions: PublishedEditionsModel) : PublishedEdition? {
        return SdkManagerInstance.getInstance()?.publishedEditionsManager?.findPublishedEdition(targetGuid, editions)
    }

    /**
     * Does nothing once the activity is destroyed. Otherwise builds a fresh listener pair, keeps
     * both in fields so they can be unregistered later, and starts the download with the final
     * argument true.
     */
    protected open fun downloadPublishedEdition(selectedEdition: PublishedEdition) {
        try {
            if (!isDestroyed) {
                val currEditionGuid = selectedEdition.editionGUID
                android.util.Log.d("PublishedEditionReader", "downloadPublishedEdition called for $currEditionGuid, mSelectedEdition=${mSelectedEdition?.editionGUID}")
                mPublishedEditionDownloadListener = object : IPublishedEditionListener {
                    override fun failed(ex: ContentException?) {
                        ex?.printStackTrace()
                        // The error is shown only while the loading screen is up. A failure in a
                        // download running behind the reader just prints the stack trace.
                        if (mLoadingScreenVisible) {
                            removeLoadingScreen()
                            showErrorMessage(getString(R.string.error_unknown), getString(R.string.ps_error_msg))
                        }
                    }

                    override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {}
                    override fun downloadedFileList(fileList: PublishedEditionContentModel?) {}
                    // Forwards the stage progress and stage total; the overall values are not
                    // used.
                    override fun progressUpdate(editionGuid: String, stageProgress: Int, stageTotal: Int, overallProgress: Int, overallTotal: Int) {
                        updateToolbarProgress(editionGuid, stageProgress, stageTotal)
                    }
                    // Second-stage completion clears any loading screen and hides the footer
                    // progress bar.
                    override fun secondStageComplete(downloaderType: Class<out IPublishedEditionDownloader>) {
                        if (mLoadingScreenVisible) {
                            removeLoadingScreen()
                        }
                        hideToolbarProgress()
                    }
                }
                mDownloadCompletion = object : ITemplateEditionListener {
                    override fun obtainedTemplateEdition(edition: TemplateEdition?) {
                        try {
                            // When the downloaded edition has the same id as the current one, the
                            // current edition is merged into it before being replaced. The reader
                            // is then reloaded through completeLoading.
                            if (edition?.id == mCurrentEdition?.id) {
                                edition?.mergeWith(mCurrentEdition)
                            }
                            mCurrentEdition = edition
                            completeLoading()
                        } catch (ex: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
                        }
                    }
                }
                SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadPublishedEdition(selectedEdition, mPublishedEditionDownloadListener!!, mDownloadCompletion!!, true)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Loads mCurrentEdition into the reader. With a reader fragment present, it resets first-load
     * state and copies the initial options so the originals stay unchanged. It then applies one
     * pending target: a section id set on the TemplateReader, otherwise a page number, otherwise
     * an article id as pageId.
     */
    protected open fun completeLoading() {
        try {
            var options = mInitialContentOptions
            if (mReaderFragment != null) {
                mReaderFragment.resetFirstLoad()
                options = ContentOptions(mInitialContentOptions)
                if (!mPostLoadPageSectionId.isNullOrEmpty()) {
                    (mReaderFragment as TemplateReader).mPostLoadPageSectionId = mPostLoadPageSectionId
                } else if (mPostLoadPageNum > -1) {
                    // For example, with no section id and mPostLoadPageNum 5, the options get
                    // pageNum 5 and the field is reset to -1 below.
                    options.pageNum = mPostLoadPageNum
                } else if (!mPostLoadArticleId.isNullOrEmpty()) {
                    options.pageId = mPostLoadArticleId
                }
                // Pending targets are cleared only when a fragment received them. Without a
                // fragment, mInitialContentOptions is used as is and the targets stay set.
                mPostLoadPageSectionId = null
                mPostLoadPageNum = -1
                mPostLoadArticleId = null
            }
            // The reader view is made visible before loading, undoing the GONE set while
            // downloading.
            toggleReaderVisibility(View.VISIBLE)
            loadContent(mCurrentEdition, options, object: ReaderLoadListener {
                override fun failed(ex: ContentException?) {
                }

                override fun loaded() {
                    // A successful load is reported to mContentLoadCallback with true.
                    mContentLoadCallback.loaded(true)
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * After the base handling, sets up the toolbar and removes the loading screen on the UI
     * thread, since this may be reached from a load callback.
     */
    override fun onContentLoaded() {
        super.onContentLoaded()
        try {
            this@PublishedEditionReaderActivity.runOnUiThread {
                setupToolbar(true)
                removeLoadingScreen()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Acts only when the footer is a TemplateNavigationBar. The change is posted to the progress
     * bar's queue, so it runs on the UI thread.
     */
    protected open fun hideToolbarProgress() {
        try {
            (mFooterNavBar as? TemplateNavigationBar)?.progressBar?.also { progressBar ->
                progressBar.post {
                    if (progressBar.visibility != View.GONE) {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Ignores events unless the guid equals the current edition's editionGuid or the selected
     * edition's publishedGUID. Max and progress are set on every matching event, but the bar and
     * footer are shown only once the loading screen is gone.
     */
    protected open fun updateToolbarProgress(editionGuid: String, current: Int, total: Int) {
        try {
            android.util.Log.d("PublishedEditionReader", "updateToolbarProgress called: editionGuid=$editionGuid, mCurrentEdition=${mCurrentEdition?.editionGuid}, mSelectedEdition=${mSelectedEdition?.editionGUID}/${mSelectedEdition?.publishedGUID}")
            if (mCurrentEdition?.editionGuid == editionGuid || mSelectedEdition?.publishedGUID == editionGuid) {
                (mFooterNavBar as? TemplateNavigationBar)?.also { navbar ->
                    navbar.progressBar?.also { progressBar ->
                        progressBar.post {
                            android.util.Log.d("PublishedEditionReader", "Progress update: $current/$total (loadingScreen=$mLoadingScreenVisible, navbarVisible=${navbar.visibility})")
                            // For example, current 3 and total 10 give max 10 and progress 3.
                            progressBar.max = total
                            progressBar.progress = current
                            if (!mLoadingScreenVisible) {
                                if (progressBar.visibility != View.VISIBLE) {
                                    // The tint is applied only when the bar goes from hidden to
                                    // visible, not on each update.
                                    progressBar.visibility = View.VISIBLE
                                    // Int.MAX_VALUE when no usable brand colour is configured
                                    val tintColour = SdkManagerInstance.getInstance()?.configModel?.app?.theme?.brandColor?.let {
                                        if (it.isNotEmpty()) {
                                            ColourUtils.convertRgbToColour(it)
                                        } else {
                                            null
                                        }
                                    } ?: Int.MAX_VALUE
                                    ReaderManagerInstance.getInstance()?.stylingManager?.applyImageTint(progressBar, "progress_bar", tintColour)
                                }

                                navbar.post {
                                    // A footer with items wraps its content. Otherwise it is sized
                                    // to the progress bar's height, or 4 while the bar still
                                    // measures 0.
                                    if ((navbar.navBarConfig?.items?.itemCount ?: 0) > 0) {
                                        navbar.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    } else {
                                        navbar.layoutParams.height = if (progressBar.height == 0) 4 else progressBar.height
                                    }

                                    if (navbar.visibility != View.VISIBLE) {
                                        navbar.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Sets the flag, replaces the inlay target's content with the loading fragment, and notifies a
     * SHOWN_VIEW action carrying the fragment's class name. The flag is set even when
     * mLoadingScreen is null.
     */
    protected open fun showLoadingScreen() {
        try {
            if (!isDestroyed) {
                mLoadingScreenVisible = true
                mLoadingScreen?.let{
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.reader_fragment_inlayTarget, it)
                            .commit()
                    Action(Action.ActionName.SHOWN_VIEW, javaClass.simpleName).also { action ->
                        action.addParam(Action.ActionParam.CUSTOM_VIEW, it.javaClass.simpleName)
                        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addDefaultParams(action)
                        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Skips the fragment transaction once the activity is destroyed, but mLoadingScreen is still
     * cleared either way.
     */
    protected open fun removeLoadingScreen() {
        try {
            if (!isDestroyed) {
                mLoadingScreenVisible = false
                mLoadingScreen?.also{
                    supportFragmentManager.beginTransaction()
                            .remove(it)
                            .commit()
                }
            }
            mLoadingScreen = null
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Returns a new published variant on every call.
     */
    override fun getMyContentBrowserFragment(): MyContentBrowserFragment {
        return PublishedMyContentBrowserFragment()
    }

    /**
     * Each access builds a new fragment instance.
     */
    override val editionBrowserFragment: EditionsBrowserFragment get() {
        return PublishedEditionsBrowserFragment()
    }

    /**
     * Nothing runs until the returned Runnable runs. Online, it downloads the editions list using
     * the account and application guids from string resources. Offline, it uses the stored list.
     * Either way, the flattened list goes to the listener.
     */
    override fun getEditionsForBrowser(listener: com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<List<IBrowsable?>?>): Runnable {
        return Runnable {
            try {
                if (NetworkUtils.isConnected(this)) {
                    SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadPublishedEditions(accountGuid = getString(R.string.accountGuid), applicationGuid = getString(R.string.applicationGuid), listener = object: PublishedEditionsListener {
                        override fun obtained(editions: PublishedEditionsModel?) {
                            listener?.result(editions?.getFlattenedList())
                        }
                    })
                } else {
                    listener?.result(sdkManager?.publishedEditionsManager?.getPublishedEditions()?.getFlattenedList())
                }
            } catch (e: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            }
        }
    }

    /**
     * Acts only on PublishedEdition; any other type is neither loaded nor passed to the base
     * class. A pullout's section id becomes the pending target, and a toolbar reset is posted to
     * the UI handler.
     */
    override fun shouldLoadEdition(edition: IBrowsable?, pullout: TemplatePullout?, pnum: Int, forceLoad: Boolean) {
        try {
            if (edition is PublishedEdition) {
                if (pullout != null) {
                    mPostLoadPageSectionId = pullout.sectionid
                }
                mUiHandler.post {
                    resetToolbars()
                }
                // A new load happens when there is no current edition, the id differs or forceLoad
                // is set. Otherwise the base class handles it.
                if (mCurrentEdition == null || edition.id != mCurrentEdition.id || forceLoad) {
                    // Any running download of this edition is cancelled before its download state
                    // is checked.
                    SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadsManager?.cancelDownload(edition, false)
                    val editionAfterFullDownload = SdkManagerInstance.getInstance()?.publishedEditionsManager?.isEditionDownloaded(edition.publishedGUID)
                    // Without a full copy, or when forced, the load needs network and then must
                    // pass the wifi-only rule.
                    if (editionAfterFullDownload == null || forceLoad) {
                        if (NetworkUtils.isConnected(SdkManagerInstance.getInstance()?.readerManager?.applicationContext)) {
                            mLoadingScreen = PublishedEditionLoadingScreen().also{ loadingScreen ->
                                loadingScreen.mPublishedEdition = edition
                                loadingScreen.mPullout = pullout
                                loadingScreen.mEdition = mCurrentEdition
                            }
                            showLoadingScreen()
                            if (SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly() == false || NetworkUtils.isConnectedWifi(SdkManagerInstance.getInstance()?.readerManager?.applicationContext)) {
                                // The reader fragment is removed and its back stack entry popped.
                                // mReaderFragment then becomes null, so completeLoading uses the
                                // initial options unchanged.
                                val readerFragment = mReaderFragment as? Fragment
                                if (readerFragment != null) {
                                    supportFragmentManager.beginTransaction().remove(readerFragment).commit()
                                    supportFragmentManager.popBackStack("arg_reader_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                                }
                                mReaderFragment = null

                                hideNavBar(configSettings == null || configSettings.navbarOverlayMode == true)
                                hideFooterNavBar(configSettings == null || configSettings.navbarOverlayMode == true)
                                toggleReaderVisibility(View.GONE)
                                mLoadingScreen?.resetEdition(edition)
                                // The listeners of the previously selected edition are
                                // unregistered before switching, so its callbacks no longer reach
                                // this activity.
                                SdkManagerInstance.getInstance()?.publishedEditionsManager?.stopListeningForEditionDownload(mSelectedEdition, mPublishedEditionDownloadListener, mDownloadCompletion)
                                mSelectedEdition = edition
                                downloadPublishedEdition(edition)
                            } else {
                                showErrorMessage(getString(R.string.error_opening_titleWifiOnly), getString(R.string.error_opening_wifiOnly))
                            }
                        } else {
                            showErrorMessage(getString(R.string.error_opening_titleOffline), getString(R.string.error_opening_offline))
                        }
                    } else {
                        // A fully downloaded copy is loaded directly with no loading screen.
                        mCurrentEdition = editionAfterFullDownload as ReaderEdition
                        completeLoading()
                    }
                } else {
                    super.shouldLoadEdition(edition, pullout, pnum, forceLoad)
                }
            }
        } catch (ex: Throwable) {
            // Errors here are reported under PopupContainerActivity.TAG instead of this class's
            // name.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, PopupContainerActivity.TAG, ex))
        }
    }

    /**
     * Compares visibility now but applies the change on the view's queue. Nothing happens if the
     * reader target view is absent.
     */
    protected open fun toggleReaderVisibility(visibility: Int) {
        try {
            findViewById<View>(readerFragmentTarget)?.also { readerView ->
                if (readerView.visibility != visibility) {
                    readerView.post {
                        readerView.visibility = visibility
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun showNavBar() {
        // Nav bars stay hidden while the loading screen covers the reader.
        if (!mLoadingScreenVisible) {
            super.showNavBar()
        }
    }

    override fun showFooterNavBar() {
        if (!mLoadingScreenVisible) {
            // The footer is also held back while the reader's page browser is visible.
            if (mReaderFragment == null || !mReaderFragment.isPageBrowserVisible) {
                super.showFooterNavBar()
            }
        }
    }
}
