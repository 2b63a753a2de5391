/*
 * Runs the search screen. It loads the app config to decide which search tabs appear, runs
 * article, page or combined searches, and publishes their results through Compose state. It also
 * handles bookmark, share, audio, video and edition actions. performSearch cancels the previous
 * collection job and bumps a generation counter before dispatching by category. Page searches
 * first resolve an edition id through a content-manager callback, then compare generations so that
 * a late callback does not start an outdated search. Bookmark changes arriving on the action event
 * bus are folded back into the current article results, and navigation requests go out on
 * sharedFlow.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.quadator.connatixplayersdk.external.PlayerEvent
import com.google.gson.Gson
import com.sollario.livesdk.LastArticle
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.media.connatix.ConnatixHelper
import com.sollario.livesdk.network.volley.searchpages.Edition
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.searchscreen.Category
import com.sollario.livesdk.screens.searchscreen.SearchScreenState
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.PerformSearchPagesUseCase
import com.sollario.livesdk.usecases.PerformSearchUseCase
import com.sollario.livesdk.usecases.RemoveSearchResultFromDatabaseUsecase
import com.sollario.livesdk.usecases.StoreSearchResultIntoDatabaseUsecase
import com.sollario.livesdk.util.DebounceClickHandler
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip

/**
 * Implements ConnatixPlayerListener so that createPlayer can hand this instance to ConnatixHelper
 * as the player's listener.
 */
class SearchScreenViewModel(
    private val performSearchUseCase: PerformSearchUseCase,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val performSearchPagesUseCase: PerformSearchPagesUseCase,
    private val bookmarkArticleUseCase: BookmarkArticleUsecase,
    private val storeSearchResultIntoDBUsecase: StoreSearchResultIntoDatabaseUsecase,
    private val removeSearchResultFromDBUsecase: RemoveSearchResultFromDatabaseUsecase,
) : ViewModel(), AbstractViewModel, ConnatixPlayerListener {
    /**
     * Stays null until the coroutine in fetchConfig finishes. pressedShare and getSectionByIndex
     * assert it with !! and throw before then. updatePlayer skips its work while it is null, and
     * selectCardData treats null as no paywall.
     */
    var appConfig: AppConfig? = null

    /**
     * Successful searches replace the whole state object, while error branches copy the current
     * state, so results of the other kind can survive an error.
     */
    private val _searchScreenState = mutableStateOf(SearchScreenState())
    val searchScreenState: State<SearchScreenState> = _searchScreenState

    /**
     * Set after every completed search to whether it produced nothing, and set to true on an
     * error. Only resetEmptyState clears it.
     */
    private val _searchResultsEmpty = mutableStateOf(false)
    val searchResultsEmpty: State<Boolean> = _searchResultsEmpty

    /**
     * Created with no replay and no buffer. An event emitted while nothing collects is dropped,
     * and emit suspends until every current collector has received it.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow = _sharedFlow.asSharedFlow()

    val searchQuery = mutableStateOf("")

    /**
     * Holds the collection job of the latest search so the next performSearch can cancel it.
     * Page-based searches assign it only after their edition lookup returns, so until then there
     * is nothing new to cancel.
     */
    private var searchJob: Job? = null
    /**
     * Page-search callbacks capture this value and abandon their work if it has changed. For
     * example, search A captures 1; search B raises it to 2 before A's edition id arrives, so A's
     * launch returns without searching.
     */
    private var searchGeneration = 0

    private val _catgories = MutableLiveData<List<Category>>()
    val catgories: LiveData<List<Category>> get() = _catgories

    override fun getAppConfigFromModel(): AppConfig? {
        return appConfig
    }

    /**
     * Collects bus events for the lifetime of viewModelScope. Only "BOOKMARK_UPDATED" events are
     * handled, and only when articleId is a String and addbookmark is a Boolean. Any other event,
     * or a parameter of the wrong type, is ignored.
     */
    init {
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect { event ->
                if (event.event == "BOOKMARK_UPDATED") {
                    val articleId = event.params["articleId"] as? String
                    val shouldBookmark = event.params["addbookmark"] as? Boolean

                    if (articleId != null && shouldBookmark != null) {
                        updateBookmarkStatusInSearchResults(articleId, shouldBookmark)
                    }
                }
            }
        }
    }

    /**
     * Categories are published only after the config call returns. A null config or empty
     * overrides show every Category entry.
     */
    fun fetchConfig() {
        viewModelScope.launch {
            appConfig = getAppConfigResponseUseCase.invoke()

            // search option overrides from the app config, used to pick the search tabs
            val overrideSearch = appConfig?.searchOptionsOverride

            // all search tabs
            val categories = Category.entries

            // keep only the tabs named in the overrides
            if (overrideSearch.isNullOrEmpty()) {
                _catgories.value = categories
            } else {
                val mappedItems = categories.filter { category ->
                    println("Checking item: ${category.name}, in overrideSearch: ${overrideSearch.contains(category.name)}")
                    // Enum names are lowercased before the lookup, so override entries must be
                    // lowercase. For example, ["pages"] keeps only Category.Pages, while ["Pages"]
                    // matches nothing. When nothing matches, an empty list is published.
                    overrideSearch.contains(category.name.lowercase())
                }
                _catgories.value = mappedItems
            }
        }
    }

    /**
     * A blank term does nothing at all, and the loading flag stays untouched. Otherwise the order
     * matters: the old job is cancelled and the generation bumped before loading is shown, so
     * stale results cannot overwrite the new search. The same term is tracked under two keys with
     * the "app.search" event.
     */
    suspend fun performSearch(searchTerm: String, category: Category, startDate: String, endDate: String) {
        if (searchTerm.isNotBlank()) {
            searchJob?.cancel()
            searchGeneration++
            _searchScreenState.value = _searchScreenState.value.copy(isLoading = true)
            val params = hashMapOf<String, Any>(
                "%SEARCH_TERM%" to searchTerm,
                LiveAppPropertyLabel.SEARCH_QUERY to searchTerm
            )
            (ReaderManagerInstance.getInstance()?.trackingManager as? LiveSdkTrackingManager)?.addExtraParams(
                null,
                params
            )
            (ReaderManagerInstance.getInstance()?.trackingManager as? LiveSdkTrackingManager)?.trackEvent(
                "app.search",
                params
            )
            // Only the Articles branch assigns searchJob before returning. The other two branches
            // assign it later from inside the edition callback.
            when (category) {
                Category.All ->  {
                    searchPagesAndArticles(searchTerm, startDate, endDate)
                }
                Category.Pages -> {
                    searchPages(searchTerm, startDate, endDate)
                }
                Category.Articles ->  {
                    searchArticles(searchTerm, startDate, endDate)
                }
            }
        }
    }

    /**
     * Each '+' in publishDateTime is replaced with '$' on the caller's own object before it is
     * serialized. The resulting JSON is used for both the stored last-opened article and the
     * navigation event.
     */
    fun selectCardData(data: SearchData) {
        val gson = Gson()
        data.publishDateTime = data.publishDateTime?.replace("+", "\$")
        val obj = gson.toJson(data)
        viewModelScope.launch {
            val securityManager = SdkManagerInstance.getInstance()?.readerManager?.securityManager
            // A user who is either logged in or subscribed counts as logged in. A missing security
            // manager counts as neither.
            val loggedIn = securityManager?.isLoggedIn() == true || securityManager?.hasSubscription() == true
            // A null or empty feed guid becomes a single space.
            val feedGuid = if (data.articleFeedGuid.isNullOrEmpty()) " " else data.articleFeedGuid ?: " "
            val appConfig = appConfig
            // The paywall applies only when the config is loaded, articlespaywall is true and the
            // user is not logged in. In that case the article is remembered as last opened and the
            // account screen is requested instead of navigating. In every other case the result is
            // stored in the database, then navigation is emitted.
            if (appConfig != null && appConfig.subscriptions?.articlespaywall == true && !loggedIn) {
                SollaRioSdk.setLastOpenedArticle(LastArticle(
                    data.uniqueID ?: " ",
                    obj,
                    feedGuid,
                    " ",
                    " ",
                    0,
                    0,
                    0,
                    true
                ))
                ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
            } else {
                storeSearchResultIntoDBUsecase(data)
                _sharedFlow.emit(
                    ScreenEvents.NavigateToSingleArticle(
                        Util.safeEncodeNavParam(data.uniqueID ?: " "),
                        obj,
                        data.section ?: " ",
                        data.category ?: " ",
                        true,
                        feedGuid
                    )
                )
            }
        }
    }

    /**
     * Writes only when the flag is set, avoiding a redundant state write.
     */
    fun resetEmptyState() {
        if (_searchResultsEmpty.value) {
            _searchResultsEmpty.value = false
        }
    }

    /**
     * Throws if called before fetchConfig has loaded appConfig.
     */
    override fun pressedShare(shared: Shareable, context: Context) {
        val shareSingleton = ShareSingleton.instance
        shareSingleton.share(context, appConfig!!, shared.toArticleShare())
    }

    /**
     * The pair's first and second values go to setupPlayer in that order, with this view model as
     * the player listener.
     */
    override fun createPlayer(context: Context, videoId: ArticleCardData?, pair: Pair<Int, Int>): ElementsPlayer {
        return ConnatixHelper().setupPlayer(context, this, pair.first, pair.second)
    }

    /**
     * The callback runs only after setVideo has succeeded in being called, which requires a loaded
     * config. Without a config, neither the video nor the callback runs.
     */
    override fun updatePlayer(connatixPlayer: ElementsPlayer, cardData: ArticleCardData, function: () -> Unit) {
        val helper = ConnatixHelper()
        val appConfig = appConfig
        if (appConfig != null) {
            helper.setVideo(connatixPlayer, appConfig, cardData)
            function()
        }
    }

    override fun receivedConnatixEvent(event: PlayerEvent) {}

    /**
     * A card without an audio file is read aloud through text-to-speech built from its headline
     * and description. Otherwise its recorded audio is played. The text-to-speech id is articleId
     * when uniqueID is null or empty. Otherwise it is the feed unique id with '/' and ':' removed,
     * so "a/b:c" becomes "abc".
     */
    fun pressedAudio(card: SearchData) {
        var audioItem: IAudioItem
        // Text-to-speech is built when audioFile is null or an empty string.
        if (card.audioFile.isNullOrEmpty()) {
            val text = TTSDataParser.parseBodyContentAsText(card.headline + "\n\n" + card.description)
            audioItem = ExtendedTtsData(
                if (card.uniqueID.isNullOrEmpty()) card.articleId else card.getFeedUniqueId()?.replace("/", "")?.replace(":", ""),
                text,
                card.headline,
                card.getImageURL(),
                card.section,
                0,
                card.category,
                card.publishDateTime
            )
        } else {
            // Null text fields become empty strings, and category falls back to section, then to
            // an empty string.
            audioItem = AudioItem(
                card.headline ?: "",
                card.audioLength?.toLong() ?: 0,
                card.audioLength.toString(),
                card.audioFile,
                card.author ?: "",
                card.getImageURL(),
                card.section ?: "",
                "audio_tts",
                publishedDateTime = card.publishDateTime,
                category = card.category ?: card.section ?: ""
            )
        }

        SollaRioSdk.audioButtonPressed(audioItem)
    }

    fun changeArticleBookmarkStatus(article: SearchData) {
        bookmarkArticle(article)
    }

    /**
     * The identifier is the headline when it is not blank, otherwise uniqueID, then articleId,
     * then getUniqueId(). identifier!! throws if all of these are null.
     */
    private fun bookmarkArticle(data: SearchData) {
        val identifier = if (!data.headline.isNullOrBlank()) {
            data.headline!!
        } else {
            data.uniqueID ?: data.articleId ?: data.getUniqueId()
        }

        // Debouncing is keyed on the identifier, so rapid repeated taps on the same article are
        // dropped while other articles stay clickable.
        if (!DebounceClickHandler.shouldAllowClick(identifier)) {
            return
        }

        // The empty catch swallows errors so the collection ends quietly. Only a Success result
        // leads to any action, namely the bookmark tracking event.
        bookmarkArticleUseCase(identifier!!,
            "ARTICLE",
            "",
            data.headline ?: ""
        ).catch {

        }.onEach {
            if (it is Resource.Success) {
                val purchasedArticleId = LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "")
                // Marks a conversion when the stored purchased-article id equals this card's
                // uniqueID or headline. These are the same two keys the identifier prefers.
                val directSubscriptionConversion = purchasedArticleId == data.uniqueID || purchasedArticleId == data.headline
                val params = HashMap<String, String?>().apply {
                    put("%SHARE_LINK%", data.shareLink)
                    put("%UNIQUE_ID%", data.getFeedUniqueId())
                    put("%HEADLINE%", data.headline)
                    put("%BYLINE%", data.byline)
                    put("%ARTICLE_ENTITLEMENTS%", data.entitlements.toString())
                    put(
                        "%ARTICLE_DIRECT_CONVERSION%",
                        directSubscriptionConversion.toString()
                    )
                    put("%DATE%", data.publishDateTime)
                    put("%SECTION%", data.section)
                    put("%ARTICLE_AUTHOR%", data.author)
                }
                (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                    "com.sollario.article.bookmark",
                    params
                )
            } else if (it is Resource.Loading) {

            } else if (it is Resource.Error) {

            }
        }.launchIn(viewModelScope)
    }

    /**
     * Matches on articleId, uniqueID or a normalized headline comparison, so identifiers built
     * from headlines, as bookmarkArticle builds them, also find their row. Only article results
     * are updated; page results are left unchanged.
     */
    private fun updateBookmarkStatusInSearchResults(articleId: String, isBookmarked: Boolean) {
        val updatedList = _searchScreenState.value.searchArticleResults.map { item ->
            if (item.articleId == articleId || item.uniqueID == articleId || HeadlineNormalizer.areEqual(item.headline, articleId)) {
                item.copy(bookmarkStatus = isBookmarked)
            } else {
                item
            }
        }
        // Matching items are copied, so map returns a new list and copy a new state, and
        // observers see the change.
        _searchScreenState.value = _searchScreenState.value.copy(searchArticleResults = updatedList)
    }

    /**
     * publicationId is the guid of the first archive whose first item has type "replica", or ""
     * when there is none. The lookup runs on the IO dispatcher, and its callback launches the
     * search back on viewModelScope.
     */
    private suspend fun searchPagesAndArticles(searchTerm: String, startDate: String, endDate: String){
        val generation = searchGeneration
        // guid of the first replica archive
        val publicationId = appConfig?.archive?.firstOrNull {
            it?.items?.get(0)?.type == "replica"
        }?.items?.get(0)?.guid ?: ""

        withContext(Dispatchers.IO) {
            getEditionIdForPublication(publicationId) { editionId ->
                viewModelScope.launch {
                    if (generation != searchGeneration) return@launch
                    // Both flows start only after the generation check passes, so an outdated
                    // lookup never issues network searches.
                    val articlesFlow = performSearchUseCase(searchTerm, startDate, endDate)
                    val pagesFlow = performSearchPagesUseCase(searchTerm, startDate, endDate, editionId)

                    // zip pairs the n-th emission of each flow and stops when either flow
                    // completes. Each pair produces exactly one state.
                    searchJob = articlesFlow
                        .zip(pagesFlow) { articlesResult, pagesResult -> Pair(articlesResult, pagesResult) }
                        .onEach { (articlesResult, pagesResult) ->
                            val searchArticles = mutableListOf<SearchData>()
                            // Any non-Success result on either side counts as no results for that
                            // side.
                            if (articlesResult is Resource.Success) {
                                articlesResult.data?.forEach { item ->
                                    // results without a section fall back to "search"
                                    if (item.section.isNullOrEmpty()) {
                                        item.section = "search"
                                    }
                                    searchArticles.add(item)
                                }
                            }

                            val searchPages = if (pagesResult is Resource.Success) {
                                pagesResult.data?.toList() ?: emptyList()
                            } else {
                                emptyList()
                            }

                            // The empty flag is set only when both lists are empty. For example, 0
                            // articles and 3 pages leaves it false.
                            _searchResultsEmpty.value = searchArticles.isEmpty() && searchPages.isEmpty()
                            _searchScreenState.value = SearchScreenState(
                                isLoading = false,
                                searchPageResults = searchPages,
                                searchArticleResults = searchArticles
                            )
                            trackSearchResultEvent(searchTerm, _searchScreenState.value.resultCount.toString())
                        }
                        .launchIn(viewModelScope)
                }
            }
        }
    }

    /**
     * A Loading result changes nothing, so the screen keeps showing the loading state that
     * performSearch set.
     */
    private suspend fun searchPages(searchTerm: String, startDate: String, endDate: String){
        val generation = searchGeneration
        // guid of the first replica archive
        val publicationId = appConfig?.archive?.firstOrNull {
            it?.items?.get(0)?.type == "replica"
        }?.items?.get(0)?.guid ?: ""

        withContext(Dispatchers.IO) {
            getEditionIdForPublication(publicationId) { editionId ->
                viewModelScope.launch {
                    if (generation != searchGeneration) return@launch
                    // The same edition lookup and generation check as the combined search guard
                    // this call.
                    searchJob = performSearchPagesUseCase.invoke(searchTerm, startDate, endDate, editionId).onEach {
                        if (it is Resource.Success) {
                            _searchResultsEmpty.value = it.data.isNullOrEmpty()
                            _searchScreenState.value = SearchScreenState(isLoading = false, searchPageResults =  it.data?.toList() ?: emptyList(), searchArticleResults = emptyList())
                            trackSearchResultEvent(searchTerm, _searchScreenState.value.resultCount.toString())
                        } else if (it is Resource.Loading) {

                        } else if (it is Resource.Error) {
                            // On error, article results from the previous state are kept and only
                            // page results are cleared.
                            _searchResultsEmpty.value = true
                            // Because this is a copy, the flag stays true even if article results
                            // are still present.
                            _searchScreenState.value = _searchScreenState.value.copy(isLoading = false, searchPageResults = emptyList())
                        }
                    }.launchIn(viewModelScope)
                }
            }
        }
    }

    /**
     * This search needs no edition lookup and does no generation check. Cancelling the previous
     * searchJob in performSearch is its only guard against stale results.
     */
    private suspend fun searchArticles(searchTerm: String, startDate: String, endDate: String){
        searchJob = performSearchUseCase.invoke(searchTerm, startDate, endDate).onEach {
            if (it is Resource.Success) {
                val newList = mutableListOf<SearchData>()
                it.data?.forEach { item ->
                    if (item.section.isNullOrEmpty()) {
                        item.section = "search"
                    }
                    newList.add(item)
                }
                _searchResultsEmpty.value = newList.isEmpty()
                // Building a new state clears page results to their SearchScreenState defaults,
                // while the Error branch below copies the state and clears only the article
                // results.
                _searchScreenState.value = SearchScreenState(isLoading = false, searchArticleResults = newList.toList())
                trackSearchResultEvent(searchTerm, _searchScreenState.value.resultCount.toString())
            } else if (it is Resource.Loading) {

            } else if (it is Resource.Error) {
                _searchResultsEmpty.value = true
                _searchScreenState.value = _searchScreenState.value.copy(isLoading = false, searchArticleResults = emptyList())
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Throws if the config is not loaded, and returns null when the config has no sections.
     */
    fun getSectionByIndex(section: Int): String? {
        return appConfig!!.sections?.get(section)?.name
    }

    /**
     * The callback receives the first edition's id, or "" when there are no editions or the lookup
     * fails. If the SDK, reader manager or content manager is null, the callback never runs, so
     * page searches never start and the loading flag stays set.
     */
    private fun getEditionIdForPublication(publicationId: String, resultCallback: (String) -> Unit) {
        val contentOptions = ContentOptions()
        contentOptions.uniqueId = publicationId
        SdkManagerInstance.getInstance()?.readerManager?.contentManager?.getPublication(contentOptions, object : IContentManager.IContentListener<ReaderPublication> {
            override fun deliverContent(publication: ReaderPublication?) {
                resultCallback(publication?.editions?.firstOrNull()?.id ?: "")
            }

            override fun failed(ex: ContentException?) {
                resultCallback("")
            }
        })
    }

    /**
     * The last opened article is cleared first, whether or not access is granted. A non-numeric or
     * missing pnum opens page 0, so "12" opens page 12 and "12a" opens page 0.
     */
    fun selectEdition(edition: Edition) {
        SollaRioSdk.setLastOpenedArticle(null)
        if (hasAccessToEdition(edition)) {
            val contentOptions = ContentOptions()
            contentOptions.layoutId = R.id.reader_fragment_target
            contentOptions.pageNum = edition.pnum?.toIntOrNull() ?: 0
            // Requires a non-null ReaderManagerInstance; the reader is shown in
            // R.id.reader_fragment_target using the manager's own activity.
            ReaderManagerInstance.getInstance()!!.loadReader(
                ReaderManagerInstance.getInstance()!!.activity,
                edition.eid,
                contentOptions,
                null
            )
        } else {
            loginForEdition()
        }
    }

    /**
     * Access is checked for the edition's eid and pbid under the "Reader" type and throws if the
     * reader manager instance is null.
     */
    fun hasAccessToEdition(edition: Edition): Boolean {
        return ReaderManagerInstance.getInstance()!!.securityManager.hasAccess("Reader", false,edition.eid, edition.pbid)
    }

    /**
     * Sends the same "MYACCOUNT" event that selectCardData sends when the paywall blocks an
     * article.
     */
    fun loginForEdition() {
        ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
    }

    /**
     * Tracks opening the search screen with an empty query value.
     */
    fun trackSearchScreenEvent() {
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.feedEdition.searchScreen", hashMapOf(
            LiveAppPropertyLabel.SEARCH_QUERY to "",
        ))
    }

    /**
     * Called after every successful result state, with the result count passed in as a string.
     */
    fun trackSearchResultEvent(searchQuery: String, resultCount: String) {
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.articleSDK.search", hashMapOf(
            "%SEARCH_TERM%" to searchQuery,
            "%SEARCH_COUNT%" to resultCount
        ))
    }
}
