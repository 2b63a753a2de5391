/*
 * Keeps the bookmarked reader pages in a StateFlow, and derives an image URL, title, subtitle and
 * date string for each page. It can also open, add or remove a bookmark. getBookmarkedPages reads
 * the app config, fetches all bookmarks, then loads the template and normal editions those
 * bookmarks refer to in parallel and stores them in hashedEditions keyed by id. The text and image
 * helpers, addBookmark and removeBookmark look editions up in that map by each page's editionGuid,
 * so they only find editions once a load has filled it. Every change to the list publishes a fresh
 * copy, whether it comes from this class or from bookmark actions reported by the reader's action
 * manager, which observes this instance from construction until onCleared.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.sollario.livesdk.R
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.activity.LiveBookmarkedEditionReaderActivity
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.timessdk.SdkManagerInstance
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implements AbstractViewModel. The player and share members at the end are no-ops, and the config
 * getter returns null.
 */
open class BookmarkedPagesViewModel(private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase): ViewModel(), AbstractViewModel {
    /**
     * Null until getBookmarkedPages runs, so until then every lookup below yields null, and
     * addBookmark and removeBookmark do nothing. Keys are edition ids; lookups use page
     * editionGuid values.
     */
    var hashedEditions: HashMap<String, PageCollection>? = null
    private var mConfig: AppConfig? = null
    /**
     * Copied from the app config on each load and read only by getBookmarkDate. It stays false
     * until the first load completes.
     */
    private var archiveDateAsEditionName: Boolean = false
    private val _bookmarkedPagesFlow = MutableStateFlow<List<BaseReaderPage>>(emptyList())
    val bookmarkedPagesFlow: StateFlow<List<BaseReaderPage>> = _bookmarkedPagesFlow

    /**
     * Handles both BOOKMARK_ADDED and BOOKMARK_REMOVED the same way: if the action carries a
     * PAGE_GUID and a listed page has that pageId, the page is dropped from the list. It returns
     * false on every path, including when an exception is caught.
     */
    protected open val actionListener = IActionListener { action ->
        return@IActionListener try {
            if (action != null) {
                if (action.name == Action.ActionName.BOOKMARK_ADDED || action.name == Action.ActionName.BOOKMARK_REMOVED) {
                    if (action?.params != null) {
                        if (action?.params?.containsKey(Action.ActionParam.PAGE_GUID) == true) {
                            val pageGuid = action?.params?.get(Action.ActionParam.PAGE_GUID)
                            pageGuid?.let {
                                // Only the first page with a matching pageId is found, but
                                // removeItem then drops every page with that pageId.
                                _bookmarkedPagesFlow.value.find { it.pageId == pageGuid }
                                    ?.let {  removeItem(it) }

                            }

                        }
                    }
                }
            }
            return@IActionListener false
        }
        catch (ex: Throwable)
        {
            ex.printStackTrace()
            return@IActionListener false
        }
    }

    /**
     * Registers and enables the listener as soon as the ViewModel exists. If the SDK instance,
     * reader manager or action manager is null, the safe calls skip registration silently, and the
     * list then never reacts to actions.
     */
    init {
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addObserver(actionListener)
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.enableObserver(actionListener)
    }

    override fun onCleared() {
        // Unsubscribes so the action manager no longer holds or calls this listener after the
        // ViewModel is gone.
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.removeObserver(actionListener)
        super.onCleared()
    }

    /**
     * Loads the editions for the given guids, looked up by page type
     */
    private suspend fun getEditionsFromDb(editionGuids: List<String>, pageType:String): List<PageCollection> = suspendCoroutine { continuation ->
        val options = ContentOptions()
        // The page type decides which editions the database lookup returns; getBookmarkedPages
        // calls this once with "template" and once with "normal".
        options.pageType = pageType

        ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(editionGuids, null, object : IContentManager.IContentListListener<List<PageCollection>> {

            override fun failed(ex: ContentException) {
                continuation.resume(emptyList())
            }

            override fun deliverContent(content: List<PageCollection>?) {
                continuation.resume(content ?: emptyList())
            }
        }, options)
    }

    /**
     * Bridges the bookmark manager's callback to a suspend call. Both a failure and a null
     * delivery become an empty list, which getBookmarkedPages treats as having no bookmarks.
     */
    private suspend fun getAllBookmarksAsync(): List<BaseReaderPage> = suspendCoroutine { continuation ->
        ReaderManagerInstance.getInstance().bookmarkManager.getAllBookmarks(object : IContentManager.IContentListListener<List<BaseReaderPage>> {
            override fun failed(ex: ContentException) {
                continuation.resume(emptyList())
            }

            override fun deliverContent(content: List<BaseReaderPage>?) {
                continuation.resume(content ?: emptyList())
            }
        })
    }

    /**
     * Launches a full reload. Any exception in the steps below is printed and swallowed, leaving
     * whatever list and map state had been reached.
     */
    fun getBookmarkedPages()
    {
        viewModelScope.launch {
            try {
                // The config is read first so archiveDateAsEditionName and the date format used by
                // getBookmarkDate reflect this load.
                mConfig = getAppConfigResponseUseCase.invoke()
                this@BookmarkedPagesViewModel.archiveDateAsEditionName = mConfig?.app?.archiveDateAsEditionName ?: false

                // Clears the list and replaces the map before fetching, so repeated calls do not
                // append duplicates and editions from earlier loads are not kept.
                _bookmarkedPagesFlow.value = emptyList()
                hashedEditions = HashMap()

                val bookmarks = getAllBookmarksAsync()
                // With no bookmarks, the flow stays empty and the map stays empty but non-null.
                if (bookmarks.isEmpty()) return@launch

                // Pages without an editionGuid are skipped, and repeats collapse. For example,
                // three bookmarks in editions A, A and B request only A and B.
                val editionGuids = bookmarks.mapNotNull { it.editionGuid }.distinct()

                // Both lookups are started before either is awaited, so the two database requests
                // are in flight together.
                val templateEditionsDeferred = async { getEditionsFromDb(editionGuids, "template") }
                val normalEditionsDeferred = async { getEditionsFromDb(editionGuids, "normal") }

                val templateEditions = templateEditionsDeferred.await()
                val normalEditions = normalEditionsDeferred.await()

                // Template editions are stored first and normal ones after. If both lists hold the
                // same id, the normal edition overwrites the template one.
                updateHashedEditions(templateEditions)
                updateHashedEditions(normalEditions)
                // Pages are added only after the map is filled, so a collector reacting to the new
                // list can already resolve each page's edition.
                updateBookmarks(bookmarks)

            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }


    /**
     * Create hashmap of editions to help populate the bookmark list from our Generic Edition Object
     * This enables access to the related strings we may require for edition, publication or date
     */
    protected open fun updateHashedEditions(editionContent: List<PageCollection>?)
    {
        if (editionContent != null) {
            for (pageCollection in editionContent) {
                // Template editions whose editionType is UNKNOWN are left out of the map, so their
                // pages fall back to page-level data in the text helpers. Every other collection
                // is stored under its id.
                if (pageCollection is TemplateEdition) {
                    pageCollection.let { templateEdition ->
                        if (templateEdition.editionType != ReaderEdition.EditionType.UNKNOWN)
                            // If hashedEditions is null, the safe call makes this a no-op.
                            hashedEditions?.put(templateEdition.id, pageCollection)
                    }
                } else
                    hashedEditions?.put(pageCollection.id, pageCollection)
            }
        }

    }

    /**
     * Appends one page at a time in the given order. Each append publishes a new list value.
     */
    protected open fun updateBookmarks(content: List<BaseReaderPage>) {
        for (item in content) {
            addBookmarkedContent(item)
        }
    }

    protected open fun addBookmarkedContent(content: BaseReaderPage)
    {
        // List plus creates a new list, so the StateFlow receives a value different from the
        // previous one.
        _bookmarkedPagesFlow.value += content
    }

    /**
     * Works on a copy and publishes a new immutable list instead of mutating the current value,
     * which collectors may still be reading. If no page matches, the new list equals the old one,
     * and StateFlow does not emit.
     */
    protected open fun removeItem(content: BaseReaderPage)
    {
        val remainingItems = ArrayList<BaseReaderPage>()
        remainingItems.addAll(_bookmarkedPagesFlow.value)
        remainingItems.removeIf { it.pageId == content.pageId }
        _bookmarkedPagesFlow.value = remainingItems.toList()
    }

    /**
     * Returns null regardless of mConfig; the loaded config is used only inside this class.
     */
    override fun getAppConfigFromModel(): AppConfig? {
       return null
    }

    /**
     * Success callback for addBookmark. A null delivery adds nothing.
     */
    protected open fun bookmarkAdded(content: BaseReaderPage?)
    {
        content?.let { addItem(it) }
    }

    /**
     * Appends without checking whether a page with the same pageId is already listed.
     */
    protected open fun addItem(content: BaseReaderPage)
    {
        val updatedItems = ArrayList<BaseReaderPage>()
        updatedItems.addAll(_bookmarkedPagesFlow.value)
        updatedItems.add( content)
        _bookmarkedPagesFlow.value = updatedItems.toList()
    }


    /**
     * Tries image sources in order: the page thumbnail; then, for article and PDF templates, the
     * first full article's lead image or video still, its first video still, and its first image;
     * finally the page JPG endpoint built from iosPid. The method always returns a non-null
     * string, and returns an empty string when iosPid is empty.
     */
    protected open fun getImageForTemplatePage(page: TemplatePage?): String? {
        var imageUrl: String? = null
        // False when the SDK instance is missing. Each checkAsset call receives this flag together
        // with the full-size and small URL.
        var usingLowResImages: Boolean =
            SdkManagerInstance.getInstance()?.shouldUseLowResImages(page?.editionGuid) ?: false
        imageUrl = page?.thumbnailUrl
        when (page?.originalTemplateName) {
            "templateArticle", "page_pdf", "replica_pdf_page" -> {
                // Only the first full article is consulted; later articles never supply an image.
                if (page?.fullArticles != null && page.fullArticles!!.isNotEmpty()) {
                    val articleData = page.fullArticles!![0]
                    if (articleData != null) {
                        // Asset lookups run only when the thumbnail is empty, so a page thumbnail
                        // always wins.
                        if (TextUtils.isEmpty(imageUrl)) {
                            val asset = articleData.leadAsset
                            if (asset is TemplateImage) {
                                imageUrl = SdkManagerInstance.getInstance()
                                    ?.checkAsset(usingLowResImages, asset.image, asset.imageSmall, page?.editionGuid)
                            } else if (asset is TemplateVideo) {
                                imageUrl = SdkManagerInstance.getInstance()
                                    ?.checkAsset(
                                        usingLowResImages,
                                        asset.videoImageUrl,
                                        asset.videoImageUrlSmall,
                                        page?.editionGuid
                                    )
                            }
                            // The article's own video and image lists are a fallback used only
                            // when the lead asset produced nothing. Videos are checked before
                            // images.
                            if (TextUtils.isEmpty(imageUrl)) {
                                if (articleData.videos != null && articleData.videos.size > 0) {
                                    imageUrl = SdkManagerInstance.getInstance()
                                        ?.checkAsset(
                                            usingLowResImages,
                                            articleData.videos[0].videoImageUrl,
                                            articleData.videos[0].videoImageUrlSmall,
                                            page?.editionGuid
                                        )
                                } else if (articleData.images != null && articleData.images.size > 0) {
                                    imageUrl = SdkManagerInstance.getInstance()
                                        ?.checkAsset(
                                            usingLowResImages,
                                            articleData.images[0].image,
                                            articleData.images[0].imageSmall,
                                            page?.editionGuid
                                        )
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(articleData.headline)
                        ) articleData.headline else if (!TextUtils.isEmpty(
                                articleData.shortHeadline
                            )
                        ) articleData.shortHeadline else ""
                    }
                }
            }

            "templateWebview" -> {
                // Webview templates use only their thumbnail, plus the iosPid fallback below.
                imageUrl = page?.thumbnailUrl
            }
        }
        // Reached for every template name, including ones not matched above, whose image can then
        // come only from the thumbnail or this fallback.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = if (!TextUtils.isEmpty(page?.iosPid)) SdkManagerInstance.getInstance()
                ?.readerManager?.endpointManager?.getPageJpgEndpoint(
                    page?.iosPid,
                    page?.isEncrypted ?: false,
                    0
                )?.toString() ?: "" else ""
        }
        return imageUrl
    }

    /**
     * Needs the page's edition in hashedEditions. If the edition is not loaded, no request is made
     * and the success callback never runs. A failure is ignored, so the list only changes when the
     * page is delivered.
     */
    fun addBookmark(content: BaseReaderPage)
    {
        val iContentListener = object: IContentManager.IContentListener<BaseReaderPage> {
            override fun deliverContent(content: BaseReaderPage?) {
               bookmarkAdded(content)
            }

            override fun failed(ex: ContentException?) {
            }
        }

        var edition = hashedEditions?.get(content.editionGuid)
        // The two boolean arguments are passed through unchanged to the bookmark manager.
        edition?.let { ReaderManagerInstance.getInstance().bookmarkManager.addBookmark(content, it, true, true, iContentListener) }
    }

    /**
     * Mirrors addBookmark: nothing happens without a loaded edition, and on success
     * bookmarkRemoved takes the page out of the list by pageId.
     */
    fun removeBookmark(context: Context, content: BaseReaderPage)
    {
        val iContentListener = object: IContentManager.IContentListener<BaseReaderPage> {
            override fun deliverContent(content: BaseReaderPage?) {
                bookmarkRemoved(context, content)
            }

            override fun failed(ex: ContentException?) {
            }
        }
        var edition = hashedEditions?.get(content.editionGuid)
        edition?.let { ReaderManagerInstance.getInstance().bookmarkManager.removeBookmark(content, it, true, true, iContentListener) }
    }

    /**
     * The context goes unused here; it is passed along for overriding classes.
     */
    protected open fun bookmarkRemoved(context: Context, content: BaseReaderPage?)
    {
        content?.let { removeItem(it) }
    }

    /**
     * Template pages return the result of getImageForTemplatePage, which is never null, so they
     * never reach the image endpoint below, even when that result is empty. Other pages get an
     * endpoint built from edition, page number, publication, the requested size and lastModified.
     */
    fun getImageUrl(content: BaseReaderPage, size: String): String {
        if (content is TemplatePage) {
            val imageUrl = getImageForTemplatePage(content)
            if (imageUrl != null) {
                return imageUrl
            }
        }
        val imageEndpoint =
            ReaderManagerInstance.getInstance().endpointManager
                .getImageEndpoint(
                    content.editionGuid,
                    content.pageNum.toString(),
                    content.pubGuid,
                    size,
                    content.lastModified
                )
        return imageEndpoint.toString()
    }

    /**
     * Chooses the title by page kind. Numbered pages get a zero-padded label, for example pageNum
     * 7 gives "Page 07" and 123 gives "Page 123". Other pages use the publication name of their
     * ReaderEdition, or an empty string.
     */
    fun getBookmarkTitle(content: BaseReaderPage): String {
        if(content is TemplatePage)
        {
            // A template page whose first full article has a headline gets an empty title.
            if(content.fullArticles != null && content.fullArticles?.getOrNull(0) != null && content.fullArticles?.getOrNull(0)?.headline != null)
            {
                return ""
            }
            else if (content.originalTemplateName == "page_pdf" || content.originalTemplateName == "replica_pdf_page") {
                return String.format("Page %02d", content.pageNum)
            }
        }else if (content is ReaderPage)
        {
            return  String.format("Page %02d", content.pageNum)
        }

        // Reached by template pages that are neither headlined nor PDF-style. Only a ReaderEdition
        // provides a publication name, so any other collection yields an empty string.
        val pageCollection = hashedEditions?.get(content.editionGuid)

        if(pageCollection is ReaderEdition)
            return  pageCollection.publicationName

        return ""
    }

    /**
     * Subtitle priority by kind. For PDF-style templates, the result comes from the edition. For
     * article templates, the first headline. Other templates use their formatted date. For
     * ReaderPage, the publication name. Anything left over uses the edition displayName or name,
     * or an empty string.
     */
    fun getBookmarkSubTitle(content: BaseReaderPage): String {
        var output: String? = ""
        if(content is TemplatePage) {
            if (content.originalTemplateName == "page_pdf" || content.originalTemplateName == "replica_pdf_page") {

                var edition = hashedEditions?.get(content.editionGuid)
                edition?.let {
                    // Because the inner check at 361 repeats this branch's condition, the value
                    // set at 359 is always replaced. The final text is the publication name for a
                    // ReaderEdition, otherwise date, then displayName, then name.
                    var primaryText: String? = if (it is ReaderEdition) {
                        it.publicationName
                    } else
                        null

                    output = it.date ?: it.displayName ?: it.name ?: primaryText ?: output

                    if (content.originalTemplateName == "page_pdf" || content.originalTemplateName == "replica_pdf_page") {
                        if(primaryText == null)
                        {
                            primaryText = it.date ?: it.displayName
                        }
                        output = primaryText ?: it.name
                    }
                }
                // A PDF-style page without a loaded edition returns an empty string here without
                // reaching the later fallbacks.
                return output ?: ""
            }
            else if (content.originalTemplateName == "templateArticle" || content.originalTemplateName == "templateMultiArticles") {

                // Only the first article's headline counts. If it is missing, control continues to
                // the date check below.
                content.fullArticles?.let { pageFullArticle ->
                    pageFullArticle.getOrNull(0)?.let { firstArticle ->
                        firstArticle.headline?.let {
                            return it
                        }

                    }

                }
            }

            if(!TextUtils.isEmpty(content.date)) {
                // Falls back to the raw date string when the SDK instance is unavailable or the
                // formatter returns null.
                output = SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(content.date) ?: content.date
                return output ?: ""
            }
        }
        else if(content is ReaderPage) {
            var edition = hashedEditions?.get(content.editionGuid)

            // An empty or null publication name skips this return and drops to the displayName or
            // name fallback below.
            if( edition is ReaderEdition) {
                if (edition.publicationName != null && edition.publicationName.isNotEmpty())
                    return edition.publicationName
            }
        }

        var edition = hashedEditions?.get(content.editionGuid)
        edition?.let {
            output = it.displayName ?: it.name ?: output
        }
        return output ?: ""
    }

    /**
     * Article templates always get an empty date. Otherwise the edition is consulted first; the
     * page's own displayName, name or number is the last resort.
     */
    fun getBookmarkDate(content: BaseReaderPage): String {

        var output: String? = ""
        if(content is TemplatePage)
        {
            if(content.originalTemplateName == "templateArticle" || content.originalTemplateName == "templateMultiArticles")
            {
                return ""
            }
        }

        hashedEditions?.let { editions ->

            if (editions.containsKey(content.editionGuid)) {
                val pageCollection: PageCollection? = editions[content.editionGuid]

                // This config switch makes the edition's displayName win over any date parsing.
                if (archiveDateAsEditionName && pageCollection?.displayName != null) {
                    return pageCollection.displayName
                }
                // Template editions with a date use the SDK short-date formatter. Other editions
                // go through the resource-defined patterns below.
                if (pageCollection is TemplateEdition) {
                    if (!TextUtils.isEmpty(pageCollection.date))
                        return SdkManagerInstance.getInstance()
                            ?.formatTimeStampToShortDate(pageCollection.date)
                            ?: pageCollection.date
                }
                // Only the text before " - " is parsed. Each "st ", "nd ", "rd " and "th " that
                // follows a digit is replaced by a space so the input pattern can read the day.
                output = pageCollection?.date ?: ""

                if (output!!.isNotEmpty()) {
                    val inputFmt = SimpleDateFormat(
                        ReaderManagerInstance.getInstance().applicationContext.resources.getString(
                            R.string.ps_dateFormat_editions_input
                        ), Locale.getDefault()
                    )

                    // A date format from the app config, when present, overrides the output
                    // pattern from resources. Because mConfig is set by getBookmarkedPages, calls
                    // made before a load use the resource pattern.
                    val outputFmt = if (mConfig?.app?.editionArchiveDateFormat != null) {
                        SimpleDateFormat(
                            mConfig?.app?.editionArchiveDateFormat,
                            Locale.getDefault()
                        )
                    } else {
                        SimpleDateFormat(
                            ReaderManagerInstance.getInstance().applicationContext.resources.getString(
                                R.string.ps_dateFormat_editions_output
                            ), Locale.getDefault()
                        )
                    }

                    try {
                        // Takes only the text before the first " - "; if the separator is absent,
                        // the whole string is used.
                        val dateParts = output!!.split(" - ").toTypedArray()
                        val date = inputFmt.parse(
                            dateParts[0].replace(Regex("(?<=\\d)(st|nd|rd|th) "), " ")
                        )

                        if (date != null)
                            return outputFmt.format(date)


                    } catch (exception: Throwable) {

                        // Only an exception from the first pattern reaches this second pattern,
                        // and it parses the whole unsplit string. If this parse also fails, the
                        // error is printed and execution continues to the edition name.
                        try {
                            val inputFmtSecond = SimpleDateFormat(
                                ReaderManagerInstance.getInstance().applicationContext.resources.getString(
                                    R.string.ps_dateFormat_editions_inputFormatSecond
                                ), Locale.getDefault()
                            )

                            return outputFmt.format(
                                inputFmtSecond.parse(
                                    output!!
                                )!!
                            )
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                    }
                }

                // Used when the date is empty or could not be parsed. A null name continues to the
                // page-level fallback.
                hashedEditions?.get(content.editionGuid)?.name?.let { return it }
            }

        }
        // A non-empty displayName wins. On the next line an empty but non-null displayName is
        // still returned, so name is used only when displayName is null. If both are null, the
        // page number text is used, for example pageNum 12 gives "12".
        if (content.displayName != null && content.displayName.length > 0) {
            return content.displayName
        }
        return content.displayName ?: content.name ?: "${content.pageNum}"


    }

    /**
     * Template pages open LiveBookmarkedEditionReaderActivity. Every other page is loaded into the
     * reader fragment at its page number through loadReader.
     */
    fun loadBookmark(context: Context, pageContent: BaseReaderPage)
    {
        // --- LOAD BOOKMARK ---
        val contentOptions = ContentOptions()
        // These options are passed on only in the non-template branch. The template branch sets
        // pageType but hands the options to no call.
        contentOptions.layoutId = com.sollario.reader_sdk.R.id.reader_fragment_target
        contentOptions.pageNum = pageContent.pageNum


        if (pageContent is TemplatePage) {
            contentOptions.pageType = "template"

            // Add CourierManager objects so they can be retrieved in a bookmarked intent
            pageContent.let { page ->
                val action: (android.app.Activity?) -> Unit = { activity ->
                    val intent = Intent(activity, LiveBookmarkedEditionReaderActivity::class.java)

                    // Passes the current page id
                    intent.putExtra(
                        "currentpageid",
                        page.pageId
                    )

                    page.editionGuid?.let { editionGuid ->
                        ReaderEdition().also { obj -> obj.editionGuid = editionGuid }
                            .also { edition ->
                                ReaderManagerInstance.getInstance().courierManager.passObjectViaIntent(
                                    intent, edition, editionGuid
                                )
                            }
                    }

                    activity?.startActivity(intent)
                }

                // The activity is launched from the reader manager's current activity. If there is
                // none, the bookmark is not opened and nothing reports it.
                SdkManagerInstance.getInstance()?.readerManager?.activity?.let { action(it) }

            }
        } else
            ReaderManagerInstance.getInstance()
                .loadReader(context, pageContent.editionGuid, contentOptions, null)
    }

    /**
     * Runs the callback immediately and does not touch the player or card data.
     */
    override fun updatePlayer(
        connatixPlayer: ElementsPlayer,
        cardData: ArticleCardData,
        function: () -> Unit
    ) {
        function.invoke()
    }

    /**
     * Never creates a player for this screen.
     */
    override fun createPlayer(
        context: Context,
        videoId: ArticleCardData?,
        pair: Pair<Int, Int>
    ): ElementsPlayer? {
        return null
    }

    /**
     * Sharing does nothing here.
     */
    override fun pressedShare(shared: Shareable, context: Context) {
    }
}
