/*
 * Drives an article reader screen: it loads the app config and an HTML template, works out which
 * articles to show, and builds the HTML for each page. When articleContent holds a single article,
 * as JSON, as an ID to look up or through a deep link, it shows that article or loads that
 * article's whole feed; otherwise it reads the feed named by feedGuid from the database into
 * _articlesResource. articleList mirrors only the successful loads of that resource. For each
 * page, fetchHTML combines the template download with the most-read feed, fills the {{{...}}}
 * placeholders through processHtml and its helpers, and passes the result to cacheHtmlPage.
 * populateArticlesList must run first, because fetchHTML reads templateCache.value with !! and
 * most builders read appConfig. The rest of the class turns user actions (bookmarks, audio, links,
 * login, subscribe, share, gallery, comments) into use-case calls, bus events, navigation events
 * on _sharedFlow and tracking events.
 */
package com.sollario.livesdk.viewmodels

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceRequest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.sollario.configlib.model.FreeTrial
import com.sollario.livesdk.LastArticle
import com.sollario.livesdk.R
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.FontStyle
import com.sollario.livesdk.appconfig.Fonts
import com.sollario.livesdk.appconfig.PSArticleSectionInfo
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.article.SectionArticleItem
import com.sollario.livesdk.article.SectionArticles
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.data.model.VideoTrackingEvent
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.helpers.AccessArticleHelper
import com.sollario.livesdk.managers.entitlements.EntitlementsManager
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ResourceError
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticleFromEndpointUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetHtmlForCurrentPageUseCase
import com.sollario.livesdk.util.DebounceClickHandler
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.livesdk.util.translation.MessageBody
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.model.network.error.NetworkError
import com.viafourasdk.src.services.liveComments.VFLiveCommentsService
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen state lives in plain vars that the screen sets before populateArticlesList:
 * articleContent, feedGuid, sectionName, category, fromBookmarks, section and subSection. The
 * AbstractViewModel members (getAppConfigFromModel, updatePlayer, createPlayer, pressedShare) are
 * overridden further down.
 */
class ArticleViewerViewModel(private val application: Application,
                             val sdkAudioHelper: SDKAudioHelper,
                             private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
                             private val bookmarkArticleUsecase: BookmarkArticleUsecase,
                             private val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase,
                             private val getHtmlForCurrentPageUseCase: GetHtmlForCurrentPageUseCase,
                             private val getArticleByIdUseCase: GetArticleByIdUseCase,
                             private val getArticleFromEndpointUseCase: GetArticleFromEndpointUseCase,
                             private val bookmarkDao: BookmarkDao,
): ViewModel(),
    AbstractViewModel {

    /**
     * Stays null until the getTemplate coroutine loads it, and LaunchReader's callback can replace
     * it later. While it is null, the HTML builders use their defaults or leave placeholders as
     * they are, and pressedShare throws because of its !!.
     */
    var appConfig: AppConfig? = null
    /**
     * When true, processArticleItem never loads the whole feed and marks the article as
     * bookmarked. loginPressed also stores the article's full JSON in LastArticle instead of a
     * blank.
     */
    var fromBookmarks: Boolean = false
    /**
     * The index into articleList of the page being read. getArticleForPage checks it against the
     * list bounds. Tracking sends it plus one as %PAGE_NUMBER%, so page 0 is reported as 1, and
     * handlePageChange compares against it.
     */
    var pageIndex: Int = 0
    var purchasedArticle: ArticlesItem? = null
    /**
     * Indices into appConfig.sections and into that section's data list. loginPressed uses them to
     * find a category feed when no tab matches, and they are also passed on in LastArticle and in
     * the login parameters.
     */
    var section = 0
    var subSection = 0

    /**
     * loginPressed flags the login as coming from an individual article only when this equals
     * "app_push".
     */
    var navigationType = "Navigation"

    /**
     * Compose state seeded from the stored text size, with 3f as the default. updateTextSize maps
     * only the exact values 6, 9, 12 and 15 to a larger zoom; the default 3 and any other value
     * give a zoom of 1.
     */
    var sliderPosition by mutableFloatStateOf(
        LiveSDKPreferences.getFloat(
            SharedPrefsConstants.TEXT_SIZE_KEY.name,
            3f
        )
    )

    init {
        Log.d("ArticleViewerViewModel", "Initializing ActionEventBus listener...")
        // This collector runs for the ViewModel's lifetime; a bookmark change updates the
        // bookmark state of the articles in the list.
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect(ActionEventCollector(this@ArticleViewerViewModel))
        }
    }

    /**
     * Holds TemplateData(template, category) once getTemplate has run. It holds null when
     * findTemplate returns null. fetchHTML dereferences it with !!, so it needs a TemplateData to
     * be present.
     */
    private var _templateCache = MutableLiveData<TemplateData>()
    /**
     * Exposes the same MutableLiveData object, so callers outside the class can also write to it.
     */
    val templateCache: MutableLiveData<TemplateData>
        get() = _templateCache

    var showSlider by mutableStateOf(false)
    /**
     * Set from the comment-count callbacks. handleCommentCountError resets it to 0 on every error
     * path.
     */
    var commentCount by mutableIntStateOf(0)

    /**
     * loginPressed sets this to true and every fetchArticles call sets it back to false.
     */
    var isLoginViaArticle by mutableStateOf(false)

    /**
     * Starts as Loading. Coroutines update it with postValue. updateBookmarkStatusInArticleList
     * instead assigns .value directly, which LiveData allows only on the main thread.
     */
    internal var _articlesResource : MutableLiveData<Resource<List<ArticlesItem>>> = MutableLiveData(
        Resource.Loading()
    )

    /**
     * Loading and Error leave the previous list in place, so a failed or repeated load does not
     * clear the pager, and a Success with null data becomes an empty list. A MediatorLiveData only
     * follows its sources while it has an active observer. getArticleForPage, fetchHtmlFromUrl and
     * createInThisSectionArticles read .value, so they see current data only while the screen
     * observes articleList.
     */
    val articleList: LiveData<List<ArticlesItem>> = MediatorLiveData<List<ArticlesItem>>().apply {
        addSource(_articlesResource) { resource ->
            value = when (resource) {
                is Resource.Success -> resource.data ?: emptyList()
                else -> value
            }
        }
    }


    private var _externalUrl = MutableLiveData("")

    /**
     * Compose map keyed by page index. fetchHTML fetches a page again only when its key is missing
     * or the stored value is "No Internet".
     */
    var htmlCache  = mutableStateMapOf<Int, String>()
    /**
     * When it is not blank, getTemplate treats the trimmed text as either an article in JSON or an
     * article ID. A blank value makes populateArticlesList load the feed in feedGuid instead.
     */
    var articleContent : String = ""
    /**
     * The feed that fetchArticles reads. processArticleItem overwrites it with the article's own
     * feed GUID. fetchHtmlFromUrl also uses it to choose a template URL and to get the most-read
     * count from quickCheck.
     */
    var feedGuid: String = ""
    /**
     * findTemplate matches this against the names of the config's data items. It also fills
     * {{{Articles.Section}}}, becomes the section of shared articles, and is used as a fallback
     * section name in tracking.
     */
    var sectionName: String = ""
    /**
     * prepareArticleEventParameters fills this from the config's section info the first time it
     * finds it empty, and the value then stays for later events.
     */
    var parentSectionName: String = ""
    /**
     * TemplateData carries this as the fallback for {{{Articles.Category.n}}} when the article has
     * no category of its own. It is also sent with login and tracking events.
     */
    var category: String = ""

    /**
     * Created with no replay and no extra buffer. An event emitted while nothing collects is
     * dropped, and with collectors present, emit suspends until each has received it.
     */
    internal val _sharedFlow = MutableSharedFlow<ScreenEvents>()

    val sharedFlow = _sharedFlow.asSharedFlow()

    /**
     * Filled from the most-read feed each time fetchHtmlFromUrl's combined flow emits.
     * navigateToArticle looks up sectionJump targets here, and bookmark updates change the status
     * of its items in place.
     */
    private val mostReadArticlesList = MutableLiveData<List<ArticlesItem>>()

    val articlesResource: LiveData<Resource<List<ArticlesItem>>>
        get() = _articlesResource

    val externalUrl: LiveData<String>
        get() = _externalUrl


    /**
     * Returns whatever config is loaded at the moment, or null before getTemplate or LaunchReader
     * has set it.
     */
    override fun getAppConfigFromModel(): AppConfig? {
        return appConfig
    }


    /**
     * The config must be assigned before findTemplate runs, because findTemplate reads it.
     * Resolving the initial article comes last, so processArticleItem and fetchArticles see the
     * loaded config.
     */
    private fun getTemplate() {
        viewModelScope.launch {
            try {
                appConfig = getAppConfigResponseUseCase()

                val template = findTemplate()
                // An empty template string still becomes a TemplateData, but a null result stores
                // null, which fetchHTML's !! then rejects.
                templateCache.value = template?.let {
                    TemplateData(it, category)
                }

                // Only an article handed over directly is resolved here. A blank articleContent is
                // handled by populateArticlesList calling fetchArticles.
                if (articleContent.isNotBlank()) {
                    val articleItemsList = mutableListOf<ArticlesItem>()

                    // An article handed over by a deep link takes precedence over the stored content
                    val article = (if (DeepLinkManager.mSingleArticleContent != null && DeepLinkManager.mSingleArticleContent?.containsKey("article") == true) {
                        // The deep-link map is cleared whether or not the cast succeeds, so a
                        // deep-linked article is used once. A value that is not an ArticlesItem
                        // ends the coroutine through the outer return.
                        DeepLinkManager.mSingleArticleContent?.get("article").run {
                            (this as? ArticlesItem).also {
                                DeepLinkManager.mSingleArticleContent?.clear()
                            }
                        }
                    } else {
                        // For an article ID, processArticleContent starts an asynchronous lookup
                        // and returns null, so this coroutine ends here and the lookup coroutine
                        // carries on with the same list.
                        processArticleContent(articleContent.trim(), articleItemsList) ?: return@launch
                    }) ?: return@launch

                    // directFetch = false, so an article that has a feed GUID and is not opened
                    // from bookmarks leads to loading its whole feed.
                    processArticleItem(
                        directFetch = false,
                        articleItem = article,
                        articleList = articleItemsList
                    )
                }

            } catch (ex: Throwable) {
                // Any throwable, including a failure of the config use case, posts UNKNOWN_ERROR.
                // articleList keeps its last list because it ignores Error.
                ex.printStackTrace()
                _articlesResource.postValue(Resource.Error(errorType = ResourceError.UNKNOWN_ERROR))
            }
        }
    }

    /**
     * articleItems is shared with the ID lookup, which appends the found article to it later. The
     * JSON path returns the parsed item for the caller to add instead.
     */
    private fun processArticleContent(content: String, articleItems: MutableList<ArticlesItem>): ArticlesItem? {
        return when {
            // The content is either a JSON article item or an article ID to look up
            Util().isValidJson(content) -> tryJsonParsing(content)
            else -> {
                attemptArticleIdLookup(content, articleItems)
                null
            }
        }
    }

    private fun tryJsonParsing(content: String): ArticlesItem? {
        return try {
            // A '%' not followed by two hex digits is escaped to "%25" so URLDecoder does not
            // throw on it. For example, "50% off" becomes "50%25 off", which decodes back to "50%
            // off". URLDecoder also turns every '+' into a space.
            val encodedJson = content.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
            val decodedJson = URLDecoder.decode(encodedJson, "UTF-8")
            // Gson fills an ArticlesItem from the decoded JSON. A JSON literal null gives a null
            // item, which makes getTemplate return without showing anything.
            val item = Gson().fromJson(decodedJson, ArticlesItem::class.java)
            Log.d("ArticleViewerViewModel", "JSON parsing successful: ${item?.uniqueID}")
            item
        } catch (e: Exception) {
            // A parse failure posts an error and returns null, so the caller stops.
            Log.d("ArticleViewerViewModel", "JSON parsing failed silently: ${e.message}")
            _articlesResource.postValue(Resource.Error(errorType = ResourceError.UNKNOWN_ERROR))
            null
        }
    }

    /**
     * The lookup runs in its own coroutine and collects every emission. Loading is ignored, and
     * each Success that carries data is passed to processArticleItem with the shared list.
     */
    private fun attemptArticleIdLookup(articleId: String, articleItems: MutableList<ArticlesItem>) {
        Log.d("ArticleViewerViewModel", "attemptAsyncArticleIdLookup: looking up article ID: $articleId")

        viewModelScope.launch {
            getArticleByIdUseCase(articleId).collect { result ->
                when (result) {
                    is Resource.Loading -> {

                    }

                    is Resource.Success -> {
                        result.data?.let { item ->
                            Log.d("ArticleViewerViewModel", "Article ID lookup successful: ${item.uniqueID}")
                            // The found article goes through the same path as a parsed one, so an
                            // article with a feed GUID opened outside bookmarks loads its whole
                            // feed instead of being added on its own.
                            processArticleItem(directFetch = false, articleList = articleItems, articleItem = item)
                        }
                    }

                    is Resource.Error -> {
                        Log.d("ArticleViewerViewModel", "Article ID lookup failed silently")
                        // Every lookup failure is reported as UNKNOWN_ERROR, whatever error type
                        // the use case gave.
                        _articlesResource.postValue(Resource.Error(errorType = ResourceError.UNKNOWN_ERROR))
                    }
                }
            }
        }
    }



    // Template of the first data item named like the current section, else of the very first data item
    fun findTemplate(): String? {
        // Without a config, or with no sections, this returns "" rather than null, so getTemplate
        // still stores a TemplateData with an empty template.
        val sections = this.appConfig?.sections?.takeIf { it.isNotEmpty() } ?: return ""
        for (section in sections) {
            section?.data?.forEach { data ->
                if (data?.name == sectionName) {
                    // The return inside forEach leaves findTemplate itself, so the first data item
                    // whose name matches, in section order, wins.
                    return data?.template
                }
            }
        }
        return sections[0]?.data?.get(0)?.template
    }

    /**
     * Chooses between two results: loading the whole feed of the article (feedGuid updated,
     * fetchArticles called), or posting the given list with this article appended.
     */
    internal fun processArticleItem(
        directFetch: Boolean,
        articleItem: ArticlesItem,
        articleList: MutableList<ArticlesItem>
    ) {
        articleItem.publishDateTime = (articleItem.publishDateTime)
        Log.d(
            "ArticleViewerViewModel",
            "processArticleItem: fromBookmarks=$fromBookmarks, feedGuid=${articleItem.articleFeedGuid}"
        )

        // Fetch entire feed as long as article is not from bookmarks
        if (!directFetch && !articleItem.articleFeedGuid.isNullOrEmpty() && !fromBookmarks) {
            // In this branch the article itself is not added to any list, so it appears only if
            // the loaded feed contains it.
            feedGuid = articleItem.articleFeedGuid.toString()
            Log.d("ArticleViewerViewModel", "Fetching entire feed for non-bookmark article")
            fetchArticles()
        } else {
            // For bookmarks or when no feedGuid is present, add single article
            Log.d("ArticleViewerViewModel", "Adding single article (bookmark or no feedGuid)")

            // Explicitly set bookmark status if from My Content screen
            if (fromBookmarks) {
                Log.d("ArticleViewerViewModel", "Setting bookmarkStatus=true for article from my content screen: ${articleItem.headline}")
                articleItem.bookmarkStatus = true
            }

            // The shared mutable list is posted itself. If the ID lookup adds a later item, the
            // list posted earlier grows with it.
            articleList.add(articleItem)
            _articlesResource.postValue(Resource.Success(articleList))
        }
    }

    /**
     * Entry point for the screen. It reloads the stored text size, then starts getTemplate, which
     * loads the config and template before any article is resolved.
     */
    fun populateArticlesList() {
        sliderPosition = LiveSDKPreferences.getFloat(SharedPrefsConstants.TEXT_SIZE_KEY.name, 3f)
        getTemplate()
        // A non-blank articleContent goes down the single-article path; otherwise the feed in
        // feedGuid is loaded straight away.
        if (!articleContent!!.trim().isBlank()) {
            processSingleArticle()
        } else {
            fetchArticles()
        }
    }

    fun processSingleArticle() {
        getTemplate()
    }

    /**
     * Each call starts a new collector in viewModelScope that keeps running until the ViewModel is
     * cleared, and every emission of the feed is posted to _articlesResource.
     */
    fun fetchArticles() {
        isLoginViaArticle = false

        getArticlesForFeedInDBUseCase
            .invoke(feedGuid)
            .catch { }
            .onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // Sorts by publishDateTime as a string, with nulls first. Digit-only
                        // timestamps of equal length sort in time order, while the order of values
                        // of different lengths follows character comparison.
                        val sortedArticles = resource.data
                            ?.sortedBy { it.publishDateTime }
                            ?.filterNot {
                                // An item is removed when either its phone or its tablet card type
                                // is an advert or one of the section widget card types.
                                it.cardInfo?.cardPhone == "Advert" ||
                                        it.cardInfo?.cardTablet == "Advert" ||
                                        // Filter out section widgets
                                        it.cardInfo?.cardPhone == "SectionColumn" ||
                                        it.cardInfo?.cardPhone == "SectionRow" ||
                                        it.cardInfo?.cardPhone == "SectionGrid" ||
                                        it.cardInfo?.cardPhone == "SectionColumnAuthor" ||
                                        it.cardInfo?.cardTablet == "SectionColumn" ||
                                        it.cardInfo?.cardTablet == "SectionRow" ||
                                        it.cardInfo?.cardTablet == "SectionGrid" ||
                                        it.cardInfo?.cardTablet == "SectionColumnAuthor"
                            }

                        // purchasedArticle becomes the feed item whose uniqueID equals the stored
                        // purchased ID, or null when none matches. prepareArticleEventParameters
                        // compares against it to fill %ARTICLE_DIRECT_CONVERSION%.
                        val purchasedArticleId =
                            LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "")
                        purchasedArticleId?.let {
                            purchasedArticle = sortedArticles?.find {
                                it.uniqueID == purchasedArticleId
                            }
                        }
                        // A Success with null data posts an empty list, so articleList becomes
                        // empty rather than staying unchanged.
                        _articlesResource.postValue(Resource.Success(sortedArticles ?: emptyList()))
                    }

                    is Resource.Loading -> {
                        _articlesResource.postValue(Resource.Loading())
                    }

                    is Resource.Error -> {
                        // The use case's message, data and error type are passed on unchanged;
                        // articleList keeps its previous list.
                        _articlesResource.postValue(Resource.Error(resource.message, resource.data, resource.errorType))
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * The template URL comes from the template_url string resource. When that is empty, a fixed
     * set of feed IDs maps to one default template URL, and every other feed uses htmlLink, the
     * template text held in templateCache.
     */
    private fun fetchHtmlFromUrl(
        context: Context,
        htmlLink: String,
        currentPage: Int,
        themeValue: String?
    ) {
        Log.d("HtmlCheck", "fetching content on ${Thread.currentThread().name}")
        var templateUrl = context.getString(R.string.template_url)
        if (templateUrl.isEmpty()) {
            templateUrl = when (feedGuid) {
                "c15d2b66-3cc6-464d-aec6-5b3ab307cb90" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "49e8f0da-c80d-47bd-b5a4-319fec4c261f" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "1fcc1bfe-c5a3-4a4b-882a-6dca91bc0bed" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "7e8a55f9-e05b-47bd-b7be-a9fedb670ae6" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "d44c75ca-e432-4eef-90e8-3d8a7b2f139c" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                else -> htmlLink
            }
        }

        // combine emits only after both flows have emitted once, and then again on every later
        // emission of either. A page can therefore be processed more than once, for example when
        // the most-read feed updates.
        val htmlFlow = getHtmlForCurrentPageUseCase.invoke(templateUrl)
        // Without a most-read section in the config, a single empty Success stands in for the
        // most-read feed, so combine is not left waiting for it.
        val mostReadFlow = if (appConfig?.shouldDisplayMostReadSection() == true && !appConfig?.mostReadSectionWidget?.feed.isNullOrEmpty()) {
            getArticlesForFeedInDBUseCase.invoke(appConfig?.mostReadSectionWidget?.feed!!)
        } else {
            flowOf(Resource.Success(emptyList<ArticlesItem>()))
        }

        combine(htmlFlow, mostReadFlow) { htmlResult, mostReadResult ->
            Pair(htmlResult, mostReadResult)
        }
            .onEach { (htmlResult, mostReadResult) ->
                // Update mostReadArticlesList
                mostReadArticlesList.value = mostReadResult.data ?: emptyList()

                // Only a successful HTML load with a body goes further. Loading and Error are
                // ignored, and the page stays out of htmlCache, so a later fetchHTML call tries
                // again.
                when (htmlResult) {
                    is Resource.Success -> {
                        val rawHtml = htmlResult.data
                        if (rawHtml != null) {
                            // currentPage is used as an index into articleList.
                            val itemToFetchHtml = articleList.value?.get(currentPage)
                            if (itemToFetchHtml != null) {
                                // The number of most-read stories comes from quickCheck for the
                                // current feed, and 0 when there is no config. take(0) gives an
                                // empty list, and prepareJsonForArticlesInSection then returns "".
                                val numberOfStories =
                                    appConfig?.quickCheck(feedGuid) ?: 0
                                // The current article is removed before take, so with a count of 5
                                // up to five other stories are kept.
                                val mostReadArticlesListJson = mostReadArticlesList.value
                                    ?.filterNot {
                                        Log.d(
                                            "ArticleFilter",
                                            "Filtering article with ID: ${it?.uniqueID}, Current article ID: ${itemToFetchHtml?.uniqueID}"
                                        )
                                        it?.uniqueID == itemToFetchHtml?.uniqueID // exclude current article
                                    }?.take(
                                        numberOfStories
                                    )?.map {
                                        SectionArticleItem(
                                            it?.uniqueID,
                                            it?.publishDateTime,
                                            it?.headline,
                                            it?.getImageURL(),
                                            it?.category
                                        )
                                    }?.let {
                                        // The most-read JSON is labelled with this fixed feed ID
                                        // and the title "MOST READ", whichever feed it was read
                                        // from.
                                        prepareJsonForArticlesInSection(
                                            it,
                                            "7a6185f8-5028-4088-a608-837ced175fb0",
                                            "MOST READ"
                                        )
                                    }
                                // The collector runs on viewModelScope's main dispatcher even
                                // though fetchHTML starts this call on IO, so cacheHtmlPage is
                                // moved to IO. It receives this ViewModel, the raw template, the
                                // page's article, the most-read JSON (or ""), the theme (or "")
                                // and the page index.
                                withContext(Dispatchers.IO) {
                                    cacheHtmlPage(
                                        this@ArticleViewerViewModel,
                                        rawHtml,
                                        itemToFetchHtml,
                                        mostReadArticlesListJson ?: "",
                                        themeValue ?: "",
                                        context,
                                        currentPage
                                    )
                                }
                            }
                        }
                    }
                    is Resource.Loading -> {
                        // No additional handling needed since HTML Loading state isn't posted to UI.
                    }

                    is Resource.Error -> {
                        // No additional error handling needed; HTML error state isn't posted to UI.
                    }
                }
            }
            .launchIn(viewModelScope) // Collect in viewModelScope
    }



    /**
     * Called per page by the screen. Only the setup of the flows runs on the IO coroutine; their
     * collection is launched in viewModelScope by fetchHtmlFromUrl.
     */
    fun fetchHTML(

        currentPage: Int,
        context: Context,
        themeValue: String,

        ) {


        // For example, page 2 with no entry is fetched, page 2 stored as "No Internet" is fetched
        // again, and page 2 with any other stored HTML is left alone.
        if (!htmlCache.containsKey(currentPage) || htmlCache[currentPage] == "No Internet"
        ) {
            Log.d("HtmlCheck", "fetching content for $currentPage")
            viewModelScope.launch(Dispatchers.IO) {
                // The !! throws inside this IO coroutine when getTemplate has not yet stored a
                // TemplateData, so this call must follow populateArticlesList.
                fetchHtmlFromUrl(context, templateCache.value!!.template, currentPage, themeValue);
            }
        }

    }
    /**
     * Each article font name is cut at its first '-', so "Roboto-Bold" gives "Roboto". The set
     * removes duplicates and keeps insertion order, and "Lobster" is always added. With headline
     * "Open Sans-Bold" and body "Roboto-Regular", the family list reads
     * "Open+Sans|Roboto|Lobster".
     */
    private fun addGoogleFonts(inputHtml: String): String {
        // Extract font names from the Fonts object
        val fontNames = setOfNotNull(
            appConfig?.fonts?.article?.author?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.category?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.body?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.headline?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.subheadline?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.timestamp?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.authoremail?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.imagecaption?.name?.substringBefore('-'),
            "Lobster"
        )

        // If no fonts are present, return the original HTML
        if (fontNames.isEmpty()) return inputHtml

        // Google Fonts expects spaces in family names as '+'
        val formattedFonts = fontNames.joinToString("|") { it.replace(" ", "+") }

        // Create the Google Fonts link
        val fontsLink =
            "<link rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=$formattedFonts&display=swap\">"

        // Insert the fonts link before the closing </head> tag
        val headClosingTagIndex = inputHtml.indexOf("</head>")
        // Only the first "</head>" is used; the link goes straight in front of it.
        return if (headClosingTagIndex != -1) {
            inputHtml.substring(0, headClosingTagIndex) + fontsLink + inputHtml.substring(headClosingTagIndex)
        } else {
            // If no </head> tag is found, return the original HTML
            inputHtml
        }
    }

    fun applyFontsToContent(inputContent: String, fontsData: Fonts?): String {
        if (fontsData == null) return inputContent
        var transformedContent = inputContent
        return try {
            val headlineFont = fontsData.article?.headline
            val bodyFont = fontsData.article?.body
            val authorFont = fontsData.article?.author
            // Only the email, category and timestamp fonts fall back to the body font; a missing
            // headline, author, subheadline or caption font stays null.
            val emailFont = fontsData.article?.authoremail
                ?: bodyFont // Fallback to body if email font is null
            val subheadlineFont = fontsData.article?.subheadline
            val imagecaptionFont = fontsData.article?.imagecaption
            val categoryFont =
                fontsData.article?.category ?: bodyFont // Fallback to body if category font is null
            val timestampFont =
                fontsData.article?.timestamp ?: bodyFont // Fallback to body if timestamp font is null

            var fonts = ""
            val rawFontsSet = ArrayList<String?>()

            // Process headline font
            if (isEmbeddedFont(headlineFont?.name)) {
                // mapEmbedFontName adds "-Regular" to a name without a hyphen. "Serif" then gives
                // the rule font-family 'Serif-Regular' loaded from fonts/Serif-Regular.ttf in the
                // app assets, and the same name goes into StyleFont1Name and StyleFont3Name.
                val fontName = mapEmbedFontName(headlineFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont1Name",
                    fontName + mapEmbedFontColor(headlineFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont3Name",
                    fontName + mapEmbedFontColor(headlineFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(headlineFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process body font
            if (isEmbeddedFont(bodyFont?.name)) {
                val fontName = mapEmbedFontName(bodyFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont2Name",
                    fontName + mapEmbedFontColor(bodyFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont4Name",
                    fontName + mapEmbedFontColor(bodyFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(bodyFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process author font
            if (isEmbeddedFont(authorFont?.name)) {
                val fontName = mapEmbedFontName(authorFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont5Name",
                    fontName + mapEmbedFontColor(authorFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont8Name",
                    fontName + mapEmbedFontColor(authorFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(authorFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process email font
            if (isEmbeddedFont(emailFont?.name)) {
                val fontName = mapEmbedFontName(emailFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont15Name",
                    fontName + mapEmbedFontColor(emailFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont16Name",
                    fontName + mapEmbedFontColor(emailFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(emailFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process subheadline font
            if (isEmbeddedFont(subheadlineFont?.name)) {
                val fontName = mapEmbedFontName(subheadlineFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont6Name",
                    fontName + mapEmbedFontColor(subheadlineFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont9Name",
                    fontName + mapEmbedFontColor(subheadlineFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(subheadlineFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process image caption font
            if (isEmbeddedFont(imagecaptionFont?.name)) {
                val fontName = mapEmbedFontName(imagecaptionFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont7Name",
                    fontName + mapEmbedFontColor(imagecaptionFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont10Name",
                    fontName + mapEmbedFontColor(imagecaptionFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont20Name",
                    fontName + mapEmbedFontColor(imagecaptionFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(imagecaptionFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process category font
            if (isEmbeddedFont(categoryFont?.name)) {
                val fontName = mapEmbedFontName(categoryFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont11Name",
                    fontName + mapEmbedFontColor(categoryFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont12Name",
                    fontName + mapEmbedFontColor(categoryFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(categoryFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process timestamp font
            if (isEmbeddedFont(timestampFont?.name)) {
                val fontName = mapEmbedFontName(timestampFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont13Name",
                    fontName + mapEmbedFontColor(timestampFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont14Name",
                    fontName + mapEmbedFontColor(timestampFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(timestampFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // {{{Fonts}}} receives the @font-face rules, or "" when no font is embedded. This runs
            // before processHtml's placeholder loop, so with a font config the loop's CSS block
            // for "Fonts" is never used. Without a font config, this method returns early and the
            // loop fills {{{Fonts}}} instead.
            transformedContent = transformedContent.replace("{{{Fonts}}}", fonts)
            // The second pass only changes tokens the first pass did not consume, that is, those
            // of fonts that are not embedded.
            transformedContent = transformedContent.replace(
                "StyleFont1Name",
                mapFontName(headlineFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont3Name", mapFontName(headlineFont))
            transformedContent = transformedContent.replace(
                "StyleFont2Name",
                mapFontName(bodyFont)
            )
            transformedContent = transformedContent.replace("StyleFont4Name", mapFontName(bodyFont))
            transformedContent = transformedContent.replace(
                "StyleFont5Name",
                mapFontName(authorFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont8Name", mapFontName(authorFont))
            transformedContent =
                transformedContent.replace("StyleFont15Name", mapFontName(emailFont))
            transformedContent =
                transformedContent.replace("StyleFont16Name", mapFontName(emailFont))
            transformedContent = transformedContent.replace(
                "StyleFont6Name",
                mapFontName(subheadlineFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont9Name", mapFontName(subheadlineFont))
            transformedContent = transformedContent.replace(
                "StyleFont7Name",
                mapFontName(imagecaptionFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont10Name", mapFontName(imagecaptionFont))
            transformedContent =
                transformedContent.replace("StyleFont20Name", mapFontName(imagecaptionFont))
            transformedContent = transformedContent.replace(
                "StyleFont11Name",
                mapFontName(categoryFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont12Name", mapFontName(categoryFont))
            transformedContent = transformedContent.replace(
                "StyleFont13Name",
                mapFontName(timestampFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont14Name", mapFontName(timestampFont))

            return transformedContent
        } catch (e: Exception) {
            e.printStackTrace()
            // On an exception, the content transformed so far is returned, so some tokens may
            // remain.
            return transformedContent
        }
    }



    /**
     * Turns a font name into the family:weight form. "Roboto-Bold" gives "Roboto:700", "Roboto"
     * gives "Roboto:400", and a name with more than one hyphen, such as "A-B-C", gives "A:400".
     */
    fun mapFontAndStyle(jsonName: String?): String?{
        try {
            val fontArr = jsonName?.split("-")?.toTypedArray()
            val fontName = fontArr?.get(0)
            if(fontArr != null && fontArr.size == 2) {
                return when(fontArr[1]) {
                    "Thin" -> "$fontName:100"
                    "Light" -> "$fontName:300"
                    "ExtraLight" -> "$fontName:200"
                    "Medium" -> "$fontName:500"
                    "Regular" -> "$fontName:400"
                    "SemiBold" -> "$fontName:600"
                    "Bold" -> "$fontName:700"
                    "ExtraBold" -> "$fontName:800"
                    "Black" -> "$fontName:900"
                    else -> "$fontName:400"
                }
            }
            return "$fontName:400"
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return jsonName
    }

    /**
     * "Serif" becomes "Serif-Regular", while "Serif-Bold" and a null name are returned unchanged.
     */
    fun mapEmbedFontName(fontObj: FontStyle?): String?{
        var fontName = fontObj?.name
        try {
            if (fontName?.contains("-") == false)
                fontName += "-Regular"
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return fontName
    }

    /**
     * The colour value goes inside rgb() exactly as configured: "0,0,0" gives "; color:
     * rgb(0,0,0)".
     */
    fun mapEmbedFontColor(fontObj: FontStyle?): String{
        return "; color: rgb(${fontObj?.color})"
    }

    /**
     * "OpenSans-Bold" gives "Open Sans; font-weight:700; color: rgb(c)", and "Georgia" gives
     * "Merriweather; font-weight:400; color: rgb(c)". The renames apply only to the family part
     * before the first hyphen, and "" is returned if anything throws.
     */
    fun mapFontName(fontObj: FontStyle?): String{
        try {
            val fontArr = fontObj?.name?.split("-")?.toTypedArray()
            var fontName = fontArr?.get(0)
            fontName = fontName?.replace("OpenSans", "Open Sans")
            fontName = fontName?.replace("Georgia", "Merriweather")
            if(fontArr != null && fontArr.size == 2) {
                 fontName = when(fontArr[1]) {
                     "Thin" -> "$fontName; font-weight:100"
                     "Light" -> "$fontName; font-weight:300"
                     "ExtraLight" -> "$fontName; font-weight:200"
                     "Medium" -> "$fontName; font-weight:500"
                     "Regular" -> "$fontName; font-weight:400"
                     "SemiBold" -> "$fontName; font-weight:600"
                     "Bold" -> "$fontName; font-weight:700"
                     "ExtraBold" -> "$fontName; font-weight:800"
                     "Black" -> "$fontName; font-weight:900"
                     else -> "$fontName; font-weight:400"
                 }
            } else {
                fontName = "$fontName; font-weight:400"
            }

            return "$fontName; color: rgb(${fontObj?.color})"
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Only the part before the first hyphen is compared, exactly and case-sensitively, against the
     * six family names listed. Those are the fonts that applyFontsToContent loads from the app's
     * asset folder.
     */
    fun isEmbeddedFont(jsonName: String?): Boolean{
        try {
            return when(jsonName?.split("-")?.toTypedArray()?.get(0)) {
                "McClatchySans", "LyonText", "McClatchySerif", "LyonTextItalic", "TheSun","McClatchySansText" -> true
                else -> false
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun setDeviceTags(html: String): String {
        return html.replace("{{{Device.Type}}}", if (application.resources.configuration.smallestScreenWidthDp >= 640) "tablet" else "phone").replace("{{{Device.Platform}}}", "android")
    }

    /**
     * Both theme colours go through hexToRgb, so a brand colour "ff8800" fills
     * {{{Theme.BrandColor}}} with "rgb(255,136,0)".
     */
    private fun setHtmlTheme(html: String): String {
        val brandColour = appConfig?.app?.theme?.brandcolor ?: ""
        val accentColour = appConfig?.app?.theme?.secondarycolor ?: ""
        val brandColourRgb = hexToRgb(brandColour)
        val accentColourRgb = hexToRgb(accentColour)
        return html.replace("{{{Theme.BrandColor}}}", brandColourRgb)
            .replace("{{{Theme.SecondaryColor}}}", accentColourRgb)
    }

    /**
     * Each space-separated word is read two hex digits at a time: "ff8800" gives 255, 136 and 0,
     * that is "rgb(255,136,0)". A character that is not hex counts as 0 in its half-byte. Any
     * throwable gives "rgb(0, 0, 0)".
     */
    fun hexToRgb(hexString: String): String {
        return try {
            // A value containing a comma is taken as already in r,g,b form; a bare "r,g,b" is
            // wrapped in rgb(...), and one with its own brackets is returned unchanged.
            if (hexString.contains(",")) {
                if (hexString.contains("(")) hexString else "rgb($hexString)"
            } else {
                hexString.split("\\s+".toRegex()).filter { s -> s.isNotBlank() }.joinToString(" ") { hexText ->
                    val len: Int = hexText.length
                    val data = IntArray(len / 2)
                    for (i in 0 until len step 2) {
                        data[i / 2] = ((hexText[i].digitToIntOrNull(16) ?: 0) shl 4) + (hexText[i + 1].digitToIntOrNull(16) ?: 0)
                    }
                    data.joinToString(prefix="rgb(", separator = ",", postfix=")")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            "rgb(0, 0, 0)"
        }
    }

    /**
     * The order matters. The fonts link needs </head>, and applyFontsToContent consumes
     * {{{Fonts}}} and the style tokens before the loop sees them. The text-size multiplier is
     * fixed at "1.0" and {{{DARKMODE}}} gets themeValue as given. Comments and theme colours come
     * next, then the per-article placeholders, video, adverts and the two section widgets.
     * Metering is not applied here; that is setMetering's job.
     */
    internal fun processHtml(inputHtml: String, articleItem: ArticlesItem, templateData: TemplateData, mostReadArticles: String?, themeValue: String): String {
        var shiftedHtml = inputHtml
        shiftedHtml = addGoogleFonts(shiftedHtml)
        shiftedHtml = setAppShortCode(shiftedHtml)
        //Apply Font.
        shiftedHtml = applyFontsToContent(shiftedHtml, appConfig?.fonts)
        shiftedHtml = shiftedHtml.replace("{{{fontMultiplier}}}","1.0")
        shiftedHtml = shiftedHtml.replace("{{{DARKMODE}}}", themeValue)
        shiftedHtml = handleCommenting(shiftedHtml, articleItem)
        shiftedHtml = setHtmlTheme(shiftedHtml)

        // Each pass asks for every key at the current index. Most keys ignore the index, so
        // {{{Articles.Headline.1}}} and {{{Articles.Headline.2}}} both get the same headline. Keys
        // without an index are filled in the first pass that finds them. With tokens for 1 and 2,
        // passes 1 and 2 replace them, pass 3 finds nothing and the loop ends with index 4. An
        // index past the article's images throws IndexOutOfBoundsException in handleImage and its
        // sibling methods. The catch then returns the HTML filled so far, without the video,
        // advert or section-widget steps.
        var index = 1
        try {
            var shiftReplaced: Boolean
            // Keep filling placeholders for the next article index while any are still found
            do {
                shiftReplaced = false
                val articleKeys = listOf(
                    "Articles.Caption.$index",
                    "Articles.Category.$index",
                    "Articles.Headline.$index",
                    "Articles.SubHeadline.$index",
                    "Articles.Author.$index",
                    "Articles.AuthorEmail.$index",
                    "Articles.Time.$index",
                    "Article.Date.$index",
                    "Article.Date",
                    "Articles.Description.$index",
                    "Articles.Image.$index",
                    "Articles.Thumbnail.$index",
                    "Articles.ImageCredit.$index",
                    "Articles.Credit.$index",
                    "Articles.Summary.$index",
                    "Articles.AuthorImage.$index",
                    "Articles.TwitterHandle.$index",
                    "GoogleFonts",
                    "Fonts",
                    "Articles.AuthorImageStatus",
                    "Articles.Image.Icon",
                    "Articles.HasImage",
                    "Articles.Section"
                )
                for (key in articleKeys) {
                    if (shiftedHtml.contains("{{{$key}}}", ignoreCase = true)) {
                        (getFieldValueFromArticle(key, index, articleItem, templateData) ?: "").let {
                            shiftedHtml = shiftedHtml.replace("{{{$key}}}", it)
                        }
                        shiftReplaced = true
                    }
                }
                index++
            } while (shiftReplaced)

            shiftedHtml = handleVideo(articleItem, index, shiftedHtml)
            shiftedHtml = handleAdvert(articleItem, index, shiftedHtml)
            appConfig?.let{
                // The in-this-section widget is built from articleList at this point. The
                // most-read widget uses the JSON passed in, and only when it is not null.
                if(it.shouldDisplayInThisSection())
                    shiftedHtml = injectInThisSectionData(shiftedHtml)
                if(it.shouldDisplayMostReadSection() && mostReadArticles != null)
                    shiftedHtml = injectMostReadData(mostReadArticles, shiftedHtml)
            }
        }
        catch (e: IndexOutOfBoundsException)
        {e.printStackTrace()}
        return shiftedHtml
    }

    private fun setAppShortCode(html: String): String {
        return html.replace("{{{App.ShortCode}}}", appConfig?.app?.shortname ?: "")
    }

    /**
     * When the config lists comment widgets, each item is converted to JSON through Gson and
     * placed in an "items" array. The <!--{{{WIDGETS.BODY}}}--> marker is then replaced by an
     * inline script that sets window._psWidgetsBody, followed by a script tag loading
     * widgetloaderURL. Without items, or on any error, the HTML is returned unchanged.
     */
    protected fun handleCommenting(html: String, articleItem: ArticlesItem): String {
        var outHtml = html
        try {
            appConfig?.app?.viafouraWidgets?.run {
                if(!items.isNullOrEmpty()) {
                    val widgetsBody = JSONObject()
                    val gson = Gson()
                    val array = JSONArray()
                    items?.forEach {
                        array.put(JSONObject(gson.toJson(it)))
                    }

                    widgetsBody.put("items", array)
                    val widgetScript = "<script>window._psWidgetsBody = JSON.stringify($widgetsBody);</script>"
                    val loaderScript = "<script src=\"${widgetloaderURL}\"></script>"
                    outHtml = html.replace("<!--{{{WIDGETS.BODY}}}-->", "$widgetScript$loaderScript")
                }
            }
        } catch(e: Throwable) {
            e.printStackTrace()
        }

        return outHtml
    }

    /**
     * Reads the access map built by AccessArticleHelper. User.LoginState is "loggedin" exactly
     * when has_access is true, whatever signed_in says; ActualLoginState follows signed_in. For
     * example, signed in with no access and no subscription gives loggedout, loggedin and
     * "exceded". Missing premium texts fall back to the fixed English strings below.
     */
    internal fun setMetering(baseHtml: String, articleItem: ArticlesItem): String {
        val articleAccessLevelMap = appConfig?.let { AccessArticleHelper.getArticleAccessLevels(it, articleItem) }
        val config = articleAccessLevelMap?.get("free_trail") as FreeTrial?
        val isLoggedIn = articleAccessLevelMap?.get("signed_in") == true
        val hasSubscription = articleAccessLevelMap?.get("has_subscriptions") == true

        val hasAccess = (articleAccessLevelMap?.get("has_access") == true)
        val loginState = if (if(isLoggedIn) hasAccess else  hasAccess) {
            "loggedin"
        } else {
            "loggedout"
        }
        val actualLoginState = if (isLoggedIn) {
            "loggedin"
        } else {
            "loggedout"
        }

        // Metering counts as exceeded only when the user has neither access nor a subscription;
        // otherwise the token is cleared.
        val meteringState = if (hasAccess || hasSubscription) {
            ""
        } else {
            "exceded"
        }

        return baseHtml.replace("{{{User.LoginState}}}", loginState)
            .replace("{{{ActualLoginState}}}", actualLoginState)
            .replace("{{{User.MeteringExceded}}}", meteringState)
            .replace("{{{Metering.CSS}}}", config?.articlemeteringcss ?: "")
            .replace("{{{Metering.Metered.button}}}", config?.articlesmeteredbutton ?: "")
            .replace("{{{Metering.Metered.label}}}", config?.articlesmeteredlabel ?: "")
            .replace("{{{Metering.Metered.linklabel}}}", config?.articlesmeteredlinklabel ?: "")
            .replace("{{{Metering.Premium.button}}}", config?.articlespremiumbutton ?: "Subscriber Only")
            .replace("{{{Metering.Premium.label}}}", config?.articlespremiumlabel ?: "This page is available to subscribers and code users only.")
            .replace("{{{Metering.Premium.linklabel}}}", config?.articlespremiumlinklabel ?: "Click here to sign in, subscribe or use the paper loyalty code")
            .replace("{{{Articles.AccessLevel}}}", AccessLevelType.enumValue(AccessLevelType.stringValue(appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                articleItem.contentAccessLevel, appConfig?.app?.contentAccessLevel)))
    }


    /**
     * Returns the text for one placeholder key. Only the description, image, thumbnail and
     * image-credit keys use index (as index − 1); every other key gives the same value at any
     * index. Keys with no branch, such as "GoogleFonts", return the initial "", so their
     * placeholder is cleared.
     */
    private fun getFieldValueFromArticle(
        key: String,
        index: Int,
        articleItem: ArticlesItem?,
        templateData: TemplateData?
    ): String? {
        var value: String? = ""

        // A digits-only publishDateTime is turned into relative text by getTimeAgo. Any other
        // value has every '$' replaced with '+', so "10:00$02:00" becomes "10:00+02:00".
        val timeAgo = if (articleItem?.publishDateTime == null){
            null
        } else if (TextUtils.isDigitsOnly(articleItem.publishDateTime)){
            getTimeAgo(articleItem.publishDateTime)
        } else {
            articleItem.publishDateTime?.replace("$", "+")
        }

        when (key) {
            // css
            "Fonts" -> {
                // Each class gets the family before the first '-' and a style from the part after
                // it, with "Regular" when there is no hyphen. cssFontStyle knows only Bold, Italic
                // and BoldItalic, so "Roboto-Bold" gives font-family 'Roboto' with font-weight:
                // bold, while "Roboto-SemiBold" gives normal weight. Without a config, the family
                // is 'sans-serif'.
                value = """
                .author {
                    font-family: '${(appConfig?.fonts?.article?.author?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.author?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .category {
                    font-family: '${(appConfig?.fonts?.article?.category?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.category?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .headline {
                    font-family: '${(appConfig?.fonts?.article?.headline?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.headline?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .subheadline {
                    font-family: '${(appConfig?.fonts?.article?.subheadline?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.subheadline?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .description {
                    font-family: '${(appConfig?.fonts?.article?.body?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.body?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .time{
                    font-family: '${(appConfig?.fonts?.article?.timestamp?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.timestamp?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .datetime{
                    font-family: '${(appConfig?.fonts?.article?.timestamp?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.timestamp?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .authorEmail{
                    font-family: '${(appConfig?.fonts?.article?.authoremail?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.authoremail?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .imagecaption{
                    font-family: '${(appConfig?.fonts?.article?.imagecaption?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.imagecaption?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .authorImage {
                
                }
                """.trimIndent()
            }

            // Description
            "Articles.Description.$index" -> value = processVariableField(articleItem?.description, index)

            // General Fields
            "Articles.Headline.$index" -> value = articleItem?.headline
            "Articles.SubHeadline.$index" -> value = articleItem?.subHeadline
            "Articles.Summary.$index" -> value = articleItem?.summary
            "Articles.Time.$index","Article.Date","Article.Date.$index" -> value = timeAgo
            "Articles.Category.$index" -> value = if ((articleItem?.category != null) && ((articleItem.category?.length ?: 0) > 0)){
                // An article category that is null or empty falls back to the TemplateData
                // category, which getTemplate took from the screen's category field.
                articleItem.category
            } else {
                templateData!!.category
            }

            // Author
            "Articles.Author.$index" -> value = articleItem?.author ?: ""
            "Articles.AuthorEmail.$index" -> value = articleItem?.authorEmail ?: ""

            // Images & Media
            "Articles.authorImage.$index" -> value = articleItem?.authorImage ?: ""
            "Articles.AuthorImage.$index" -> value = articleItem?.authorImage ?: ""
            "Articles.AuthorImageStatus" -> value = if ((articleItem?.authorImage).isNullOrEmpty()){
                "hideAuthorImage"
            } else {
                ""
            }
            "Articles.Image.$index" -> value = handleImage(articleItem, index)
            "Articles.Thumbnail.$index" -> value = handleThumbnail(articleItem, index)
            "Articles.Caption.$index" -> value = if (articleItem?.images.isNullOrEmpty().not()){
                // The caption always comes from the first image, whatever the index.
                articleItem?.images?.get(0)?.imageCaption ?: ""
            } else {
                ""
            }
            "Articles.ImageCredit.$index" -> value =  handleImageCredit(articleItem, index)
            "Articles.Credit.$index" -> value =  handleImageCredit(articleItem, index)
            "Articles.Image.Icon" -> value = if (articleItem?.images.isNullOrEmpty()){
                "hideImageIcon"
            } else {
                "showImageIcon"
            }
            "Articles.HasImage" -> value = if (articleItem?.images.isNullOrEmpty()){
                "hideImageIcon"
            } else {
                "showImageIcon"
            }

            // Social
            "Articles.TwitterHandle.$index" -> value = articleItem?.twitterHandle

            "Articles.Section" -> value = sectionName
        }

        return value
    }

    /**
     * Gets the device ID from the tracking manager
     * @return Device ID or empty string if not available
     */
    fun getDeviceId(): String {
        // Only a LiveSdkTrackingManager can supply an ID; any other manager, or a null ID, gives
        // "".
        val trackingManager = ReaderManagerInstance.getInstance().trackingManager
        return if (trackingManager is LiveSdkTrackingManager) {
            trackingManager.deviceId ?: ""
        } else {
            ""
        }
    }

    /**
     * Bookmark or unbookmark an article with optional showing a Snackbar.
     * @param item The article item
     * @param showSnackbar Whether to show the Snackbar message (default: true)
     * @param bypassDebounce If true, bypasses the debounce check
     */
    fun bookmarkArticle(item: ArticlesItem?, showSnackbar: Boolean = true, bypassDebounce: Boolean = false) {
        // Determine article type from cardInfo
        val articleType = when {
            // Either the phone or the tablet card being a large video card marks the bookmark as
            // VIDEO; everything else is ARTICLE.
            item?.cardInfo?.cardPhone == "LargeVideoCard" -> "VIDEO"
            item?.cardInfo?.cardTablet == "LargeVideoCard" -> "VIDEO"
            else -> "ARTICLE"
        }

        // The bookmark key is the headline, or the uniqueID when the headline is blank, and ""
        // when both are missing. updateBookmarkStatusInArticleList therefore also matches by
        // normalized headline.
        val primaryId = item?.headline.let { h ->
            if (h.isNullOrBlank()) item?.uniqueID ?: "" else h
        }

        // Debounce: skip rapid repeated clicks only when not bypassed
        if (!bypassDebounce && showSnackbar && !DebounceClickHandler.shouldAllowClick(primaryId, 500L)) {
            // Debouncing applies only to snackbar (UI) calls that are not bypassed: a second call
            // for the same key within 500 ms is dropped.
            Log.d("ArticleViewerViewModel", "Debounce blocked bookmark action for $primaryId")
            return
        }

        // The message is chosen from the state before the toggle, so an already bookmarked item
        // shows the removal text. This method never changes item.bookmarkStatus itself.
        val wasBookmarked = item?.bookmarkStatus == true
        if (showSnackbar) {
            // Only show Snackbar for explicit UI-triggered actions
            viewModelScope.launch {
                val message = if (wasBookmarked) "Article removed from favorites" else "Article saved to favorites"

                com.sollario.livesdk.ui.util.SnackbarManager.showSnackbar(
                    message = message,
                    duration = 3000L
                )
            }
        }

        Log.d("ArticleViewerViewModel", "Calling bookmarkArticleUsecase with primaryId: $primaryId")
        // Call the use case
        val headline = item?.headline ?: ""
        // The use case gets the headline-or-uniqueID key as articleId and the raw headline (or "")
        // as headline. Errors are only logged, and collection runs in viewModelScope, so it stops
        // when the ViewModel is cleared.
        bookmarkArticleUsecase(
            articleId = primaryId,
            bookmarkType = articleType,
            cardJson = "",
            headline = headline
        ).catch { e ->
            Log.e("ArticleViewerViewModel", "Error in bookmark use case flow", e)
        }.onEach { result ->
            if (result is Resource.Success) {
                Log.d("ArticleViewerViewModel", "Successfully bookmarked article: ${item?.headline}")
            } else {
                Log.e("ArticleViewerViewModel", "Failed to bookmark article: ${result.message}")
            }
        }.launchIn(viewModelScope)
    }


    /**
     * A null article does nothing. In the on-demand branch, a missing headline or author becomes
     * "" and a missing category falls back to sectionName. Both branches end in the same SDK call,
     * which receives either the TTS data or the audio item.
     */
    fun pressedAudio(articleItem: ArticlesItem?) {
        // TTS is used when audioFile is null or an empty string; any other audioFile takes the
        // on-demand branch. The TTS id is feedUniqueId with every "/" and ":" removed.
        articleItem?.let { articles ->

            // Check if we need to use TTS
            val audioItem = if (articles.audioFile.isNullOrEmpty()){

                // Parse the article content as text
                val parsedText = TTSDataParser.parseBodyContentAsText("${articles.headline}\n\n${articles.description}")

                // Create TTS object
                ExtendedTtsData(
                    articles.getFeedUniqueId()?.replace("/","")?.replace(":",""),
                    parsedText,
                    articles.headline,
                    articles.getImageURL(),
                    sectionName,
                    0,
                    articles.category,
                    articles.publishDateTime)

            } else { //Not TTS - Use OnDemand audio instead

                //Audio Item
                AudioItem(articles.headline ?: "",
                    articles.audioLength?.toLong() ?: 0,
                    articles.audioLength.toString(),
                    articles.audioFile,
                    articles.author ?: "",
                    articles.getImageURL(),
                    sectionName,
                    "Article",
                    publishedDateTime = articles.publishDateTime,
                    category = articles.category ?: sectionName)

            }

            //Send Event
            SollaRioSdk.audioButtonPressed(audioItem)
        }
    }

    /**
     *
     * Fills the advert placeholders of the article template from the adverts of the article's
     * section, or of the first tab's page when the section has none
     *
     */
    private fun handleAdvert(articleItem: ArticlesItem, index: Int, html: String): String {
        // Only adverts for the "article" screen that have items take part, and only each advert's
        // first item is used. The {{{Advert.*}}} tokens are consumed by the first such advert, so
        // later ones only fill the placeholder names that templateTags returns for their count vc.
        // With no advert list at all, the HTML is returned unchanged.
        val articleSectionInfo = appConfig?.sectionInfo(articleItem)
        val adverts = articleSectionInfo?.section?.adverts
            ?: appConfig?.tabs?.firstOrNull()?.page?.adverts
            ?: return html

        //Advert loader template
        var finalHtml = html.replace("{{{ADVERTDOMAIN}}}", appConfig?.app?.articleAdvertDomain ?: "")

        //Get device type
        val deviceType = DeviceUtils.isPhone(SdkManagerInstance.getInstance()?.readerManager?.applicationContext)

        //Counter
        var vc = 0

        //Loop through adverts
        for (advert in adverts) {

            //Does Advert Exist?
            if (advert?.screen == "article") {
                //Build advert Holder for device type
                val advertitems = advert.advertitems
                if (!advertitems.isNullOrEmpty()) {
                    val advertItem = advertitems.firstOrNull()
                    if (advertItem != null) {
                        // Spaces are removed from the section names. In the targeting string built
                        // below, "channel={SECTION}" gets the parent name before every other
                        // {SECTION} gets the section name. With parent "World News" and section
                        // "Local", "channel={SECTION};s={SECTION}" becomes
                        // "channel=WorldNews;s=Local".
                        val parentSectionName = articleSectionInfo?.sanitizedParentName()?.replace(" ","") ?: ""
                        val sectionName = articleSectionInfo?.sanitizedSectionName()?.replace(" ","") ?: ""
                        val sectionIndex = articleSectionInfo?.parentIndex ?: 0

                        //Replace targeting body keys
                        val targeting = (advertItem.targettingForDevice() ?: "")
                            .replace("{SECTIONINDEX}", sectionIndex.toString())
                            .replace("channel={SECTION}", "channel=$parentSectionName")
                            .replace("{PARENTSECTION}", parentSectionName)
                            .replace("{SECTION}", sectionName)

                        //Replace Ad Unit body keys
                        var unit = advertItem.adUnitForDevice(deviceType) ?: ""

                        //Other Fields
                        val networkCode = advertItem.networkid ?: ""
                        // An advert item without placement indices is placed first at 3 and then
                        // every 5, inserted into the template as text.
                        val firstPlacementIndex = advertItem.firstPlacementIndex ?: "3"
                        val recurringPlacementIndex = advertItem.recurringPlacementIndex ?: "5"

                        //{{{SECTION}}}
                        unit = unit.replace("{{{SECTION}}}", articleSectionInfo?.sanitizedSectionName()?.replace(" ","") ?: "")

                        //{{{CATEGORY}}}
                        unit = unit.replace("{{{CATEGORY}}}", PSArticleSectionInfo.sanitize(articleItem.category)?.replace(" ","") ?: "")

                        //Get the template tags
                        val templateTags = advert.templateTags(vc)
                        // With no size for this device type, the width and height tokens are
                        // cleared.
                        val size = advertItem.advertType(deviceType)?.size()
                        val hideAdvertContentStyle = appConfig?.app?.hideAdvertContentStyle ?: false

                        //Replace all advert placeholders
                        if (templateTags != null) {
                            templateTags.networkCode?.let {
                                finalHtml = finalHtml.replace(it, networkCode)
                            }
                            templateTags.adUnit?.let {
                                finalHtml = finalHtml.replace(it, unit)
                            }
                            templateTags.targeting?.let {
                                finalHtml = finalHtml.replace(it, targeting)
                            }
                        }
                        // Once these fixed tokens have been replaced, later adverts in the loop
                        // find nothing left to replace here.
                        finalHtml = finalHtml.replace("{{{Advert.DisplayAdvert}}}", "show-MPU")
                        finalHtml = finalHtml.replace("{{{Advert.Value}}}", advert.value ?: "")
                        finalHtml = finalHtml.replace("{{{Advert.Width}}}", size?.width?.toString() ?: "")
                        finalHtml = finalHtml.replace("{{{Advert.Height}}}", size?.height?.toString() ?: "")
                        finalHtml = finalHtml.replace("{{{Advert.FirstPlacementIndex}}}", firstPlacementIndex)
                        finalHtml = finalHtml.replace("{{{Advert.RecurringPlacementIndex}}}", recurringPlacementIndex)
                        finalHtml = finalHtml.replace("{{{Advert.HideMpuAdvertContentStyle}}}", hideAdvertContentStyle.toString())

                        //Increase Paragraph count if placement is a paragraph
                        vc += if (templateTags != null && templateTags.isParagraph) 1 else 0
                    }
                }
            }
        }

        //Return html Template
        return finalHtml
    }

    /**
     *
     * Video Methods
     *
     */
    private fun handleVideo(articleItem: ArticlesItem?, index: Int, html: String): String {
        //No videos in article?
        if (articleItem?.videos?.isEmpty() == true)
            // An empty video list clears the player tokens. A null list falls through to mediaId,
            // which is then null and leads to the same result below.
            return nullifyConnatixVideo(html)

        val mediaId = articleItem?.videos?.get(0)?.videId
        //If null or empty don't do any processing
        if (TextUtils.isEmpty(mediaId))
            return nullifyConnatixVideo(html)

        val videoPlayerType = appConfig?.app?.videoPlayerType
        // The player is filled in only for the "connatix" player type, and only with a config, its
        // app settings and a player ID present; otherwise the tokens are cleared.
        if (!TextUtils.isEmpty(videoPlayerType) && videoPlayerType == "connatix") {
            //Video Component is null or invalid?
            val connatixConfig = appConfig?.app?.connatixConfig ?: return nullifyConnatixVideo(html)
            val appSettings = connatixConfig.appSettings ?: return nullifyConnatixVideo(html)
            val playerId = connatixConfig.playerId
            if (TextUtils.isEmpty(playerId))
                return nullifyConnatixVideo(html)

            //Add connection information
            var connectionType = 0
            val context = SdkManagerInstance.getInstance()?.readerManager?.applicationContext
            if (context != null) {
                if (NetworkUtils.isConnected(context)) {
                    // connectionType is 2 on Wi-Fi, 3 on any other connection, and stays 0 when
                    // offline or when there is no application context.
                    connectionType = if (NetworkUtils.isConnectedWifi(context)) 2 else 3
                }
            }

            //Clone so we don't overwrite the app config version
            val settings = Gson().toJsonTree(appSettings).asJsonObject

            //Create Connatix app settings
            settings.addProperty("appPageURL", articleItem?.shareLink ?: "")
            settings.addProperty("connectionType", connectionType)
            // The settings copy also carries the article's share link as the page URL and a
            // generated device ID.
            settings.addProperty("deviceID", DeviceUtils.generateUdid(context, ""))

            //Add in player code and media id
            var html = html.replace("{{playerId}}", playerId ?: "")
            html = html.replace("{{mediaId}}", mediaId ?: "")
            html = html.replace("{{settings}}", connatixConfig.customizationSettings ?: "")
            html = html.replace("{{app_settings}}", Gson().toJson(settings))
            // The base-href comment marker becomes a real <base> tag pointing at the configured
            // base href.
            html = html.replace("<!--{{{Base-href-unset}}}-->", "<base href=\"${connatixConfig.baseHref}\">")

            //OK Return Values
            return html
        }
        return nullifyConnatixVideo(html)
    }

    /**
     * Replaces each player token with its bare name and turns the base-href marker into a plain
     * comment, so no {{...}} token is left in the page.
     */
    fun nullifyConnatixVideo(html: String): String {
        var html = html
        html = html.replace("{{playerId}}", "playerId")
        html = html.replace("{{mediaId}}", "mediaId")
        html = html.replace("{{settings}}", "settings")
        html = html.replace("{{app_settings}}", "app_settings")
        html = html.replace("<!--{{{Base-href-unset}}}-->", "<!--Base-href-unset-->")
        return html
    }

    /**
     * For a list, index 2 reads the second element, and a list with one element gives "Field Not
     * Found (List)". A plain string is returned whatever the index.
     */
    private fun processVariableField(fieldData: Any?, index: Int): String {
        return if (fieldData is List<*>) {
            fieldData.getOrNull(index - 1)?.toString() ?: "Field Not Found (List)"
        } else if (fieldData is String) {
            fieldData
        } else {
            "Field Not Found"
        }
    }

    /**
     * The image at index − 1 is used, with "" for a missing URL. An index past the list throws,
     * and processHtml catches it.
     */
    private fun handleImage(articleItem: ArticlesItem?, index: Int): String {
        return articleItem?.takeIf { !it.images.isNullOrEmpty() }?.run {
            images?.get(index - 1)?.run {
                image ?: ""
            }
        } ?: ""
    }

    private fun handleThumbnail(articleItem: ArticlesItem?, index: Int): String {
        return articleItem?.takeIf { !it.images.isNullOrEmpty() }?.run {
            images?.get(index - 1)?.run {
                thumbnailImage ?: ""
            }
        } ?: ""
    }

    private fun handleImageCredit(articleItem: ArticlesItem?, index: Int): String {
        return  articleItem?.takeIf { !it.images.isNullOrEmpty() }?.run {
            images?.get(index - 1)?.run {
                imageCredit ?: ""
            }
        } ?: ""
    }

    /**
     * A pageIndex outside the list, or no list yet, gives null.
     */
    private fun getArticleForPage(): ArticlesItem? {
        //Get article for this page
        return if (pageIndex >= 0 && pageIndex < articleList.value?.size ?: 0) articleList.value?.get(pageIndex) else null
    }

    /**
     * The gallery opens at the image whose URL equals imageSource, or at image 0 when none matches
     * or either input is empty. A non-empty uniqueID is sent in place of the article; otherwise
     * the whole article is sent as JSON. Both values are URL-encoded.
     */
    fun galleryPressed(imageSource: String?) {
        val articleItem = getArticleForPage()

        articleItem?.let {
            var index = 0
            val images = it.images

            if (!images.isNullOrEmpty() && !imageSource.isNullOrEmpty()) {
                // Find the index of the image with the value as image URL
                index = images.indexOfFirst { image -> image?.image == imageSource }
                if (index < 0) {
                    index = 0
                }
            }

            // Extract uniqueID or fallback to JSON if uniqueID is invalid
            val mediaJsonOrID = URLEncoder.encode(it.uniqueID?.takeIf { id -> id.isNotEmpty() } ?: Gson().toJson(it), "UTF-8")

            viewModelScope.launch {
                _sharedFlow.emit(ScreenEvents.NavigateToGallery(mediaJsonOrID, URLEncoder.encode(index.toString(), "UTF-8")))
            }
        }
    }

    /**
     * Only the exact strings Bold, Italic and BoldItalic change the style; every other suffix,
     * such as Medium, gives normal weight.
     */
    private fun cssFontStyle(style: String): String {
        return when (style) {
            "Bold" -> "font-weight: bold;"
            "Italic" -> "font-style: italic;"
            "BoldItalic" -> "font-weight: bold; font-style: italic;"
            else -> "font-weight: normal;" // Default style
        }
    }


    // The members below open and track URLs, handle the subscribe and login actions, and manage
    // the player, text size and share actions.

    override fun updatePlayer(
        connatixPlayer: ElementsPlayer,
        cardData: ArticleCardData,
        function: () -> Unit
    ) {
        // The callback runs straight away; the player and card data are not used here.
        return function()
    }

    /**
     * A link opens in the web view unless a lookup endpoint is configured, the link's host matches
     * the current article's share link, and the URL ends in a numeric ID. In that case,
     * {{{ARTICLEID}}} in the endpoint is replaced with the ID and the article is fetched, and a
     * lookup error falls back to the web view.
     */
    fun openUrl(request: WebResourceRequest, context: Context) {
        try {
            val articleLookUpUrl = appConfig?.app?.articleHyperlinkSearchEndpoint

            // If no endpoint, fallback directly
            if (articleLookUpUrl.isNullOrEmpty()) {
                openUrl(request.url.toString(), context)
                return
            }
            if (shouldInterceptForArticle(request)) {
                val urlString = request.url.toString()
                val id = extractArticleId(urlString)
                if (id != null) {
                    val endpointString = appConfig?.app?.articleHyperlinkSearchEndpoint
                        ?.replace("{{{ARTICLEID}}}", id)
                    endpointString?.let {
                        // This scope is created on the spot and is not viewModelScope, so the
                        // lookup is not cancelled when the ViewModel is cleared.
                        CoroutineScope(Dispatchers.IO).launch {
                            getArticleFromEndpointUseCase(id, it).collect { result ->
                                when (result) {
                                    is Resource.Success -> {
                                        val article = result.data
                                        // An article without a uniqueID is sent as an empty JSON
                                        // object, so the navigation gets an empty article ID.
                                        val articleJson =
                                            article?.uniqueID?.let { JSONObject(Gson().toJson(article)) }
                                                ?: JSONObject()
                                        // LaunchReader reloads the config and stores it through
                                        // the callback before it emits the navigation event.
                                        LaunchReader(
                                            context,
                                            articleJson,
                                            true,
                                            article?.contentAccessLevel,
                                            article?.paidContentKey
                                        ) {
                                            appConfig = it
                                        }
                                    }

                                    is Resource.Error -> {
                                        // The fallback runs on the IO thread; openWebViewActivity
                                        // then moves the opening onto the main looper.
                                        if (request.url != null) {
                                            openUrl(request.url.toString(), context)
                                        }
                                    }

                                    else -> Unit
                                }
                            }
                        }
                    }
                } else {
                    openUrl(request.url.toString(), context)
                }
            } else {
                openUrl(request.url.toString(), context)
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * The link is tracked before it is opened. With a referrer configured, it is added as a query
     * parameter, so a URL ending in ?b=1 opens ending in ?b=1&referrer=app.
     */
    fun openUrl(string: String, context: Context) {
        trackUrlOpening(string)

        appConfig?.app?.referrerValue?.takeIf { it.isNotEmpty() }?.let {
            val uri: Uri = Uri.parse(string)
            val webAddress = uri.buildUpon()
                .appendQueryParameter("referrer", it)
                .build()
            openWebViewActivity(webAddress.toString(), context, "YOUR_WEBVIEW_COOKIE_TOKEN")
        } ?: run {
            openWebViewActivity(string, context, "YOUR_WEBVIEW_COOKIE_TOKEN")
        }
    }

    fun openWebViewActivity(url: String, context: Context, token: String) {
        // setCookie runs this callback on the main looper after a 1000 ms delay, so the web view
        // opens on the main thread even when the call comes from an IO coroutine.
        setCookie(context, token) {
            openWebViewActivityWithCookie(url, context, token)
        }
    }

    /**
     * Opens an article found behind an in-article link in the article screen, as a single article,
     * and hands back the config that it is read with.
     */
    private fun LaunchReader(context: Context, article: JSONObject, single: Boolean, accessLevel: String?, paidContentKey: String?, onConfig: (AppConfig?) -> Unit) {
        viewModelScope.launch {
            onConfig(getAppConfigResponseUseCase())
            // The navigation event carries the article's "articleId" value, the full article JSON,
            // its "Category" (or " "), the screen's current category and feedGuid, and false.
            _sharedFlow.emit(ScreenEvents.NavigateToSingleArticle(article.optString("articleId"), article.toString(), article.optString("Category", " "), category, false, feedGuid))
        }
    }

    /**
     * Builds an OpenWebViewActivityAction for the URL and runs it at once.
     */
    private fun openWebViewActivityWithCookie(url: String, context: Context, token: String) =
        OpenWebViewActivityAction(context, url, token)()

    private fun setCookie(
        context: Context,
        token: String,
        callback: () -> Unit
    ) {
        // Only the delay happens here; the context and token are not used.
        Handler(Looper.getMainLooper()).postDelayed({
            callback()
        }, 1000L)
    }

    fun trackUrlOpening(urlToTrack: String) {
        if (urlToTrack.isNotEmpty()) {
            val articleToTrack = getArticleForPage()

            // Track general link click
            val commonParams =
                prepareArticleEventParameters(articleToTrack).apply {
                    put("%URL%", urlToTrack)
                }
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "com.sollario.feedEdition.linkClick", commonParams
            )

            // Track related link click if domain matches
            articleToTrack?.let { article ->
                if (!article.shareLink.isNullOrEmpty()) {
                    try {
                        val urlUri = Uri.parse(urlToTrack)
                        val articleUri = Uri.parse(article.shareLink)
                        val host = urlUri.host
                        if (host != null && host.equals(articleUri.host, ignoreCase = true)) {
                            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                                "com.sollario.feedEdition.relatedLinkClick", commonParams
                            )
                        }
                    } catch (exception: Throwable) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    fun subscribePressed() {
        val articleForPage = getArticleForPage()

        val accessLevel = articleForPage?.contentAccessLevel
        // The destructuring takes the array's only element. An article without its own access
        // level sends ""; otherwise the level is computed from the meter setting and the article
        // and app access levels.
        val (accessLevelValue) = if (accessLevel.isNullOrEmpty()) {
            arrayOf("")
        } else {
            arrayOf(
                AccessLevelType.enumValue(
                    AccessLevelType.stringValue(
                        appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                        articleForPage?.contentAccessLevel,
                        appConfig?.app?.contentAccessLevel
                    )
                )
            )
        }

        ActionEventBus.sendActionEvent(
            ActionEvent(
                "SUBSCRIBE", hashMapOf(
                    "%PURCHASE_ARTICLE_ACCESS_LEVEL%" to accessLevelValue,
                    "%PURCHASE_ARTICLE_ID_TRIGGER%" to articleForPage?.uniqueID.orEmpty()
                )
            )
        )
    }

    fun loginPressed() {
        // Detect if this is from an individual article (app push)
        val articleForPage = getArticleForPage()
        // This flag is passed on in the params only; the printed line below is just a log.
        val isIndividualArticle = navigationType == "app_push"

        val (accessLevelValue) =
            if (articleForPage?.contentAccessLevel.isNullOrEmpty()) {
                arrayOf("")
            } else {
                arrayOf(
                    AccessLevelType.enumValue(
                        AccessLevelType.stringValue(
                            appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                            articleForPage?.contentAccessLevel,
                            appConfig?.app?.contentAccessLevel
                        )
                    )
                )
            }

        val articleId = articleForPage?.uniqueID.orEmpty()
        // Only articles opened from bookmarks store their JSON; all others store a single space.
        val article = if (fromBookmarks) Gson().toJson(articleForPage) else " "

        val tabGuid = getArticleForPage()?.articleFeedGuid
        // The category feed is the first tab whose own feed GUID equals the article's feed GUID,
        // or one of whose items has it. Failing that, a section name containing "best of" (in any
        // case) uses feedGuid. Otherwise it uses the feed of data item subSection in section, then
        // that section's first data item, then "".
        val categoryGuid = appConfig?.tabs?.firstNotNullOfOrNull { tabEntry ->
            val tab = tabEntry?.`object`
            when {
                tab?.feedguid == tabGuid -> tab?.feedguid
                else -> tab?.tabItems?.find { it.data?.feedguid == tabGuid }?.data?.feedguid
            }
        } ?: when {
            sectionName.lowercase(Locale.ROOT).contains("Best Of".lowercase(Locale.ROOT)) -> feedGuid
            else ->
                appConfig?.sections?.getOrNull(section)?.data?.getOrNull(subSection)?.feedguid
                    ?: appConfig?.sections?.getOrNull(section)?.data?.getOrNull(0)?.feedguid
                    ?: ""
        }

        // The last opened article is stored before the MYACCOUNT event is sent on the bus.
        SollaRioSdk.setLastOpenedArticle(
            LastArticle(
                articleId,
                article,
                categoryGuid,
                category,
                sectionName,
                0,
                section,
                subSection,
                fromBookmarks
            )
        )

        // Prepare params map including individual article detection
        val params = hashMapOf(
            "%PURCHASE_ARTICLE_ACCESS_LEVEL%" to accessLevelValue,
            "%PURCHASE_ARTICLE_ID_TRIGGER%" to articleId,
            "%CATEGORY%" to category,
            "%SECTION_NAME%" to sectionName,
            "%SECTION%" to section,
            "%SUB_CATEGORY%" to subSection,
            "IS_INDIVIDUAL_ARTICLE" to isIndividualArticle
        )

        // Set before the event is sent; the next fetchArticles call resets it.
        isLoginViaArticle = true

        // Log when login is triggered from individual article
        if (isIndividualArticle) {
            println("LoginPressed: Individual article detected (navigationType: $navigationType)")
        }

        ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT", params))
    }


    /**
     * The share object gets sectionName as its section. appConfig must be loaded, because the !!
     * throws otherwise.
     */
    override fun pressedShare(shareable: Shareable, context: Context) {
        shareable.toArticleShare().apply {
            section = sectionName ?: ""
        }.run {
            ShareSingleton.instance.share(
                context = context,
                appConfig = appConfig!!,
                articlesItem = this
            )
        }
    }

    /**
     * Exact comparisons: 15 → 2, 12 → 1.75, 9 → 1.5, 6 → 1.25, and anything else, such as 3 or
     * 7.5, → 1. The slider value is stored on every call.
     */
    fun updateTextSize(): Float {
        val position = sliderPosition
        val textZoom: Float = if (position == 15f) {
            2f
        } else if (position == 12f) {
            1.75f
        } else if (position == 9f) {
            1.5f
        } else if (position == 6f) {
            1.25f
        } else {
            1f
        }
        storeTextSizeValue()
        return textZoom
    }

    fun storeTextSizeValue() {
        LiveSDKPreferences.putFloat(SharedPrefsConstants.TEXT_SIZE_KEY.name, sliderPosition)
    }

    // Builds the analytics parameters for an article and sends the article view, dismiss,
    // share, bookmark and video tracking events. It also updates bookmark state in the
    // article lists and handles navigation requests from messages.

    /** Aggregates common tracking parameters for a given article. */
    private fun prepareArticleEventParameters(articlesItem: ArticlesItem?): HashMap<String, Any?> {
        // Starts from the tracking manager's article parameters, or an empty map when that manager
        // is not a LiveSdkTrackingManager. %ARTICLE_DIRECT_CONVERSION% is "true" when this
        // article's ID equals the purchased article's ID. %SECTION% and %PARENT_SECTION_NAME% both
        // use the parent section name and fall back to sectionName.
        val eventIParams: HashMap<String, Any?> =
            (SdkManagerInstance.getInstance()?.readerManager?.trackingManager as? LiveSdkTrackingManager)
                ?.prepareArticleEventParameters(
                    appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                    articlesItem,
                    appConfig?.app?.contentAccessLevel
                ) ?: HashMap()
        eventIParams["%ARTICLE_DIRECT_CONVERSION%"] = (purchasedArticle?.uniqueID == articlesItem?.uniqueID).toString()
        if (parentSectionName.isNullOrEmpty())
            // Filled once from the config and kept in the field, so later articles reuse the first
            // parent name found.
            parentSectionName = appConfig?.sectionInfo(articlesItem)?.parent?.name ?: ""
        val parentName = parentSectionName.orEmpty()
        eventIParams["%PARENT_SECTION_NAME%"] = parentName.ifEmpty { sectionName }
        eventIParams["%SECTION%"] = parentName.ifEmpty { sectionName }
        eventIParams[LiveAppPropertyLabel.SUB_SECTION] = sectionName
        eventIParams["%PAGE_NUMBER%"] = pageIndex + 1
        eventIParams["%CATEGORY%"] = category
        return eventIParams
    }

    /** Track a view of an article, emitting sdk-provided and paywall-specific events. */
    fun trackArticleView(article: ArticlesItem?, navigationType: String) {
        // An article counts as free unless the entitlement read returns METERED. A metered article
        // is reported on the Abstract screen; a free article with FREE entitlements on the
        // Entitled screen; any other free article on the FreeArticleView screen. The screen event,
        // the view event and articleScreenData all share one parameter map that includes the
        // navigation type.
        article?.let { safeArticle ->
            val articleRead = EntitlementsManager.read(safeArticle)
            val isFree = articleRead != EntitlementsManager.Factory.MeterArticleAccess.METERED
            val event = if (isFree) "com.sollario.articleView" else "com.sollario.articleView.paywall"
            val eventIParams = prepareArticleEventParameters(safeArticle).apply {
                this["%NAVIGATIONTYPE%"] = navigationType
            }
            val screenName = if (!isFree) "screen.Article.AbstractArticleView"
            else if (EntitlementsManager.checkEntitlements(safeArticle) == EntitlementsManager.Factory.MeterArticleAccess.FREE) "screen.Article.EntitledArticleView"
            else "screen.Article.FreeArticleView"
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(screenName, eventIParams)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(event, eventIParams)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("articleScreenData", eventIParams)
        }
    }

    /** Track dismissal of the article screen. */
    /** A page of the pager left the screen: when it was the article being read, it was dismissed. */
    fun handlePageChange(page: Int) {
        if (page == pageIndex) trackArticleDismiss()
    }

    /** Ad-rewards listeners are added to the page only for feeds that the config enables; none does. */
    fun isInAdintendoRewardsEnabledFeed(): Boolean = false

    /**
     * %DATE% is the current time in epoch milliseconds, as a string.
     */
    fun trackArticleDismiss() {
        val eventIParams = HashMap<String, Any?>().apply {
            this["%SECTION%"] = sectionName
            this["%SECTION_NAME%"] = sectionName
            this["%DATE%"] = System.currentTimeMillis().toString()
            this["%PARENT_SECTION_NAME%"] = parentSectionName.orEmpty().ifEmpty { sectionName }
        }
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.articleSDK.dismissArticle", eventIParams)
    }

    /** Update bookmark status for an article in both the article list and the most read list. */
    internal fun updateBookmarkStatusInArticleList(articleId: String?, isBookmarked: Boolean) {
        // An item matches when the given ID equals its articleId or uniqueID, or when it equals
        // its headline after normalization, since bookmarkArticle sends the headline as the ID.
        // Matching items are changed in place. Assigning .value requires the main thread.
        Log.d("ArticleViewerViewModel", "updateBookmarkStatusInArticleList: articleId=$articleId, isBookmarked=$isBookmarked")

        val currentResource = _articlesResource.value
        if (currentResource is Resource.Success) {
            var found = false

            currentResource.data?.forEach { article ->
                if (article != null) {
                    // Try multiple matching strategies
                    val matchesArticleId = article.articleId == articleId
                    val matchesUniqueId = article.uniqueID == articleId
                    val matchesHeadline = HeadlineNormalizer.areEqual(article.headline, articleId)

                    if (matchesArticleId || matchesUniqueId || matchesHeadline) {
                        Log.d("ArticleViewerViewModel", "MATCH FOUND! Setting bookmark to $isBookmarked for article: ${article.headline}")
                        article.bookmarkStatus = isBookmarked
                        found = true
                    }
                }
            }

            if (!found) {
                Log.d("ArticleViewerViewModel", "No matching article found for ID: $articleId")
            }

            // Always update LiveData to trigger observers to check for changes
            val updatedResource = Resource.Success(currentResource.data ?: emptyList())
            Log.d("ArticleViewerViewModel", "Setting _articlesResource.value to updated resource with ${currentResource.data?.size} articles")
            _articlesResource.value = updatedResource

            Log.d("ArticleViewerViewModel", "After update, _articlesResource.value = ${_articlesResource.value}")
        } else {
            Log.d("ArticleViewerViewModel", "ArticlesResource is not Success: ${currentResource?.javaClass?.simpleName}")
        }

        // Update most read articles list
        mostReadArticlesList.value?.forEach { article ->
            if (article != null && (article.articleId == articleId || article.uniqueID == articleId || HeadlineNormalizer.areEqual(article.headline, articleId))) {
                article.bookmarkStatus = isBookmarked
            }
        }
        // Trigger update of most read articles observers
        mostReadArticlesList.value = mostReadArticlesList.value
    }

    /** Track share action of an article. */
    fun trackArticleShareEvent(article: ArticlesItem?) {
        article?.apply {
            val eventIParams = prepareArticleEventParameters(this)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.articleSDK.share", eventIParams)
        }
    }


    /** Track bookmark/un-bookmark action of an article. */
    fun trackArticleBookmarkEvent(article: ArticlesItem?) {
        // The event is picked from the status before the toggle, so an article still marked as
        // bookmarked reports a deletion.
        article?.let { safeArticle ->
            val bookmarkEvent = if (safeArticle.bookmarkStatus == true) "com.sollario.articleSDK.bookmarkDeleted" else "com.sollario.article.bookmark"
            val eventIParams = prepareArticleEventParameters(safeArticle)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(bookmarkEvent, eventIParams)
        }
    }

    /** Handle navigation requests coming from messages. */
    fun navigateToArticle(messageBody: MessageBody) {
        // articleJump looks the ID up in articleList and emits the index even when it is −1.
        // sectionJump looks it up in the most-read list and emits only when the article is found.
        // Any other type is only logged.
        when (messageBody.type) {
            "articleJump" -> {
                articleList.value?.let { articles ->
                    val articleIndex = articles.indexOfFirst { it?.uniqueID == messageBody.dataSection }
                    viewModelScope.launch {
                        _sharedFlow.emit(ScreenEvents.NavigateToInSectionArticle(articleIndex))
                    }
                }
            }

            "sectionJump" -> {
                mostReadArticlesList.value?.let { articles ->
                    val articleIndex = articles.indexOfFirst { it?.uniqueID == messageBody.dataSection }
                    mostReadArticlesList.value?.getOrNull(articleIndex)?.let { it ->
                        viewModelScope.launch {
                            _sharedFlow.emit(ScreenEvents.NavigateToMostReadArticle(
                                it.getUniqueArticleId(), " ", it.articleFeedGuid ?: "",
                                articleIndex, 0, 0,
                                it.category ?: "", it.category ?: ""
                            ))
                        }
                    }
                }
            }

            else -> {
                Log.v("HIDE ME", "HIDE ME")
            }
        }
    }

    /** Track video player JSON messages by producing a structured tracking event. */
    @Throws(JSONException::class)
    fun trackVideoPlayer(msg: String) {
        // The string is parsed before the emptiness check, so an empty msg throws the declared
        // JSONException. percentile must read value:codec, for example "25:h264" gives 25.0. A
        // value without ':' or without a number throws.
        val json = JSONObject(msg)
        if (msg.isNotEmpty()) {
            val name = json.optString("name")
            val params = json.optJSONObject("params")
            if (name.isNotEmpty() && params != null) {
                val percentileTokens = params.optString("percentile").split(":")
                val percentile = percentileTokens[0].toDouble()
                val codec = percentileTokens[1]
                val id = params.optString("id")
                val title = params.optString("title")
                val byline = params.optString("byline")
                val elapsed = params.optString("elapsed")
                val videostarted = params.optString("videostarted")
                val publishdate = params.optString("publishdate")
                val trackingEvent = VideoTrackingEvent(
                    id, title, byline, percentile, elapsed, "0", videostarted, "0", "0", "0", publishdate
                )
                (ReaderManagerInstance.getInstance()?.trackingManager as? LiveSdkTrackingManager)?.videoTracker(trackingEvent)
            }
        }
    }


    /**
     * Takes up to the configured count of articles from articleList, skipping the current page's
     * article; a missing count means 0, which gives "". The feed GUID comes from the first article
     * in the list.
     */
    private fun createInThisSectionArticles(appConfig: AppConfig?): String {
        val totalToShow = appConfig?.inThisSectionWidget?.count ?: 0
        val currentArticle = getArticleForPage()
        val availableArticles = articleList.value?.takeIf { it.isNotEmpty() } ?: return ""

        val sectionArticles = availableArticles
            .filter { it?.uniqueID != currentArticle?.uniqueID }
            .take(totalToShow)
            .map { article ->
                SectionArticleItem(
                    id = article?.uniqueID,
                    timestamp = article?.publishDateTime,
                    headline = article?.headline,
                    image = article?.getImageURL(),
                    category = article?.category
                )
            }
        return prepareJsonForArticlesInSection(
            articlesList = sectionArticles,
            feedGuid = articleList.value?.get(0)?.articleFeedGuid,
            sectionName = "IN THIS SECTION"
        )
    }

    /**
     * An empty list gives "", so the widget's placeholder is cleared instead of getting a JSON
     * object with no articles.
     */
    private fun prepareJsonForArticlesInSection(
        articlesList: List<SectionArticleItem>,
        feedGuid: String?,
        sectionName: String
    ) = if (articlesList.isNotEmpty()) {
        val sectionArticlesData = SectionArticles(
            title = sectionName,
            articles = articlesList,
            feedGuid = feedGuid ?: ""
        )
        Gson().toJson(sectionArticlesData)
    } else {
        ""
    }

    private fun injectInThisSectionData(html: String): String {
        val inThisSectionJsonData = createInThisSectionArticles(appConfig)
        return html.replace("{{{Articles.InThisSection}}}", inThisSectionJsonData)
    }

    private fun injectMostReadData(jsonData: String, html: String): String =
        html.replace("{{{Articles.MostRead}}}", jsonData)


    fun showActionBar(show:Boolean){
        viewModelScope.launch {
            _sharedFlow.emit(ScreenEvents.SendActionBarStatus(show))
        }
    }

    /**
     * The event carries the current page's uniqueID, or "" when there is no current article.
     */
    fun handleCommentingPressed(context: Context){
        try {
            viewModelScope.launch {
                _sharedFlow.emit(
                    ScreenEvents.NavigateToCommenting(getArticleForPage()?.uniqueID ?: ""))
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    /**
     * Commenting is available whenever the config carries any comments configuration object.
     */
    fun hasCommenting():Boolean{
        return appConfig?.app?.viafouraConfig !=null
    }

    override fun createPlayer(
        context: Context,
        videoId: ArticleCardData?,
        size: Pair<Int, Int>
    ): ElementsPlayer? {
        // Always returns null, so no player is created here.
        return null
    }

    fun fetchCommentCount(
        containerId: String,
        sectionUUID: String? = null,
        syndicationKey: String? = null,
        onComplete: ((Int) -> Unit)? = null) {
        Log.d("ArticleViewerViewModel", "🗣️ Fetching comment count for container: $containerId")

        // An empty container ID skips the request and reports 0.
        if (containerId.isEmpty()) {
            Log.w("ArticleViewerViewModel", "⚠️ Empty container ID provided")
            handleCommentCountError(onComplete)
            return
        }

        try {

            // UUID.fromString throws for a null or malformed sectionUUID. The outer catch turns
            // that into a count of 0.
            val liveCommentsService = ViafouraSDK.liveComments()

            Log.d("ArticleViewerViewModel", "Parameters - sectionUUID: $sectionUUID, containerId: $containerId, syndicationKey: $syndicationKey")

            try {
                // Try to call the method with all parameters
                liveCommentsService.getCommentCount(
                    UUID.fromString(sectionUUID),
                    containerId,
                    syndicationKey,
                    object : VFLiveCommentsService.CommentCountCallback {
                        override fun onSuccess(count: Int) {
                            Log.d("ArticleViewerViewModel", "✅ Comment count fetched: $count")
                            commentCount = count
                            onComplete?.invoke(count)
                        }

                        override fun onError(err: NetworkError) {
                            Log.e("ArticleViewerViewModel", "❌ Error fetching comment count: ${err.message}")
                            handleCommentCountError(onComplete)
                        }
                    }
                )
            } catch (e: NoSuchMethodError) {
                // Fallback: Use the simpler method if the full one doesn't work
                Log.w("ArticleViewerViewModel", "Using simple getCommentCount method (no additional parameters)")

                // NoSuchMethodError is an Error, not an Exception, so only this inner catch
                // handles it, and it retries with the container ID alone.
                liveCommentsService.getCommentCount(
                    containerId,
                    object : VFLiveCommentsService.CommentCountCallback {
                        override fun onSuccess(count: Int) {
                            Log.d("ArticleViewerViewModel", "✅ Comment count fetched: $count")
                            commentCount = count
                            onComplete?.invoke(count)
                        }

                        override fun onError(err: NetworkError) {
                            Log.e("ArticleViewerViewModel", "❌ Error fetching comment count: ${err.message}")
                            handleCommentCountError(onComplete)
                        }
                    }
                )
            }

        } catch (e: Exception) {
            Log.e("ArticleViewerViewModel", "❌ Exception fetching comment count: ${e.message}")
            handleCommentCountError(onComplete)
        }
    }

    /**
     * Each failure path resets the shown count to 0 and reports 0 to the caller.
     */
    private fun handleCommentCountError(onComplete: ((Int) -> Unit)?) {
        commentCount = 0 // Default to 0 on error
        onComplete?.invoke(0)
    }

    /**
     * The container ID is the article's articleId (not its uniqueID), and the SDK's site UUID
     * serves as the section UUID. A missing site UUID or a missing current article reports 0
     * without any request.
     */
    fun fetchCommentCountForCurrentArticle(onComplete: ((Int) -> Unit)? = null) {
        getArticleForPage()?.let {
            val siteUUID = ViafouraSDK.siteUUID

            if (siteUUID.isNullOrEmpty()) {
                Log.w("ArticleViewerViewModel", "Viafoura SDK sideUUID missing")
                onComplete?.invoke(0)
                return
            }
            var syndicationKey =  appConfig?.app?.viafouraConfig?.syndicationKey
            fetchCommentCount(it.articleId.orEmpty(),siteUUID,syndicationKey, onComplete)
        } ?: run {
            Log.w("ArticleViewerViewModel", "⚠️ No current article available")
            onComplete?.invoke(0)
        }
    }



    fun shouldInterceptForArticle(request: WebResourceRequest): Boolean {
        return getArticleForPage()?.shareLink?.takeIf { it.isNotEmpty() }?.let { sharedArticleUrl ->
            val currentDomain = Uri.parse(sharedArticleUrl).host?.let {
                if (it.contains("www.")) it.drop(4) else it
            } ?: return false
            val requestDomain = request.url.host?.let {
                if (it.contains("www.")) it.drop(4) else it
            } ?: return false
            currentDomain == requestDomain
        } ?: false
    }

    private fun extractArticleId(urlString: String): String? {
        // Takes the digits of the last path segment, allowing an extension after them:
        // ".../story/12345.html" gives "12345". ".../12345/" and ".../12345?x=1" give null.
        val regex = Regex("""/(\d+)(?:\..*)?$""")
        return regex.find(urlString)?.groupValues?.getOrNull(1)
    }

    fun trackTextResizeClicked(article: ArticlesItem?){
        // Tracked only while the text-size slider is shown and an article is given.
        if (showSlider && article !=null) {
            val parameters = prepareArticleEventParameters(article)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
                ?.trackEvent("article.TextSizeClick", parameters)

        }
    }
}
