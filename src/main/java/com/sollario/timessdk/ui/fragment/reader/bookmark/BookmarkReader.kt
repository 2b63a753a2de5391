/*
 * Shows the user's bookmarked template pages in a swipeable pager and keeps the rest of the reader
 * informed of which page is showing. loadContentFromDb asks the bookmark manager for bookmarked
 * template pages, and loadContent then rebuilds the adapter and selects the remembered page. Every
 * page change is broadcast as a PAGE_CHANGED action carrying edition, bookmark and page
 * parameters. One action listener is registered on first setup, enabled in onResume, disabled in
 * onPause and removed in onDestroy; it routes incoming actions to actionHandler and lets
 * addParamsToAction fill in page details. Bookmark changes, lightbox video playback and page
 * sharing all work on the shared mPages and mCurrentPage state.
 */
package com.sollario.timessdk.ui.fragment.reader.bookmark

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.transition.TransitionInflater
import androidx.viewpager.widget.ViewPager

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.action.ReaderActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.component.`object`.content.PageGroups
import com.sollario.reader_sdk.component.`object`.content.gallery.ImageGallery
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser
import com.sollario.reader_sdk.component.reader.PSReaderPager
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.pages.SdkPublishedTemplatesPagesAdapter
import com.sollario.timessdk.ui.adapter.pages.SdkTemplatesPagesAdapter
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfPage
import com.sollario.timessdk.util.ContentManipUtils
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.NetworkUtils

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

/**
 * Open so that subclasses can replace the adapter, loading, parameter and handler hooks; every
 * lifecycle and helper method catches its own exceptions and reports them through
 * ReaderManager.reportError instead of letting them reach the caller.
 */
open class BookmarkReader : BaseFragment() {
    /**
     * When true, a BOOKMARK_REMOVED action deletes the page from mPages and rebuilds the pager,
     * and hiding the page browser with no pages left closes the screen. When false, only the
     * page's bookmark flag is updated.
     */
    protected open var removeBookmarkedWhileReading = true

    /**
     * Filled asynchronously by loadContentFromDb and stays null until then. Pager positions index
     * directly into this list, so removing an element requires rebuilding the adapter, which
     * loadContent does.
     */
    protected open var mPages: MutableList<BaseReaderPage>? = null
    open var mDelegate: IContentDelegate? = null
    /**
     * Id of the page to show after the next loadContent. It comes from the "currentpageid"
     * argument, is replaced by the current page's id in onPause, and is reset to the first page's
     * id when it matches no page.
     */
    protected open var mSelectedBookmarkId: String? = null
    protected open var mPager: PSReaderPager? = null
    protected open var mProgressBar: ProgressBar? = null
    /**
     * Overlay above the pager. While it is visible, a tap on it closes an open video or else
     * triggers the activity's back handling.
     */
    protected open var mPagerBlocker: View? = null

    protected open var mAdapter: SdkTemplatesPagesAdapter? = null

    /**
     * Page whose details are attached to outgoing actions. onPageSelected, loadContent and
     * handleBookmarkAction update it.
     */
    protected open var mCurrentPage: TemplatePage? = null

    /**
     * Lightbox video view added to the root by OPEN_VIDEO. While it is non-null, canGoBack reports
     * true, and goBack, onPause and onDestroy act on it.
     */
    protected open var mVideoPlayerView: View? = null

    protected open var mActionListener: IActionListener? = null

    /**
     * Updated only by PAGEBROWSER_VISBILITY_CHANGED actions and read by actionHandler and
     * isPageBrowserVisible.
     */
    protected open var pageBrowserIsVisible = false

    val currentPage: TemplatePage?
        get() = mCurrentPage

    /**
     * True only while a lightbox video view is held, so back navigation closes the video before
     * leaving the screen.
     */
    open fun canGoBack(): Boolean = mVideoPlayerView != null

    /**
     * Detaches the video view, re-attaches it to the ViewGroup stored under the tag_metaItem tag
     * if there is one, and turns off the player's fullscreen status. It then clears the tag and
     * the field so that canGoBack returns false afterwards.
     */
    open fun goBack() {
        try {
            if (mVideoPlayerView != null) {
                (mVideoPlayerView?.parent as? ViewGroup)?.removeView(mVideoPlayerView)
                val originalParent = mVideoPlayerView?.getTag(R.id.tag_metaItem)
                // If the tag holds anything other than a ViewGroup, the view is left detached.
                if (originalParent is ViewGroup) originalParent.addView(mVideoPlayerView)
                if (mVideoPlayerView is SimpleMediaPlayer) {
                    (mVideoPlayerView as SimpleMediaPlayer).let { player ->
                        if (player.mediaControls != null) {
                            player.mediaControls?.setFullscreenStatus(false)
                        }
                    }
                }
                mVideoPlayerView?.setTag(R.id.tag_metaItem, null)
                mVideoPlayerView = null
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Sets a slide-in enter transition. If inflation fails, the failure is reported and the
     * fragment opens without the animation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            val inflater = TransitionInflater.from(requireContext())
            enterTransition = inflater.inflateTransition(R.transition.slide_in)
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Null arguments leave mSelectedBookmarkId unchanged, and a missing key sets it to null.
     */
    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)

        args?.let {
            try {
                mSelectedBookmarkId = it.getString("currentpageid", null)
            } catch (ex: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
            }
        }
    }

    /**
     * Looks up the pager, progress bar and touch blocker views, then wires the blocker's click
     * handler. A null root skips all of this, and those fields remain null.
     */
    override fun setupViews(root: View?) {
        super.setupViews(root)

        root?.let {
            try {
                mPager = root.findViewById(R.id.readerPager)
                mProgressBar = root.findViewById(R.id.progress_bar)
                mPagerBlocker = root.findViewById(R.id.readerPager_touchBlocker)

                mPagerBlocker = root.findViewById(R.id.readerPager_touchBlocker)
                mPagerBlocker?.setOnClickListener {
                    try {
                        if (canGoBack()) {
                            goBack()
                        } else {
                            activity?.onBackPressed()
                        }
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }

            } catch (ex: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_template_bookmark

    /**
     * mIsFirstLoad ensures the listener is registered and content is loaded once, even if this
     * setup runs again for the same instance.
     */
    override fun setupComponents() {
        super.setupComponents()

        try {
            if (mIsFirstLoad) {
                mIsFirstLoad = false

                // Bridges the reader's action manager to this fragment: handleAction goes to
                // actionHandler, and addParams lets this fragment fill in page details on actions.
                mActionListener = object : ReaderActionListener() {
                    override fun handleAction(action: Action?): Boolean {
                        return this@BookmarkReader.actionHandler(action)
                    }

                    override fun addParams(action: Action?) {
                        addParamsToAction(action)
                    }
                }
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addObserver(
                    mActionListener
                )

                mPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        try {
                            // Casting to TemplatePage throws for any other page type; the catch
                            // below reports that, and mCurrentPage keeps its previous value.
                            mCurrentPage = mPages?.get(position) as TemplatePage?
                            notifyPageChange(position)
                        } catch (ex: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })

                // Loading is asynchronous; the pager is filled later by loadContent, on the UI
                // thread.
                loadContentFromDb()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Adds the current page's edition guid, bookmark state and page number to an action, and never
     * replaces a key that the action already carries. For the two bookmark-removal actions whose
     * PAGE_GUID matches a page in mPages, that page's edition and number are used instead, with
     * the bookmark state forced to false.
     */
    protected open fun addParamsToAction(action: Action?) {
        action?.let {
            try {
                var editionGuid = mCurrentPage?.editionGuid
                var isBookmarked = mCurrentPage?.isBookmarked
                var pageNum = mCurrentPage?.pageNum
                when (it.name) {
                    // STATE example: if PAGE_GUID equals the current page's id, STATE is DEFAULT;
                    // otherwise STATE is ACTIVE when the current page is bookmarked and DEFAULT
                    // when it is not. In either case IS_BOOKMARKED then becomes false and
                    // IS_BOOKMARKED_STATE becomes DEFAULT.
                    Action.ActionName.BOOKMARK_REMOVED,
                    Action.ActionName.REMOVE_BOOKMARK -> {
                        action.params?.let { params ->
                            val pageId = params[Action.ActionParam.PAGE_GUID] as? String?
                            try {
                                mPages?.let { pages ->
                                    if (pageId.isNullOrEmpty()) return@let
                                    pages.firstOrNull { p -> p.pageId == pageId }?.let {
                                        action.addParam(Action.ActionParam.STATE, if (pageId == mCurrentPage?.id) {
                                            PSConfigItemState.ITEM_STATE.DEFAULT
                                        } else if (isBookmarked == true) {
                                            PSConfigItemState.ITEM_STATE.ACTIVE
                                        } else {
                                            PSConfigItemState.ITEM_STATE.DEFAULT
                                        })
                                        editionGuid = it.editionGuid
                                        isBookmarked = false
                                        pageNum = it.pageNum
                                    }
                                }
                            } catch (ex: Throwable) {
                                ex.printStackTrace()
                            }
                        }
                    }
                    else -> {
                    }
                }

                // Each of the following four checks adds a parameter only if it is absent, so a
                // sender's own values take priority over the current page's values.
                if (action.params?.containsKey(Action.ActionParam.EDITION_GUID) != true) {
                    action.addParam(Action.ActionParam.EDITION_GUID, editionGuid)
                }
                if (action.params?.containsKey(Action.ActionParam.IS_BOOKMARKED_STATE) != true) {
                    action.addParam(Action.ActionParam.IS_BOOKMARKED_STATE, if (isBookmarked == true) PSConfigItemState.ITEM_STATE.ACTIVE else PSConfigItemState.ITEM_STATE.DEFAULT)
                }

                if (action.params?.containsKey(Action.ActionParam.IS_BOOKMARKED) != true) {
                    action.addParam(Action.ActionParam.IS_BOOKMARKED, isBookmarked)
                }

                if (action.params?.containsKey(Action.ActionParam.PAGE_NUM) != true) {
                    action.addParam(Action.ActionParam.PAGE_NUM, pageNum)
                }

                // An image click marks the action with the first article guid of the current page,
                // placed under PAGE_GUID.
                if (action.params?.containsKey(Action.ActionParam.CUSTOM_VIEW) == true) {
                    action.params?.get(Action.ActionParam.CUSTOM_VIEW)?.let { view ->
                        if (view is String) {
                            if (!TextUtils.isEmpty(view)) {
                                when (view) {
                                    "clickedImage" -> {
                                        action.addParam(Action.ActionParam.PAGE_GUID,
                                            mCurrentPage?.articles
                                                ?.get(0)
                                                ?.articleGuid
                                        )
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
    }

    /**
     * Applies a bookmark change to the loaded pages. The new flag comes from IS_BOOKMARKED when
     * that key is present; otherwise it is inferred from the action name, so BOOKMARK_ADDED
     * without the key means true. An action whose PAGE_GUID matches no page in mPages changes
     * nothing.
     */
    fun handleBookmarkAction(action: Action) {
        try {
            action.params?.let { params ->
                val pageId = params[Action.ActionParam.PAGE_GUID] as? String?
                val bookmarked = if (params.containsKey(Action.ActionParam.IS_BOOKMARKED)) {
                    // A present key whose value is not a Boolean yields null, and a null flag
                    // skips the flag updates below.
                    params[Action.ActionParam.IS_BOOKMARKED] as? Boolean?
                } else {
                    when (action.name) {
                        Action.ActionName.BOOKMARK_REMOVED -> false
                        Action.ActionName.BOOKMARK_ADDED -> true
                        else -> null
                    }
                }
                when (action.name) {
                    Action.ActionName.BOOKMARK_REMOVED -> {
                        // In removal mode the page leaves the list. The screen then either asks
                        // the page browser to close when nothing remains, or rebuilds the pager
                        // with the shorter list.
                        if (removeBookmarkedWhileReading) {
                            mPages?.let { pages ->
                                val pageToRemove = pages.firstOrNull { p -> p.pageId == pageId } ?: return@let

                                val pageToRemoveIndex = mPages?.indexOf(pageToRemove) ?: -1
                                if (pageToRemoveIndex >= 0) {
                                    mPages?.removeAt(pageToRemoveIndex)
                                }

                                if (mPages == null || mPages.isNullOrEmpty()) {
                                    val closeView = Action(Action.ActionName.CLOSE_VIEW, "PAGE_BROWSER")
                                    ReaderManagerInstance.getInstance().actionManager.notify(closeView)
                                } else {
                                    // loadContent re-selects mSelectedBookmarkId. If that id
                                    // belonged to the page just removed, it finds no match, falls
                                    // back to the first page and records that page's id.
                                    loadContent()
                                }
                            }
                        } else {
                            // In keep mode the page stays in the list; only its flag changes, and
                            // the change is rebroadcast for the visible position.
                            mPages?.firstOrNull { p -> p.pageId == pageId }?.let {
                                if (bookmarked != null) {
                                    it.setIsBookmarked(bookmarked)
                                    if (mCurrentPage?.pageId == pageId) {
                                        // Reassigning mCurrentPage keeps it pointing at the
                                        // updated list element, so the PAGE_CHANGED action built
                                        // next reports the new flag.
                                        mCurrentPage = it as? TemplatePage
                                    }
                                    notifyPageChange(mPager?.currentItem ?: 0)
                                }
                            }
                        }
                    }
                    Action.ActionName.BOOKMARK_ADDED -> {
                        // Bookmark additions that arrive before the pages have loaded are ignored.
                        if (mPages == null) {
                            return
                        }
                        mPages?.firstOrNull { p -> p.pageId == pageId }?.let {
                            if (bookmarked != null) {
                                it.setIsBookmarked(bookmarked)
                                if (mCurrentPage?.pageId == pageId) {
                                    mCurrentPage = it as? TemplatePage
                                }
                                notifyPageChange(mPager?.currentItem ?: 0)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        } catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Returns true for OPEN_URI, OPEN_EMAIL and OPEN_VIDEO, even when their parameters are missing
     * and nothing opens. All other names, and any exception raised while handling, return false.
     * OPEN_GALLERY, the page browser visibility change and the touch-block action are handled but
     * still return false.
     */
    protected open fun actionHandler(action: Action?): Boolean {
        action?.name?.let {
            try {
                when (it) {
                    Action.ActionName.OPEN_URI -> {
                        action.params?.let { params ->
                            params[Action.ActionParam.URI]?.let { uri ->
                                if (uri is String) {
                                    if (!TextUtils.isEmpty(uri)) {
                                        // The URI opens with ACTION_VIEW, and the MIME_TYPE
                                        // parameter is set as the intent type only when it is a
                                        // String.
                                        var urlIntent = Intent(Intent.ACTION_VIEW)
                                        val mimeType = params[Action.ActionParam.MIME_TYPE]
                                        if (mimeType is String) {
                                            urlIntent.setDataAndType(Uri.parse(uri), mimeType)
                                        } else {
                                            urlIntent.setData(Uri.parse(uri))
                                        }
                                        startActivity(urlIntent)
                                    }
                                }
                            }
                        }
                        return true
                    }
                    Action.ActionName.OPEN_EMAIL -> {
                        action.params?.let { params ->
                            params[Action.ActionParam.EMAIL]?.let { email ->
                                if (email is String) {
                                    val title = params[Action.ActionParam.TITLE] as? String?
                                    val content = params[Action.ActionParam.CONTENT] as? String?
                                    if (!TextUtils.isEmpty(email)) {
                                        // An email is sent only for a non-empty String address;
                                        // title and content may be null.
                                        ReaderManagerInstance.getInstance().sharingManager.email(activity, email, title, content)
                                    }
                                }
                            }
                        }
                        return true
                    }
                    Action.ActionName.OPEN_VIDEO -> {
                        action.params?.let { params ->
                            params[Action.ActionParam.MEDIA_OBJECT]?.let { obj ->
                                if (obj is MediaObject) {
                                    when {
                                        "VIMEO".equals(obj.mediaType, true) -> {
                                            val id = obj.target.replace("http://", "").replace("tel://", "").replace("https://", "")

                                            if (!TextUtils.isEmpty(id)) {
                                                var url = getString(R.string.urls_vimeo)
                                                url = url.replace("{{{ID}}}", id)

                                                var urlIntent = Intent(Intent.ACTION_VIEW)
                                                val mimeType = params[Action.ActionParam.MIME_TYPE]
                                                if (mimeType is String) {
                                                    urlIntent.setDataAndType(Uri.parse(url), mimeType)
                                                } else {
                                                    urlIntent.setData(Uri.parse(url))
                                                }

                                                startActivity(urlIntent)
                                            }
                                        }
                                        "VIDEO".equals(obj.mediaType, true) -> {
                                            // Plain video is embedded as a lightbox view on the
                                            // root when the embedding manager provides one, which
                                            // makes canGoBack true. Otherwise the target opens in
                                            // an external viewer, provided it is not empty.
                                            if (ReaderManagerInstance.getInstance() != null
                                                && ReaderManagerInstance.getInstance().embeddingManager != null) {

                                                mVideoPlayerView = ReaderManagerInstance.getInstance().embeddingManager.getLightboxVideoPlayerEmbed(context, obj)
                                                if (mVideoPlayerView != null) {
                                                    mRootView?.addView(mVideoPlayerView)
                                                } else {
                                                    if (!TextUtils.isEmpty(obj.target)) {
                                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(obj.target)))
                                                    }
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(obj.target)) {
                                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(obj.target)))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return true
                    }
                    // Fetches the gallery feed asynchronously and parses its JSON.
                    // ImageGalleryActivity is started with the feed URL only when the parsed
                    // gallery holds at least one image and usable() is true at delivery time.
                    Action.ActionName.OPEN_GALLERY -> {
                        action.params?.let { params ->
                            action.getParam(Action.ActionParam.MEDIA_OBJECT)?.let { object_ ->
                                if (object_ is MediaObject) {
                                    val url = object_.target
                                    ReaderManagerInstance.getInstance().contentManager.getFeed(url, object : IContentManager.IContentListener<Feed> {
                                        override fun deliverContent(content: Feed) {
                                            try {
                                                if (usable()) {
                                                    val json = JSONObject(content.content)

                                                    val obj: ImageGallery? = ReaderManagerInstance.getInstance().parserManager.parse(ImageGalleryParser(), json, null)

                                                    obj?.let { gallery ->
                                                        if (gallery.gallerySize > 0) {

                                                            activity?.let { activity ->
                                                                var intent = Intent(activity, ImageGalleryActivity::class.java)
                                                                intent.putExtra("arg_url", url)
                                                                intent.putExtra("arg_manual_load", true)
                                                                activity.startActivity(intent)
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (ex: Throwable) {
                                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
                                            }
                                        }

                                        override fun failed(ex: ContentException?) {
                                            ReaderManager.reportError(ex)
                                        }
                                    })
                                }
                            }
                        }
                    }
                    // A VISIBILITY value that is not an Int counts as not visible. The screen is
                    // dismissed only when the browser is hidden, removal mode is on and no
                    // bookmarked pages remain.
                    Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED -> {
                        action.params?.let { params ->
                            if (params.containsKey(Action.ActionParam.VISIBILITY)) {
                                val visibility = params[Action.ActionParam.VISIBILITY] as? Int?
                                pageBrowserIsVisible = visibility == View.VISIBLE
                            }
                        }

                        if (!pageBrowserIsVisible && removeBookmarkedWhileReading && mPages.isNullOrEmpty()) {
                            // no bookmark pages remaining - dismiss
                            activity?.onBackPressed()
                        }
                    }
                    // A Boolean FLAG shows the touch blocker when true and hides it when false; a
                    // missing or non-Boolean flag does nothing.
                    Action.ActionName.BLOCK_READER_TOUCH_PAGE_BROWSER -> {
                        action.params?.let { params ->
                            if (params.containsKey(Action.ActionParam.FLAG)) {
                                (params[Action.ActionParam.FLAG] as? Boolean)?.let {
                                    if (it) {
                                        showPageBlocker()
                                    } else {
                                        hidePageBlocker()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            } catch (ex: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
            }
        }
        return false
    }

    /**
     * Builds PAGE_CHANGED with the same parameters addParamsToAction adds. It adds the publication
     * guid and name when the page has a publication, and the first article guid under BOOKMARK
     * when the page has articles. It then sends the action with the given pager position as
     * PAGE_INDEX.
     */
    protected open fun notifyPageChange(pos: Int) {
        try {
            val actionToNotifyPageChange = Action(Action.ActionName.PAGE_CHANGED, javaClass.simpleName)
            addParamsToAction(actionToNotifyPageChange)
            mCurrentPage?.let {
                it.pubGuid?.let { pub ->
                    actionToNotifyPageChange.addParam(Action.ActionParam.PUBLICATION_GUID, pub)
                    actionToNotifyPageChange.addParam(Action.ActionParam.PUBLICATION_NAME, SdkManagerInstance.getInstance()?.readerManager?.getPublicationNameFromGuid(pub))
                }
            }
            if (!mCurrentPage?.articles.isNullOrEmpty()) {
                actionToNotifyPageChange.addParam(Action.ActionParam.BOOKMARK, mCurrentPage?.articles?.get(0)?.articleGuid)
            }
            actionToNotifyPageChange.addParam(Action.ActionParam.PAGE_INDEX, pos)

            SdkManagerInstance.getInstance()?.let {
                it.readerManager?.actionManager?.notify(actionToNotifyPageChange)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Stores the visible page's id so that the next loadContent returns to it, and stops this
     * fragment from receiving actions while paused. The embedded player, if any, is paused.
     */
    override fun onPause() {
        super.onPause()
        try {
            // If there is no current page, the previously selected id is kept.
            mSelectedBookmarkId = mCurrentPage?.id ?: mSelectedBookmarkId

            SdkManagerInstance.getInstance()?.let {
                it.readerManager?.actionManager?.disableObserver(mActionListener)
            }

            if (mVideoPlayerView is SimpleMediaPlayer) {
                (mVideoPlayerView as SimpleMediaPlayer).mediaPlayer!!.pause()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Re-enables the listener that was disabled in onPause.
     */
    override fun onResume() {
        super.onResume()
        try {
            SdkManagerInstance.getInstance()?.let {
                it.readerManager?.actionManager?.enableObserver(mActionListener)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Announces the "bookmarksDismissed" custom action before the observer is removed. It then
     * releases the embedded player and detaches it from the root, and calls super last.
     */
    override fun onDestroy() {
        try {
            val action = Action(Action.ActionName.CUSTOM_ACTION, javaClass.simpleName)
            action.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, "bookmarksDismissed")

            SdkManagerInstance.getInstance()?.let {
                it.readerManager?.actionManager?.notify(action)
            }

            SdkManagerInstance.getInstance()?.let {
                it.readerManager?.actionManager?.removeObserver(mActionListener)
            }

            if (mVideoPlayerView != null) {
                if (mVideoPlayerView is SimpleMediaPlayer) {
                    (mVideoPlayerView as SimpleMediaPlayer).onDestroy()
                }
                mRootView?.removeView(mVideoPlayerView)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }

        super.onDestroy()
    }

    /**
     * Shows the spinner and asks the bookmark manager for every bookmarked template page. On
     * success loadContent builds the pager and hides the spinner; on failure the error is reported
     * and the spinner is hidden directly.
     */
    protected open fun loadContentFromDb() {
        try {
            showLoading()
            val options = ContentOptions()
                .apply {
                    pageType = "template"
                    bookmarked = true
                }

            ReaderManagerInstance.getInstance().bookmarkManager?.getAllBookmarks(options, object : IContentManager.IContentListListener<List<BaseReaderPage>?> {
                override fun failed(ex: ContentException?) {
                    ReaderManager.reportError(ex)
                    hideLoading()
                }

                override fun deliverContent(content: List<BaseReaderPage>?) {
                    try {
                        // A null result leaves mPages null, in which case loadContent only hides
                        // the spinner.
                        mPages = content as MutableList<BaseReaderPage>?

                        loadContent()
                    } catch (ex: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
                    }
                }
            })
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Hook that subclasses can override. Each call creates a new adapter bound to the child
     * fragment manager and the current delegate.
     */
    protected open fun getPagesAdapter(): SdkPublishedTemplatesPagesAdapter {
        return SdkPublishedTemplatesPagesAdapter(childFragmentManager, mDelegate)
    }

    /**
     * Runs on the UI thread because it is called from content callbacks and bookmark handling.
     * Each call replaces the adapter with a new one built from mPages, selects
     * mSelectedBookmarkId, and then calls loadedContent. With no selected id, or an empty list,
     * mCurrentPage becomes null and no page change is broadcast.
     */
    override fun loadContent() {
        PSThreadManager.getInstance().submitOnUiThread { kotlin.run {
            try {
                hideLoading()
                if (mPages != null) {
                    mAdapter = getPagesAdapter()
                    mAdapter?.setPageGroups(PageGroups(mPages!!))
                    mPager?.adapter = mAdapter

                    if (mSelectedBookmarkId != null && mPages?.isNotEmpty() == true) {
                        // firstOrNull yields null when no page has the id, and indexOf then
                        // returns -1.
                        mPages?.indexOf(mPages!!.firstOrNull { p -> p.id == mSelectedBookmarkId})?.let {
                            if (it != -1) {
                                mPager?.currentItem = it

                                // Selecting index 0 on a freshly set adapter leaves the pager
                                // where it already is, so onPageSelected would not fire; the page
                                // is assigned and announced here instead.
                                if (it == 0) {
                                    mCurrentPage = mPages?.get(0) as? TemplatePage
                                    notifyPageChange(0)
                                }
                            } else {
                                // An unknown id falls back to the first page, and that page's id
                                // becomes the remembered selection.
                                mCurrentPage = mPages?.get(0) as? TemplatePage
                                mSelectedBookmarkId = mCurrentPage?.id
                                notifyPageChange(0)
                            }
                        }
                    } else {
                        mCurrentPage = null
                    }

                    loadedContent()
                }
            } catch (ex: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
            }
        }
        }
    }

    /**
     * Empty hook called after every successful rebuild of the pager.
     */
    protected open fun loadedContent() {}

    /**
     * Moves the pager to the page with the given id. A null or empty id, no loaded pages, or an
     * unknown id leaves the pager where it is. A real move triggers onPageSelected, which updates
     * mCurrentPage.
     */
    fun goToPage(id: String?) {
        try {
            id?.let {
                if (TextUtils.isEmpty(id) || mPages == null || mPages?.isNotEmpty() != true) return@let
                val pageIndex = mPages?.indexOfFirst { p -> p.id == id}
                pageIndex?.let {
                    if (it != -1) {
                        mPager?.currentItem = it
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Takes an Android View visibility constant. The change is posted to the view's queue so the
     * method can be called from any thread; nothing happens before setupViews has found the
     * blocker.
     */
    fun togglePageBlocker(visibility: Int) {
        try {
            mPagerBlocker?.post {
                try {
                    mPagerBlocker?.visibility = visibility
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * The visibility check runs immediately but the change is posted. If the spinner is already
     * visible, nothing is posted.
     */
    protected open fun showLoading() {
        try {
            if (mProgressBar != null && mProgressBar?.visibility != View.VISIBLE) {
                mProgressBar?.post {
                    mProgressBar?.visibility = View.VISIBLE
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Mirrors showLoading and skips posting when the spinner is already GONE.
     */
    protected open fun hideLoading() {
        try {
            if (mProgressBar != null && mProgressBar?.visibility != View.GONE) {
                mProgressBar?.post {
                    mProgressBar?.visibility = View.GONE
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Makes the blocker visible through a posted change; the method is called for a true FLAG in
     * BLOCK_READER_TOUCH_PAGE_BROWSER.
     */
    protected open fun showPageBlocker() {
        try {
            if (mPagerBlocker != null && mPagerBlocker?.visibility != View.VISIBLE) {
                mPagerBlocker?.post {
                    mPagerBlocker?.visibility = View.VISIBLE
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Hides the blocker with GONE through a posted change; the method is called for a false FLAG.
     */
    protected open fun hidePageBlocker() {
        try {
            if (mPagerBlocker != null && mPagerBlocker?.visibility != View.GONE) {
                mPagerBlocker?.post {
                    mPagerBlocker?.visibility = View.GONE
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    open fun isPageBrowserVisible(): Boolean = pageBrowserIsVisible

    /**
     * Shares the visible page, but only when the pager's current fragment is a
     * TemplatePageFragment or a TemplatePdfPage. Unless the allowShareAllPageTypes flag is set,
     * only pages whose original template is "templateArticle" are shared. Pages with a full
     * article share its headline and an article link; other pages share their name and a page
     * link.
     */
    fun sharePageAction(action: Action?) {
        try {
            var pageFragment = mAdapter?.getExistingFragment(mPager?.currentItem ?: 0)
            if (pageFragment is TemplatePageFragment ||
                pageFragment is TemplatePdfPage) {

            } else {
                return
            }

            if (!resources.getBoolean(R.bool.flags_reader_allowShareAllPageTypes)) {
                if (mCurrentPage?.originalTemplateName != "templateArticle") {
                    return
                }
            }

            // Decides whether the shared thumbnail comes from the small or the full image, based
            // on the current page's edition.
            var useLowResImages: Boolean = SdkManagerInstance.getInstance()?.shouldUseLowResImages(mCurrentPage?.editionGuid) ?: false
            var edition: TemplateEdition? = mDelegate?.getEdition() as TemplateEdition?
            mCurrentPage?.fullArticles?.firstOrNull()?.let { article ->
                var headline = article.headline?.replace("<br />", "")

                // Link choice: when logged in and connected, the article's uniqueId is shared.
                // Otherwise its shareLink is used if present, and failing that a local link built
                // from the articleLink template.
                ReaderManagerInstance.getInstance().sharingManager.share(activity, headline, "",
                    if (ReaderManagerInstance.getInstance().securityManager.isLoggedIn && NetworkUtils.isConnected(context)) {
                        article.uniqueId
                    } else if (!TextUtils.isEmpty(article.shareLink)) {
                        article.shareLink
                    } else {
                        // share local article+page link
                        var articleId = if (TextUtils.isEmpty(article.uniqueId)) article.id else article.uniqueId
                        getString(R.string.defaults_sharing_articleLink)
                            .replace("{{{urlMask}}}", SdkManagerInstance.getInstance()?.readerManager?.sharingManager?.urlMask ?: "")
                            .replace("{{{articleId}}}", articleId!!)
                            .replace("{{{pageId}}}", mCurrentPage?.id ?: "")
                            .replace("{{{editionId}}}", mCurrentPage?.editionGuid ?: "")
                            .replace("{{{shortcode}}}", mDelegate?.shortCode ?: "")
                    },
                    getShareableImage(edition?.editionGuid, headline, SdkManagerInstance.getInstance()?.checkAsset(useLowResImages, article.images?.firstOrNull()?.image, article.images?.firstOrNull()?.imageSmall, edition?.editionGuid)),
                    mRootView)
            } ?: mCurrentPage.let { page ->
                ReaderManagerInstance.getInstance().sharingManager.share(activity, (page?.displayName ?: page?.name ?: page?.pageNum).toString(), "",
                    getString(R.string.defaults_sharing_pageLink)
                        .replace("{{{urlMask}}}", SdkManagerInstance.getInstance()?.readerManager?.sharingManager?.urlMask ?: "")
                        .replace("{{{pageId}}}", page?.id ?: "")
                        .replace("{{{editionId}}}", page?.editionGuid ?: "")
                        .replace("{{{shortcode}}}", mDelegate?.shortCode ?: ""),
                    getShareableImage(
                        edition?.editionGuid,
                        page?.id,
                        page?.image
                    ), mRootView)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Copies a cached page or article image into the app's cache directory and returns a content
     * URI for it. It returns null when thumbnails are disabled, the image is empty, the edition is
     * not a known published edition, or any step throws.
     */
    protected open fun getShareableImage(editionGuid: String?, outputName: String?, image: String?): Uri? {
        try {
            if (!resources.getBoolean(R.bool.flags_disable_sharePageThumbnail) && !image.isNullOrEmpty()) {
                SdkManagerInstance.getInstance()?.publishedEditionsManager?.findPublishedEdition(editionGuid ?: "")?.let { edition ->
                    var fileName = SdkManagerInstance.getInstance()?.readerManager?.cacheManager?.getHashedName(image)
                    var path = SdkManagerInstance.getInstance()?.readerManager?.pathManager?.getPersistentDirFor(
                        edition.publicationGUID,
                        edition.editionGUID,
                        edition.publishedGUID) + fileName

                    var bytes = SdkManagerInstance.getInstance()?.readerManager?.cacheManager?.getCachedBytesFromDisk(path, false)

                    // The file extension is chosen from the first cached byte.
                    var photoExtension = ContentManipUtils.getMimeTypeExtension(bytes?.get(0))

                    // Path separators in the name become '_' so that the file stays directly
                    // inside the cache directory. For example, the name "a/b" with extension ext
                    // is written as "a_b" followed by ext.
                    val safeName = outputName?.replace(File.separatorChar, '_')
                    val file = File(context?.cacheDir.toString() + File.separator + safeName + photoExtension)
                    val fileOutputStream = FileOutputStream(file)
                    try {
                        fileOutputStream.write(bytes)
                        fileOutputStream.flush()
                    } finally {
                        fileOutputStream.close()
                    }

                    // The URI uses the package name as its authority and the same file name as the
                    // file written above.
                    return Uri.parse("content://" + context?.packageName + "/" + safeName + photoExtension)
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
        return null
    }

}
