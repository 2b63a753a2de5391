/*
 * Shows template articles, bundled HTML documents or plain web pages in a popup WebView, and adds
 * horizontal page snapping with a dot progress bar for paged "templateArticle" content. Arguments
 * read in setupArguments, and again in loadUrl, set the template type and the scrolling and
 * multi-column flags; loadUrl gets the HTML once through the courier manager, works out a base URL
 * and loads the content after a delay, with a scroll script that calls back through two JavaScript
 * bridges. Once the view has a size, initPage sends the page its start-up script. Scroll-width
 * reports drive calculatePageCount, and swipes or dot taps set mCurrentPage and animate scrollX
 * through scrollToPage, which blocks touch until the animation has settled. http, https and mailto
 * links become actions for the action manager, and the layout listeners are removed when the view
 * or the fragment is destroyed.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.animation.LinearInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.reader_sdk.widget.DotProgressBar
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.component.embedding.TemplateEmbeddingManager
import com.sollario.timessdk.ui.widget.SnappingWebView
import com.sollario.utilities.NetworkUtils
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlin.text.contains
import kotlin.text.endsWith
import kotlin.text.lastIndexOf
import kotlin.text.replace

/**
 * Extends the popup web view fragment. Most overrides here call super first and wrap their own
 * work in a try/catch that reports any Throwable as a ContentException through ReaderManager, so a
 * failure in one step skips the rest of that step instead of crashing the reader.
 */
open class TemplateWebViewFragment : PopupWebViewFragment() {

    /**
     * listens for message from the webview
     */
    inner class TemplateAndroidInterface {
        /**
         * Called by the injected scroll script. Bridge methods run on a WebView background thread,
         * so hiding the progress bar is posted to the UI thread. It acts only when the parent
         * fragment is a PageFragment and the activity is still present.
         */
        @JavascriptInterface
        fun onContentScrolled() {
            try {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        val parent = parentFragment
                        if (parent is PageFragment) {
                            parent.hideProgressBar()
                        }
                    }
                }
            } catch (e: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
            }
        }

        /**
         * Called by page script when an article is picked. It queues forceCalculate on the web
         * view, passes the value and the current page index to the registered ClickListener, and
         * posts showHideWebView(true) 100 ms later on the UI handler.
         */
        @JavascriptInterface
        fun articleSelected(value: String?) {
            try {
                if (mWebView != null) {
                    // A zero delay queues the recalculation on the web view's UI queue rather than
                    // running it on the bridge thread that called this method.
                    mWebView.postDelayed(Runnable {
                        try {
                            mWebView.forceCalculate()
                        } catch (throwable: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                        }
                    }, 0)
                }
                // With no ClickListener registered, the selection is dropped, but the
                // recalculation and the reveal still run.
                if (mTemplateAndroidInterface != null) {
                    mTemplateAndroidInterface!!.clicked(value, mCurrentPage)
                }
                if (mUIHandler != null) {
                    mUIHandler.postDelayed(Runnable { showHideWebView(true) }, 100)
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
            }
        }
    }

    /**
     * listens for message from the webview
     */
    inner class TemplateAndroid2Interface {
        /**
         * Works the same way as the first bridge's onContentScrolled. Pages that only define
         * AndroidInterface2 get the same progress bar handling.
         */
        @JavascriptInterface
        fun onContentScrolled() {
            try {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        val parent = parentFragment
                        if (parent is PageFragment) {
                            parent.hideProgressBar()
                        }
                    }
                }
            } catch (e: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
            }
        }

        /**
         * Mirrors the first bridge's articleSelected: it runs the same queued recalculation, makes
         * the same listener call with mCurrentPage, and posts the same delayed reveal after 100
         * ms.
         */
        @JavascriptInterface
        fun articleSelected(value: String?) {
            try {
                if (mWebView != null) {
                    mWebView.postDelayed(Runnable {
                        try {
                            mWebView.forceCalculate()
                        } catch (throwable: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                        }
                    }, 0)
                }
                if (mTemplateAndroidInterface != null) {
                    mTemplateAndroidInterface!!.clicked(value, mCurrentPage)
                }
                if (mUIHandler != null) {
                    mUIHandler.postDelayed(Runnable { showHideWebView(true) }, 100)
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
            }
        }

        /**
         * Opens an embed dialog for the embed at embedIndex on the current article. It does
         * nothing when mArticleId is null or the activity is gone, and it logs a warning when the
         * SDK's embedding manager is not a TemplateEmbeddingManager.
         */
        @JavascriptInterface
        fun openEmbed(embedIndex: Int) {
            try {
                // The id is copied into a local before posting, so the UI-thread block uses the
                // article id from the time of the call.
                val pageId = mArticleId
                if (pageId != null) {
                    activity?.runOnUiThread {
                        val sdkManagerInstance = SdkManagerInstance.getInstance()
                        val readerManager = sdkManagerInstance?.readerManager
                        val embeddingManager =
                            if (sdkManagerInstance != null && readerManager != null)
                                readerManager.embeddingManager
                            else null

                        // The is-check also covers a null manager, which happens when the SDK
                        // instance or its reader manager is missing.
                        if (embeddingManager is TemplateEmbeddingManager) {
                            val embedData = embeddingManager.getTemplateEmbedData(embedIndex, pageId)
                            if (embedData != null) {
                                embeddingManager.showTemplateEmbedDialog(
                                    requireContext(),
                                    embedData,
                                    {}
                                )
                            } else {
                                // When no data is stored for this index, the log line gives the
                                // page id, the requested index and how many embeds are stored for
                                // that page, so an out-of-range index shows up in the log.
                                val count = embeddingManager.templateEmbedHandler
                                    .getStoredEmbedCount(pageId)
                                Log.e(
                                    TAG,
                                    "Embed data missing - Page: '$pageId', Index: $embedIndex, Total: $count"
                                )
                            }
                        } else {
                            Log.w(TAG, "EmbeddingManager is not TemplateEmbeddingManager")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error in openEmbed", e)
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
            }
        }
    }

    /**
     * Zero-based index of the visible page in paged templates. Swipes, dot taps and
     * calculateCurrentPage set it, initPage resets it to 0, and scrollToPage uses it to compute
     * the scroll target mWidth * mCurrentPage.
     */
    protected open var mCurrentPage = 0
    /**
     * Receives article selections from either JavaScript bridge; set through
     * setTemplateAndroidInterface.
     */
    protected open var mTemplateAndroidInterface: ClickListener? = null
    /**
     * When true, initPage calls the page's own initPage with the view size, and setupWebSettings
     * leaves the wide viewport and initial scale unchanged.
     */
    protected open var isMultiColumn = false
    /**
     * When true, the snapping touch handling is not installed and onWebViewScroll stops tracking
     * pages.
     */
    protected open var isScrollingTemplate = false
    /**
     * Number of horizontal pages, rounded from mScrollWidth / mWidth in calculatePageCount; it
     * stays 0 until both widths are known.
     */
    protected open var mPageCount = 0
    /**
     * True from the start of a scrollToPage animation until mDuration after it ends. While set,
     * new page scrolls, dot taps, swipes and scroll tracking are all ignored.
     */
    protected open var isWebViewScrolling = false
    /**
     * Listener left by pageFinished when the web view had no size yet; cleared and replaced on the
     * next pageFinished and removed in removeLayoutListeners.
     */
    protected open var mWebViewObserver: OnGlobalLayoutListener? = null
    /**
     * One-shot listener that records the fragment view's first non-zero size; it nulls itself once
     * done.
     */
    protected open var mRootObserver: OnGlobalLayoutListener? = null
    protected open var mDotProgressBar: DotProgressBar? = null
    protected open var mDotProgressUpdater: Runnable? = null
    protected open var mTemplateType: String? = null
    /**
     * Measured size in pixels of the root view or the web view. mWidth is the width of one page
     * for paging and scroll targets.
     */
    protected open var mWidth = 0
    protected open var mHeight = 0
    /**
     * Last content width reported by the web view's recalculated-scroll callback. Comparing
     * against it keeps repeated reports of the same width from rescheduling the page count update.
     */
    protected open var mScrollWidth = 0
    /**
     * Bundled HTML cached from the courier on the first loadUrl, so later loads reuse it without
     * another courier lookup; resetFirstLoad clears it.
     */
    private var bundledTarget: String? = null

    /**
     * Used to indicate whether we still need to call the javascript method "onActivePage()"
     */
    protected open var shouldLoadJavascript = false

    override fun getLayout(): Int = R.layout.fragment_template_webview

    /**
     * Self-invoking script that registers a one-shot, passive, capture-phase scroll listener on
     * the document, but only if at least one bridge is defined. On the first scroll it calls
     * onContentScrolled on each bridge that exists. loadUrl embeds it in template HTML, and
     * pageStarted evaluates it for plain web pages.
     */
    protected open val scrollDetectionScript: String
        protected get() = "(function() {\n" +
                "    function handleScroll() {\n" +
                "        if (typeof AndroidInterface !== 'undefined') {\n" +
                "            AndroidInterface.onContentScrolled();\n" +
                "        }\n" +
                "        if (typeof AndroidInterface2 !== 'undefined') {\n" +
                "            AndroidInterface2.onContentScrolled();\n" +
                "        }\n" +
                "    }\n" +
                "    \n" +
                "    if (typeof AndroidInterface !== 'undefined' || typeof AndroidInterface2 !== 'undefined') {\n" +
                "        document.addEventListener('scroll', handleScroll, { \n" +
                "            once: true, \n" +
                "            passive: true, \n" +
                "            capture: true \n" +
                "        });\n" +
                "    }\n" +
                "})();"

    /**
     * Wires the paging machinery: the debounced dot progress updater, the scroll-width callback,
     * swipe snapping for paged templates, and a root listener that captures the view size.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            mDotProgressBar = view.findViewById(R.id.dotProgressBar) as DotProgressBar?
            mDotProgressUpdater = Runnable {
                try {
                    // Exact float comparison with the scale captured at construction, so any zoom
                    // away from it skips page counting until the scale returns.
                    if (mInitialScale == mCurrentScale) {
                        if (Consts.isDebug) {
                            Log.d("zoomtest", "mDotProgressUpdater: calculatePageCount")
                        }
                        calculatePageCount()
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mProgressVisibility)
                        }
                        if (mPageCount > 1) {
                            if (mDotProgressBar != null) {
                                // A dot tap moves to that page only when it differs from the
                                // current one and no scroll animation is running.
                                mDotProgressBar?.setup(mCurrentPage, mPageCount) { item ->
                                    try {
                                        if (item != mCurrentPage && !isWebViewScrolling) {
                                            mCurrentPage = item
                                            if (Consts.isDebug) {
                                                Log.d("zoomtest", "mDotProgressUpdater: scrollToPage")
                                            }
                                            scrollToPage()
                                        }
                                    } catch (throwable: Throwable) {
                                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                                    }
                                }
                                if (mHandler != null) {
                                    // mProgressVisibility was removed a few steps earlier, so at
                                    // most one show is pending on mHandler.
                                    mHandler.postDelayed(mProgressVisibility, 0)
                                }
                            }
                        } else {
                            // With one page, or none counted yet, the dots are hidden completely.
                            mDotProgressBar?.setVisibility(View.GONE)
                        }
                    }
                } catch (throwable: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                }
            }
            // Only non-webview "templateArticle" content reacts. Each new width cancels the
            // pending updater and schedules it 333 ms later, so a burst of width changes leads to
            // a single page count calculation for the last width.
            mWebView.setOnRecalculatedScrollCallback { width ->
                try {
                    if (mContentType != "webview" && "templateArticle".equals(mTemplateType, ignoreCase = true)) {
                        if (mScrollWidth != width) {
                            mScrollWidth = width
                            if (Consts.isDebug) {
                                Log.d("zoomtest", "OnRecalculatedScroll: $mScrollWidth")
                            }
                            mWebView.removeCallbacks(mDotProgressUpdater)
                            mWebView.postDelayed(mDotProgressUpdater, 333)
                        }
                    }
                } catch (throwable: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                }
            }
            // Snapping and swipe paging are installed only for non-scrolling "templateArticle"
            // content that is not a plain web page.
            if (mContentType != "webview" && !isScrollingTemplate && "templateArticle".equals(mTemplateType, ignoreCase = true)) {
                (mWebView as SnappingWebView).setShouldSnapToPage(true)
                (mWebView as SnappingWebView).setTouchListener(object : SnappingWebView.TouchListener {
                    // Handles a finger release that moved horizontally. It acts only at the
                    // initial scale, with a single pointer, when touch is not blocked and no
                    // animation runs. A deltaX above the paging touch slop moves one page in the
                    // given direction, clamped to 0..mPageCount-1; a shorter move snaps back to
                    // the current page. Example: on page 2 of 3 with direction +1, 3 is clamped
                    // back to 2. Returning true consumes the event.
                    override fun motionUp(event: MotionEvent?, direction: Int, deltaX: Int): Boolean {
                        try {
                            if (deltaX != 0 && mInitialScale == mCurrentScale && !mWebView.shouldBlockTouch() && !isWebViewScrolling && event != null && event.pointerCount == 1) {
                                val vc = ViewConfiguration.get(mWebView.getContext())
                                if (deltaX > vc.scaledPagingTouchSlop) {
                                    mCurrentPage = (mCurrentPage + direction).coerceIn(0, maxOf(mPageCount - 1, 0))
                                }
                                if (Consts.isDebug) {
                                    Log.d("zoomtest", "motionUp " + mCurrentPage)
                                }
                                scrollToPage()
                                return true
                            }
                        } catch (throwable: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                        }
                        // Reached in every case the guard rejects and after a caught error,
                        // leaving the event unconsumed.
                        return false
                    }

                    override fun motionDown(event: MotionEvent?) {
                    }
                })
            }
            // The platform short animation time is used both for the page scroll animation and for
            // the delay before touch is unblocked.
            mDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
            // Any earlier root listener is removed before a new one replaces the field.
            if (mRootView != null && mRootView.viewTreeObserver != null) {
                mRootView.viewTreeObserver.removeOnGlobalLayoutListener(mRootObserver)
            }
            // Waits for the first layout in which the view has both dimensions positive, stores
            // them as mWidth and mHeight, then unregisters itself. The null check stops work in
            // calls that come after the field was cleared.
            mRootObserver = object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        if (mRootObserver != null) {
                            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                                mWidth = view.getMeasuredWidth()
                                mHeight = view.getMeasuredHeight()
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(mRootObserver)
                                mRootObserver = null
                            }
                        }
                    } catch (throwable: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                    }
                }
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(mRootObserver)
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Rounds the content width divided by the page width. Example: 3240 / 1080 gives 3, and 3600 /
     * 1080 = 3.33 also gives 3. It does nothing while detached or while either width is 0, so the
     * previous count stays.
     */
    protected open fun calculatePageCount() {
        try {
            if (isAdded && mWidth > 0 && mScrollWidth > 0) {
                if (Consts.isDebug) {
                    Log.d("zoomtest", "calculatePageCount: " + mCurrentScale)
                }
                val pageCount = (mScrollWidth.toDouble() / mWidth.toDouble()).roundToInt()
                if (pageCount != mPageCount) {
                    mPageCount = pageCount
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Registers both bridge objects under the names the scroll script and page scripts test for.
     * An interface added here is visible to pages loaded after this call.
     */
    public override fun setupViews(root: View) {
        super.setupViews(root)
        try {
            if (mWebView != null) {
                mWebView.addJavascriptInterface(TemplateAndroidInterface(), "AndroidInterface")
                mWebView.addJavascriptInterface(TemplateAndroid2Interface(), "AndroidInterface2")
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Reads the article id, the template type (defaulting to an empty string) and the scrolling
     * and multi-column flags; a missing boolean key reads as false.
     */
    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        if (args != null) {
            try {
                mArticleId = args.getString("popupContent")
                mTemplateType = args.getString(ARGS_TEMPLATE_TYPE, "")
                isScrollingTemplate = args.getBoolean(ARGS_IS_SCROLLING_TEMPLATE)
                isMultiColumn = args.getBoolean(ARGS_IS_MULTICOLUMN)
            } catch (e: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
            }
        }
    }

    /**
     * Keeps the WebView from darkening content: it turns off algorithmic darkening on API 33 and
     * above, or force dark below that, when the WebView supports the feature. Failures go to
     * webViewLoadListener rather than to the error reporter.
     */
    override fun setupWebSettings() {
        super.setupWebSettings()
        try {
            val settings = mWebView.getSettings()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                        settings,
                        false
                    ) // prevents darkening
                }
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(
                        settings,
                        WebSettingsCompat.FORCE_DARK_OFF
                    ) // prevents darkening
                }
            }
            // Single-column non-webview content gets a wide viewport and a 100 percent initial
            // scale. Multi-column layouts and web pages keep the base settings.
            if (!isMultiColumn && mContentType != "webview") {
                settings.setUseWideViewPort(true)
                mWebView.setInitialScale(100)
            }
            // Pinch zoom is allowed, but the on-screen zoom buttons are hidden.
            settings.setSupportZoom(true)
            settings.setBuiltInZoomControls(true)
            settings.setDisplayZoomControls(false)
        } catch (exception: Exception) {
            if (webViewLoadListener != null) {
                webViewLoadListener.failed(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception
                    )
                )
            }
        }
    }

    /**
     * Unless the base class forces cookies on, third-party cookies are accepted only for a
     * logged-in or subscribed user. A missing SDK, reader or security manager counts as false.
     */
    override fun setupCookies() {
        super.setupCookies()
        try {
            if (!mForceEnableCookies) {
                val sdkManagerInstance = SdkManagerInstance.getInstance()
                val readerManager = sdkManagerInstance?.readerManager
                val enableThirdPartyCookies = (readerManager?.securityManager?.isLoggedIn() == true) || (readerManager?.securityManager?.hasSubscription() == true)
                CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(mWebView, enableThirdPartyCookies)
            }

        } catch (exception: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, exception))
        }
    }

    /**
     * Screen density scale read at construction, or 1.0 without an SDK instance. WebView scale
     * changes are compared against it exactly to tell whether the content is zoomed.
     */
    protected var mInitialScale: Float = 1.0f
    protected var mCurrentScale: Float = 1.0f
    protected open var mDuration = 0

    /**
     * Runs after the property initialisers declared above it and before those below, so both
     * scales are set before any callback compares them.
     */
    init {
        val sdkManagerInstance = SdkManagerInstance.getInstance()
        mInitialScale = sdkManagerInstance?.screenDensityScale ?: 1.0f
        mCurrentScale = mInitialScale
    }

    /**
     * At the end of a page scroll it updates the highlighted dot. After a further mDuration it
     * clears isWebViewScrolling and unblocks touch, so swipes and taps during that settle time are
     * ignored.
     */
    protected open var mAnimationListener: Animator.AnimatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            try {
                mDotProgressBar?.setCurrentPage(mCurrentPage)
                if (mWebView != null) {
                    mWebView.postDelayed(Runnable {
                        if (mWebView != null) {
                            isWebViewScrolling = false
                            mWebView.setShouldBlockTouch(false)
                        }
                    }, mDuration.toLong())
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
            }
        }
    }
    protected open val mInterpolator: TimeInterpolator = LinearInterpolator()
    /**
     * Shows the dot bar; posted by the progress updater only when there is more than one page.
     */
    protected open var mProgressVisibility: Runnable = Runnable {
        try {
            mDotProgressBar?.setVisibility(View.VISIBLE)
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Records the new scale. At the initial scale, vertical scrolling is disabled except for a
     * scrolling template shown as a web page; any other scale enables it so zoomed content can be
     * panned.
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        try {
            mCurrentScale = newScale
            if (mWebView != null) {
                if (mInitialScale == mCurrentScale) {
                    mWebView.setDisableVerticalScroll(!(mContentType == "webview" && isScrollingTemplate))
                } else {
                    mWebView.setDisableVerticalScroll(false)
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
        if (Consts.isDebug) {
            Log.d("zoomtest", "onScaleChanged: old: $oldScale, new: $mCurrentScale")
        }
    }

    /**
     * For non-scrolling "templateArticle" content that is not animating, every scroll event
     * re-posts mScroller. Removing it first collapses the events of one loop pass into a single
     * run.
     */
    override fun onWebViewScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
        try {
            if (!isWebViewScrolling && !isScrollingTemplate && "templateArticle".equals(
                    mTemplateType,
                    ignoreCase = true
                )
            ) {
                if (mUIHandler != null) {
                    mUIHandler.removeCallbacks(mScroller)
                }
                if (mUIHandler != null) {
                    mUIHandler.post(mScroller)
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Tracks the page from the scroll position only while zoomed, that is while the scale differs
     * from the initial one. At the initial scale, page changes come from snapping and dot taps
     * instead.
     */
    protected open var mScroller: Runnable = Runnable {
        try {
            if (!isWebViewScrolling && "templateArticle".equals(mTemplateType, ignoreCase = true) && mContentType != "webview" && mInitialScale != mCurrentScale) {
                calculateCurrentPage()
                mDotProgressBar?.setCurrentPage(mCurrentPage)
                if (Consts.isDebug) {
                    Log.d("zoomtest", "mScroller: $mCurrentPage")
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Finds the page under the viewport's horizontal centre, using a page width of mScrollWidth /
     * mPageCount, and picks the first i with i*w - 100 < midX < (i+1)*w. Example: mWidth 1080,
     * scrollX 2100, mScrollWidth 3240 and 3 pages give midX 2640 and w 1080; pages 0 and 1 fail
     * the upper bound, and page 2 matches. If no page matches, mCurrentPage keeps its value.
     */
    protected open fun calculateCurrentPage() {
        try {
            val scrollX = mWebView.getScrollX()
            val midX = scrollX + mWidth / 2
            if (Consts.isDebug) {
                Log.d("zoomtest", "calculateCurrentPage scrollX: $scrollX")
            }
            if (Consts.isDebug) {
                Log.d("zoomtest", "calculateCurrentPage midX: $midX")
            }
            val w = mScrollWidth / mPageCount
            if (Consts.isDebug) {
                Log.d("zoomtest", "calculateCurrentPage w: $w")
            }
            for (i in 0 until mPageCount) {
                if (midX < (i + 1) * w && midX > i * w - 100) {
                    mCurrentPage = i
                    return
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Animates scrollX to mWidth * mCurrentPage over mDuration with a linear interpolator; for
     * example, page 2 at a width of 1080 scrolls to 2160. The flag and the touch block are set
     * first, so calls made during the animation are ignored until mAnimationListener clears them.
     */
    protected open fun scrollToPage() {
        try {
            if (!isWebViewScrolling) {
                if (Consts.isDebug) {
                    Log.d("zoomtest", "scrollToPage: $mCurrentPage")
                }
                isWebViewScrolling = true
                mWebView.setShouldBlockTouch(true)
                val anim = ObjectAnimator.ofInt(mWebView, "scrollX", mWidth * mCurrentPage)
                anim.setInterpolator(mInterpolator)
                anim.addListener(mAnimationListener)
                anim.setDuration(mDuration.toLong()).start()
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Plain web pages get the scroll script evaluated as loading starts; template HTML already
     * carries it from loadUrl.
     */
    override fun pageStarted(view: WebView, url: String) {
        try {
            if (mContentType == "webview") {
                mWebView.evaluateJavascript(scrollDetectionScript, null)
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * If the web view already has a size, it stores the size and calls initPage at once. Otherwise
     * it installs a layout listener that does the same on the first sized layout. super runs after
     * either path, and nothing runs when mWebView is null.
     */
    override fun pageFinished(view: WebView, url: String) {
        if (mWebView != null) {
            try {
                if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                    mWidth = view.getMeasuredWidth()
                    mHeight = view.getMeasuredHeight()
                    initPage(view.getMeasuredWidth(), view.getMeasuredHeight())
                } else {
                    // Removing the previous listener first keeps at most one pending
                    // PageFinishedLayoutListener across repeated page loads.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(mWebViewObserver)
                    mWebViewObserver = PageFinishedLayoutListener(view, this)
                    view.getViewTreeObserver().addOnGlobalLayoutListener(mWebViewObserver)
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
            }
            super.pageFinished(view, url)
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so it does nothing once the fragment is
     * gone. On the first layout with a positive size, it writes the size into the fragment,
     * unregisters itself and calls initPage.
     */
    private class PageFinishedLayoutListener(
        internal val mWebView: View,
        fragment: TemplateWebViewFragment
    ) : OnGlobalLayoutListener {
        private val mFragment: WeakReference<TemplateWebViewFragment>

        init {
            mFragment = WeakReference(fragment)
        }

        override fun onGlobalLayout() {
            try {
                if (mFragment.get() != null && mWebView != null) {
                    if (mWebView.getMeasuredWidth() > 0 && mWebView.getMeasuredHeight() > 0) {
                        mFragment.get()!!.mWidth = mWebView.getMeasuredWidth()
                        mFragment.get()!!.mHeight = mWebView.getMeasuredHeight()
                        mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        if (mFragment.get() != null) {
                            mFragment.get()!!.initPage(
                                mWebView.getMeasuredWidth(),
                                mWebView.getMeasuredHeight()
                            )
                        }
                    }
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
            }
        }
    }

    /**
     * The orientation is compared before super runs. On an orientation change with a URL set, it
     * hides the web view and drops the reference to it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        var hasOrientationChanged = false
        if (mCurrentOrientation != newConfig.orientation) {
            hasOrientationChanged = true
        }
        super.onConfigurationChanged(newConfig)
        try {
            if (hasOrientationChanged && mWebView != null && !TextUtils.isEmpty(mUrl)) {
                showHideWebView(false)
                mWebView = null
            }
        } catch (exception: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, exception))
        }
    }

    /**
     * For paged non-webview templates it resets to page 0. Multi-column pages get the size in
     * density-independent units: 1080x1920 at scale 2.625 becomes initPage(411, 731).
     * Single-column pages are revealed and have text selection turned off through CSS. Other
     * content is just revealed. A pending onActivePage call runs last.
     */
    protected fun initPage(measuredWidth: Int, measuredHeight: Int) {
        try {
            if ("templateArticle".equals(mTemplateType, ignoreCase = true) && mContentType != "webview") {
                mCurrentPage = 0
                var js: String? = null
                if (isMultiColumn) {
                    val sdkManagerInstance = SdkManagerInstance.getInstance()
                    val scale = sdkManagerInstance?.screenDensityScale ?: 1.0f
                    js = "javascript:initPage(" + (measuredWidth / scale).roundToInt() + ", " + (measuredHeight / scale).roundToInt() + ");"
                } else {
                    //can show animation now!
                    showHideWebView(true)
                    // disables text selection
                    js = "document.documentElement.style.webkitUserSelect='none';"
                }
                Log.d(TAG, "initPage: $js")
                try {
                    if (isAdded) {
                        // Runs only while the fragment is attached; the script result is ignored.
                        mWebView.evaluateJavascript(js) { value -> }
                    }
                } catch (throwable: Throwable) {
                    ReaderManager.reportError(
                        ContentException(
                            ContentException.Reason.EXCEPTION,
                            TAG,
                            throwable
                        )
                    )
                }
            } else {
                //can show animation now!
                showHideWebView(true)
            }
            // Consumes the flag set by updateWebView, so onActivePage runs once per initialised
            // page after that request.
            if (shouldLoadJavascript) {
                mWebView.evaluateJavascript("javascript:onActivePage();") { value -> }
                shouldLoadJavascript = false
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Tells the page it is inactive before the base pause runs; errors are only printed, not
     * reported.
     */
    override fun onPause() {
        try {
            if (mWebView != null) {
                mWebView.evaluateJavascript("javascript:onUnactivePage();") { value -> }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        super.onPause()
    }

    /**
     * Both destroy hooks call removeLayoutListeners; it nulls each field it clears, so running it
     * twice finds nothing left to remove.
     */
    override fun onDestroy() {
        removeLayoutListeners()
        super.onDestroy()
    }

    override fun onDestroyView() {
        removeLayoutListeners()
        super.onDestroyView()
    }

    /**
     * Releases the dot bar and unregisters both layout listeners. Fields are nulled even when
     * their view is already gone.
     */
    protected open fun removeLayoutListeners() {
        try {
            mDotProgressBar?.onDestroy()
            mDotProgressBar = null
            if (mRootView != null && mRootView.getViewTreeObserver() != null) {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootObserver)
            }
            mRootObserver = null
            if (mWebView != null && mWebView.getViewTreeObserver() != null) {
                mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(mWebViewObserver)
            }
            mWebViewObserver = null
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Clearing the cached HTML makes the next loadUrl fetch it from the courier again.
     */
    override fun resetFirstLoad() {
        bundledTarget = null
        super.resetFirstLoad()
    }

    /**
     * Re-reads the arguments, gets the bundled HTML, derives rootUrl, and after 333 ms loads
     * either the URL itself for plain web pages or the HTML with the scroll script for templates.
     * Each missing input stops the load, with a stack trace only in debug builds.
     */
    override fun loadUrl() {
        try {
            if (mWebView != null) {
                val args = getArguments()
                if (args != null) {
                    mArticleId = args.getString("popupContent")
                    mTemplateType = args.getString(ARGS_TEMPLATE_TYPE, "")
                    isScrollingTemplate = args.getBoolean(ARGS_IS_SCROLLING_TEMPLATE)
                    isMultiColumn = args.getBoolean(ARGS_IS_MULTICOLUMN)
                    val appendToUrl = args.getString(ARGS_APPEND_TO_URL)
                    var bundledContent: Any? = null
                    // The courier lookup happens only on the first load. The object must be a
                    // String to be used and cached; anything else leaves bundledContent null.
                    if (TextUtils.isEmpty(bundledTarget)) {
                        if (args.containsKey("arg_courier_id")) {
                            val sdkManagerInstance = SdkManagerInstance.getInstance()
                            val readerManager = sdkManagerInstance?.readerManager
                            val obtained =
                                if (sdkManagerInstance != null && readerManager != null && readerManager.courierManager != null) {
                                    readerManager.courierManager!!.obtainObjectFromBundle(args)
                                } else {
                                    null
                                }
                            if (obtained is String) {
                                bundledContent = obtained
                                bundledTarget = obtained
                            } else {
                                if (Consts.isDebug) {
                                    Exception("NoBundledTarget()").printStackTrace()
                                }
                            }
                        } else {
                            if (Consts.isDebug) {
                                Exception("NoCourierId()").printStackTrace()
                            }
                        }
                    } else {
                        bundledContent = bundledTarget
                    }
                    if (!TextUtils.isEmpty(bundledContent as String?)) {
                        // Template URLs lose their query and fragment and are cut just after the
                        // last slash, so "a/templates/b.html?x=1" becomes "a/templates/". Web
                        // pages and adverts use the URL as is, and other content uses the
                        // popupContentDir argument as a file URI.
                        if (mUrl!!.contains("templates")) {
                            val base = mUrl!!.split('?', '#')[0]
                            rootUrl = base.substring(0, base.lastIndexOf("/") + 1)
                        } else if (mContentType == "webview" || mContentType == "advert") {
                            rootUrl = mUrl
                        } else {
                            val urlDir = args.getString("popupContentDir")
                            if (urlDir != null && urlDir.length > 0) {
                                rootUrl = "file://$urlDir"
                            }
                        }
                        // The extra suffix is added only when a non-empty root URL was found.
                        if (!TextUtils.isEmpty(appendToUrl)) {
                            if (rootUrl != null && rootUrl!!.length > 0) {
                                rootUrl += appendToUrl
                            }
                        }
                        if (rootUrl != null && rootUrl!!.length > 0) {
                            val contentToLoad: Any = bundledContent as Any
                            // The 333 ms delay runs on the web view's queue. The web view is
                            // checked again inside, since it may have been dropped in the
                            // meantime.
                            mWebView.postDelayed(Runnable {
                                try {
                                    if (mWebView != null && contentToLoad != null) {
                                        // Plain web pages load rootUrl itself rather than the
                                        // bundled content. When offline, the offline view is shown
                                        // and the content listener gets a CONNECTION_ERROR.
                                        if (mContentType == "webview") {
                                            if (NetworkUtils.isConnected(mWebView.context)) {
                                                if (rootUrl != null) {
                                                    mWebView.loadUrl(rootUrl!!)
                                                }
                                            } else {
                                                showOfflineView()
                                                if (webViewContentLoadListener != null) {
                                                    webViewContentLoadListener!!.failed(
                                                        ContentException(
                                                            ContentException.Reason.CONNECTION_ERROR,
                                                            TAG
                                                        )
                                                    )
                                                }
                                            }
                                        } else { //dynamic template or html doc
                                            // The view stays hidden until initPage reveals it. The
                                            // scroll script is inserted before every closing body
                                            // tag, matched without regard to case, or appended
                                            // when there is none. Loading with rootUrl as the base
                                            // URL resolves the page's relative resources against
                                            // it.
                                            showHideWebView(false)
                                            var html = ""
                                            if ((contentToLoad as String).contains("</body>", true)) {
                                                html = (contentToLoad as String).replace("</body>", "<script>$scrollDetectionScript</script></body>", true)
                                            } else {
                                                html = contentToLoad.toString() + "<script>" + scrollDetectionScript + "</script>"
                                            }
                                            mWebView.loadDataWithBaseURL(
                                                rootUrl,
                                                html,
                                                "text/html",
                                                "UTF-8",
                                                ""
                                            )
                                        }
                                    }
                                } catch (throwable: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
                                }
                            }, 333)
                        } else {
                            if (Consts.isDebug) {
                                Exception("NoRootUrl()").printStackTrace()
                            }
                        }
                    } else {
                        if (Consts.isDebug) {
                            Exception("NoBundledTarget()").printStackTrace()
                        }
                    }
                } else {
                    if (Consts.isDebug) {
                        Exception("NoArgs()").printStackTrace()
                    }
                }
            } else {
                if (Consts.isDebug) {
                    Exception("NoWebView()").printStackTrace()
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Outside web page content, http and https links become an OPEN_URI action; mailto links
     * become OPEN_EMAIL for any content type. Both return true to stop the WebView loading them.
     * Other links, and any case that throws, fall through to super.
     */
    override fun overrideUrl(view: WebView?, url: Uri?): Boolean {
        if (url != null) {
            try {
                if ("webview" != mContentType && url.getScheme() != null && (url.getScheme().equals(
                        "http",
                        ignoreCase = true
                    ) || url.getScheme().equals("https", ignoreCase = true))
                ) {
                    var uri: Uri? = url
                    try {
                        // Extra query parameters are appended when configured; if that fails, the
                        // untouched URL is used.
                        if (externalQueryParam != null && externalQueryParam!!.size > 0) {
                            uri = Uri.parse(
                                PSUtils.appendQueryParamToUrl(
                                    url.toString(),
                                    externalQueryParam
                                )
                            )
                        }
                    } catch (e: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
                        uri = url
                    }

                    val action = Action()
                    action.setName(Action.ActionName.OPEN_URI)
                    val sdkManagerInstance = SdkManagerInstance.getInstance()
                    val readerManager = sdkManagerInstance?.readerManager
                    if (sdkManagerInstance != null && readerManager != null) {
                        val actionManager = readerManager.actionManager
                        actionManager?.addDefaultParams(action)
                    }

                    // Open PDF links internally in the PDF fragment if the flag setting in the config is enabled.
                    // Note that we are relying on it ending in ".pdf" as indicator for PDF content.
                    var opensIn = "webview"
                    if (uri != null) {
                        // The check is a case-sensitive suffix test on the whole URI string. A
                        // matching link opens in the PDF fragment or the browser depending on the
                        // resource flag, and any other link opens in the in-app web view.
                        if (uri.toString().endsWith(".pdf")) {
                            opensIn = if (resources.getBoolean(R.bool.flag_reader_openPdfLinksInFragment)) {
                                "pdfFragment"
                            } else {
                                "browser"
                            }
                        }
                    }

                    action.addParam(Action.ActionParam.CUSTOM_VIEW, opensIn)
                    action.addParam(Action.ActionParam.URI, uri.toString())
                    // Action manager lookups go through the SDK instance; if it is missing, the
                    // action is built but never sent, yet the method still returns true.
                    val sdkManagerInstanceForNotify = SdkManagerInstance.getInstance()
                    val readerManagerForNotify = sdkManagerInstanceForNotify?.readerManager
                    if (sdkManagerInstanceForNotify != null && readerManagerForNotify != null) {
                        val actionManager = readerManagerForNotify.actionManager
                        actionManager?.notify(action)
                    }
                    return true
                } else if (url.getScheme().equals("mailto", ignoreCase = true)) {
                    val action = Action()
                    action.setName(Action.ActionName.OPEN_EMAIL)
                    val sdkManagerInstance = SdkManagerInstance.getInstance()
                    val readerManager = sdkManagerInstance?.readerManager
                    if (sdkManagerInstance != null && readerManager != null) {
                        val actionManager = readerManager.actionManager
                        actionManager?.addDefaultParams(action)
                    }
                    // The "mailto:" prefix is stripped regardless of case, as the scheme matched.
                    action.addParam(Action.ActionParam.EMAIL, url.toString().replace("mailto:", "", true))
                    val sdkManagerInstanceForNotify = SdkManagerInstance.getInstance()
                    val readerManagerForNotify = sdkManagerInstanceForNotify?.readerManager
                    if (sdkManagerInstanceForNotify != null && readerManagerForNotify != null) {
                        val actionManager = readerManagerForNotify.actionManager
                        actionManager?.notify(action)
                    }
                    return true
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
            }
        }
        return super.overrideUrl(view, url)
    }

    /**
     * Registers the receiver for article selections from both JavaScript bridges; null turns
     * forwarding off.
     */
    fun setTemplateAndroidInterface(templateAndroidInterface: ClickListener?) {
        mTemplateAndroidInterface = templateAndroidInterface
    }

    /**
     * INVISIBLE hides the dots but keeps their layout space, unlike the GONE used when there is
     * only one page.
     */
    fun hideDotProgress() {
        try {
            mDotProgressBar?.setVisibility(View.INVISIBLE)
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * Receives the selected value and the page index at the time of selection; calls from this
     * fragment always pass mCurrentPage.
     */
    interface ClickListener {
        fun clicked(value: String?, currentPage: Int?)
    }

    /**
     * Swaps the offline message for a dedicated one when the URL contains "crosswordclub", and
     * keeps the standard text otherwise.
     */
    override fun setupOfflineView() {
        super.setupOfflineView()
        try {
            if (mOfflineView != null) {
                val offlineText = mOfflineView.findViewById(com.sollario.reader_sdk.R.id.offlineText1) as TextView?
                if (offlineText != null) {
                    offlineText.setText(if (mUrl!!.contains("crosswordclub")) R.string.webview_offline_crosswordclub_text1 else R.string.webview_offline_text1)
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    throwable
                )
            )
        }
    }

    /**
     * Posts an onActivePage call now and sets the flag so initPage calls it again after the next
     * page init; a page that is already loaded can therefore receive the call twice.
     */
    fun updateWebView() {
        try {
            shouldLoadJavascript = true
            if (mWebView != null) {
                mWebView!!.post(Runnable {
                    try {
                        mWebView!!.evaluateJavascript("javascript:onActivePage();") { value -> }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                })
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * TAG labels logs and reported errors. The other constants are Bundle argument keys;
     * setupArguments and loadUrl read the template type, scrolling, multi-column and append-to-URL
     * keys.
     */
    companion object {
       internal const val TAG = "TemplateWebViewFragment"
        const val ARGS_TEMPLATE_TYPE: String = "templateType"
        const val ARGS_IS_SCROLLING_TEMPLATE: String = "templateIsScrolling"
        const val ARGS_TEMPLATE: String = "templateContents"
        const val ARGS_IS_MULTICOLUMN: String = "templateIsMulticolumn"
        const val ARGS_APPEND_TO_URL: String = "templateAppendToUrl"
    }
}
