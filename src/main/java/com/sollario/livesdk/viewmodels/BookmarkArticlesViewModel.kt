/*
 * Shows the user's bookmarked articles and keeps them in sync with bookmark changes made
 * elsewhere. getBookmarkedArticles loads the app config, then collects the bookmark stream into a
 * Compose snapshot list. The init block listens on ActionEventBus and removes or restores cards,
 * using a short-lived map of removed cards keyed by headline or ID. Clicks, audio and sharing look
 * up the full article in its feed or call the bookmark use case, all through flows launched in
 * viewModelScope. Several paths read appConfig, so they depend on getBookmarkedArticles having run
 * first.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.quadator.connatixplayersdk.external.PlayerEvent
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.media.connatix.ConnatixHelper
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.mycontent.BookmarkArticlesListScreenState
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetBookmarkedArticlesUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Implements ConnatixPlayerListener so that createPlayer can pass the view model itself to
 * ConnatixHelper as the player's listener.
 */
class BookmarkArticlesViewModel(
    val sdkAudioHelper: SDKAudioHelper,
    private val getBookmarkedArticlesUseCase: GetBookmarkedArticlesUseCase,
    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
    private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val getSingleArticleUseCase: GetSingleArticleUseCase,
) : ArticleViewModel(), AbstractViewModel, ConnatixPlayerListener {
    /**
     * Internal rather than private so other code in the module can write it, while the UI reads
     * the read-only state view below.
     */
    internal val _state = MutableStateFlow(BookmarkArticlesListScreenState())
    val state: StateFlow<BookmarkArticlesListScreenState> = _state.asStateFlow()

    /**
     * Null until getBookmarkedArticles assigns it. While it is null, getSectionNameForFeedGuid
     * returns "" and updatePlayer does nothing.
     */
    var appConfig: AppConfig? = null

    internal var _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Created with no replay and no extra buffer, so an emit waits for current subscribers, and an
     * event emitted when nobody is collecting is lost.
     */
    internal val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow: SharedFlow<ScreenEvents> = _sharedFlow.asSharedFlow()

    // Backing state list to allow optimistic removal/restoration
    val articlesList: SnapshotStateList<ArticleCardData> = mutableStateListOf()
    // Map to track recently removed items for potential undo or reappearance
    private val recentlyRemovedItems = mutableMapOf<String, Pair<ArticleCardData, Int>>()

    /**
     * Lazy cache of feed GUID to section name, filled by getSectionNameForFeedGuid. It is replaced
     * with an empty map on every load; while it is still null, lookups skip the cache and nothing
     * is stored.
     */
    var feedGuidToSectionNameMap: HashMap<String, String>? = null
    /**
     * Collects for the lifetime of viewModelScope. The articleId param may hold either a real ID
     * or a headline, so both helpers match on both. Events without a String articleId are ignored.
     */
    init {
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect { event ->
                val articleId = event.params["articleId"] as? String
                when (event.event) {
                    "REMOVE_BOOKMARKED_ITEM" -> { 
                        articleId?.let { removeItemFromList(it) }
                    }
                    "ADD_BOOKMARKED_ITEM" -> { 
                        articleId?.let { addItemBackToList(it) }
                    }
                    else -> { /* Ignore */ }
                }
            }
        }
    }
    
    override fun getAppConfigFromModel(): AppConfig? = appConfig
    
    // Helper method to remove an item from the list and track it for potential restoration
    internal fun removeItemFromList(articleId: String) {
        // Matches on ID or normalized headline because bus events may carry either. Only the first
        // match is removed; if nothing matches, the call does nothing.
        val index = articlesList.indexOfFirst { 
            it.articleId == articleId || HeadlineNormalizer.areEqual(it.articleHeadline, articleId)
        }
        if (index >= 0) {
            val item = articlesList[index]
            // Headline as the primary key if available, fallback to ID
            val key = if (!item.articleHeadline.isNullOrBlank()) item.articleHeadline!! else item.articleId
            val removedEntry = Pair(item, index)
            recentlyRemovedItems[key] = removedEntry
            articlesList.removeAt(index)
            // Drops the entry after 30 seconds. The identity check (===) keeps an older timer from
            // purging a newer removal under the same key. For example: removed at t=0, restored at
            // t=10, removed again at t=20. The first timer fires at t=30, sees a different Pair
            // and leaves it; the second entry expires at t=50.
            viewModelScope.launch {
                delay(30000L)
                if (recentlyRemovedItems[key] === removedEntry) recentlyRemovedItems.remove(key)
            }
        }
    }
    
    // Helper method to add a previously removed item back to the list
    internal fun addItemBackToList(articleId: String) {
        // Takes the first matching entry in the map's iteration order. After the entry has
        // expired, nothing is restored.
        val entry = recentlyRemovedItems.entries.firstOrNull { 
            it.key == articleId || 
            it.value.first.articleId == articleId || 
            HeadlineNormalizer.areEqual(it.key, articleId) ||
            HeadlineNormalizer.areEqual(it.value.first.articleHeadline, articleId)
        }
        
        if (entry != null) {
            val key = entry.key
            val item = entry.value.first
            val originalIndex = entry.value.second
            
            // Safety check to avoid duplicates
            if (articlesList.any { 
                it.articleId == item.articleId || 
                HeadlineNormalizer.areEqual(it.articleHeadline, item.articleHeadline)
            }) return
            
            // Clamps the old position to the current size. Example: a card removed at index 5,
            // with only 3 cards now present, is appended at index 3.
            val safeIndex = minOf(originalIndex, articlesList.size)
            articlesList.add(safeIndex, item)
            recentlyRemovedItems.remove(key)
        }
    }
    
    /**
     * appConfig is assigned before collection starts, so section lookups during collection can use
     * it. The list and the section cache are both reset, so repeated calls do not add duplicates
     * from earlier loads.
     */
    suspend fun getBookmarkedArticles(isVideos: Boolean = false) {
        appConfig = getAppConfigResponseUseCase.invoke()
        feedGuidToSectionNameMap = HashMap()
        val cards = mutableListOf<ArticleCardData>()
        articlesList.clear()

        // The flow is collected in viewModelScope, so this returns once collection starts, not
        // when the data arrives.
        getBookmarkedArticlesUseCase.invoke()
            .onEach { response -> GetBookmarkedArticlesCollector(this, cards, isVideos)(response) }
            .launchIn(viewModelScope)
    }

    internal fun getSectionNameForFeedGuid(articleFeedGuid: String?): String? {
        // Every path returns a non-null string. A null GUID and an unmatched GUID both give "".
        if (articleFeedGuid == null) return ""

        feedGuidToSectionNameMap?.get(articleFeedGuid)?.let { return it }

        // Search order is each section's own feedguid, then that section's data entries, then the
        // next section. The first match with a non-null name wins and is cached. A matching
        // section with a null name falls through to its data entries.
        appConfig?.sections?.forEach { section ->
            if (section?.feedguid == articleFeedGuid) {
                section?.name?.let { sectionName ->
                    feedGuidToSectionNameMap?.put(articleFeedGuid, sectionName)
                    return sectionName
                }
            }
            section?.data?.forEach { sectionData ->
                if (sectionData?.feedguid == articleFeedGuid) {
                    sectionData?.name?.let { sectionName ->
                        feedGuidToSectionNameMap?.put(articleFeedGuid, sectionName)
                        return sectionName
                    }
                }
            }
        }
        return ""
    }

    /**
     * The key is the headline, or the ID when the headline is blank, mirroring removeItemFromList.
     * Responses are ignored and thrown errors are swallowed by catch. This method does not itself
     * touch articlesList.
     */
    fun removeBookmarkedItem(article: ArticleCardData) {
        val headline = if (article.articleHeadline.isNullOrBlank()) article.articleId else article.articleHeadline!!
        bookmarkArticleUsecase(
            headline,
            "ARTICLE",
            "",
            article.articleHeadline
        )
            .catch { }
            .onEach { response ->
                when (response) {
                    is Resource.Loading -> {

                    }

                    is Resource.Error -> {

                    }

                    is Resource.Success -> {

                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Calls the use case with exactly the same arguments as removeBookmarkedItem. Responses and
     * errors are handled the same way.
     */
    fun addBookmarkedItem(article: ArticleCardData) {
        val headline = if (article.articleHeadline.isNullOrBlank()) article.articleId else article.articleHeadline!!
        bookmarkArticleUsecase(
            headline,
            "ARTICLE",
            "",
            article.articleHeadline
        )
            .catch { }
            .onEach { response ->
                when (response) {
                    is Resource.Loading -> {

                    }

                    is Resource.Error -> {

                    }

                    is Resource.Success -> {

                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Looks up the card by ID only. A card with a non-blank headline is then resolved by headline,
     * and otherwise by ID. If the ID is not in the list, the ID path is used.
     */
    fun articleClicked(feedGuid: String, articleId: String, index: Int) {
        val article = articlesList.firstOrNull { it.articleId == articleId }
        val headline = article?.articleHeadline
        if (!headline.isNullOrBlank()) {
            articleClickedByHeadline(feedGuid, headline, index)
        } else {
            articleClickedById(feedGuid, articleId, index)
        }
    }

    fun articleClickedByHeadline(feedGuid: String, articleHeadline: String, @Suppress("UNUSED_PARAMETER") index: Int) {
        getArticlesForFeedUseCase(feedGuid)
            .catch { error: Throwable ->
                // TODO: handle error or show UI feedback if needed
            }
            .onEach { response ->
                when (response) {
                    is Resource.Loading -> {
                        // TODO: Show loading state if needed
                    }
                    is Resource.Error -> {
                        // TODO: Show error state if needed
                    }
                    is Resource.Success -> {
                        // Uses exact headline equality, unlike findArticleInFeed, which also tries
                        // HeadlineNormalizer. selected may be null, and the navigator is still
                        // invoked with it.
                        val selected = response.data?.articles
                            ?.firstOrNull { art -> art.headline == articleHeadline }

                        // Launches a separate coroutine for each Success emission, so a use case
                        // that emits Success more than once triggers navigation once per emission.
                        viewModelScope.launch {
                            ArticleClickedByHeadlineNavigator(this@BookmarkArticlesViewModel, articleHeadline, selected, feedGuid)()
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    // Fallback to ID matching when the bookmark has no headline
    private fun articleClickedById(feedGuid: String, articleId: String, @Suppress("UNUSED_PARAMETER") index: Int) {
        getArticlesForFeedUseCase(feedGuid)
            .catch { error: Throwable ->
                // TODO: handle error or show UI feedback if needed
            }
            .onEach { response ->
                when (response) {
                    is Resource.Loading -> { /* TODO: Show loading state if needed */ }
                    is Resource.Error -> { /* TODO: Show error state if needed */ }
                    is Resource.Success -> {
                        // Compares the feed article's uniqueID with the bookmark's articleId. If
                        // none matches, null is passed to the navigator.
                        val selected = response.data?.articles?.firstOrNull { it.uniqueID == articleId }
                        viewModelScope.launch { ArticleClickedByIdNavigator(this@BookmarkArticlesViewModel, articleId, selected, feedGuid)() }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Sharing needs a security manager and either a login or a subscription. It reads appConfig,
     * which getBookmarkedArticles must have loaded. Otherwise a MYACCOUNT event with empty params
     * is sent instead.
     */
    override fun pressedShare(shared: Shareable, context: Context) {
        val securityManager = ReaderManagerInstance.getInstance().securityManager
        if (securityManager != null && (securityManager.isLoggedIn() || securityManager.hasSubscription())) {
            val shareLib = ShareSingleton.instance
            shareLib.share(context, appConfig!!, shared.toArticleShare())
        } else {
            // If not logged in, navigate to MyAccount
            ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT", HashMap()))
        }
    }

    fun pressedAudio(card: ArticleCardData?) {
        // Nothing is sent if the card is null, lacks a feed GUID or headline, or has no match in
        // the feed. The event carries both the full feed article and the card.
        findArticleInFeed(card?.articleFeedGuid, card?.articleHeadline) { articlesItem ->
            if (articlesItem != null && card != null) {
                ActionEventBus.sendActionEvent(
                    ActionEvent("AUDIO", hashMapOf("article" to articlesItem, "card" to card))
                )
            }
        }
    }

    /**
     * The callback may run zero times (null arguments, Loading or Error), once per Success, or
     * with null when the flow throws. Resource.Error does not invoke it here.
     */
    private fun findArticleInFeed(feedGuid: String? = null, headline: String? = null, callback: (ArticlesItem?) -> Unit) {
        if(feedGuid != null && headline != null) {
            getArticlesForFeedUseCase(feedGuid)
                .catch { error: Throwable ->
                    callback.invoke(null)
                }
                .onEach { response ->
                    when (response) {
                        is Resource.Loading -> { /* TODO: Show loading state if needed */ }
                        is Resource.Error -> { /* TODO: Show error state if needed */ }
                        is Resource.Success -> {
                            val selected = response.data?.articles
                                ?.firstOrNull { art ->
                                    HeadlineNormalizer.areEqual(art.headline, headline) || art.headline == headline
                                }

                            callback.invoke(selected)
                        }
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Unlike findArticleInFeed, a Resource.Error passes null to the callback. There is no catch,
     * so thrown errors reach the launched coroutine.
     */
    private fun findSingleArticle(feedGuid: String? = null, headline: String? = null, callback: (ArticlesItem?) -> Unit) {
        if(feedGuid != null && headline != null) {
            getSingleArticleUseCase(feedGuid, headline)
                .onEach { response ->
                    when (response) {
                        is Resource.Loading -> { /* TODO: Show loading state if needed */ }
                        is Resource.Error -> { callback.invoke(null) }
                        is Resource.Success -> {
                            callback.invoke(response.data)
                        }
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    override fun createPlayer(
        context: Context,
        videoId: ArticleCardData?,
        size: Pair<Int, Int>,
    ): ElementsPlayer {
        // Uses the view's width and height from size. Player events come back to
        // receivedConnatixEvent because this view model is passed as the listener.
        val player =  ConnatixHelper().setupPlayer(
            context,
            this,
            size.first,
            size.second
            )
        return player
    }

    override fun updatePlayer(
        connatixPlayer: ElementsPlayer,
        cardData: ArticleCardData,
        function: () -> Unit
    ) {
        // setVideo and the completion callback run only when appConfig is loaded; otherwise the
        // player is left unchanged and function is never called.
        val helper = ConnatixHelper()
        appConfig?.let {
            helper.setVideo(connatixPlayer, it , cardData)
            function.invoke()
        }
    }

    override fun receivedConnatixEvent(event: PlayerEvent) {
        // Player events can be handled here if needed
    }

    /**
     * Tracking function for article share events
     * Calls trackEvent("com.sollario.articleSDK.share", parameters)
     * @param article The article card data to track
     */
    fun trackArticleShareEvent(article: ArticleCardData?) {
        // A null article produces no tracking call.
        if (article == null) return

        val parameters = prepareArticleEventParameters(article)

        // Track the event using the SDK tracking manager
        val trackingManager = ReaderManagerInstance.getInstance()?.trackingManager
        if (trackingManager is ISdkTrackingManager) {
            trackingManager.trackEvent("com.sollario.articleSDK.share", parameters)
        }
    }

    /**
     * Prepares article parameters for tracking events
     * @param article The article card data to extract parameters from
     * @return HashMap of article parameters
     */
    private fun prepareArticleEventParameters(article: ArticleCardData?): HashMap<String, Any?> {
        // Keys are percent-wrapped placeholder tokens. Entitlements are joined with ", ", so ["a",
        // "b"] becomes "a, b", and null becomes "". Other fields pass through and may be null.
        return article?.let {
            hashMapOf(
                "%SHARE_LINK%" to it.shareLink,
                "%UNIQUE_ID%" to it.getFeedUniqueId(),
                "%HEADLINE%" to it.articleHeadline,
                "%BYLINE%" to it.byline,
                "%ARTICLE_ENTITLEMENTS%" to (it.entitlements?.joinToString(", ") ?: ""),
                "%DATE%" to it.publishedDate,
                "%SECTION%" to it.sectionName,
                "%PURCHASE_ARTICLE_ACCESS_LEVEL%" to it.contentAccessLevel,
                "%ARTICLE_AUTHOR%" to it.author,
            )
        } ?: hashMapOf()
    }

}
