/*
 * Backs the play screen. At construction it loads the app config in the background, and it turns
 * that config into the list of tabs shown. It fetches a feed's articles and groups them into card
 * rows, cached per feed guid. It also handles share, bookmark and audio taps, sending users
 * without access to the account screen through an action event. appConfig stays null until the
 * init coroutine finishes, so getMediaItems, hasAccess and pressedShare should wait until
 * appConfigFetched is true.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.play.MediaItems
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

import java.util.Collections
import java.util.Stack

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PlayScreenViewModel(
    private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
    private val getArticleByIdUseCase: GetArticleByIdUseCase,
    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
) : ViewModel(), AbstractViewModel {

    /**
     * Tabs shown by the screen. The list starts empty and getMediaItems replaces it as a whole
     * each time it runs.
     */
    private val _sectionList = MutableLiveData(listOf<MediaItems>())
    val sectionsList: LiveData<List<MediaItems>> = _sectionList

    /**
     * Card rows for each feed, keyed by feed guid. fetchFeaturedVideos resets this to an empty
     * map, and processArticles then adds the entry for the feed it fetched.
     */
    private val _mPageCacheLiveData = MutableLiveData<Map<String, List<CardsToRender>>>()
    val mPageCacheLiveData: LiveData<Map<String, List<CardsToRender>>>
        get() = _mPageCacheLiveData

    /**
     * Set to true when the feed flow emits Resource.Loading. It is cleared by an error, by a
     * thrown exception, or by a success that carries data.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null until getAppConfig assigns the use case's result, which may itself be null.
     */
    var appConfig: AppConfig? = null

    /**
     * Becomes true once the config lookup has finished, whether or not it produced a config.
     * Observers should check appConfig for null themselves.
     */
    private val _appConfigFetched = MutableStateFlow(false)
    val appConfigFetched: StateFlow<Boolean> = _appConfigFetched.asStateFlow()


    init {
        // Runs in viewModelScope, so the config load is cancelled if the ViewModel is cleared
        // before it completes.
        viewModelScope.launch { getAppConfig() }
    }

    override fun getAppConfigFromModel(): AppConfig? {
        return appConfig
    }

    /**
     * appConfig is assigned before the flag is raised, so anyone who sees appConfigFetched as true
     * can already read the config.
     */
    private suspend fun getAppConfig() {
        appConfig = getAppConfigResponseUseCase()
        _appConfigFetched.value = true
    }

    /**
     * Builds the tabs in the order of the config's media entries. Each entry's type is uppercased
     * and compared with the MediaItems types, and entries that match none are skipped. The tab
     * name is written into the shared constant's dynamicName, so when a type appears twice the
     * last name wins: entries PODCAST "A" and PODCAST "B" give two PODCAST tabs, both named "B".
     */
    fun getMediaItems() {


        val mediaItems = mutableListOf<MediaItems>()

        // Inside apply, `this` is the nullable appConfig. When the config is null, the loop is
        // skipped and media?.isEmpty() yields null, so the section list becomes empty.
        appConfig.apply {
            if (this != null) {
                this.media?.forEach {
                    if (it?.type?.uppercase() == MediaItems.PODCAST.type) {
                        MediaItems.PODCAST.dynamicName = it?.tabName ?: ""
                        mediaItems.add(MediaItems.PODCAST)
                    } else if (it?.type?.uppercase() == MediaItems.WEBVIEW.type) {
                        MediaItems.WEBVIEW.dynamicName = it?.tabName ?: ""
                        mediaItems.add(MediaItems.WEBVIEW)
                    } else if (it?.type?.uppercase() == MediaItems.PUZZLE.type) {
                        MediaItems.PUZZLE.dynamicName = it?.tabName ?: ""
                        mediaItems.add(MediaItems.PUZZLE)
                    } else if (it?.type?.uppercase() == MediaItems.VIDEO.type) {
                        MediaItems.VIDEO.dynamicName = it?.tabName ?: ""
                        mediaItems.add(MediaItems.VIDEO)}
                }

            }

            // with no media configured, fall back to a puzzle tab when puzzles are available
            if (appConfig?.media?.isEmpty() == true) {
                // The fallback runs only for an empty media list, not a null one. A non-null
                // puzzles value is enough to add a puzzle tab; otherwise a non-empty puzzleappguid
                // or puzzlerurl is needed. In this path PUZZLE keeps whatever dynamicName it
                // already had.
                if (appConfig?.puzzles == null) {
                    val puzzlesPossibly = appConfig?.app?.puzzleappguid

                    if (puzzlesPossibly != null && puzzlesPossibly.isNotEmpty()) {

                        mediaItems.add(MediaItems.PUZZLE)
                    }

                    else if (appConfig?.app?.puzzlerurl?.isNotEmpty() == true) {
                        mediaItems.add(MediaItems.PUZZLE)
                    }
                } else {
                    mediaItems.add(MediaItems.PUZZLE)
                }
            }


        }



        // Uses setValue, which LiveData only allows on the main thread.
        _sectionList.value = mediaItems
    }


    /**
     * Clears the whole cache first, so entries for other feeds are dropped. A successful response
     * then caches this feed's cards under its guid, with an empty template key.
     */
    fun fetchFeaturedVideos(feedGuid: String) {

        _mPageCacheLiveData.value = mapOf()

        // This catch sits before onEach, so it only handles exceptions thrown by the use case's
        // flow. Exceptions raised while processing a response are not caught here.
        getArticlesForFeedUseCase.invoke(feedGuid).catch {
            _isLoading.value = false
        }.onEach { response ->
            when (response) {

                is Resource.Success -> {

                    response.data?.let {
                        processArticles(it.articles, "", feedGuid)

                        _isLoading.value = false
                    }
                }

                is Resource.Loading -> {
                    _isLoading.value = true
                }

                is Resource.Error -> {

                    _isLoading.value = false

                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Turns articles into card rows, keeping their order. Consecutive DoubleArticleCard articles
     * are paired into one row, and every other article gets a row of its own. Each card gets a
     * running itemIndex. For example, [Double, Double, Double, Single] gives the rows [0, 1], [2],
     * [3].
     */
    private fun populateCards(
        subNode: DataItem,
        feedGuid: String,
        articles: List<ArticlesItem?>
    ): ArrayList<CardsToRender> {

        val cardsToRenderSub = ArrayList<CardsToRender>()
        // The stack is filled and then reversed so that pop returns articles from the front of the
        // list.
        val articlesStack = Stack<ArticlesItem?>()

        articlesStack.addAll(articles)

        Collections.reverse(articlesStack)

        var articleIndex = 0
        while (articlesStack.isNotEmpty()) {

            val article = articlesStack.pop()


            // A double row takes this article and, at most, one more, and only when the very next
            // article is also a double.
            if (article?.cardInfo?.cardPhone == "DoubleArticleCard") {

                val cardsToRender = CardsToRender(
                    feedGuid,
                    subNode,
                    article?.cardInfo?.cardPhone ?: "",
                    article?.category ?: subNode.name ?: "",
                    arrayListOf()
                )
                cardsToRender.articleCards.add(
                    CreateCardData(
                        article,
                        subNode.name ?: "",
                        feedGuid,
                        articleIndex
                    )
                )
                articleIndex++

                if (articlesStack.size > 0 && articlesStack.peek()?.cardInfo?.cardPhone == "DoubleArticleCard") {
                    val secondArticle = articlesStack.pop()
                    cardsToRender.articleCards.add(
                        CreateCardData(
                            secondArticle,
                            subNode.name ?: "",
                            feedGuid,
                            articleIndex
                        )
                    )
                    articleIndex++
                }

                cardsToRenderSub.add(cardsToRender)
            } else {

                // an advert reuses the previous index so following articles keep their numbering
                if (article?.cardInfo?.cardPhone == "Advert") {
                    // Examples: [A, Advert, B] gives A 0, Advert 0, B 1. An advert at the front
                    // gets -1.
                    articleIndex--
                }
                // The row's category is the article's category, then the section name, then an
                // empty string.
                val cardsToRender = CardsToRender(
                    feedGuid,
                    subNode,
                    article?.cardInfo?.cardPhone ?: "",
                    article?.category ?: subNode.name ?: "",
                    arrayListOf()
                )
                cardsToRender.articleCards.add(
                    CreateCardData(
                        article,
                        subNode.name ?: "",
                        feedGuid,
                        articleIndex
                    )
                )
                cardsToRenderSub.add(cardsToRender)
                articleIndex++
            }
        }

        return cardsToRenderSub



    }

    /**
     * Groups the articles into cards under a DataItem built from key and feedGuid, then stores the
     * cards in the cache under feedGuid.
     */
    private fun processArticles(
        articles: List<ArticlesItem?>,
        key: String,
        feedGuid: String
    ) {
        val subNode = DataItem(template = key, feedguid = feedGuid)

        val cardsToRenderSub = populateCards(
            subNode,
            feedGuid,
            articles
        )


        // Copies the current map and adds this feed. If the current value is null, the copy is
        // null too and null is posted. postValue applies the update later on the main thread, so
        // mPageCacheLiveData.value does not hold the new entry until then.
        val saveMap = _mPageCacheLiveData.value?.toMutableMap()
        saveMap?.put(feedGuid, cardsToRenderSub)
        _mPageCacheLiveData.postValue(saveMap)
    }

    /**
     * Maps one article to the card model. A null article gives empty strings for id, headline,
     * share link, video fields and bookmark type, null for the optional fields, and sectionName as
     * the category.
     */
    private fun CreateCardData(
        articlesItem: ArticlesItem?,
        sectionName: String,
        feed: String,
        cardIndex: Int
    ): ArticleCardData {
        val headline = articlesItem?.headline ?: ""
        val shareLink = articlesItem?.shareLink ?: ""

        // With no images, getImageURL() is used. Otherwise the first image's thumbnail is used,
        // falling back to that same image's full image.
        val imageURL  = if (articlesItem?.images.isNullOrEmpty()) {articlesItem?.getImageURL()} else   articlesItem?.images?.get(0)?.thumbnailImage
            ?: articlesItem?.images?.get(0)?.image

        // Only the first video is used. The id and URL are empty strings when the video list is
        // null or empty.
        val videoId = if (articlesItem?.videos.isNullOrEmpty()) {
            ""
        } else {
            articlesItem!!.videos!![0]?.videId ?: ""
        }
        val videoURL = if (articlesItem?.videos.isNullOrEmpty()) {
            ""
        } else {
            articlesItem!!.videos!![0]?.viedeoURL ?: ""
        }
        val publishDateTime = articlesItem?.publishDateTime
        val audioFile = articlesItem?.audioFile
        val description = articlesItem?.textDescription
        val fullDescription = articlesItem?.description
        val audioLength = articlesItem?.audioLength
        // Only an explicit true counts as bookmarked; null is treated as false.
        val isBookmarked = articlesItem?.bookmarkStatus == true
        val cardInfo = articlesItem?.cardInfo
        val entitlements = articlesItem?.entitlements
        val byline = articlesItem?.byline
        val bookmarkType = articlesItem?.bookmarkType
        val author = articlesItem?.author

        val authorImage = articlesItem?.authorImage

        // Each display flag is false when cardInfo, section or the flag itself is missing.
        val showAuthorName = articlesItem?.cardInfo?.section?.showAuthorName ?: false
        val showAuthorPicture = articlesItem?.cardInfo?.section?.showAuthorPicture ?: false
        val showReadMore = articlesItem?.cardInfo?.section?.showReadMore ?: false

        // An empty or null category falls back to the section name passed in by populateCards.
        val category = if (!articlesItem?.category.isNullOrEmpty()) {
            articlesItem?.category!!
        } else {
            sectionName
        }


        val sectionNameStyle = articlesItem?.cardInfo?.sectionNameStyle
        val authorsNameStyle = articlesItem?.cardInfo?.authorsNameStyle
        val storySnippetStyle = articlesItem?.cardInfo?.storySnippetStyle
        val headlineStyle = articlesItem?.cardInfo?.headlineStyle



        return ArticleCardData(
            articleId = articlesItem?.uniqueID ?: "",
            bookmarkType = bookmarkType ?: "",
            articleFeedGuid = feed,
            articleHeadline = headline,
            shareLink = shareLink,
            imageURL = imageURL,
            sectionName = sectionName,
            publishedDate = publishDateTime,
            audio = audioFile,
            videoId = videoId,
            videoURL = videoURL,
            textDescription = description,
            description = fullDescription,
            isBookmarked = isBookmarked,
            audioLength = audioLength,
            cardInfo = cardInfo,
            entitlements = entitlements,
            byline = byline,
            itemIndex = cardIndex,
            author = author,
            authorImage = authorImage,
            showAuthorPicture = showAuthorPicture,
            showAuthorName = showAuthorName,
            showReadMore = showReadMore,
            category = category,
            sectionNameStyle = sectionNameStyle,
            headlineStyle = headlineStyle,
            authorsNameStyle = authorsNameStyle,
            storySnippetStyle = storySnippetStyle
        )
    }

    /**
     * When hasAccess is true, the user is sent to the account screen instead of sharing. The share
     * branch needs appConfig to be loaded, because appConfig!! throws if it is still null.
     */
    fun pressedShare(shared: Shareable, context: Context, type: MediaItems) {

        if (hasAccess(type)) {
            ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
        } else {
            with(ShareSingleton) {
                instance.share(
                    context,
                    appConfig!!,
                    shared.toArticleShare()
                )
            }
        }
    }

    /**
     * For an article that is already bookmarked, TranslateString.getTranslation runs first inside
     * the coroutine, and then bookmarkArticle starts the request.
     */
    fun changeArticleBookmarkStatus(
        article: ArticleCardData,
        bookmarkType: String,
        cardJson: String = ""
    ) {
        viewModelScope.launch {
            if (article.isBookmarked) {
                TranslateString.getTranslation("deletingPuzzleBookmark")
            }


            bookmarkArticle(article, bookmarkType, cardJson)

        }
    }

    /**
     * The use case gets the headline as its first argument, or the article id when the headline is
     * null or blank. The raw headline, which may be null, is passed as its last argument.
     */
    @Suppress(names = ["DEPRECATION"])
    private fun bookmarkArticle(
        article: ArticleCardData,
        bookmarkType: String,
        cardJson: String = ""
    ) {

        Gson().toJson(article)

        val headline = if (article.articleHeadline.isNullOrBlank()) {
            article.articleId
        } else {
            article.articleHeadline!!
        }


        // Exceptions and errors are logged. Only Success emits a tracking event.
        bookmarkArticleUsecase.invoke(
            headline,
            bookmarkType,
            cardJson,
            article.articleHeadline
        ).catch {
            // Logs failures of the use case flow only. No tracking event is sent in that case.
            Log.e(this@PlayScreenViewModel.javaClass.simpleName, "Bookmark request failed for ${article.articleId}: $it")
        }.onEach { response ->
            when (response) {

                is Resource.Success -> {
                    // Direct conversion is "true" only when the stored purchased id equals this
                    // article's id. For example, a stored "abc" and articleId "abc" give "true". A
                    // missing preference reads as "".
                    val purchasedArticleId = LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "")
                    // isBookmarked selects the event name: true sends the deletion event, false
                    // sends the bookmark event.
                    val typeEvent = if (article.isBookmarked) {
                        "com.sollario.articleSDK.bookmarkDeleted"
                    } else {
                        "com.sollario.article.bookmark"
                    }
                    // Maps the %NAME% placeholders to article values. Entitlements are joined with
                    // ", ", so ["a", "b"] gives "a, b" and null gives "". The event is sent only
                    // when the tracking manager is an ISdkTrackingManager; otherwise nothing is
                    // tracked.
                    val map = hashMapOf(
                        "%SHARE_LINK%" to article.shareLink,
                        "%UNIQUE_ID%" to article.getFeedUniqueId(),
                        "%HEADLINE%" to article.articleHeadline,
                        "%BYLINE%" to article.byline,
                        "%ARTICLE_ENTITLEMENTS%" to
                            article.entitlements?.joinToString(", ").orEmpty(),
                        "%ARTICLE_DIRECT_CONVERSION%" to
                            (purchasedArticleId == article.articleId).toString(),
                        "%DATE%" to article.publishedDate,
                        "%SECTION%" to article.sectionName,
                        "%PAGE_NUMBER%" to "todo",
                        "%PAGE_NAME%" to "todo",
                        "%ARTICLE_AUTHOR%" to article.author
                    )
                    (ReaderManagerInstance.getInstance()
                        ?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                        typeEvent,
                        map
                    )
                }

                is Resource.Loading -> {
                }

                is Resource.Error -> {
                    // An error response is only logged. The bookmark state of the card is not
                    // changed here.
                    Log.e(this@PlayScreenViewModel.javaClass.simpleName, "Bookmark request returned an error for ${article.articleId}")
                }
            }
        }.launchIn(viewModelScope)

    }


    /**
     * Needs the user to be logged in or to have a subscription; otherwise it sends the MYACCOUNT
     * action event. The full article is fetched by the card's id and turned into an audio item,
     * which SollaRioSdk.audioButtonPressed plays. Nothing happens when the card or its id is null.
     */
    fun pressedAudio(card: ArticleCardData?) {


        if ( ReaderManagerInstance.getInstance()?.securityManager?.isLoggedIn() == true || ReaderManagerInstance.getInstance()?.securityManager?.hasSubscription() == true) {

            val id = card?.articleId

            if (card != null && id != null) {

                getArticleByIdUseCase.invoke(id).catch {
                    Log.e(this.javaClass.simpleName , "" + "Replica article not found ${it}")
                }.onEach { response ->
                    when (response) {

                        is Resource.Success -> {

                            val article = response.data

                            val audioItem: IAudioItem

                            if (article != null) {
                                // A null or empty audioFile switches to text-to-speech.
                                if(article.audioFile.isNullOrEmpty()) {
                                    //tts
                                    val ttsBlocks = TTSDataParser.parseBodyContentAsText(article.headline + "\n\n" + article.description)

                                    // Builds the id from the feed unique id with "/" and ":"
                                    // removed, so "feed/1:2" becomes "feed12".
                                    val articleId = article?.getFeedUniqueId()?.replace("/","")?.replace(":","")

                                    audioItem =

                                        ExtendedTtsData(
                                                articleId,
                                                        ttsBlocks,
                                                        article?.headline,
                                                        article?.getImageURL() ,



                                                card.sectionName,
                                                0,
                                                article?.category,
                                                article?.publishDateTime
                                        )


                                }
                                else {

                                    // A null audioLength becomes 0L and an empty string. The
                                    // category falls back to the card's section name.
                                    audioItem = AudioItem(article.headline ?: "",
                                            audioLength = article.audioLength?.toLong() ?: 0L,
                                            audioLengthString = article.audioLength?.toString()
                                                    ?: "",
                                            audio = article.audioFile,
                                            artist = article.author ?: "",
                                            imageURL = article.getImageURL() ,


                                            topic = card.sectionName,
                                            type = "audio_tts",
                                            publishedDateTime = article.publishDateTime,
                                            category = article.category ?: card.sectionName)
                                }

                                // Reached only when the success response carries a non-null
                                // article.
                                SollaRioSdk.audioButtonPressed(audioItem)

                            }
                        }

                        is Resource.Loading -> {
                        }

                        is Resource.Error -> {
                            // Error responses are only logged, and no audio starts.
                            Log.e(id.javaClass.simpleName, "Replica article not found ${id}")
                        }
                    }
                }.launchIn(viewModelScope)
            }

        }

        else {  ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))}
    }

    /**
     * Returns true only when the user lacks "App" access and the paywall flag for the tab type is
     * true. For example, PODCAST with podcastspaywall true and no access returns true, which
     * pressedShare treats as a reason to open the account screen. A missing config or flag counts
     * as no paywall.
     */
    fun hasAccess(type: MediaItems) : Boolean {

        // A missing reader instance or security manager counts as no subscription.
        var hasSubscription = ReaderManagerInstance.getInstance()?.securityManager?.hasAccess("App", "", "") == true

        val hasPaywall = when (type) {
            MediaItems.PODCAST -> {
                appConfig?.subscriptions?.podcastspaywall == true
            }

            MediaItems.PUZZLE -> {
                appConfig?.subscriptions?.puzzlespaywall == true
            }

            MediaItems.VIDEO -> {
                appConfig?.subscriptions?.videospaywall == true
            }


            MediaItems.WEBVIEW -> {
                appConfig?.subscriptions?.videospaywall == true

            }

        }



        return !hasSubscription && hasPaywall == true
    }

    /**
     * Sends screenName as the event name with an empty parameter map, and only when the tracking
     * manager is an ISdkTrackingManager.
     */
    fun trackOpeningTab(podcastTitle: String, screenName: String) {

        val map = HashMap<String, Any>()

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            screenName, map
        )
    }

    /**
     * The interface's two-argument overload does nothing. The three-argument pressedShare above
     * holds the share logic.
     */
    override fun pressedShare(shared: Shareable, context: Context) {}

    /**
     * Does nothing, so the player and the callback are left untouched.
     */
    override fun updatePlayer(
        connatixPlayer: ElementsPlayer,
        cardData: ArticleCardData,
        callback: () -> Unit
    ) {
    }

    /**
     * Always returns null; this ViewModel creates no player.
     */
    override fun createPlayer(
        context: Context,
        videoId: ArticleCardData?,
        size: Pair<Int, Int>
    ): ElementsPlayer? {
        return null
    }


}
