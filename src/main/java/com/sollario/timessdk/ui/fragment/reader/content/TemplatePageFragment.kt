/*
 * Renders a template page by filling HTML template bytes from a TemplatePage with edition and
 * article data and showing the result in a child TemplateWebViewFragment. Loading runs
 * loadWebView, loadArticles, the debounced loadTemplate runnable and renderContents, which
 * rewrites the shared mHtmlTemplate string placeholder by placeholder. It then picks
 * renderSectionContents for single-column pages or renderArticleContents for multi-column ones.
 * The multi-column path downloads images as base64 and counts them in mImagesLoading, calling the
 * listener only when that count returns to zero. Orientation changes re-render, and printing uses
 * the HTML, the web view or high-resolution images, guarded by isPrinting.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.sollario.configlib.util.TemplateConsts
import com.sollario.downloads.components.BaseError
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSDataHolder
import com.sollario.reader_sdk.component.listener.LoadingCallback
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.SimpleContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.component.embedding.TemplateEmbeddingManager
import com.sollario.timessdk.ui.component.print.HighResImageDownloader
import com.sollario.timessdk.ui.component.print.MultiImagePrintDocumentAdapter
import com.sollario.timessdk.ui.viewholder.TemplatePageErrorViewHolder
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Open so subclasses can override the hooks it calls during rendering, such as replaceImageUrl,
 * processImage, the gallery icon getters and the render steps themselves. Most callbacks check
 * isAdded before touching state, because rendering hops between delayed posts and PSThreadManager
 * work and the fragment may detach while a step is waiting.
 */
open class TemplatePageFragment : PopupPageFragment() {
    /**
     * Working copy of the page HTML. loadTemplate sets it from the page bytes, and every render
     * step reassigns it with one more placeholder replaced, so the steps must run in order.
     * printPage later prints whatever value it ends with, and onDestroy sets it to null.
     */
    protected open var mHtmlTemplate: String? = null
    /**
     * Substituted for the {{fontsize}} token as plain Float text, so the default 1.05f becomes
     * "1.05". It is also turned into the {{fontsizename}} token through
     * TemplateConsts.TemplateTextSize.sizeToName.
     */
    protected open var mCurrentTextSize: Float = 1.05f
    /**
     * Articles in template order; the one at index i fills the placeholders numbered i + 1. Set
     * either from the page's full articles or from the database result in loadArticles.
     */
    protected open var mArticles: List<TemplateArticle>? = null
    protected open var mTemplatePage: TemplatePage? = null
    /**
     * Supplies editions by GUID, the current section name and page indices. It is cleared in
     * onDestroy, after which those lookups yield null.
     */
    open var mDelegate: IContentDelegate? = null
    /**
     * Number of image loads still outstanding for the current render. It is raised just before
     * each download or replaceImageUrl call and lowered in their callbacks. Rendering is only
     * handed to the listener once it is back to zero, and renderContents resets it at the start of
     * each pass.
     */
    protected open var mImagesLoading = 0
    /**
     * Image entries gathered by downloadArticleImage in the order the downloads finish. Reset for
     * each render and attached to the article JSON under "images" by finishArticleLoading.
     */
    protected open var mImageArray = JSONArray()

    protected open var mReaderManager: IReaderManager? = null
    /**
     * Measured container size passed to renderSectionContents; reset to 0 whenever views are set
     * up or the orientation changes.
     */
    protected open var mContainerWidth = 0
    protected open var mContainerHeight = 0
    /**
     * Recomputed on every render: true only off phones when the template text contains
     * multiColumn. It chooses between the two render paths, decides whether <br /> tags are
     * stripped, and decides whether articles print from their HTML.
     */
    protected open var isMultiColumn = false
    /**
     * Set true up front for webview pages and recomputed during rendering from the template marker
     * or a puzzles section. It picks the headline preference and the injected head style, and is
     * passed to the web view as templateIsScrolling.
     */
    protected open var isScrolling = false
    protected open var bylineImageTemplate = false
    /**
     * Marks that the web view must be refreshed once it exists. Set by updateWebView and by
     * orientation changes, and consumed, then cleared, in createWebViewFragment.
     */
    protected open var shouldUpdateWebView = false
    protected open var isPrinting = false // Track printing state to prevent duplicates
    //Whether article images are loaded into the template
    protected open val loadImages: Boolean = true

    /**
     * Shows the base error card and, when the holder is the TemplatePageErrorViewHolder built by
     * createErrorCardVH, adds its debug options for the exception. Any failure there is reported
     * instead of thrown.
     */
    override fun showErrorCard(ce: ContentException?) {
        super.showErrorCard(ce)
        try {
            if (mErrorCardVH is TemplatePageErrorViewHolder) {
                (mErrorCardVH as TemplatePageErrorViewHolder).showDebugOptions(ce)
            }
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    /**
     * Supplies the template error holder, which is what lets the type check in showErrorCard
     * succeed.
     */
    override fun createErrorCardVH(
        parent: ViewGroup?,
        onRefreshClicked: View.OnClickListener?,
        onDismissClicked: View.OnClickListener?
    ): ErrorCardVH = TemplatePageErrorViewHolder(parent, onRefreshClicked, onDismissClicked)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded before super.onCreate so every TemplateTiming log measures elapsed milliseconds
        // from the fragment's creation.
        timeStamp = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    override fun doPostOnCreate(isInitialized: Boolean) {
        super.doPostOnCreate(isInitialized)
        // Caches the reader manager from the SDK singleton. If the singleton is absent,
        // mReaderManager stays null and every later use of it is skipped through safe calls.
        val sdkManager = SdkManagerInstance.getInstance()
        mReaderManager = sdkManager?.readerManager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Only a real orientation change re-renders; other configuration changes reach just
            // the base handler.
            if (mPreviousOrientation != newConfig.orientation) {
                // Zeroed so the container size is taken afresh for the new orientation, and
                // updateContentRatio swaps in the portrait or landscape aspect ratio before any
                // re-render.
                mContainerWidth = 0
                mContainerHeight = 0
                updateContentRatio()
                // Only these five template names are rebuilt. Dropping the reference makes
                // createWebViewFragment obtain the fragment again and attach fresh listeners,
                // shouldUpdateWebView asks it to refresh, and loadTemplate restarts the whole
                // substitution pass from the original page bytes.
                if (mTemplatePage?.templateName == "templateArticle"
                    || mTemplatePage?.templateName == "advert_html"
                    || mTemplatePage?.templateName == "templateSection"
                    || mTemplatePage?.templateName == "contents"
                    || mTemplatePage?.templateName == "templateContents"
                ) {
                    if (mWebViewFragment is TemplateWebViewFragment) {
                        (mWebViewFragment as TemplateWebViewFragment).hideDotProgress()
                    }
                    mWebViewFragment = null
                    shouldUpdateWebView = true
                    showProgressBar(false)
                    loadTemplate()
                }
                // Runs on every orientation change, whatever the template, so the root background
                // follows the current styling.
                applyStyling()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    /**
     * Sets the root view background colour
     */
    private fun applyStyling() {
        try {
            if (mRootView != null) {
                // White is the fallback when the styling manager has no reader_primary colour; the
                // same key and colour are then applied to the root view.
                val backgroundColor =
                    ReaderManagerInstance.getInstance().stylingManager.getColor("reader_primary", Color.WHITE)
                ReaderManagerInstance.getInstance().stylingManager.applyBackgroundColor(mRootView, "reader_primary", backgroundColor)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    override fun setupViews(root: View?) {
        // Container size is reset after the base view setup so the first render does not use a
        // size from an earlier view.
        super.setupViews(root)
        mContainerWidth = 0
        mContainerHeight = 0
        applyStyling()
    }

    /**
     * Called by the web view content listener on both success and failure. This way the page
     * callback is told and the progress bar is hidden even when the content failed to load.
     */
    override fun onPageContentLoaded(content: IContent?) {
        try {
            mPageCallback?.onPageLoaded(content)
            hideProgressBar()
            loadCompleted()
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    override fun showProgressBar() {
        super.showProgressBar()
        try {
            // Dark mode tints both drawables white. Otherwise the configured brand colour is
            // parsed, and an empty string or a parsed value of 0 leaves the default tint in place.
            mProgressBar?.let { progressBar ->
                val sdkManager = SdkManagerInstance.getInstance()
                if (sdkManager?.readerManager?.isDarkMode == true) {
                    progressBar.indeterminateDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    progressBar.progressDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                } else {
                    val brandColor = SdkManagerInstance.getInstance()?.configModel?.app?.theme?.brandColor
                    brandColor?.let {
                        if (!TextUtils.isEmpty(it)) {
                            val colorInt = ColourUtils.convertRgbToColour(it)
                            if (colorInt != 0) {
                                progressBar.progressDrawable?.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
                                progressBar.indeterminateDrawable?.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
                            }
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    override fun createPageViewedAction(): Action {
        val action = super.createPageViewedAction()

        // Only article and section levels have analytics event names; any other level, or a
        // missing page, adds an empty event name.
        val eventName: String = when (mTemplatePage?.level) {
            "article" -> "feedEdition.articleView"
            "section" -> "feedEdition.sectionView"
            else -> ""
        }
        action.addParam(Action.ActionParam.EVENT_NAME, eventName)
        // The application GUID is added only when the delegate's edition for this fragment is a
        // TemplateEdition.
        mDelegate?.getEdition(mEditionGuid)?.let {
            if (it is TemplateEdition) {
                action.addParam(Action.ActionParam.APPLICATION_GUID, it.applicationGuid)
            }
        }

        return action
    }

    override fun loadPageContent(content: PageGroup, contentListener: IContentManager.IContentListener<PageGroup>) {
        Log.d("TemplateTiming", "${timeStamp} Time to loadPageContent: ${System.currentTimeMillis() - timeStamp}")
        // Pages of contentType webview skip the base content loading and go straight to
        // loadWebView. They are marked as scrolling until rendering decides otherwise.
        if (content.page.contentType == "webview") {
            isScrolling = true
            loadWebView(content)
        } else {
            super.loadPageContent(content, contentListener)
        }
    }

    override fun loadWebView(content: PageGroup) {
        try {
            Log.d("TemplateTiming", "${timeStamp} Time to loadWebView: ${System.currentTimeMillis() - timeStamp}")
            // Two cases return early. A TemplatePage with byte content and article stubs goes to
            // loadArticles, and a non-byte page of contentType webview is shown directly from its
            // URL. Byte content without articles, any other page, a fragment that is not usable,
            // or an exception all fall through to the base loadWebView.
            if (usable()) {
                val page = content.page
                if (page is TemplatePage) {
                    mTemplatePage = page
                    if (page.pageContent is ByteContent) {
                        if (page.articles != null) {
                            loadArticles()
                            return
                        }
                        if (Consts.isDebug) Exception("NoArticles()").printStackTrace()
                    } else {
                        if (page.contentType == "webview") {
                            createWebViewFragment(page = page, content = page.url)
                            return
                        }
                        if (Consts.isDebug) Exception("PageContentNotBytes()").printStackTrace()
                    }
                } else {
                    if (Consts.isDebug) Exception("NoWebViewInLoadWebView()").printStackTrace()
                }
            } else {
                if (Consts.isDebug) Exception("NotAdded()").printStackTrace()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }

        super.loadWebView(content)
    }

    //TEMPLATES
    protected open var timeStamp: Long = 0
    /**
     * Prefers the page's full articles and renders at once. Otherwise it collects the GUIDs of the
     * article stubs and asks the content manager for those articles from the database, rendering
     * from its callback. Both routes end in loadTemplate, which debounces the actual render.
     */
    protected open fun loadArticles() {
        try {
            if (isAdded) {
                if (mTemplatePage != null) {
                    Log.d("TemplateTiming", "[${mTemplatePage?.section}]${timeStamp} Time to loadArticles: ${System.currentTimeMillis() - timeStamp}")
                    if (this.mTemplatePage?.fullArticles != null) {
                        this.mArticles = this.mTemplatePage?.fullArticles
                        loadTemplate()
                    } else {
                        // GUIDs are collected in stub order, e.g. stubs A, B give [A, B]. An empty
                        // stub list still issues the query, with no IDs.
                        val articleIds = ArrayList<String>()
                        this.mTemplatePage?.articles?.let { articles ->
                            for (stub in articles) {
                                articleIds.add(stub.articleGuid)
                            }
                        }
                        articleIds.trimToSize()
                        mReaderManager?.contentManager?.getTemplateArticlesFromDb(
                            articleIds,
                            ContentOptions(),
                            object : IContentManager.IContentListListener<List<TemplateArticle>> {
                                override fun deliverContent(articles: List<TemplateArticle>?) {
                                    try {
                                        // A null result leaves mArticles untouched and renders
                                        // nothing; it is only logged when Consts.isDebug is set.
                                        if (articles != null) {
                                            mArticles = articles
                                            loadTemplate()
                                        } else if (Consts.isDebug) {
                                            Exception("NoArticles()").printStackTrace()
                                        }
                                    } catch (err: Throwable) {
                                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                                    }
                                }

                                override fun failed(ex: ContentException) {
                                    // A database failure is only reported; no render starts.
                                    ReaderManager.reportError(ex) //Notify error occurred
                                }
                            })
                    }
                } else if (Consts.isDebug) {
                    Exception("NoTemplatePage()").printStackTrace()
                }
            } else if (Consts.isDebug) Exception("NotAdded()").printStackTrace()
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    protected open fun loadTemplate() {
        try {
            // Debounce: removing the pending post before re-posting means calls within 333 ms of
            // each other collapse into one run, e.g. a load followed at once by an orientation
            // change renders only once. With no handler, nothing is scheduled.
            this.mHandler?.removeCallbacks(submitLoadTemplate)
            this.mHandler?.postDelayed(submitLoadTemplate, 333L)
        }catch (err: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    /**
     * Runs on the handler and only passes the loadTemplate runnable to PSThreadManager, so the
     * decoding and string work do not run on the handler.
     */
    private val submitLoadTemplate = Runnable {
        PSThreadManager.getInstance().submit(loadTemplate)
    }

    /**
     * An open var, so subclasses can swap the whole template preparation. It decodes the page
     * bytes as UTF-8, rewires inline read() click handlers, injects text-size callbacks, finds the
     * edition and then calls renderContents. Content that is not a ByteArray renders nothing.
     */
    protected open var loadTemplate: Runnable = Runnable {
        try {
            if (isAdded) {
                Log.d("TemplateTiming", "${timeStamp} Time to loadTemplate: ${System.currentTimeMillis() - timeStamp}")
                val templateContent = mTemplatePage?.pageContent?.content
                if (templateContent is ByteArray) {
                    mHtmlTemplate = String(templateContent, Charsets.UTF_8)
                    // Inline read() handlers are turned into a window.location change to a
                    // text-to-speech URL; templates without that exact attribute text are left as
                    // they are.
                    if (mHtmlTemplate?.contains("onclick=\"read()\"") == true) {
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            oldValue = "onclick=\"read()\"",
                            newValue = "onclick=\"window.location = 'infinity://TEXTTOSPEECH'\"",
                            ignoreCase = false
                        )
                    }
                    mHtmlTemplate = injectTextSizeCallbacks(mHtmlTemplate)
                    // An edition stored in PSDataHolder under arg_edition wins; otherwise the
                    // delegate is asked for the page's edition. A null result is allowed, and
                    // every edition placeholder then becomes an empty string.
                    val editionData = PSDataHolder.getInstance().getData("arg_edition")
                    val templateEdition: TemplateEdition? =
                        if (editionData is TemplateEdition) {
                            editionData
                        } else {
                            val edition = mDelegate?.getEdition(mTemplatePage?.editionGuid)
                            (edition as? TemplateEdition).also {
                                if (it == null && Consts.isDebug) Exception("NoTemplateEdition").printStackTrace()
                            }
                        }
                    // The listener given here is the last step of both render paths: it builds or
                    // reloads the web view fragment with the finished HTML.
                    renderContents(
                        templateEdition = templateEdition,
                        listener = TemplateGenerationListener { page, renderedContent ->
                            try {
                                createWebViewFragment(page = page, content = renderedContent)
                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                            }
                        }
                    )
                }
            } else { if (Consts.isDebug) Exception("NotAdded()").printStackTrace() }
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    /**
     * Waits 333 ms on the web view container's queue, updates the aspect ratio there on the UI
     * thread, then does all substitutions in PSThreadManager work. isAdded is checked before each
     * hop because the fragment can detach while a step is waiting.
     */
    protected open fun renderContents(templateEdition: TemplateEdition?, listener: TemplateGenerationListener?) {
        try {
            if (isAdded) {
                mWebViewContainer.postDelayed({
                    try {
                        if (isAdded) {
                            updateContentRatio()
                            PSThreadManager.getInstance().submit(Runnable {
                                try {
                                    if (isAdded) {
                                        // Counters restart for each pass so images from an earlier
                                        // render cannot hold back or complete this one.
                                        mImagesLoading = 0
                                        mImageArray = JSONArray()

                                        var sectionName = mTemplatePage?.section
                                        // Null articles count as zero, so the per-article loop is
                                        // skipped and only page-level tokens are filled.
                                        val articleCount = if (mArticles != null) mArticles?.size ?: 0 else 0
                                        val isSection =
                                            mTemplatePage?.templateName == "templateSection"
                                        // Decided once per render for this edition. It is passed,
                                        // with both the normal and small URLs, to every checkAsset
                                        // call below.
                                        val shouldUseLowResImages =
                                            SdkManagerInstance.getInstance()
                                                ?.shouldUseLowResImages(mEditionGuid) ?: false
                                        // The dark mode token becomes the ps-dark-mode class when
                                        // the reader is in dark mode, and is removed otherwise.
                                        if (mHtmlTemplate.isNullOrEmpty() == false && mHtmlTemplate?.contains("{{{DARKMODE}}}") == true) {
                                            mHtmlTemplate =
                                                if (SdkManagerInstance.getInstance()?.readerManager?.isDarkMode == true) {
                                                    mHtmlTemplate?.replace("{{{DARKMODE}}}", "ps-dark-mode", false)
                                                } else {
                                                    mHtmlTemplate?.replace("{{{DARKMODE}}}", "", false)
                                                }
                                        }
                                        // Edition tokens fall back to empty strings; the page
                                        // title token is filled with the edition date rather than
                                        // a name.
                                        val editionTitle = templateEdition?.name ?: ""
                                        mHtmlTemplate =
                                            mHtmlTemplate?.replace("{{{Edition.Name}}}", editionTitle, ignoreCase = false)
                                        mHtmlTemplate =
                                            mHtmlTemplate?.replace("{{{EditionDate}}}", templateEdition?.date ?: "", ignoreCase = false)
                                        mHtmlTemplate =
                                            mHtmlTemplate?.replace("{{{AMPM}}}", templateEdition?.dateMode ?: "", ignoreCase = false)
                                        val pageTitle = templateEdition?.date ?: ""
                                        mHtmlTemplate = mHtmlTemplate?.replace("{{{Page.Title}}}", pageTitle, ignoreCase = false)

                                        // Multi-column templates strip <br /> from headlines and
                                        // author emails. Elsewhere the tag is emptied, and
                                        // replacing an empty string with an empty string leaves
                                        // the text unchanged.
                                        var breakTag = "<br />"
                                        // DeviceUtils.isPhone is checked first, so phones never
                                        // take the multi-column path, whatever the template says.
                                        isMultiColumn = !DeviceUtils.isPhone(context) && mHtmlTemplate?.contains("multiColumn") == true
                                        isScrolling = (mHtmlTemplate?.contains("isScrolling") == true) || "puzzles".equals(sectionName, ignoreCase = true)
                                        bylineImageTemplate = mHtmlTemplate?.contains("bylineImageTemplate") == true
                                        var didReplaceSectionColor = false
                                        if (!isMultiColumn) breakTag = ""
                                        // Placeholders are numbered from 1, so the article at
                                        // index 0 fills {{{Articles.Headline.1}}}. Tokens numbered
                                        // beyond the article count are not touched by this loop.
                                        var i = 0
                                        while (i < articleCount) {
                                            val templateArticle = mArticles?.get(i)

                                            // When the page has no section, the first article with
                                            // a section name supplies it. That name then fills the
                                            // section tokens of this and every later article.
                                            if (sectionName == null && templateArticle?.sectionName.isNullOrEmpty() == false) {
                                                sectionName = templateArticle?.sectionName
                                            }
                                            var headline = templateArticle?.shortHeadline
                                            // Section colour replacement is global. The first
                                            // article with a colour rewrites every lightseagreen
                                            // and PageSectionColor, e.g. "200,30,30" gives
                                            // rgb(200,30,30), so later articles find nothing left
                                            // to replace. didReplaceSectionColor then keeps the
                                            // page colour from being applied.
                                            if (!TextUtils.isEmpty(templateArticle?.sectionColour)) {
                                                mHtmlTemplate =
                                                    mHtmlTemplate?.replace("lightseagreen", "rgb(${templateArticle?.sectionColour})", ignoreCase = false)
                                                mHtmlTemplate =
                                                    mHtmlTemplate?.replace("PageSectionColor", "rgb(${templateArticle?.sectionColour})", ignoreCase = false)
                                                didReplaceSectionColor = true
                                            }
                                            //IMAGE CAPTION/CREDIT
                                            val images = templateArticle?.images
                                            // Caption and credit come from the first entry of the
                                            // article's images list, independent of the lead
                                            // asset; without images both tokens are cleared.
                                            if (!images.isNullOrEmpty()) {
                                                mHtmlTemplate = mHtmlTemplate?.replace(
                                                    "{{{Articles.ImageCaption.${i + 1}}}}",
                                                    images[0].imageCaption,
                                                    ignoreCase = false
                                                )
                                                mHtmlTemplate = mHtmlTemplate?.replace(
                                                    "{{{Articles.ImageCredit.${i + 1}}}}",
                                                    images[0].imageCopyright, ignoreCase = false
                                                )
                                            } else {
                                                mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.ImageCaption.${i + 1}}}}", "", ignoreCase = false)
                                                mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.ImageCredit.${i + 1}}}}", "", ignoreCase = false)
                                            }

                                            // HEADLINE
                                            headline = when {
                                                // Non-scrolling templates prefer the short headline
                                                // and fall back to the full one; scrolling templates
                                                // prefer the full headline and fall back to the
                                                // short one. The chosen text fills both the Headline
                                                // and ShortHeadline tokens.
                                                !isScrolling -> if (TextUtils.isEmpty(headline)) templateArticle?.headline else headline
                                                !TextUtils.isEmpty(templateArticle?.headline) -> templateArticle?.headline
                                                else -> headline
                                            }
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "{{{Articles.Headline.${i + 1}}}}",
                                                headline?.replace(breakTag, "") ?: "",
                                                ignoreCase = false
                                            )
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "{{{Articles.ShortHeadline.${i + 1}}}}",
                                                headline?.replace(breakTag, "") ?: "",
                                                ignoreCase = false
                                            )

                                            //DESCRIPTION
                                            val description: String? = if (isSection) templateArticle?.shortDescription else templateArticle?.description
                                            // Section templates show the short description and all
                                            // others the full description; a missing one becomes
                                            // empty.
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "{{{Articles.Description.${i + 1}}}}",
                                                description ?: "",
                                                ignoreCase = false
                                            )

                                            //LABELS/BYLINE/SUBHEADLINE/AUTHOR EMAIL
                                            val label = templateArticle?.label ?: ""
                                            // Each text field is replaced with an empty string
                                            // when absent, so no raw token text is left for
                                            // missing data.
                                            mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.Label.${i + 1}}}}", label, ignoreCase = false)
                                            val byline = templateArticle?.byline ?: ""
                                            mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.Byline.${i + 1}}}}", byline, ignoreCase = false)
                                            val author = templateArticle?.author ?: ""
                                            mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.Author.${i + 1}}}}", author, ignoreCase = false)
                                            val authorCredit = templateArticle?.authorCredit ?: ""
                                            mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.AuthorCredit.${i + 1}}}}", authorCredit, ignoreCase = false)
                                            val subHeadline = templateArticle?.subHeadline ?: ""
                                            mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.SubHeadline.${i + 1}}}}", subHeadline, ignoreCase = false)
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "{{{Articles.AuthorEmail.${i + 1}}}}",
                                                templateArticle?.authoremail?.replace(
                                                    breakTag,
                                                    ""
                                                ) ?: "", ignoreCase = false
                                            )
                                            // Section and Category tokens both receive the section
                                            // name worked out above.
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "{{{Articles.Section.${i + 1}}}}",
                                                sectionName
                                                    ?: "",
                                                ignoreCase = false
                                            )
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "{{{Articles.Category.${i + 1}}}}",
                                                sectionName
                                                    ?: "",
                                                ignoreCase = false
                                            )

                                            //DROPCAPS remove
                                            if (templateArticle?.isDropcapsDisabled == true) {
                                                // Dropcaps are disabled by renaming the CSS
                                                // selectors so the first-letter rules no longer
                                                // match. The replacement is global, so one article
                                                // with dropcaps disabled affects the whole page; the
                                                // single-colon, double-colon and first-of-type forms
                                                // are all rewritten.
                                                mHtmlTemplate = mHtmlTemplate?.replace(
                                                    oldValue = "description:first-letter",
                                                    newValue = "disableddescription:first-letter",
                                                    ignoreCase = false
                                                )
                                                mHtmlTemplate = mHtmlTemplate?.replace(
                                                    oldValue = "description::first-letter",
                                                    newValue = "disableddescription:first-letter",
                                                    ignoreCase = false
                                                )
                                                mHtmlTemplate = mHtmlTemplate?.replace(
                                                    oldValue = "description p:first-of-type::first-letter",
                                                    newValue = "disableddescription p:first-of-type::first-letter",
                                                    ignoreCase = false
                                                )
                                            }


                                            //IMAGE/VIDEO ENRICHMENT
                                            var croppedImageUrl11: String? = null
                                            // Crop URLs stay null unless the lead asset has a
                                            // resolved image and crops; they start again as null
                                            // for each article.
                                            var croppedImageUrl23: String? = null
                                            var croppedImageUrl32: String? = null
                                            val leadAsset = templateArticle?.leadAsset
                                            // The lead asset decides the main media URL. An image
                                            // resolves its image URL, a video resolves its
                                            // thumbnail, and anything else gives an empty URL and
                                            // an empty caption. Each branch fills the article's
                                            // Caption token.
                                            val mediaUrl: String? =
                                                when (leadAsset) {
                                                    // Article contains an Image Media
                                                    is TemplateImage -> {
                                                        val image =
                                                            SdkManagerInstance.getInstance()?.checkAsset(
                                                                shouldUseLowResImages,
                                                                leadAsset.image,
                                                                leadAsset.imageSmall, templateEdition?.editionGuid
                                                            )
                                                        val imageCaption = leadAsset.imageCaption ?: ""
                                                        mHtmlTemplate = mHtmlTemplate?.replace(
                                                            oldValue = "{{{Articles.Caption.${i + 1}}}}",
                                                            newValue = imageCaption,
                                                            ignoreCase = false
                                                        )

                                                        //Get cropped image urls below:
                                                        val imageCrops = leadAsset.crops
                                                        // Crops are only resolved once the lead image itself
                                                        // resolved to a non-empty URL, so an asset without a
                                                        // usable image never contributes crop URLs.
                                                        if (!image.isNullOrEmpty() && Uri.parse(image) != null && imageCrops != null) {
                                                            if (imageCrops.crop11 != null) {
                                                                croppedImageUrl11 = SdkManagerInstance.getInstance()?.checkAsset(
                                                                    shouldUseLowResImages,
                                                                    imageCrops.crop11?.url,
                                                                    imageCrops.crop11?.urlSmall,
                                                                    templateEdition?.editionGuid
                                                                )
                                                            }
                                                            if (imageCrops.crop23 != null) {
                                                                croppedImageUrl23 = SdkManagerInstance.getInstance()?.checkAsset(
                                                                    shouldUseLowResImages,
                                                                    imageCrops.crop23?.url,
                                                                    imageCrops.crop23?.urlSmall,
                                                                    templateEdition?.editionGuid
                                                                )
                                                            }
                                                            if (imageCrops.crop32 != null) {
                                                                croppedImageUrl32 = SdkManagerInstance.getInstance()?.checkAsset(
                                                                    shouldUseLowResImages,
                                                                    imageCrops.crop32?.url,
                                                                    imageCrops.crop32?.urlSmall,
                                                                    templateEdition?.editionGuid
                                                                )
                                                            }
                                                        }
                                                        image
                                                    }

                                                    // Article contains a video
                                                    is TemplateVideo -> {
                                                        val image =
                                                            SdkManagerInstance.getInstance()?.checkAsset(
                                                                shouldUseLowResImages,
                                                                leadAsset.videoImageUrl,
                                                                leadAsset.videoImageUrlSmall, templateEdition?.editionGuid
                                                            )
                                                        val videoCaption = leadAsset.videoCaption ?: ""
                                                        mHtmlTemplate = mHtmlTemplate?.replace(
                                                            oldValue = "{{{Articles.Caption.${i + 1}}}}",
                                                            newValue = videoCaption,
                                                            ignoreCase = false
                                                        )

                                                        //Get cropped image urls below:
                                                        val imageCrops = leadAsset.crops
                                                        if (!image.isNullOrEmpty() && Uri.parse(image) != null && imageCrops != null) {
                                                            if (imageCrops.crop11 != null) {
                                                                croppedImageUrl11 = SdkManagerInstance.getInstance()?.checkAsset(
                                                                    shouldUseLowResImages,
                                                                    imageCrops.crop11?.url,
                                                                    imageCrops.crop11?.urlSmall,
                                                                    templateEdition?.editionGuid
                                                                )
                                                            }
                                                            if (imageCrops.crop23 != null) {
                                                                croppedImageUrl23 = SdkManagerInstance.getInstance()?.checkAsset(
                                                                    shouldUseLowResImages,
                                                                    imageCrops.crop23?.url,
                                                                    imageCrops.crop23?.urlSmall,
                                                                    templateEdition?.editionGuid
                                                                )
                                                            }
                                                            if (imageCrops.crop32 != null) {
                                                                croppedImageUrl32 = SdkManagerInstance.getInstance()?.checkAsset(
                                                                    shouldUseLowResImages,
                                                                    imageCrops.crop32?.url,
                                                                    imageCrops.crop32?.urlSmall,
                                                                    templateEdition?.editionGuid
                                                                )
                                                            }
                                                        }
                                                        image
                                                    }

                                                    else -> {
                                                        // Article does not contain any images
                                                        mHtmlTemplate = mHtmlTemplate?.replace(
                                                            oldValue = "{{{Articles.Caption.${i + 1}}}}",
                                                            newValue = "",
                                                            ignoreCase = false
                                                        )

                                                        ""
                                                    }
                                                }

                                            // Crops are filled only when the template has any
                                            // ImageCrop token. For the URL passed on, a missing
                                            // crop23 falls back to crop11 and a missing crop32
                                            // falls back to crop23, so with only crop11 present,
                                            // that URL reaches replaceImageUrl. The fallback
                                            // changes only the value handed on, not which tokens
                                            // get replaced.
                                            if (mHtmlTemplate?.contains("{{{Articles.ImageCrop") == true) {
                                                if (croppedImageUrl11 != null) {
                                                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.ImageCrop11.${i + 1}}}}", croppedImageUrl11, ignoreCase = false)
                                                }

                                                if (croppedImageUrl23 != null) {
                                                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.ImageCrop23.${i + 1}}}}", croppedImageUrl23, ignoreCase = false)
                                                } else {
                                                    croppedImageUrl23 = croppedImageUrl11
                                                }

                                                if (croppedImageUrl32 != null) {
                                                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.ImageCrop32.${i + 1}}}}", croppedImageUrl32, ignoreCase = false)
                                                } else {
                                                    croppedImageUrl32 = croppedImageUrl23
                                                }

                                                // Each count increase is matched by replaceImageUrl,
                                                // whose default lowers it again at once, so the net
                                                // count stays zero unless a subclass keeps loading.
                                                if (loadImages && croppedImageUrl32 != null) {
                                                    ++mImagesLoading
                                                    replaceImageUrl(croppedImageUrl32, listener)
                                                }
                                            }

                                            //Insert the lead media image
                                            if (loadImages) {
                                                // The lead image token and replaceImageUrl run even
                                                // with an empty media URL, so the token becomes
                                                // empty and the count still balances.
                                                ++mImagesLoading
                                                mHtmlTemplate = mHtmlTemplate?.replace(
                                                    "{{{Articles.Image.${i + 1}}}}", mediaUrl ?: "",
                                                    false
                                                )
                                                replaceImageUrl(mediaUrl, listener)
                                            }
                                            i++
                                        }

                                        // Page-level Section and Category tokens without a number
                                        // take the same section name, or an empty string when none
                                        // was found.
                                        var section = sectionName ?: ""
                                        mHtmlTemplate = mHtmlTemplate?.replace(
                                            oldValue = "{{{Articles.Section.}}}",
                                            newValue = section,
                                            ignoreCase = false
                                        )
                                        section = sectionName ?: ""
                                        mHtmlTemplate = mHtmlTemplate?.replace(
                                            oldValue = "{{{Articles.Category.}}}",
                                            newValue = section,
                                            ignoreCase = false
                                        )
                                        // Page numbers of 0 and above are written as text; a
                                        // negative number leaves the PageNumber token in place.
                                        if ((mTemplatePage?.pageNum ?: 0) > -1) {
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                oldValue = "{{{Articles.PageNumber}}}",
                                                newValue = mTemplatePage?.pageNum.toString(),
                                                ignoreCase = false
                                            )
                                        }

                                        var templateClassNames = ""
                                        var sectionFirstPage = ""
                                        // Any section page gets the first-in-section class and a
                                        // header height of 80 for platformId 3, or 120 otherwise.
                                        // Only FIRST_EVER also shows the logo and adds first-page.
                                        // For ordinary pages both class tokens are emptied.
                                        if (mTemplatePage?.isSectionPage != TemplatePage.SECTION_PAGE.NONE) {
                                            if (mTemplatePage?.isSectionPage == TemplatePage.SECTION_PAGE.FIRST_EVER) {
                                                mHtmlTemplate = mHtmlTemplate?.replace("{{{Edition.Showheader}}}", "showLogo", ignoreCase = false)
                                                sectionFirstPage = "first-page"
                                            }
                                            mHtmlTemplate = if (mTemplatePage?.platformId == 3) {
                                                mHtmlTemplate?.replace("{{{Page.HeaderHeight}}}", "80", ignoreCase = false)
                                            } else {
                                                mHtmlTemplate?.replace("{{{Page.HeaderHeight}}}", "120", ignoreCase = false)
                                            }
                                            templateClassNames = "first-in-section"
                                        }
                                        mHtmlTemplate = mHtmlTemplate?.replace("{{{Template.ClassNames}}}", templateClassNames, ignoreCase = false)
                                        mHtmlTemplate = mHtmlTemplate?.replace("{{{Template.SectionFirstPage}}}", sectionFirstPage, ignoreCase = false)

                                        //Set Default article colour
                                        if (!didReplaceSectionColor) {
                                            // Without an article colour, the page's own section
                                            // colour is used, e.g. "0,0,255" gives rgb(0,0,255).
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "lightseagreen",
                                                "rgb(${mTemplatePage?.sectionColour})",
                                                ignoreCase = false
                                            )
                                            mHtmlTemplate = mHtmlTemplate?.replace(
                                                "PageSectionColor",
                                                "rgb(${mTemplatePage?.sectionColour})",
                                                ignoreCase = false
                                            )
                                        }

                                        //Update article text size
                                        mHtmlTemplate = mHtmlTemplate?.replace("{{fontsize}}", mCurrentTextSize.toString(), ignoreCase = false)
                                        //Update article text name
                                        mHtmlTemplate = mHtmlTemplate?.replace(
                                            "{{fontsizename}}",
                                            TemplateConsts.TemplateTextSize.sizeToName(mCurrentTextSize),
                                            ignoreCase = false
                                        )
                                        //Replace the viewport meta tag
                                        val viewportTagIndex = mHtmlTemplate?.indexOf("name=\"viewport\"") ?: -1
                                        // Rewrites the viewport meta tag from its name attribute
                                        // up to the next closing bracket. For <meta
                                        // name="viewport" content="width=1024">, that span becomes
                                        // name="viewport" content="width=device-width,
                                        // maximum-scale=2.0, minimum-scale=1.0,
                                        // initial-scale=1.0">. Attributes before name are kept,
                                        // and a template without the tag is left alone.
                                        val rightBracketIndex = if (viewportTagIndex > -1) {
                                            mHtmlTemplate?.indexOf(
                                                ">",
                                                viewportTagIndex
                                            ) ?: -1
                                        } else {
                                            -1
                                        }
                                        if (viewportTagIndex > -1 && rightBracketIndex > -1) {
                                            mHtmlTemplate = mHtmlTemplate?.replaceRange(
                                                viewportTagIndex,
                                                rightBracketIndex + 1,
                                                "name=\"viewport\" content=\"width=device-width, maximum-scale=2.0, minimum-scale=1.0, initial-scale=1.0\">"
                                            )
                                        }

                                        // Single-column pages are finished synchronously by
                                        // renderSectionContents. Multi-column pages go through
                                        // renderArticleContents, which may finish later from image
                                        // callbacks. Both end in the same listener.
                                        if (!isMultiColumn) {
                                            renderSectionContents(
                                                frameWidth = mContainerWidth,
                                                frameHeight = mContainerHeight, listener = listener
                                            )
                                        } else {
                                            renderArticleContents(
                                                listener = listener,
                                                templateEdition = templateEdition
                                            )
                                        }
                                    }
                                } catch (err: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                                }
                            })
                        }
                    } catch (err: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                    }
                }, 333)
            } else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    /**
     * Called for each image url placed in the template; the default only releases its loading count.
     * @param imageUrl image url placed in the template
     * @param listener final callback
     */
    protected open fun replaceImageUrl(imageUrl: String?, listener: TemplateGenerationListener?) {
        mImagesLoading--
    }

    /**
     * Builds a JSON object per article with its text fields, a dark mode flag and gallery icon
     * markers, then downloads the lead asset and any further videos and images. The listener is
     * called from finishArticleLoading, either here when nothing was queued or from the last
     * download callback. The returned string is therefore only the template as it stands when the
     * loop ends.
     */
    protected open fun renderArticleContents(listener: TemplateGenerationListener?, templateEdition: TemplateEdition?): String? {
        run joinArticles@{
            try {
                if (isAdded) {
                    if (mArticles.isNullOrEmpty() == false) {
                        val articleCount = mArticles?.size ?: 0
                        // The base icons are empty strings, so the video and imageGallery fields
                        // stay empty unless a subclass supplies base64 PNG data.
                        val videoGalleryIcon = obtainBase64VideoGalleryIcon() ?: ""
                        val imageGalleryIcon = obtainBase64ImageGalleryIcon() ?: ""
                        val shouldUseLowResImages =
                            SdkManagerInstance.getInstance()?.shouldUseLowResImages(mEditionGuid) ?: false
                        for (i in 0 until articleCount) {
                            val contents: JSONObject
                            val templateArticle = mArticles?.get(i)
                            val videos = templateArticle?.videos
                            val images = templateArticle?.images

                            val headline = if (!TextUtils.isEmpty(templateArticle?.headline)) templateArticle?.headline else templateArticle?.shortHeadline
                            val subHeadline = templateArticle?.subHeadline ?: ""
                            contents = JSONObject()
                            // Double quotes become single quotes, and line breaks and <br /> are
                            // removed, so the values sit inside the JSON placed in the page.
                            contents.put("headline", headline?.replace("<br />", "")?.replace("\"", "'")?.replace("\n", ""))
                            // The delegate's current section name wins over the article's own
                            // section name.
                            contents.put("section", mDelegate?.currentSection?.name ?: templateArticle?.sectionName)
                            var description = templateArticle?.description
                            // In multi-column mode, embeds in the description are processed by the
                            // TemplateEmbeddingManager, which stores them under the page id;
                            // onDestroy clears them. Without a page id, the description is
                            // dropped.
                            if (isMultiColumn && !description.isNullOrEmpty()) {
                                // Handle embed processing for multi-column mode
                                val pageId = mTemplatePage?.id
                                if (pageId != null) {
                                    val embeddingManager = SdkManagerInstance.getInstance()?.readerManager?.embeddingManager
                                    if (embeddingManager is TemplateEmbeddingManager) {
                                        val buttonText = embeddingManager.templateEmbedButtonText
                                        description = embeddingManager.processEmbedsForMultiColumn(
                                            description,
                                            isMultiColumn,
                                            buttonText,
                                            pageId
                                        )
                                        val embedCount = embeddingManager.templateEmbedHandler.getStoredEmbedCount(pageId)
                                        if (embedCount > 0) {
                                            Log.d(TAG, "Processed $embedCount embeds for page '$pageId'")
                                        }
                                    }
                                } else {
                                    description = null
                                }
                            }
                            contents.put("description", description?.replace("\"", "'")?.replace("\n", ""))
                            contents.put("standfirst", subHeadline.replace("\"", "'"))
                            contents.put("byline", if (templateArticle != null) templateArticle.byline?.replace("\"", "'") else null)
                            contents.put("contact", templateArticle?.authoremail?.replace("\"", "'") ?: "")
                            contents.put("credit", templateArticle?.authorCredit?.replace("\"", "'") ?: "")

                            // The flag is only written in dark mode; otherwise the key is absent.
                            if (mReaderManager?.isDarkMode == true) {
                                contents.put("darkMode", "true")
                            }

                            var mediaUrl = ""
                            var caption: String
                            var credit: String

                            val leadAsset = templateArticle?.leadAsset
                            when (leadAsset) {
                                is TemplateImage -> {
                                    mediaUrl =
                                        SdkManagerInstance.getInstance()?.checkAsset(
                                            shouldUseLowResImages,
                                            leadAsset.image,
                                            leadAsset.imageSmall, templateEdition?.editionGuid
                                        ) ?: ""
                                    caption = leadAsset.imageCaption ?: ""
                                    credit = leadAsset.imageCopyright ?: ""

                                    if (!TextUtils.isEmpty(mediaUrl) && loadImages) {
                                        ++mImagesLoading
                                        downloadArticleImage(
                                            imageUrl = mediaUrl,
                                            imageCaption = caption,
                                            imageCredit = credit,
                                            link = null,
                                            isAdvert = false,
                                            isVideoThumbnail = false,
                                            contents = contents,
                                            listener = listener
                                        )
                                    }
                                }

                                is TemplateVideo -> {
                                    mediaUrl =
                                        SdkManagerInstance.getInstance()?.checkAsset(
                                            shouldUseLowResImages,
                                            leadAsset.videoImageUrl,
                                            leadAsset.videoImageUrlSmall, templateEdition?.editionGuid
                                        ) ?: ""
                                    caption = leadAsset.videoCaption ?: ""
                                    credit = ""

                                    contents.put(
                                        "video",
                                        if (!TextUtils.isEmpty(videoGalleryIcon)) "data:image/png;base64," + videoGalleryIcon else ""
                                    )

                                    if (!TextUtils.isEmpty(mediaUrl) && loadImages) {
                                        ++mImagesLoading
                                        downloadArticleImage(
                                            imageUrl = mediaUrl,
                                            imageCaption = caption,
                                            imageCredit = "",
                                            link = null,
                                            isAdvert = false,
                                            isVideoThumbnail = true,
                                            contents = contents,
                                            listener = listener
                                        )
                                    }
                                }

                                else -> {
                                    credit = ""
                                }
                            }

                            //Load additional media (videos first, followed by images)
                            if (!videos.isNullOrEmpty()) {
                                // Further videos are handled before further images. Any asset
                                // marked as the lead asset, or equal to it, is skipped so the lead
                                // media is not downloaded twice. Each remaining video sets the
                                // video icon field.
                                val videoCount = videos.size
                                for (j in 0 until videoCount) {
                                    val video = videos[j]
                                    if (!video.isLeadAsset && video != leadAsset) {
                                        caption = video.videoCaption

                                        val videoImageUrl =
                                            SdkManagerInstance.getInstance()?.checkAsset(
                                                shouldUseLowResImages,
                                                video.videoImageUrl,
                                                video.videoImageUrlSmall, templateEdition?.editionGuid
                                            )
                                        credit = credit.replace("\"", "'")
                                        caption = caption.replace("\"", "'")

                                        contents.put(
                                            "video",
                                            if (!TextUtils.isEmpty(videoGalleryIcon)) "data:image/png;base64," + videoGalleryIcon else ""
                                        )

                                        if (!TextUtils.isEmpty(videoImageUrl) && loadImages) {
                                            ++mImagesLoading
                                            downloadArticleImage(
                                                imageUrl = videoImageUrl,
                                                imageCaption = caption,
                                                imageCredit = credit,
                                                link = null,
                                                isAdvert = false,
                                                isVideoThumbnail = true,
                                                contents = contents,
                                                listener = listener
                                            )
                                        }
                                    }
                                }
                            }
                            // Further images carry their own advert and video-thumbnail flags into
                            // their image entry and set the image gallery icon field.
                            if (!images.isNullOrEmpty()) {
                                val imageCount = images.size
                                for (j in 0 until imageCount) {
                                    val image = images[j]
                                    if (!image.isLeadAsset && image != leadAsset) {
                                        caption = image.imageCaption

                                        mediaUrl =
                                            SdkManagerInstance.getInstance()?.checkAsset(
                                                shouldUseLowResImages,
                                                image.image,
                                                image.imageSmall, templateEdition?.editionGuid
                                            ) ?: ""
                                        credit = image.imageCopyright
                                        val isAdvert: Boolean = image.isAdvert
                                        val isVideoThumbnail: Boolean = image.isVideoThumbnail

                                        credit = credit.replace("\"", "'")
                                        caption = caption.replace("\"", "'")

                                        contents.put(
                                            "imageGallery",
                                            if (!TextUtils.isEmpty(imageGalleryIcon)) "data:image/png;base64," + imageGalleryIcon else ""
                                        )

                                        if (!TextUtils.isEmpty(mediaUrl) && loadImages) {
                                            ++mImagesLoading
                                            downloadArticleImage(
                                                imageUrl = mediaUrl,
                                                imageCaption = caption,
                                                imageCredit = credit,
                                                link = null,
                                                isAdvert = isAdvert,
                                                isVideoThumbnail = isVideoThumbnail,
                                                contents = contents,
                                                listener = listener
                                            )
                                        }
                                    }
                                }
                            }
                            // When nothing was queued, the icon fields are cleared and the article
                            // finishes at once; otherwise a download callback finishes it when the
                            // count reaches zero.
                            if (mImagesLoading == 0) {
                                //Nothing loaded
                                contents.put("video", "")
                                contents.put("imageGallery", "")
                                finishArticleLoading(listener = listener, contents = contents)
                            }
                        }
                    } else {
                        Exception("NoArticles()").printStackTrace()
                    }
                } else {
                    if (Consts.isDebug) Exception("NotAdded()").printStackTrace()
                }
            } catch (err: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
            }
        }
        return mHtmlTemplate
    }

    /**
     * Downloads one image through the image manager. Both callbacks lower mImagesLoading and, when
     * it reaches zero, call finishArticleLoading with the contents object given to this call.
     * Success appends an entry with caption and credit, plus size, data URL, advert, link and
     * video flags when the bytes are present.
     */
    protected open fun downloadArticleImage(
        imageUrl: String?,
        imageCaption: String?,
        imageCredit: String?,
        link: String? = null,
        isAdvert: Boolean = false,
        isVideoThumbnail: Boolean = false,
        contents: JSONObject,
        listener: TemplateGenerationListener?
    ) {
        try {
            mReaderManager?.imageManager?.downloadImage(
                mReaderManager?.applicationContext,
                imageUrl,
                object : IContentManager.IContentListener<ByteContent> {
                    // A failed download still lowers the count so the page can finish without that
                    // image; no entry is added to mImageArray.
                    override fun failed(ex: ContentException) {
                        try {
                            if (isAdded) {
                                mImagesLoading--
                                if (mImagesLoading == 0) {
                                    finishArticleLoading(listener = listener, contents = contents)
                                }
                            }
                        } catch (error: Throwable) {
                            TODO("Not yet implemented")
                        }
                        ReaderManager.reportError(ex) //Notify error occurred
                    }

                    override fun deliverContent(content: ByteContent?) {
                        try {
                            if (isAdded) {
                                mImagesLoading--
                                val imageEntry = JSONObject()
                                imageEntry.put("caption", imageCaption)
                                imageEntry.put("credit", imageCredit)
                                if (content != null) {
                                    try {
                                        val image = content.content
                                        if (image != null) {
                                            val options = BitmapFactory.Options()
                                            // Bounds-only decoding reads the width and height
                                            // without allocating pixel memory; BitmapFactory
                                            // reports -1 for both when the bytes cannot be
                                            // decoded.
                                            options.inJustDecodeBounds = true
                                            BitmapFactory.decodeByteArray(image, 0, image.size, options)
                                            imageEntry.put("width", options.outWidth)
                                            imageEntry.put("height", options.outHeight)
                                            val byteString = processImage(image)
                                            // The url, advert, link and video fields are written
                                            // only when processImage returns a value; caption and
                                            // credit are always present.
                                            if (byteString != null) {
                                                imageEntry.put("url", byteString)
                                                imageEntry.put("isAdvert", isAdvert)
                                                imageEntry.put("link", link ?: "")
                                                imageEntry.put("hasVideoIcon", isVideoThumbnail)
                                            }
                                        }
                                    } catch (err: Throwable) {
                                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, PopupPageFragment.TAG, err))
                                    }
                                }
                                // Entries are appended in the order downloads complete, which can
                                // differ from the order the images were queued.
                                mImageArray.put(imageEntry)
                                if (mImagesLoading == 0) {
                                    //completed loading images
                                    finishArticleLoading(listener = listener, contents = contents)
                                }
                            }
                        } catch (err: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                        }
                    }
                }
            )
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    /**
     * Hook for subclasses; an empty or null value means no image gallery icon is embedded.
     */
    protected open fun obtainBase64ImageGalleryIcon(): String? {
        return ""
    }

    /**
     * Same contract as the image gallery hook, for the video icon.
     */
    protected open fun obtainBase64VideoGalleryIcon(): String? {
        return ""
    }

    /**
     * Adds the collected images under "images", replaces the {{content}} placeholder with the JSON
     * text and hands the HTML to the listener. For example, contents {"headline":"A"} with no
     * images becomes {"headline":"A","images":[]}.
     */
    protected open fun finishArticleLoading(listener: TemplateGenerationListener?, contents: JSONObject?) {
        try {
            if (isAdded) {
                contents?.put("images", mImageArray)
                mHtmlTemplate = mHtmlTemplate?.replace("{{content}}", contents?.toString() ?: "")
                // Gives the body horizontal paged overflow; only the plain <body> tag matches, not
                // one that already carries attributes.
                mHtmlTemplate = mHtmlTemplate?.replace("<body>", "<body style=\"overflow-x: auto; overflow-y: -webkit-paged-x;\">")
                if (listener != null) {
                    listener.templateGenerated(mTemplatePage, mHtmlTemplate)
                } else if (Consts.isDebug) {
                    Exception("NoListenerToCompleteLoading").printStackTrace()
                }
            } else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
    }

    /**
     * Encodes the bytes as a base64 data URL with NO_WRAP, so no line breaks enter the JSON; the
     * jpg media type is used for every image.
     */
    protected open fun processImage(content: ByteArray?): String? {
        return "data:image/jpg;base64," + Base64.encodeToString(content, Base64.NO_WRAP)
    }

    /**
     * Finishes single-column pages. It removes the disableScaling statement, puts a style block at
     * the start of the head, fills the puzzle and contents data, and calls the listener if no
     * image is pending.
     */
    protected open fun renderSectionContents(frameWidth: Int, frameHeight: Int, listener: TemplateGenerationListener?): String? {
        try {
            if (isAdded) {
                //Remove the scaling flag
                mHtmlTemplate = mHtmlTemplate?.replace("var disableScaling = true;", "")

                // Scrolling templates let html and body fill the view and scroll. Other templates
                // keep html 10px shorter than the view and set its transform origin to the top
                // left.
                val headStyle = when {
                    isScrolling -> {
                        "<head><style>" +
                                "html, body{ height:100% !important;width:100% !important; overflow:auto} " +
                                ".pinnedbottom {position:absolute;bottom:-0.0vh} " +
                                " body{ " +
                                "}" +
                                "@media (orientation: landscape) {" +
                                ".pinnedbottom {position:absolute;bottom:-0.0vh}" +
                                "}" +
                                "</style>"
                    }

                    else -> {
                        "<head><style>" +
                                ".pinnedbottom {position:absolute;bottom:-0.0vh} " +
                                " body{" +
                                "height:100% !important;overflow:auto !important" +
                                "} " +
                                "html{height:calc(100% - 10px) !important;overflow:auto !important;width:100% !important; transform-origin:left top;} " +
                                "@media (orientation: landscape) {" +
                                ".pinnedbottom {position:absolute;bottom:-0.0vh}" +
                                " html{margin-top:0.0vh !important; height:calc(100% - 10px) !important;width:100% !important;}" +
                                "}" +
                                "</style>"
                    }
                }
                Log.d(TAG, "renderSectionContents: $headStyle")

                // Every <head> tag becomes <head> followed by the style block, so these styles
                // come before the template's own head content.
                mHtmlTemplate = mHtmlTemplate?.replace("<head>", headStyle)?.replace("<body>", "<body>")
                val puzzles = mTemplatePage?.puzzles
                // Puzzles are serialised as a JSON array, e.g. one puzzle gives
                // [{"id":…,"title":…,"url":…,"type":…}], replacing {{{Puzzles}}}; with no puzzles
                // the token stays.
                if (!puzzles.isNullOrEmpty()) {
                    val puzzleArray = JSONArray()
                    for (puzzle in puzzles) {
                        val puzzleObject = JSONObject()
                        puzzleObject.put("id", puzzle.id)
                        puzzleObject.put("title", puzzle.displayName)
                        puzzleObject.put("url", puzzle.url)
                        puzzleObject.put("type", puzzle.puzzleType)
                        puzzleArray.put(puzzleObject)
                    }

                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Puzzles}}}", puzzleArray.toString())
                }

                val contentsData = mTemplatePage?.sectionsJson
                // Contents page data is inserted only when the template contains its token and the
                // page has sections JSON.
                if (mHtmlTemplate?.contains("{{{ContentsPageData}}}") == true && contentsData != null) {
                    Log.d(TAG, "renderSectionContents: $contentsData")
                    mHtmlTemplate = mHtmlTemplate?.replace("{{{ContentsPageData}}}", contentsData.toString())
                }
                // With images still pending from replaceImageUrl, the listener is not called here.
                if (listener != null && mImagesLoading == 0) {
                    listener.templateGenerated(mTemplatePage, mHtmlTemplate)
                }
            } else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        } catch (err: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
        }
        return mHtmlTemplate
    }

    override fun getPageTypeDef(): String = "template"

    /**
     * Builds the arguments Bundle for the web view fragment, then attaches or reloads that
     * fragment. The rendered HTML goes through the courier manager under templateContents plus the
     * page id, which keeps large strings out of a Bundle whose binder transactions are
     * size-limited.
     */
    protected open fun createWebViewFragment(page: TemplatePage, content: String) {
        try {
            if (isAdded) {
                val args = Bundle()
                args.putString("arg_edition_id", mEditionGuid)
                args.putString("popupContent", page.id)
                args.putString("popupContentDir", page.contentDir)
                args.putString("templateType", page.originalTemplateName)
                args.putBoolean("templateIsScrolling", this.isScrolling)
                args.putBoolean("templateIsMulticolumn", this.isMultiColumn)
                if (!TextUtils.isEmpty(page.appendToUrl)) {
                    args.putString("templateAppendToUrl", page.appendToUrl)
                }
                args.putString("url", page.url)
                // Redirect prompts are disabled for rendered templates and kept for pages of
                // contentType webview.
                args.putBoolean("disableRedirectPrompt", page.contentType != "webview")
                val isWebView: Boolean = page.contentType == "webview"
                if (isWebView) {
                    Log.e("TemplateTiming", "[${page.id}][${mTemplatePage?.section}, Loading webview: ${mTemplatePage?.url}]")
                } else {
                    // Logs the rendered size in whole kilobytes by integer division, e.g. 300,000
                    // UTF-8 bytes log as 292KB.
                    Log.e("TemplateTiming", "[${page.id}][${mTemplatePage?.section}, ${mTemplatePage?.url}] RenderedContent: ${content.toByteArray(Charsets.UTF_8).size / 1024}KB")
                }
                args.putString("arg_contentType", page.contentType)

                //Pass the content through the courier rather than directly on the bundle
                mReaderManager?.courierManager?.passObjectViaBundle(
                    args,
                    content,
                    "templateContents" + page.id
                )

                // Listeners are attached only when the fragment is first taken, so a reused
                // fragment keeps its existing listeners. The JavaScript click interface and the
                // arguments are set on every call.
                if (mWebViewFragment == null) {
                    mWebViewFragment = webViewFragment

                    // A successful load only logs timing, and a load failure is passed to
                    // onPageLoadFailed.
                    mWebViewFragment.setWebViewLoadListener(object : LoadingCallback {
                        override fun loaded(updated: Boolean) {
                            try {
                                if (isAdded) {
                                    if (mWebViewFragment.webView != null) {
                                        Log.d("TemplateTiming", "${timeStamp} Time to add android JS interface: ${System.currentTimeMillis() - timeStamp}")
                                    } else {
                                        if (Consts.isDebug) Exception("NoWebView()").printStackTrace()
                                    }
                                } else {
                                    if (Consts.isDebug) Exception("NotAdded()").printStackTrace()
                                }
                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                            }
                        }

                        override fun failed(ex: ContentException) {
                            try {
                                if (isAdded) {
                                    onPageLoadFailed(ex, false)
                                }
                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                            }
                        }
                    })

                    //Callback after page loads
                    mWebViewFragment.setWebViewContentLoadListener(object : LoadingCallback {
                        // templateArticle pages get a short script that sets the body overflow to
                        // -webkit-paged-x after the content loads. This matches the style
                        // finishArticleLoading adds for multi-column pages.
                        override fun loaded(updated: Boolean) {
                            try {
                                Log.d("TemplateTiming", "${timeStamp} Time to finishLoadWebViewContent: ${System.currentTimeMillis() - timeStamp}")
                                if (isAdded) {
                                    if ("templateArticle".equals(mTemplatePage?.originalTemplateName, ignoreCase = true)) {
                                        mWebViewFragment.webView.loadUrl("javascript:function initialize() { var d = document.getElementsByTagName('body')[0];d.style.overflow = '-webkit-paged-x';}")
                                        mWebViewFragment.webView.loadUrl("javascript:initialize()")
                                    }
                                    onPageContentLoaded(page)
                                } else if (Consts.isDebug) {
                                    Exception("NotAdded()").printStackTrace()
                                }
                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                            }
                        }

                        // A content failure still completes the page, so the progress bar and the
                        // page callback are not left waiting.
                        override fun failed(ex: ContentException) {
                            try {
                                if (isAdded) {
                                    hideProgressBar()
                                    onPageContentLoaded(page)
                                }
                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                            }
                        }
                    })

                    //Article interaction callbacks
                    mWebViewFragment.setArticleInteractionListener(object : PopupPageFragment.ArticleInteractionListener {
                        // Text-to-speech and print requests from the web view do nothing here.
                        // Share passes the page display name twice, together with the page URL and
                        // root view.
                        override fun textToSpeech() {
                        }

                        override fun print() {}
                        override fun share() {
                            try {
                                if (usable()) {
                                    mReaderManager?.sharingManager?.share(
                                        activity,
                                        page.displayName, page.displayName, page.url, mRootView
                                    )
                                }
                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, err))
                            }
                        }
                    })
                }
                (mWebViewFragment as TemplateWebViewFragment).setTemplateAndroidInterface(object : TemplateWebViewFragment.ClickListener {
                    // JavaScript clicks arrive with an article number and are turned into an
                    // analytics action by handleArticleSelected.
                    override fun clicked(value: String?, currentPage: Int?) {
                        handleArticleSelected(value, currentPage)
                    }
                })
                mWebViewFragment.setArguments(args)

                //If data is still dirty.. update?
                if (shouldUpdateWebView) {
                    (mWebViewFragment as TemplateWebViewFragment).updateWebView()
                    shouldUpdateWebView = false
                }

                // A fragment not yet attached is put into the container with replace, which
                // removes any fragment already there. An attached one has its first load reset and
                // reloads from the new arguments.
                if (!mWebViewFragment.isAdded) {
                    val fm: FragmentManager = childFragmentManager
                    val ft = fm.beginTransaction()
                    ft.replace(R.id.webViewContainer, mWebViewFragment)
                    ft.commit()
                } else {
                    mWebViewFragment.resetFirstLoad()
                    mWebViewFragment.loadContent()
                }
                Log.d("TemplateTiming", "${timeStamp} Time to commitFragment: ${System.currentTimeMillis() - timeStamp}")
            } else {
                Exception("NotAdded()").printStackTrace()
            }
        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, TAG)
            ce.setInternalException(e)
            ReaderManager.reportError(ce)
        }
    }

    //Toggle between portrait/landscape and 1 column / 2column template layouts
    protected open fun updateContentRatio() {
        // The aspect ratio string comes from resources for the current orientation and is set on
        // the web view container through a cloned ConstraintSet; templateArticle pages clear the
        // ratio instead. An empty resource, or a root that is not a ConstraintLayout, leaves the
        // layout unchanged.
        try {
            if (mRootView is ConstraintLayout) {
                var ratio: String? = if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getString(R.string.feedEdition_aspectRatio_landscape)
                } else {
                    getString(R.string.feedEdition_aspectRatio_portrait)
                }

                if (ratio.isNullOrEmpty() == false) {
                    //Constraint toggle between width and height
                    val container = mRootView as ConstraintLayout
                    val webviewId = mWebViewContainer.id

                    val constraintSet = ConstraintSet()
                    constraintSet.clone(container)

                    if (mTemplatePage != null && mTemplatePage?.templateName == "templateArticle") {
                        //Full width, scrollable article
                        ratio = null
                    }
                    constraintSet.setDimensionRatio(webviewId, ratio)
                    constraintSet.applyTo(container)
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    /**
     * The value is a 1-based article number from JavaScript, so "3" selects index 2. Empty or
     * non-digit values are ignored, "0" gives -1 and is ignored, and numbers past the stub count
     * are ignored. Digits too long for an Int fall back to index 0. The chosen stub is then sent
     * as an ARTICLE_SELECTED action.
     */
    protected open fun handleArticleSelected(value: String?, currentPage: Int?) {
        try {
            if (!TextUtils.isEmpty(value)) {
                val articles = mTemplatePage?.articles
                val size = articles?.size ?: 0
                if (size > 0 && TextUtils.isDigitsOnly(value)) {
                    //Get the article index
                    val index: Int = if (value != null) try {
                        value.toInt() - 1
                    } catch (ex: NumberFormatException) {
                        0
                    } else -1
                    //Article selected from javascript
                    if (index in 0 until size) {
                        val article = articles?.get(index)
                        //Log analytics
                        val actionTemplate = Action(Action.ActionName.ARTICLE_SELECTED, TAG)
                        actionTemplate.addParam(Action.ActionParam.PAGE_GUID, article?.articleGuid)
                        if (mTemplatePage != null) {
                            actionTemplate.addParam(Action.ActionParam.EDITION_GUID, mTemplatePage?.editionGuid)
                        }
                        actionTemplate.addParam(Action.ActionParam.PAGE_INDEX, mDelegate?.getIndexForPageId(mTemplatePage?.id))
                        actionTemplate.addParam(Action.ActionParam.VALUE, index)
                        mReaderManager?.actionManager?.notify(actionTemplate)
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    /**
     * Puzzle pages map connection and invalid-URL errors to the puzzles message; every other case
     * uses the base translation.
     */
    override fun translateException(error: BaseError?): String {
        try {
            (mContent?.page as? TemplatePage)?.let { templatePage ->
                if ((ContentException.Reason.CONNECTION_ERROR == error || ContentException.Reason.INVALID_URL == error) && templatePage.section.equals("Puzzles", ignoreCase = true)) {
                    return getString(R.string.puzzles_error_message)
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
        return super.translateException(error)
    }

    /**
     * Template pages tell the base class that no decryption step applies.
     */
    override fun decrypt(): Boolean {
        return false
    }

    /**
     * Clears stored embeds for the page and removes the web view fragment while the child manager
     * is alive. It then drops references, so late callbacks find nulls, and resets the print flag.
     * After super.onDestroy, it unregisters from the action manager.
     */
    override fun onDestroy() {
        // Clear any embeds stored for this page
        try {
            val pageId = mTemplatePage?.id
            if (pageId != null) {
                val embeddingManager = SdkManagerInstance.getInstance()?.readerManager?.embeddingManager
                if (embeddingManager is TemplateEmbeddingManager) {
                    val embedCount = embeddingManager.templateEmbedHandler.getStoredEmbedCount(pageId)
                    if (embedCount > 0) {
                        embeddingManager.clearTemplateEmbeds(pageId)
                        Log.d(TAG, "Cleared $embedCount embeds for page '$pageId'")
                    }
                }
            }
        } catch (ex: Exception) {
            Log.w(TAG, "Error clearing embeds in TemplatePageFragment onDestroy", ex)
        }

        // The removal is skipped once the child fragment manager is destroyed, because
        // transactions can no longer be committed there.
        if (mWebViewFragment != null && !childFragmentManager.isDestroyed) {
            Log.e("TemplateTiming", "### Removing...")
            childFragmentManager.beginTransaction().remove(mWebViewFragment).commit()
        }

        //Clean up references
        mDelegate = null
        mTemplatePage = null
        mArticles = null
        mHtmlTemplate = null
        mReaderManager = null
        this.mWebViewFragment = null

        // Reset printing state if fragment is destroyed during printing
        isPrinting = false

        super.onDestroy()
        //Cleanup listener
        try {
            ReaderManagerInstance.getInstance().actionManager.removeObserver(this)
        } catch (error: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, error))
        }
    }

    /**
     * Uses the same puzzles condition as translateException, so the refresh icon accompanies the
     * puzzles message.
     */
    override fun getErrorIcon(error: BaseError?): Drawable? {
        try {
            context?.let { context ->
                (mContent?.page as? TemplatePage)?.let { templatePage ->
                    if ((ContentException.Reason.CONNECTION_ERROR == error || ContentException.Reason.INVALID_URL == error) && templatePage.section.equals("Puzzles", ignoreCase = true)) {
                        return ContextCompat.getDrawable(context, com.sollario.reader_sdk.R.drawable.ic_refresh)
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
        return super.getErrorIcon(error)
    }

    /**
     * Refreshes at once when a TemplateWebViewFragment exists; otherwise the request waits in
     * shouldUpdateWebView until createWebViewFragment runs.
     */
    fun updateWebView() {
        if (mWebViewFragment is TemplateWebViewFragment) {
            (mWebViewFragment as TemplateWebViewFragment).updateWebView()
        } else {
            shouldUpdateWebView = true
        }
    }

    /**
     * isPrinting is set before any work and cleared in the callbacks and error paths below, so a
     * request made while a job is being prepared is dropped.
     */
    override fun printPage(content: SimpleContent<*>?) {
        // Prevent duplicate print jobs
        if (isPrinting) {
            Log.d(TAG, "Print operation already in progress, ignoring duplicate request")
            return
        }

        isPrinting = true

        // Only single-column templateArticle and templateMultiArticles pages print from the
        // template HTML, and templateWebview pages from their web view. Every other type prints
        // high-res images.
        try {
            // Single column articles are printed from the template html, web views as shown, everything else as high-res images
            val shouldPrintTemplate = when (mTemplatePage?.originalTemplateName) {
                "templateArticle" -> !isMultiColumn
                "templateMultiArticles" -> !isMultiColumn
                "templateWebview" -> {
                    // templateWebview prints its web view through the base print, and nothing else.
                    super.printPage(content)
                    isPrinting = false
                    return
                }
                "advert_html",
                "pdf",
                "page_pdf",
                "advert_pdf",
                "advert",
                "jpeg",
                "replica_pdf_page" -> false
                else -> false
            }

            // The template path prints the stored HTML through PrintHelper when it exists, keeping
            // the returned web view in mTempWebView; without HTML it prints the current web view.
            // Both callbacks create the web print job and then clear isPrinting.
            if (shouldPrintTemplate) {
                activity?.let { nonNullActivity ->
                    mHtmlTemplate?.let { htmlContent ->
                        mTempWebView = PrintHelper.printHtmlTemplate(
                            nonNullActivity,
                            htmlContent,
                            mWebViewFragment?.rootUrl,
                            mRootView,
                            mWebViewFragment?.webView,
                            isMultiColumn
                        ) { webView ->
                            createWebPrintJob(webView)
                            isPrinting = false
                        }
                    } ?: run {
                        PrintHelper.prepareAndPrint(
                            mWebViewFragment?.webView,
                            nonNullActivity
                        ) { webView ->
                            createWebPrintJob(webView)
                            isPrinting = false
                        }
                    }
                } ?: run {
                    // No activity available, reset state
                    isPrinting = false
                }
            } else {
                // Use simplified high-res image download and print
                HighResImageDownloader.downloadHighResImages(
                    mTemplatePage?.highResImageUrl,
                    mTemplatePage?.pagesInImage ?: 1,
                    object : HighResImageDownloader.DownloadCallback {
                        // An empty result is routed to onError as FILE_NOT_FOUND, so the user sees
                        // the try-again message; otherwise all images go into one print job.
                        override fun onComplete(imageMap: Map<Int, ByteArray>) {
                            try {
                                if (imageMap.isEmpty()) {
                                    onError(ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG))
                                } else {
                                    printImages(imageMap = imageMap)
                                    isPrinting = false
                                }
                            } catch (ex: Throwable) {
                                handlePrintError(e = ex)
                            }
                        }

                        override fun onError(exception: ContentException?) {
                            try {
                                if (exception != null) {
                                    activity?.let { activity ->
                                        val isOnline = NetworkUtils.isConnected(activity)
                                        val error = exception.error
                                        // Being offline with a missing cache, or any connection
                                        // error, shows the internet message; everything else shows
                                        // the try-again message. Each message comes from the
                                        // translations, with a string resource as the fallback.
                                        val message: String = if ((error === ContentException.Reason.MISSING_CACHE && !isOnline) ||
                                            error === ContentException.Reason.CONNECTION_ERROR
                                        ) {
                                            PSLanguageTranslations.getTranslation(
                                                "goneWrongInternet",
                                                activity.resources.getString(R.string.error_openingLink_offline)
                                            )
                                        } else {
                                            PSLanguageTranslations.getTranslation(
                                                "goneWrongTryAgain",
                                                activity.resources.getString(R.string.registration_form_error)
                                            )
                                        }
                                        PSUtils.displayToast(activity, message)
                                    }
                                }
                                ReaderManager.reportError(exception)
                            } catch (ex: Throwable) {
                                ex.printStackTrace()
                            } finally {
                                // Reset printing state after error handling
                                isPrinting = false
                            }
                        }
                    }
                )
            }
        } catch (ex: Throwable) {
            handlePrintError(e = ex)
        }
    }

    /**
     * Handles print operation errors by resetting the printing state
     *
     * @param e The throwable that caused the error
     */
    protected open fun handlePrintError(e: Throwable) {
        isPrinting = false
        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
    }

    /**
     * Prints multiple high-resolution images in a single print job
     *
     * @param imageMap Map of page numbers to downloaded image data
     */
    protected open fun printImages(imageMap: Map<Int, ByteArray>) {
        try {
            // Validate fragment state and image data
            if (!usable() || imageMap.isEmpty()) {
                Log.w(TAG, "Cannot print: fragment not usable or no images available")
                return
            }

            // Get system PrintManager service
            val printManager = activity?.getSystemService(Context.PRINT_SERVICE)?.let { service ->
                return@let service as? PrintManager
            } ?: run {
                // Without a print service, the not-available toast is shown and no job is started.
                Toast.makeText(activity, R.string.error_print_notAvailable, Toast.LENGTH_SHORT).show()
                return
            }

            // Create print job with all high-res images as separate pages
            val jobName = "${getString(R.string.app_name)} High-Res Images"
            val printAdapter = MultiImagePrintDocumentAdapter(imageMap)
            val printAttributes = PrintAttributes.Builder().build()

            // Start print job immediately
            printManager.print(jobName, printAdapter, printAttributes)

            Log.d(TAG, "Started single print job for ${imageMap.size} high-res images")
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to print images", e)
            Toast.makeText(activity, R.string.error_print_failedToPrint, Toast.LENGTH_SHORT).show()
            handlePrintError(e = e)
        }
    }

    companion object {
        /**
         * Used as the source name for logs, reported errors and analytics actions.
         */
        private val TAG = "TemplatePageFragment"
    }
}
