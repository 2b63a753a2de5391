/*
 * Drives a news feed screen. It loads the app config, turns its sections and feed tabs into an
 * ordered section list filtered and reordered by the user's saved followed topics, and keys a
 * sub-section map by section name whose iteration order defines a flat page numbering. Article
 * fetches run per feed guid and land as rows of cards in a page cache keyed by guid; that cache
 * also stores comment counts. A pull-to-refresh cooldown keeps its timestamps both in memory and
 * in preferences. The class also handles bookmarks, audio, inline video players and tracking
 * events. Most lookups read LiveData values and hold nothing until getSectionsFromConfig has
 * published them, and the LiveData writes assume the main thread.
 */
package com.sollario.livesdk.viewmodels

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.quadator.connatixplayersdk.external.GetVideoCurrentPositionListener
import com.quadator.connatixplayersdk.external.PlayerEvent
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.App
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.FollowingSectionData
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.media.connatix.ConnatixHelper
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.repository.ArticlesResult
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetBulkCommentCountsUseCase
import com.sollario.livesdk.usecases.GetReplicaArticleUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.util.DebounceClickHandler
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.viafourasdk.src.ViafouraSDK
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Collections
import java.util.Stack
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides being the feed ViewModel, the class acts as a player listener and picks up
 * ArticleViewModel helpers used below, such as createCardData, runBookmarkChange,
 * trackBookmarkResult and emitShowSnackbar. Construction starts three coroutines in
 * viewModelScope: the first config load, a reload on every topic-selector update and a collector
 * for action-bus events. All three stop when the ViewModel is cleared.
 */
open class LiveScreenViewModel(
    private val application: Application,
    private val sdkSharedPrefsHelper: SdkSdkSharedPrefsHelperImpl,
    private val sdkAudioHelper: SDKAudioHelper,
    private val deepLinkHelper: DeepLinkManager,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
    private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
    private val getSingleArticleUseCase: GetSingleArticleUseCase,
    private val getReplicaArticleUseCase: GetReplicaArticleUseCase,
    private val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase,
    private val getArticleByIdUseCase: GetArticleByIdUseCase,
    private val getBulkCommentCountsUseCase: GetBulkCommentCountsUseCase,
    private val bookmarkDao: BookmarkDao
) : ArticleViewModel(), AbstractViewModel, ConnatixPlayerListener {

    /**
     * Returns the config stored by the most recent getSectionsFromConfig run. It is null until the
     * first load finishes and stays null if the use case returned null.
     */
    override fun getAppConfigFromModel(): AppConfig? {
        return appConfig
    }

    /**
     * A re-entry guard for getSectionsFromConfig. A call that arrives while a load is still
     * running returns at once and is not queued, so a topic update that lands during the first
     * load is dropped.
     */
    private var _isLoadingSections = false

    /**
     * Reassigned on every config load. currentSectionName and currentFeedGuid are filled from the
     * first section only while they are still null, so later reloads keep the earlier choice.
     * showNoTopics becomes true when topic filtering leaves no configured sections, and it is
     * computed before the hidden tab sections are appended.
     */
    var appConfig: AppConfig? = null
    var currentSectionName: String? = null
    var currentFeedGuid: String? = null
    var showNoTopics = false

    /**
     * Builds and configures the inline video players used by createPlayer and updatePlayer.
     */
    val connatixHelper = ConnatixHelper()
    private var tempSectionName = ""
    /**
     * Holds the video ids that updatePlayer has already configured, so each id gets setVideo and
     * its callback once per ViewModel.
     */
    val setVideos = HashMap<String, Boolean>()
    /**
     * Maps a video id to its player and that player's listener. createPlayer reuses an entry, so a
     * video keeps one player view across rebinds.
     */
    val playerMap = HashMap<String, Pair<ElementsPlayer, ConnatixPlayerListener>>()

    /**
     * Maps a feed guid to its rendered card rows. An empty list means the feed is registered but
     * has no cards yet, and that alone is enough for fetchArticlesForSubSection to skip it.
     * Writers replace the whole map instead of mutating it, so observers get a new value.
     */
    internal val _mPageCacheLiveData = MutableLiveData<Map<String, List<CardsToRender>>>(emptyMap())
    val mPageCacheLiveData: LiveData<Map<String, List<CardsToRender>>> = _mPageCacheLiveData

    /**
     * Per-Feed Loading States
     */
    private val _feedLoadingStates = MutableLiveData<Map<String, Resource<Unit>>>(emptyMap())
    /**
     * Written only through updateFeedState, which copies the map and sets one guid's state.
     */
    val feedLoadingStates: LiveData<Map<String, Resource<Unit>>> = _feedLoadingStates

    /**
     * Tracks when each section was last refreshed to prevent aggressive API calls (6 hour threshold)
     */
    private val maximumTimeAllowedBetweenRefresh = 6 * 60 * 60 * 1000L
    /**
     * An in-memory mirror of the persisted refresh timestamps, filled lazily by
     * loadRefreshTimestamp and eagerly by saveRefreshTimestamp.
     */
    private val _sectionRefreshTimestamps = mutableMapOf<String, Long>()
    companion object {
        // Preference keys are this prefix with the feed guid appended, one key per feed.
        private const val FEED_REFRESH_TIMESTAMP_PREFIX = "feed_refresh_timestamp_"
        private const val TAG = "LiveScreen"
    }

    /**
     * Updated as a side effect each time getTotalPageCount runs.
     */
    private val _pageCount = MutableLiveData<Int>()
    val pageCount: LiveData<Int> = _pageCount

    /**
     * Starts at 0, is set through setLastPageIndex and is clamped to the current page range by
     * getInitialPageIndex.
     */
    private val _lastPageIndex = MutableLiveData(0)
    val lastPageIndex: LiveData<Int> = _lastPageIndex

    /**
     * All configured sections in config order before topic filtering, plus any sections appended
     * by addSection. Hidden tab sections are not added here.
     */
    internal var _allSectionList = MutableLiveData<List<SectionsItem?>>(emptyList())

    val allSectionsList: LiveData<List<SectionsItem?>>
        get() = _allSectionList

    /**
     * The visible section list after topic filtering and reordering, with the hidden feed-tab
     * sections at the end. Every find…Index method returns indexes into this list.
     */
    var _sectionList = MutableLiveData<List<SectionsItem?>>(emptyList())

    val sectionsList: LiveData<List<SectionsItem?>>
        get() = _sectionList

    /**
     * The articles of currentFeedGuid, filled by updateArticleList.
     */
    var _articlesList = MutableLiveData<List<ArticlesItem>>(emptyList())
    val articlesList: LiveData<List<ArticlesItem>> get() = _articlesList

    /**
     * Uses the default MutableSharedFlow settings of no replay and no buffer. An event emitted
     * while nobody collects is dropped, and with collectors present emit suspends until they have
     * received it.
     */
    internal val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow: SharedFlow<ScreenEvents> = _sharedFlow.asSharedFlow()

    /**
     * Maps a section name to a one-element list holding a SubSectionItem with that section's data
     * items. The map comes from toMap, so it keeps the order of the section list, and that order
     * fixes the page numbering in every page calculation below.
     */
    internal val _subSectionsMapLiveData = MutableLiveData<Map<String, List<SubSectionItem>>>()
    val subSectionsMapLiveData: LiveData<Map<String, List<SubSectionItem>>> = _subSectionsMapLiveData

    /**
     * Goes true once getSectionsFromConfig has published its lists, whether or not any sections
     * were found.
     */
    private var _loadedSections = MutableLiveData<Boolean>()
    val loadedSections: MutableLiveData<Boolean> get() = _loadedSections

    /**
     * Feed guids with a refreshArticles fetch in flight. Every access is synchronized on the set,
     * and finishRefreshing removes the guid.
     */
    private val _fetchingFeeds = mutableSetOf<String>()

    var previousSectionIndex = -1

    /**
     * Decided once in init. It selects cardTablet rather than cardPhone when double-article cards
     * are paired.
     */
    var isTablet = false

    init {
        // At construction the sub-section map is null and the section list is empty, so this
        // evaluates !(true && true) and starts as false.
        _loadedSections.value =
            !(_subSectionsMapLiveData.value.isNullOrEmpty() && _sectionList.value.isNullOrEmpty())
        // Screens whose smallest width is at least 640 dp count as tablets, so a width of 600 dp
        // gives the phone layout.
        isTablet = application.resources.configuration.smallestScreenWidthDp >= 640
        viewModelScope.launch {
            getSectionsFromConfig(isTablet)
        }
        // Reloads the sections on each topic-selector update. isUpdated is not passed, so no
        // topic-selected tracking event comes from this path.
        viewModelScope.launch {
            TopicSelectorEventBus.topicSelectorUpdateEvents().collect {
                getSectionsFromConfig(isTablet)
            }
        }
        // TRACK forwards the event's params to the tracker. PLAY and TOPIC_SELECTOR become screen
        // events, and only when a tracking manager instance exists. Exceptions in each branch are
        // swallowed so one bad event does not end the collector.
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect { actionEvent ->
                if (actionEvent.event == "TRACK") {
                    // The tracker gets params["event"] as the event name, and the other params
                    // with the "event" key and any empty keys or empty-string values removed.
                    // Kotlin's filter returns a LinkedHashMap, which is a HashMap, so the cast
                    // holds.
                    try {
                        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                            actionEvent.params["event"].toString(),
                            actionEvent.params.filter { it.key.isNotEmpty() && it.value.toString().isNotEmpty() && it.key != "event" } as HashMap<String, Any?>
                        )
                    } catch (_: Exception) {}
                } else if (actionEvent.event == "PLAY") {
                    // Missing params become the string "null" through toString. isAudio is false
                    // only when the param reads exactly "false", so an absent isAudio counts as
                    // audio.
                    try {
                        ReaderManagerInstance.getInstance()?.trackingManager?.let {
                            _sharedFlow.emit(
                                ScreenEvents.PlayAudio(
                                    actionEvent.params["guid"].toString(),
                                    actionEvent.params["type"].toString(),
                                    actionEvent.params["url"].toString(),
                                    appConfig?.app?.theme?.secondarycolor,
                                    !actionEvent.params["isAudio"].toString().equals("false")
                                )
                            )}
                    } catch (_: Exception) {}
                } else if (actionEvent.event == "TOPIC_SELECTOR") {
                    // Asks the screen to switch to tab index 2.
                    try {
                        ReaderManagerInstance.getInstance()?.trackingManager?.let {
                            _sharedFlow.emit(ScreenEvents.NavigateToTab(2))
                        }
                    } catch (_: Exception) {}
                }
            }
        }
    }

    /**
     * Fetches the config, builds the visible section list and the sub-section map, publishes both
     * on the main thread, then registers or fetches every feed and tracks a view of page 0.
     * isUpdated adds a topic-selected event when page 0 resolves to both a data item and a section
     * name. Throws from the use case or from topic parsing propagate to the caller.
     */
    suspend fun getSectionsFromConfig(isTablet: Boolean, isUpdated: Boolean = false) {
        // The flag is a plain field, so this guard only works while callers share one thread, as
        // viewModelScope's main dispatcher gives.
        if (_isLoadingSections) {
            return
        }
        _isLoadingSections = true
        // The finally block clears the flag even when loading throws, so a failed load does not
        // block later ones.
        try {
            var tempSectionList: List<SectionsItem?> = emptyList()
            var tempSubSectionsMap: Map<String, List<SubSectionItem>> = emptyMap()
            var tempAllSectionsList: List<SectionsItem?> = emptyList()

            // ConfigDownloaded is emitted only for a non-null config, and this suspends until any
            // current collectors take it.
            appConfig = getAppConfigResponseUseCase()
            appConfig?.let { config ->
                _sharedFlow.emit(ScreenEvents.ConfigDownloaded(config))
            }
            val tempSectionsList = ArrayList<SectionsItem?>()
            // Builds a sorted copy of the sections. sortedBy is stable, so sections with equal or
            // null order keep their config order.
            appConfig?.sections?.sortedBy { it?.order }?.let { tempSectionsList.addAll(it) }
            // keep a copy of all configured sections before filtering by followed topics
            tempAllSectionsList = tempSectionsList.toMutableList()

            // load saved topics as values
            val tempTopicList = ArrayList<FollowingSectionData>()

            // Reads the saved topics once, as a JSON array string, with an empty string meaning
            // nothing is saved.
            val savedTopics = sdkSharedPrefsHelper.getPreference(
                stringPreferencesKey(SharedPrefsConstants.TOPIC_PREFS_KEY.name),
                ""
            ).first()
            // With nothing saved, every configured section stays visible in config order.
            if (savedTopics.isNotEmpty()) {
                // Malformed JSON throws out of this method, and the finally block still clears the
                // loading flag.
                val listFromGson =
                    Gson().fromJson<Array<FollowingSectionData>>(savedTopics, Array<FollowingSectionData>::class.java)
                tempTopicList.addAll(listFromGson.toList())
                // Filters the section list in place to the followed sections and reorders it to
                // match the saved topics.
                removeItemsAndMatchOrder(tempSectionsList, tempTopicList)
            }
            // The check runs before hidden tab sections are added, so a user who follows nothing
            // gets the flag even though feed tabs still produce sections.
            showNoTopics = tempSectionsList.isEmpty()

            // add sections for feed tabs and for the feed items of subtabs
            appConfig?.tabs?.forEach { topTabItem ->
                if (topTabItem?.type == "feed") {
                    // Each feed-type top tab becomes a hidden section holding a single data item
                    // for that tab's feed. This gives the tab a sub-section map entry and a slot
                    // in the page cache.
                    val tabObject = topTabItem.`object`
                    if (tabObject != null) {
                        tempSectionsList.add(
                            SectionsItem(
                                feedguid = tabObject.feedguid,
                                name = tabObject.sectionname,
                                isHidden = true
                            ).apply {
                                data = arrayListOf(
                                    DataItem(
                                        name = tabObject.sectionname,
                                        feedguid = tabObject.feedguid,
                                        template = tabObject.sectiontemplate
                                    )
                                )
                            }
                        )
                    }
                }
                else if (topTabItem?.type == "subtabs") {
                    // Inside a subtabs tab, every feed item that has data becomes a hidden
                    // single-item section in the same way.
                    val tabObject = topTabItem.`object`
                    if (tabObject != null) {
                        tabObject.tabItems?.forEach { tabItem ->
                            if (tabItem.type == "feed" && tabItem.data != null) {
                                val feedObject = tabItem.data
                                tempSectionsList.add(
                                    when {
                                        feedObject != null -> SectionsItem(
                                            name = feedObject.sectionname,
                                            feedguid = feedObject.feedguid,
                                            isHidden = true
                                        ).apply {
                                            data = arrayListOf(
                                                DataItem(
                                                    name = feedObject.sectionname,
                                                    feedguid = feedObject.feedguid,
                                                    template = feedObject.sectiontemplate
                                                )
                                            )
                                        }
                                        else -> null
                                    }
                                )
                            }
                        }
                    }
                }

            }

            // build the sub-section map from the collected sections
            if (tempSectionsList.isNotEmpty()) {
                // The visible list now ends with the hidden tab sections, which makes them
                // reachable through the index lookups below.
                tempSectionList = tempSectionsList
                // A section that lacks a name or data gets no map entry and so yields no pages.
                // For example, a section "News" with data [A, B] becomes "News" mapped to
                // [SubSectionItem("News", [A, B], false)]. If two sections share a name, toMap
                // keeps the later value at the earlier position.
                tempSubSectionsMap = tempSectionList
                    .mapNotNull { section ->
                        section!!.name?.let {
                            section.data?.let { dataItems ->
                                it to mutableListOf(
                                    SubSectionItem(
                                        it,
                                        dataItems.filterNotNull(),
                                        section.isHidden
                                    )
                                )
                            }
                        }
                    }
                    .toMap()

                // Initialize currentFeedGuid with the first available feed guid
                if (currentFeedGuid == null) {
                    // Prefers the first section's own feedguid and falls back to its first data
                    // item's guid. If neither exists, the guid stays null and updateArticleList
                    // does nothing.
                    val firstSection = tempSectionsList[0]
                    if (firstSection != null) {
                        currentFeedGuid = if (!firstSection.feedguid.isNullOrEmpty()) {
                            firstSection.feedguid
                        } else if (!firstSection.data.isNullOrEmpty()) {
                            firstSection.data?.get(0)?.feedguid
                        } else {
                            null
                        }
                        if (currentSectionName == null) {
                            currentSectionName = firstSection.name
                        }
                        // This runs only on the load that first sets currentFeedGuid, and it
                        // launches a collector for that feed's articles.
                        updateArticleList()
                    }
                }

                // Apply on main thread
                withContext(Dispatchers.Main) {
                    // LiveData's value setter only works on the main thread, which is why these
                    // writes run inside withContext(Dispatchers.Main).
                    _sectionList.value = tempSectionList
                    _allSectionList.value = tempAllSectionsList
                    _subSectionsMapLiveData.value = tempSubSectionsMap
                    _loadedSections.value = true
                }
                // Called after the lists are published, because it reads _sectionList.value. Its
                // fetches launch in viewModelScope, so this returns without waiting for them.
                getAllFeedsForConfigurations(isTablet)
                // Track initial screen view
                val pageData = getSectionAndSubSectionForPageIndex(0)
                // Page 0 resolves through the sub-section map, and the result's first item and
                // section name become the tracked section and parent section.
                trackSectionView(pageData)
                if (isUpdated)
                trackCoreSectionUpdated(pageData)
            }
            else {
                // With no sections, the map is set to empty rather than left null, so the page
                // lookups then report zero pages.
                withContext(Dispatchers.Main) {
                    _subSectionsMapLiveData.value = emptyMap()
                    _sectionList.value = tempSectionList
                    _allSectionList.value = tempAllSectionsList
                    _loadedSections.value = true
                }
            }
        }
        finally {
            // Runs on success and on failure, so a later topic update can trigger a fresh load.
            _isLoadingSections = false
        }
    }

    //AGGREGATOR CODE - START -------------------------------------
    private fun removeItems(
        inputSections: ArrayList<SectionsItem?>,
        selectedTopics: List<FollowingSectionData>
    ) {
        val selectedSections =
            selectedTopics
                .filter { it.following }
                .mapNotNull { it.sectionName }
                .toSet()

        inputSections.removeIf { section ->
            section?.name !in selectedSections
        }
    }

    /**
     * Keeps the sections named by a followed topic and rewrites the list in place in the order of
     * the topics. For example, sections [A, B, C] with topics [C following, A following, B not
     * following] become [C, A]. Sections that no topic names drop out during the reorder, and
     * distinctBy keeps only the first section per name.
     */
    open protected fun removeItemsAndMatchOrder(
        sections: ArrayList<SectionsItem?>?,
        followedTopics: List<FollowingSectionData>
    ) {
        // Only topics marked following count, and topics without a section name add nothing to
        // this set.
        val remoteSectionNamesList =
            followedTopics
                .filter { it.following }
                .mapNotNull { it.sectionName }
                .toSet()

        val remoteSubSectionNamesList =
            followedTopics
                .filter { it.following }
                .mapNotNull { it.subSectionName }
                .toSet()

        // sections without a name are kept
        val remotePersonalizedTabs = sections?.filter {
            // Names are trimmed before matching, so a config name "Sport " still matches a topic
            // "Sport".
            it?.name == null || it?.name?.trim() in remoteSectionNamesList
        }
        // The data-item filter runs only when at least one followed topic names a sub-section, and
        // data items without a name stay. It assigns data on the same section objects held by
        // appConfig and by the all-sections copy, so those show the filtered data too.
        if (remoteSubSectionNamesList.isNotEmpty()) {
            remotePersonalizedTabs.orEmpty().forEach { sectionItem ->
                sectionItem?.data = sectionItem?.data?.filter {
                    it?.name == null || it?.name?.trim() in remoteSubSectionNamesList
                }
            }
        }

        // reorder the sections to follow the order of the saved topics
        val newList = mutableListOf<SectionsItem>()
        // remotePersonalizedTabs is a separate list built by filter, so it still holds the kept
        // sections after the sections list is cleared.
        sections?.clear()
        // Walks all topics, including ones not followed. Those find no kept section and are
        // dropped by mapNotNull.
        newList.addAll(followedTopics.mapNotNull { topic ->
            remotePersonalizedTabs?.find { it?.name == topic.sectionName }
        })
        // If a section name repeats, distinctBy keeps the first one in topic order.
        sections?.addAll(newList.distinctBy { it.name })
        Log.v("Live Screen", sections.toString())
    }
    //AGGREGATOR CODE - ENDS -------------------------------------

    fun getSubSectionsItemBasedOnIndex(index: Int): SubSectionItem? {
        // Turns a section index into a sub-section map key by insertion order and returns that
        // key's first SubSectionItem. It returns null when the index is out of range or the map is
        // unset.
        return _subSectionsMapLiveData.value?.keys?.toList()?.getOrNull(
            index
        )?.let {
            _subSectionsMapLiveData.value?.get(
                it
            )?.getOrNull(
                0
            )
        }
    }

    protected open fun getSubSectionFromItemBasedOnIndex(
        subSectionItem: SubSectionItem,
        index: Int
    ): DataItem? {
        // The index must lie within subSections, because a plain list index throws for any other
        // value.
        return subSectionItem.subSections[index]
    }

    /**
     * Calculates the accumulative page number for the tabIndex bassed on each feed. returns 0 if there are no sub-sections
     * @param tabIndex Int
     * @return Int
     */
    fun calculatePageNumberForSectionTab(
        tabIndex: Int
    ): Int {
        // With no map yet there are no sections before the tab, so the count is 0.
        if (_subSectionsMapLiveData.value == null)
            return 0

        var accumulatedPages = 0
        // Adds up the data-item counts of the first tabIndex map entries, hidden ones included.
        // With sections of 3, 2 and 4 items, tabIndex 2 gives 3 + 2 = 5.
        for ((_, value) in _subSectionsMapLiveData.value!!.toList().take(tabIndex)) {
            accumulatedPages += value.flatMap { it.subSections }.size
        }

        return accumulatedPages
    }

    /**
     * Finds the section index and, if a sub-section name is given, its index within the section.
     * Returns Pair(0, 0) when nothing matches.
     */
    fun findSectionOrSubsectionIndex(sectionName: String?, subSectionName: String?): Pair<Int, Int> {
        // Matching ignores case, and the first hit in list order wins. A sub-section name match
        // looks through every section's data, not only the named section. Each section must carry
        // non-null data, because the !! throws otherwise. For example, ("Sport", null) returns the
        // index of "Sport" with 0, while ("Sport", "Tennis") returns the position of "Tennis"
        // wherever it appears.
        _sectionList.value!!.forEachIndexed { sectionIndex, section ->
            if (sectionName != null && sectionName.equals(section?.name, true) && subSectionName.isNullOrEmpty()) {
                // A section-name match counts only when no sub-section name is given. With a
                // sub-section name, the search continues to the data items.
                return Pair(sectionIndex, 0)
            }
            section?.data!!.forEachIndexed { subSectionIndex, dataItem ->
                if (dataItem?.name.equals(subSectionName, true)) {
                    return Pair(sectionIndex, subSectionIndex)
                }
            }
        }
        // Because the fallback equals the first section's first item, callers cannot tell a miss
        // from a real match at (0, 0).
        return Pair(0, 0)
    }

    /**
     * Finds the section index and sub-section index of the sub-section with the given name.
     * Returns Pair(0, 0) when nothing matches.
     */
    fun findSectionAndSubsectionIndex(subName: String): Pair<Int, Int> {
        // Searches all sections' data items for the first case-insensitive name match and returns
        // its section and item indexes. Every section must carry non-null data.
        _sectionList.value!!.forEachIndexed { sectionIndex, section ->
            section?.data!!.forEachIndexed { subSectionIndex, dataItem ->
                if (dataItem?.name.equals(subName, true)) {
                    return Pair(sectionIndex, subSectionIndex)
                }
            }
        }
        return Pair(0, 0)
    }

    /**
     * Matches a guid against data items only, so a section whose own feedguid matches but whose
     * data does not gives false.
     */
    fun hasSection(feedGuid: String): Boolean {
        if (_sectionList.value == null) return false
        else {
            _sectionList.value?.forEach { section ->
                section?.data?.forEach { item ->
                    if (item?.feedguid == feedGuid)
                        return true
                }
            }

            return false
        }
    }

    //AGGREGATOR - START
    fun findSectionIndexUsingFeedGuid(sectionGuid: String): Int {
        // Returns a flat position counted across every data item of every visible section, not a
        // section index. With sections holding [a, b] and [c, d, e], guid d gives 3. The subtab
        // search runs only after the flat search fails.
        var itemIndex = 0
        _sectionList.value!!.forEach { section ->
            section?.data!!.forEach { item ->
                if (item?.feedguid == sectionGuid) {
                    // itemIndex has counted every data item before this one, across all earlier
                    // sections.
                    return itemIndex
                }
                itemIndex++
            }
        }
        // Check in subtabs if feedguid not found in main sections
        appConfig?.tabs?.forEach { topTabItem ->
            if (topTabItem?.type == "subtabs") {
                val tabObject = topTabItem.`object`
                if (tabObject != null && !tabObject.tabItems.isNullOrEmpty()) {
                    tabObject.tabItems?.forEach { tabItem ->
                        if (tabItem.data?.feedguid == sectionGuid) {
                            // Found in a subtab: hand the selection over via an action event
                            ActionEventBus.sendActionEvent(
                                ActionEvent(
                                    event = "SUBTAB",
                                    params = hashMapOf(
                                        "guid" to sectionGuid
                                    )
                                )
                            )
                            // -1 tells the caller that the selection was handed to the subtab
                            // screen through the SUBTAB action event.
                            return -1
                        }
                    }
                }
            }
        }
        // An unknown guid also returns 0, which is the same value as the first item.
        return 0
    }
    //AGGREGATOR - END

    /**
     * Calculates the accumulative page number for sectionIndex and tabIndex bassed on each feed. returns 0 if there are no sub-sections
     * @param sectionIndex Int
     * @param tabIndex Int
     * @return Int
     */
    fun calculatePageNumberForSubSectionTab(
        sectionIndex: Int,
        tabIndex: Int
    ): Int {
        // With no map yet, the page number is 0.
        if (_subSectionsMapLiveData.value == null)
            return 0
        else {
            var i = 0
            var accumulatedPages = 0
            // Adds the full sizes of the sections before sectionIndex, then tabIndex inside that
            // section. With sizes 3, 2 and 4, sectionIndex 2 with tabIndex 1 gives 3 + 2 + 1 = 6.
            // Every map entry up to sectionIndex must hold at least one SubSectionItem, because
            // element [0] is read.
            for ((_, value) in _subSectionsMapLiveData.value!!) {
                if (i > sectionIndex) break
                val firstItem = ArrayList(value)[0]
                if (sectionIndex == i) {
                    accumulatedPages += tabIndex
                } else {
                    accumulatedPages += firstItem.subSections.size
                }
                i++
            }

            return accumulatedPages
        }
    }

    /**
     * find the page data for the pageIndex bassed on each feed. returns Pair(null, null) if page data not found
     * @param pageIndex Int
     * @return Pair<DataItem?, String?>
     */
    fun getSectionAndSubSectionForPageIndex(pageIndex: Int): Pair<DataItem?, String?> {
        // The reverse of the page-number methods: it walks sections in map order, subtracting each
        // section's page count until the index falls inside one. With sizes 3, 2 and 4, pageIndex
        // 4 lands in the second section at offset 1. An index past the end gives (null, null). A
        // negative index returns a null item with the first section's name.
        if (_subSectionsMapLiveData.value == null) return Pair(null, null)
        else {
            var currentPage = 0
            for ((sectionName, subSectionsList) in _subSectionsMapLiveData.value!!) {
                val pagesInSection = subSectionsList.flatMap { it.subSections }.size
                if (pageIndex < currentPage + pagesInSection) {
                    var pageOffsetInSection = pageIndex - currentPage
                    for (subSectionItem in subSectionsList) {
                        if (pageOffsetInSection < subSectionItem.subSections.size) {
                            return Pair(subSectionItem.subSections.getOrNull(pageOffsetInSection), sectionName)
                        } else {
                            pageOffsetInSection -= subSectionItem.subSections.size
                        }
                    }

                }
                currentPage += pagesInSection
            }
            return Pair(null, null)
        }
    }

    /**
     * Clamps the remembered page into the current page range. With 5 pages and a last index of 9,
     * it returns 4. With no pages, it returns 0.
     */
    fun getInitialPageIndex(): Int {
        val totalPages = getTotalPageCount()
        val lastIndex = _lastPageIndex.value ?: 0
        return if (totalPages > 0) lastIndex.coerceAtLeast(0).coerceAtMost(totalPages - 1)
            else 0
    }

    /**
     * finds the number of pages available in the app, skipping hidden sub-section items.
     * @return Int
     */
    fun getTotalPageCount(): Int {
        // Counts pages per SubSectionItem: every data item when the item is visible and none when
        // it is hidden. A visible section with 3 items plus a hidden feed tab with 1 gives 3.
        var pageCount = 0
        _subSectionsMapLiveData.value?.values?.forEach { subSectionsList ->
            pageCount += subSectionsList.sumOf { subSectionItem ->
                subSectionItem.subSections.count { !subSectionItem.hidden }
            }
        }
        // Calls setValue, so this method must run on the main thread.
        _pageCount.value = pageCount

        return pageCount
    }

    /**
     * finds the index of the selected item.
     * @param sectionName String
     * @return Int
     */
    fun getSelectedItem(sectionName: String?): Int {
        // Returns the list position of the section with this exact name, or -1 if no section has
        // it. It returns 0 when the name is null or when the list is unset.
        sectionName?.let {
            _sectionList.value?.let {
                it.forEachIndexed { index, sectionsItem ->
                    if (sectionsItem?.name == sectionName) {
                        return index
                    }
                }
                return -1
            }
        }
        return 0
    }

    /**
     * Resolves the section name to section and sub-section indexes, tracks the click and emits a
     * navigation event. The indexes are used both against the section list and against the
     * sub-section map, so the data item found is correct only while the two line up, which holds
     * when every visible section has a name and data.
     */
    fun openArticleExternalPage(
        uniqueId: String,
        sectionName: String,
        itemIndex: Int,
        sectionGuid: String = "",
        category: String?,
        articlesItem: ArticleCardData?,
    ) {
        val indexes = findSectionAndSubsectionIndex(sectionName.trim())
        val sectionItem = getSubSectionsItemBasedOnIndex(indexes.first)
        val dataItem = sectionItem?.let { getSubSectionFromItemBasedOnIndex(it, indexes.second) }

        val readerSecurityManager = SdkManagerInstance.getInstance()?.readerManager?.securityManager
        if (readerSecurityManager?.isLoggedIn() == false) {
            readerSecurityManager?.hasSubscription()
        }

        // The click is tracked synchronously before the navigation event is launched.
        trackArticleClicked(articlesItem)

        // The target feed guid is the passed sectionGuid if it is non-empty, otherwise the
        // resolved data item's guid, otherwise "". The sub-section name falls back to sectionName,
        // and the category to the trimmed sectionName.
        viewModelScope.launch {
            _sharedFlow.emit(
                ScreenEvents.NavigateToArticle(
                    uniqueId,
                    " ",
                    sectionGuid.ifEmpty { dataItem?.feedguid ?: "" },
                    itemIndex,
                    indexes.first,
                    indexes.second,
                    dataItem?.name?.trim() ?: sectionName,
                    (category ?: sectionName).trim(),
                    false
                    )
            )
        }
    }

    /**
     * Returns the position of subName within the data items of the section keyed by key. It gives
     * 0 when the key is missing or no item has that name.
     */
    fun getSelectedPagerLocation(key: String, subName: String): Int {
        return _subSectionsMapLiveData.value?.get(key)?.firstNotNullOfOrNull { lst ->
            lst.subSections.indexOfFirst {
                it?.name == subName
            }.takeIf { it != -1 }
        } ?: 0
    }

    // Helper function to get the array index for the subsection, -1 if there are no sub-sections
    fun getArrayIndexForSubsection(sectionName: String?, guid: String): Int {
        // Scans sub-section items named sectionName for a data item with the guid and returns its
        // position. The map being unset gives -1, and no match gives 0.
        val subSectionsMap = _subSectionsMapLiveData.value ?: return -1
        subSectionsMap.forEach { (_, list) ->
            list.forEach { item ->
                if (item.name == sectionName) {
                    // Find the position in the array of the subsection
                    item.subSections.indexOfFirst {
                        it?.feedguid == guid
                    }.takeIf { it != -1 }?.let { return it }
                }
            }
        }

        return 0 // Default to 0 if no matching subsection is found
    }

    /**
     * Makes two passes per section. The first covers the data item whose guid equals the section's
     * own feedguid, and the second covers every data item not yet in the page cache. Each feed is
     * either fetched or, with prefetch off, registered with an empty card list. Fetches launch in
     * viewModelScope rather than in this coroutineScope, so the call returns before they finish.
     */
    suspend fun getAllFeedsForConfigurations(isTablet: Boolean) {
        coroutineScope {
            _sectionList.value.orEmpty().let { sections ->
                sections.forEach { section ->
                    section?.feedguid?.let { feedGUID ->
                        section.data?.find { it?.feedguid == feedGUID }?.let { dataItem ->
                            if (getAppConfigFromModel()?.app?.prefetchArticles == true)
                                // launchIn starts the flow in viewModelScope, and the flow's
                                // onEach hands each resource to ArticlesResourceHandler, which
                                // builds the feed's cards.
                                getArticlesForFeed(feedGUID, dataItem, isTablet).launchIn(viewModelScope)
                            else {
                                // postValue delivers on the main thread later, so value still
                                // shows the old map until then.
                                _mPageCacheLiveData.apply {
                                    val current = value.orEmpty().toMutableMap()
                                    current[feedGUID] = mutableListOf()
                                    postValue(current)
                                }
                            }
                        }
                    }
                    // Feeds already in the cache, including ones registered with an empty list,
                    // are skipped, so a reload does not fetch them again.
                    section?.data?.forEach { dataItem ->
                        val item = dataItem ?: return@forEach
                        val guid = item.feedguid ?: return@forEach
                        val map = _mPageCacheLiveData.value.orEmpty()
                        when {
                            map[guid] != null -> return@forEach
                            getAppConfigFromModel()?.app?.prefetchArticles == true ->
                                getArticlesForFeed(guid, item, isTablet).launchIn(viewModelScope)
                            else -> {
                                _mPageCacheLiveData.apply {
                                    val current = value.orEmpty().toMutableMap()
                                    current[guid] = mutableListOf()
                                    postValue(current)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a hidden single-item section to the all-sections list only, leaving the visible list
     * and the page math unchanged. It uses setValue, so call it on the main thread.
     */
    fun addSection(
        feedGuid: String,
        sectionName: String,
        hidden: Boolean,
    ) {
        val tempSectionItem =
            SectionsItem(feedguid = feedGuid, name = sectionName, isHidden = true)
        tempSectionItem.data = arrayListOf(
            DataItem(
                template = "",
                name = sectionName,
                feedguid = feedGuid
            )
        )
        _allSectionList.value = _allSectionList.value.orEmpty().toMutableList().also { list ->
            list.add(tempSectionItem)
        }
    }

    /**
     * Updates the loading state for a given feedGuid
     */
    internal fun updateFeedState(feedGuid: String, state: Resource<Unit>) {
        // Copies the map before putting the state, so observers receive a new map. It uses
        // setValue, so call it on the main thread.
        val currentStates = _feedLoadingStates.value ?: emptyMap()
        _feedLoadingStates.value = currentStates.toMutableMap().apply {
            put(feedGuid, state)
        }
    }

    /**
     * getArticlesForFeed triggers the process to fetch articles for the specific feedGuid and subsequently save to DB else use Cache
     * @param feedGuid String
     * @param dataItem DataItem
     * @param isTablet Boolean
     * @param onSuccess () -> Unit
     * @param onError (String) -> Unit
     * @return Flow<Resource<ArticlesResult>>
     */
    private fun getArticlesForFeed(
        feedGuid: String,
        dataItem: DataItem,
        isTablet: Boolean,
        onSuccess: () -> Unit = { },
        onError: (String) -> Unit = { },
    ): Flow<Resource<ArticlesResult>> = getArticlesForFeedUseCase(feedGuid).onEach { resource ->
        ArticlesResourceHandler(dataItem, feedGuid, isTablet, onSuccess, onError, this)(resource)
    }

    /**
    * Helper function to check if a section is followed
    */
    private suspend fun isSectionFollowed(
        context: Context,
        feedGuid: String, 
        sectionName: String?, 
        subSectionName: String?
    ): Boolean {
        // Reads the saved topics through a helper built from the given context. Nothing saved, or
        // JSON that fails to parse, counts as followed, so the feed is fetched.
        val sdkSharedPrefsHelper = SdkSdkSharedPrefsHelperImpl(context)
        val savedTopics = sdkSharedPrefsHelper.getPreference(
            stringPreferencesKey(SharedPrefsConstants.TOPIC_PREFS_KEY.name),
            ""
        ).first()
        
        if (savedTopics.isEmpty()) {
            return true
        }
        
        // A feed is followed if a followed topic has its guid. It is also followed if a followed
        // topic has its section name with a matching or blank sub-section name. For example, a
        // topic for section "Sport" with no sub-section name covers any sub-section of "Sport".
        return try {
            val tempTopicList = Gson().fromJson(savedTopics, Array<FollowingSectionData>::class.java).toList()
            // Check if feed is explicitly followed
            tempTopicList.any { it.feedGuid == feedGuid && it.following } ||
            // Check if section with same name is followed
            tempTopicList.any { it.sectionName == sectionName && 
                (it.subSectionName == subSectionName || it.subSectionName.isNullOrBlank()) && 
                it.following }
        } catch (e: Exception) {
            true
        }
    }

    fun fetchArticlesForSubSection(
        dataItem: DataItem,
        feedGuid: String,
        isTablet: Boolean = false,
        addToCache: Boolean = false,
        fromSubSection: Boolean = false
    ) {
        // Forwards with a null context, so the fetch skips the follow check.
        fetchArticlesForSubSection(dataItem, feedGuid, isTablet, addToCache, fromSubSection, null)
    }

    /**
     * fetchArticlesForSubSection triggers the process to fetch articles for the specific feedGuid and subsequently save to DB else use Cache
     * @param dataItem DataItem
     * @param feedGuid String
     * @param isTablet Boolean (optional)
     * @param addToCache Boolean (optional) - if true, adds the section to the all-sections list on success
     * @param fromSubSection Boolean (optional)
     * @param context Context? (optional) - required for checking if section is followed
     */
    fun fetchArticlesForSubSection(
        dataItem: DataItem,
        feedGuid: String,
        isTablet: Boolean = false,
        addToCache: Boolean = false,
        fromSubSection: Boolean = false,
        context: Context? = null
    ) {
        // Runs only when the cache already holds a map without this guid. An unset cache leaves
        // the comparison null, so nothing happens. Registering an empty list first makes repeated
        // calls for the same guid return here instead of fetching again.
        if (mPageCacheLiveData.value?.containsKey(feedGuid) == false) {
            // Create a new map to ensure LiveData emits a change
            val newValue = _mPageCacheLiveData.value?.toMutableMap() ?: mutableMapOf()
            newValue[feedGuid] = mutableListOf<CardsToRender>()
            _mPageCacheLiveData.value = newValue

            // If context is provided, check if section is followed before fetching
            if (context != null) {
                // When the feed is not followed, no fetch starts, but its empty cache entry stays,
                // so later calls for that guid do nothing.
                viewModelScope.launch {
                    val isFollowed = isSectionFollowed(context, feedGuid, dataItem.name, dataItem.name)
                    if (isFollowed) {
                        // Success, reported errors and thrown exceptions each end in
                        // finishRefreshing, so the in-flight entry for the guid is cleared on
                        // every exit.
                        getArticlesForFeed(
                            feedGuid = feedGuid,
                            dataItem = dataItem,
                            isTablet = isTablet,
                            onSuccess = {
                                finishRefreshing(feedGuid)
                                if (addToCache) {
                                    // On success with addToCache, the feed is also added to the
                                    // all-sections list as a hidden section.
                                    addSection(
                                        feedGuid,
                                        dataItem.name ?: "",
                                        true
                                    )
                                }
                            },
                            onError = { error ->
                                finishRefreshing(feedGuid)
                            }
                        ).catch {
                            finishRefreshing(feedGuid)
                        }.launchIn(viewModelScope)
                    }
                }
            } else {
                // No context: fetch without the follow check
                getArticlesForFeed(
                    feedGuid = feedGuid,
                    dataItem = dataItem,
                    isTablet = isTablet,
                    onSuccess = {
                        finishRefreshing(feedGuid)
                        if (addToCache) {
                            // The same success handling as the follow-checked path: clear the
                            // in-flight state, then add the section when asked.
                            addSection(
                                feedGuid,
                                dataItem.name ?: "",
                                true
                            )
                        }
                    },
                    onError = { err ->
                        finishRefreshing(feedGuid)
                    }
                ).catch {
                    // A thrown exception ends the flow after finishRefreshing instead of reaching
                    // viewModelScope.
                    finishRefreshing(feedGuid)
                }.launchIn(viewModelScope)
            }
        }
    }

    fun fetchMostReadArticles(
        feedGuid: String
    ) {
        // Every resource, including errors, is collected and discarded, so nothing in this
        // ViewModel changes as a result.
        getArticlesForFeedUseCase(feedGuid)
            .catch {
                //DO NOTHING IF FAILED
            }
            .onEach { resource ->
                //DO NOTHING LOADING STATE
            }
            .launchIn(viewModelScope)
    }

    /**
     * Does nothing while currentFeedGuid is null. Each resource that carries data replaces
     * articlesList, including loading states that carry data.
     */
    fun updateArticleList() {
        currentFeedGuid?.let { feedGuid ->
            getArticlesForFeedUseCase(feedGuid)
                .catch { }
                .onEach { resource ->
                    // Update the articles list to trigger LiveData refresh
                    resource.data?.let { result ->
                        _articlesList.value = result.articles
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Stores the current pager position for getInitialPageIndex to restore.
     */
    fun setLastPageIndex(position: Int) {
        _lastPageIndex.value = position
    }
    /**
     * This method used to populate the new data to the adapter
     */
    private fun populateCards(
        dataItem: DataItem,
        feedGuid: String,
        articles: List<ArticlesItem>,
        isTablet: Boolean
    ): ArrayList<CardsToRender> {
        // Get existing comment counts from cache to preserve them during refresh
        val existingCommentCounts = mutableMapOf<String, Int>()
        // Saves the positive comment counts of the cards being replaced, keyed by article unique
        // id, so a refresh does not blank counts fetched earlier.
        _mPageCacheLiveData.value?.get(feedGuid)?.let { existingCards ->
            existingCards.forEach { cardRender ->
                cardRender.articleCards.forEach { articleCard ->
                    if (articleCard.getFeedUniqueId().isNotEmpty() && articleCard.commentCount > 0) {
                        existingCommentCounts[articleCard.getFeedUniqueId()] = articleCard.commentCount
                    }
                }
            }
        }
        
        // Cards without their own category use the data item's name, or "" when that is missing.
        val category = dataItem.name ?: ""
        var feedItemPosition = 0
        val tempList = ArrayList<CardsToRender>()
        // addAll puts the first article at the bottom and reverse brings it to the top, so pop
        // returns articles in their original order: [a, b, c] pops as a, b, c.
        val stack = Stack<ArticlesItem>()
        stack.addAll(articles)
        Collections.reverse(stack)

        // feedItemPosition counts articles, not rows, so each article card records its index in
        // the original list.
        while (stack.isNotEmpty()) {
            var article = stack.pop()
            // Double Article grouping Logic
            if (if (isTablet) article.cardInfo?.cardTablet == "DoubleArticleCard" else article.cardInfo?.cardPhone == "DoubleArticleCard") {
                var cardType = if (isTablet)
                    article.cardInfo?.cardTablet ?: ""
                else
                    article.cardInfo?.cardPhone ?: ""
                val tempCategory = article.category
                val tempCardsToRender = CardsToRender(
                    feedGuid,
                    dataItem,
                    cardType,
                    category = tempCategory ?: category, arrayListOf()
                )
                // reuse the comment count already shown for this article
                var commentCount = existingCommentCounts[article.getFeedUniqueId()]?: 0
                tempCardsToRender.articleCards.add(
                    createCardData(articlesItem = article, dataItem = dataItem, feedGuid = feedGuid, articleIndex = feedItemPosition, commentCount = commentCount)
                )
                feedItemPosition += 1
                if (stack.isNotEmpty()) {
                    // check if the next stack item also has a double article card
                    cardType = if (isTablet)
                        stack.peek().cardInfo?.cardTablet ?: ""
                    else
                        stack.peek().cardInfo?.cardPhone ?: ""

                    // Only a double card directly after another is paired. Otherwise the row keeps
                    // a single article and the next one is handled by the following loop pass.
                    if (cardType == "DoubleArticleCard") {
                        article = stack.pop()
                        commentCount = existingCommentCounts[article.getFeedUniqueId()]?: 0
                        tempCardsToRender.articleCards.add(
                            createCardData(articlesItem = article, dataItem = dataItem, feedGuid = feedGuid, articleIndex = feedItemPosition, commentCount = commentCount)
                        )
                        feedItemPosition += 1
                    }
                }
                // Every row, paired or not, goes into the result in article order.
                tempList.add(tempCardsToRender)
            } else {
                // Section rows, columns, grids and adverts are rendered as single cards
                if (article.cardInfo?.cardPhone == "SectionRow" ||
                    article.cardInfo?.cardPhone == "SectionColumn" ||
                    article.cardInfo?.cardPhone == "SectionGrid"
                ) {
                }
                if (article.cardInfo?.cardPhone == "Advert") {
                }
                // normal processing
                val tempCardsToRender = CardsToRender(
                    feedGuid,
                    dataItem,
                    article.cardInfo?.cardPhone ?: "",
                    category = article.category ?: category,
                    arrayListOf()
                )
                // Single cards take their row type from cardPhone on both phone and tablet and
                // keep any comment count saved earlier.
                val commentCount = existingCommentCounts[article.getFeedUniqueId()] ?: 0
                tempCardsToRender.articleCards.add(
                    createCardData(articlesItem = article, dataItem = dataItem, feedGuid = feedGuid, articleIndex = feedItemPosition, commentCount = commentCount)
                )
                tempList.add(tempCardsToRender)
                feedItemPosition += 1
            }
        }

        return tempList
    }

    /**
     * Returns without emitting when the cached list is the same instance. Otherwise it copies the
     * map so observers see a new value. It uses setValue, so call it on the main thread.
     */
    internal fun updatePageCache(feedGuid: String, cards: List<CardsToRender>) {
        val currentMap = (_mPageCacheLiveData.value ?: mutableMapOf())

        if (currentMap[feedGuid] === cards) return

        val newMap = currentMap.toMutableMap()
        newMap[feedGuid] = cards
        _mPageCacheLiveData.value = newMap
    }

    internal suspend fun processArticles(articles: List<ArticlesItem>, dataItem: DataItem, feedGuid: String, isTablet: Boolean) {
        // Clears the last opened article first, then rebuilds all of the feed's rows and replaces
        // its cache entry.
        SollaRioSdk.setLastOpenedArticle(null)
        val cards = populateCards(
            dataItem = dataItem,
            feedGuid = feedGuid,
            articles = articles,
            isTablet = isTablet
        )

        val newMap = _mPageCacheLiveData.value?.toMutableMap()
        newMap?.set(feedGuid, cards)
        updatePageCache(feedGuid, cards)
    }

    // Pull-to-refresh state management
    private val _isRefreshing = MutableStateFlow(false)
    /**
     * Exposed read-only. setRefreshing and finishRefreshing are the only writers.
     */
    fun isRefreshing(): StateFlow<Boolean> = _isRefreshing.asStateFlow()

    fun setRefreshing(refreshing: Boolean) {
        _isRefreshing.value = refreshing
    }

    /**
     * Fetches articles for a given feed section with refresh logic.
     * Uses time-based refresh prevention.
     * No automatic retry logic, relies on user pull-to-refresh for error recovery.
     *
     * @param dataItem DataItem containing section metadata
     * @param feedGuid Section identifier
     * @param isPullRefresh If true, refreshes regardless of the cooldown
     * @param isTablet Device type for card template selection
     * @param isAutoRefreshing If true, uses the auto-refresh threshold (autoRefreshArticleInSec)
     */
    fun refreshArticles(dataItem: DataItem, feedGuid: String, isPullRefresh: Boolean = true, isTablet: Boolean,  isAutoRefreshing: Boolean = false) {
        // If any card fetch is in flight, avoid unnecessary API triggers
        if (_isRefreshing.value) return

        // A fetch already in flight for this guid blocks a second one. The check before it returns
        // while any refresh is showing, whatever the feed.
        synchronized(_fetchingFeeds) {
            if (feedGuid in _fetchingFeeds) return
        }


        // When the cooldown skips the fetch, the indicator is turned off directly, because
        // finishRefreshing will not run.
        if (shouldSkipRefresh(feedGuid, isPullRefresh, isAutoRefreshing)) {
            setRefreshing(false)
            return
        }

        // Mark this feed as being fetched
        synchronized(_fetchingFeeds) {
            // The guid is marked in flight before the fetch starts, and finishRefreshing removes
            // it on success, error or exception.
            _fetchingFeeds.add(feedGuid)
        }

        // Set refreshing state to show loading indicator
        setRefreshing(true)

        // Errors reported by the resource handler show a snackbar, and thrown exceptions do not.
        // Both clear the in-flight state.
        getArticlesForFeed(
            feedGuid = feedGuid,
            dataItem = dataItem,
            isTablet = isTablet,
            onSuccess = { finishRefreshing(feedGuid) },
            onError = { errorMessage ->
                viewModelScope.launch {
                    emitShowSnackbar(errorMessage)
                }
                finishRefreshing(feedGuid)
            }
        ).catch {
            finishRefreshing(feedGuid)
        }.launchIn(viewModelScope)
    }

    /**
     * Refresh if threshold met or if user explicitly pulled to refresh.
     * @param feedGuid - Section identifier
     * @param isPullRefresh - If true, the cooldown is ignored
     * @param isAutoRefreshing - If true, uses the autoRefreshArticleInSec threshold
     * @return true if refresh should be skipped, false otherwise
     */
    private fun shouldSkipRefresh(feedGuid: String, isPullRefresh: Boolean, isAutoRefreshing: Boolean): Boolean {
        // A feed with no stored timestamp counts as infinitely stale, so it is never skipped.
        val currentTime = System.currentTimeMillis()
        val lastRefreshTime = loadRefreshTimestamp(feedGuid)
        val timeSinceLastRefresh: Long = if (lastRefreshTime > 0) {
            currentTime - lastRefreshTime
        } else {
            Long.MAX_VALUE
        }

        // Auto refresh uses the config's interval in seconds, falling back to 6 hours. A pull
        // refresh is never skipped here.
        if (isAutoRefreshing) {
            // Use autoRefreshArticleInSec from config if available, otherwise fall back to maximumTimeAllowedBetweenRefresh (6 hours)
            // autoRefreshArticleInSec is in seconds. For example, 300 becomes 300,000 ms. Without
            // it, the 6 hour default of 21,600,000 ms applies.
            if (timeSinceLastRefresh < (appConfig?.app?.autoRefreshArticleInSec?.let { it.toLong() * 1000L } ?: maximumTimeAllowedBetweenRefresh)) {
                return true
            }
        } else if (!isPullRefresh && timeSinceLastRefresh < maximumTimeAllowedBetweenRefresh) {
            return true
        }

        // Pull refreshes and feeds past their threshold fetch.
        return false
    }

    /**
     * Clean up refresh state after fetch completes
     */
    internal fun finishRefreshing(feedGuid: String? = null) {
        // Clears the in-flight mark for the guid at once. The indicator is lowered 700 ms later in
        // GlobalScope, so that delay is not cancelled when the ViewModel is cleared. Setting a
        // MutableStateFlow value is allowed from any thread.
        feedGuid?.let {
            synchronized(_fetchingFeeds) {
                _fetchingFeeds.remove(it)
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            delay(700)
            setRefreshing(false)
        }
    }

    /**
     * Returns the card at cardIndex from the specified feedGuid's cached cards, or null if there is none.
     * Lookup by articleId is not supported and returns null.
     */
    fun getPageCacheItem(
        feedGuid: String,
        cardIndex: Int = -1,
        articleId: String? = null,
    ): CardsToRender? {
        // Returns the row at cardIndex from the feed's cached rows, or null when the feed or the
        // index is missing.
        if (cardIndex > -1) {
            return mPageCacheLiveData.value?.get(feedGuid)?.getOrNull(cardIndex)
        } else if (articleId?.isNotEmpty() == true) {
        }
        return null
    }

    /**
     * Fetches comment counts for all articles in a feed's cache
     */
    fun fetchCommentCountsForFeed(feedGuid: String) {
        // Works only on cards already in the cache, so it must follow a successful article load
        // for the feed.
        val cards = _mPageCacheLiveData.value?.get(feedGuid)
        if (cards.isNullOrEmpty()) return

        // Extract all article unique IDs
        val articleIds = cards.flatMap { card ->
            card.articleCards.mapNotNull { it.getFeedUniqueId().takeIf { id -> id.isNotEmpty() } }
        }.distinct()

        if (articleIds.isEmpty()) return

        // The network call runs on the IO dispatcher, while the cache update later switches to the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Get site UUID from ViafouraSDK
                val siteUuid = ViafouraSDK.siteUUID
                // Without a site id from the comment SDK, no request is made.
                if (siteUuid.isNullOrEmpty()) {
                    return@launch
                }
                
                // Get syndication key from appConfig
                val syndicationKey = appConfig?.app?.viafouraConfig?.syndicationKey
                // Fetch bulk comment counts using the injected use case
                getBulkCommentCountsUseCase.execute(feedGuid, articleIds, siteUuid, syndicationKey).collect { result ->
                    result.onSuccess { commentCounts ->
                        withContext(Dispatchers.Main) {
                        // Re-reads the cache on the main thread so the counts merge into the
                        // newest cards, not the ones read before the request. If the feed has left
                        // the cache by then, the update stops.
                        val currentCards = _mPageCacheLiveData.value?.get(feedGuid) ?: return@withContext

                        // Update the cards with comment counts
                        val updatedCards = currentCards.map { card ->
                            card.copy(
                                articleCards = ArrayList(card.articleCards.map { articleCard ->
                                    articleCard.copy(
                                        commentCount = commentCounts[articleCard.getFeedUniqueId()] ?: articleCard.commentCount
                                    )
                                })
                            )
                        }

                        // Update the cache with new card objects to trigger LiveData emission
                        val currentMap = _mPageCacheLiveData.value?.toMutableMap() ?: mutableMapOf()
                        // Cards are copied with new counts, and ids missing from the response keep
                        // their old count, so the map and lists are new instances and observers
                        // are notified.
                        currentMap[feedGuid] = updatedCards
                        // This block runs on the main thread, so the value is set directly.
                        _mPageCacheLiveData.value = currentMap
                        }
                    }.onFailure { error ->
                        Log.d(TAG, "Error fetching comment counts: ${error.message}")
                    }
                }
            } catch (e: Exception) {
                // Exceptions, including failures from the use case's flow, are logged and go no
                // further.
                Log.e(TAG, "Exception fetching comment counts", e)
            }
        }
    }

    fun selectArticle(
        uniqueId: String,
        articleId: String,
        feedGuid: String,
        index: Int,
        sectionName: String?,
        category: String?,
        articlesItem: ArticleCardData?,
    ) {
        // Passes feedGuid as sectionGuid, so a non-empty guid wins over the one looked up by
        // section name.
        openArticleExternalPage(
            uniqueId,
            sectionName ?: "",
            index,
            feedGuid,
            category,
            articlesItem
        )
    }

    /**
     * With a snackbar, the change goes through the base class's runBookmarkChange in a coroutine.
     * Without one, it goes straight to bookmarkArticle.
     */
    fun changeArticleBookmarkStatus(
        article: ArticleCardData,
        bookmarkType: String,
        showSnackbar: Boolean = true,
        bypassDebounce: Boolean = false
    ) {
        // Both branches pass bypassDebounce on, so the caller decides whether repeated taps are
        // limited.
        if (showSnackbar) {
            viewModelScope.launch {
                runBookmarkChange(article, bookmarkType, bypassDebounce)
            }
        } else {
            bookmarkArticle(article, bookmarkType, bypassDebounce)
        }
    }

    fun pressedAudio(
        card: ArticleCardData?
    ) {
        // Does nothing without an article id. Only a successful lookup reaches
        // onAudioButtonResult, and loading states and errors are ignored.
        card?.articleId?.let { articleId ->
            getArticleByIdUseCase(articleId)
                .catch {
                    // DO NOTHING IF FAILED
                }
                .onEach { resource ->
                    when(resource) {
                        is Resource.Loading -> {
                            // DO NOTHING WHILE LOADING
                        }
                        is Resource.Error -> {
                            // DO NOTHING ON ERROR
                        }
                        is Resource.Success -> {
                            // The card comes along so the audio handler can use card data
                            // alongside the loaded article.
                            onAudioButtonResult(resource, articleId, card)
                        }
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * The bookmark key is the headline when it is not blank and the article id otherwise, so an
     * article with a blank headline is keyed by its id. The same key drives the debounce, the use
     * case call and, through the headline, its label.
     */
    internal fun bookmarkArticle(article: ArticleCardData, bookmarkType: String, bypassDebounce: Boolean = false) {
        // Use headline as unique identifier, fallback to articleId if headline is null/empty
        val uniqueId = if (!article.articleHeadline.isNullOrBlank()) {
            article.articleHeadline!!
        } else {
            article.articleId
        }
        
        // Debounce bookmark actions using articleHeadline as key, unless bypassed
        if (!bypassDebounce && !DebounceClickHandler.shouldAllowClick(uniqueId)) {
            // A blocked tap is only logged: nothing is sent to the use case and no error is shown.
            Log.d("LiveScreenViewModel", "Debounce blocked bookmark action for $uniqueId")
            return
        }
        // Errors are handed to handleBookmarkArticleError, and each result is tracked with the
        // article.
        bookmarkArticleUsecase(uniqueId, bookmarkType, "", article.articleHeadline)
            .catch {
                handleBookmarkArticleError(this, it)
            }
            .onEach { result ->
                trackBookmarkResult(result, article)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Drops advert rows and keeps at most size rows. Five non-advert rows with size 3 return the
     * first three, and a feed missing from the cache returns null.
     */
    fun getCardsForFeed(feedGuid: String, size: Int): MutableList<CardsToRender>? {
        val list = _mPageCacheLiveData.value?.get(feedGuid)?.filter { it.cardType != "Advert" }?.toMutableList()
        // The sub-list is a view over the freshly filtered list, so it does not share storage with
        // the cache.
        return (if ((list?.size ?: 0) > size) {
            list?.subList(0, size)
        } else {
            list
        })
    }

    /**
     * Splits every kept row into one row per article, so a double card becomes two entries. size 2
     * over rows [double, single] gives three entries. The article's own category is used, or ""
     * when it has none.
     */
    fun getArticlesForSectionRow(feedGuid: String, size: Int): ArrayList<CardsToRender> {
        val articles = ArrayList<CardsToRender>()

        val cards = getCardsForFeed(feedGuid, size)
        cards?.forEach { cardRender ->
                cardRender.articleCards.forEach { article ->
                    articles.add(
                            CardsToRender(
                                feedGuid,
                                cardRender.dataItem,
                                cardRender.cardType,
                                article.category ?: "",
                                arrayListOf(article)
                            )
                        )

                }
            }

        return articles
    }

    private fun readJsonFromAssets(application: Application): String {
        return try {
            BufferedReader(
                InputStreamReader(application.assets.open("feed.json"), Charsets.UTF_8)
            ).use { it.readText() }
        } catch (e: IOException) {
            Log.e("AppCodViewModel", "Failed to load AppConfig.json from assets")
            ""
        }
    }

    override fun pressedShare(
        shared: Shareable,
        context: Context,
    ) {
        // appConfig must already be loaded, because the !! throws while it is null.
        ShareSingleton.instance.share(
            context,
            appConfig!!,
            shared.toArticleShare()
        )
    }

    override fun createPlayer(
        context: Context,
        cardData: ArticleCardData?,
        pair: Pair<Int, Int>
    ): ElementsPlayer? {
        // The guid is used only for the debug log line.
        val guid = cardData?.videoId ?: "didnt got an id"
        Log.v("VIDEO DEBUG", guid)
        cardData?.let {
            // Without a video id no player is made and null is returned.
            if (!it.videoId.isNullOrEmpty()) {
                var player: ElementsPlayer? = null
                val videoId = it.videoId
                // A new video id gets a new player with a no-op listener. A known id reuses its
                // player after removing it from its old parent, so the caller can attach it again
                // without the view already having a parent.
                if (!playerMap.containsKey(videoId)) {
                    val connatixListener = object : ConnatixPlayerListener {
                        override fun receivedConnatixEvent(event: PlayerEvent) {
                        }
                    }
                    player = connatixHelper.setupPlayer(
                        context,
                        connatixListener,
                        pair.first,
                        pair.second
                    )
                    player.setTag(videoId)
                    // Stored under the video id so later rebinds of the same video reuse this
                    // player.
                    playerMap[videoId!!] = Pair(
                        player,
                        connatixListener
                    )
                } else {
                    player = playerMap[videoId]?.first
                    (player?.parent as? ViewGroup)?.removeView(player)
                }
                return player
            }
        }
        return null
    }

    override fun receivedConnatixEvent(event: PlayerEvent) {

    }

    override fun updatePlayer(
        connatixPlayer: ElementsPlayer,
        cardData: ArticleCardData,
        function: () -> Unit
    ) {
        // Does nothing until a config is loaded or when the card has no video id.
        val appConfig = appConfig ?: return

        val videoId = cardData.videoId ?: return

        // A video is configured once per ViewModel, and the callback runs only on that first call.
        if (!setVideos.containsKey(videoId)) {
            connatixHelper.setVideo(connatixPlayer, appConfig, cardData)
            setVideos[videoId] = true
            function()
        }

    }

    /**
     * Gets the formatted "Last Updated" string for the specified feed.
     * Uses current feedGuid if not specified.
     *
     * @param feedGuid Optional feed identifier. Uses currentFeedGuid if not provided.
     * @return Formatted time string or empty string if no timestamp exists
     */
    fun getLastUpdatedFormatted(feedGuid: String? = null): String {
        // Falls back to currentFeedGuid when no guid is passed and returns "" when neither is set.
        // A stored timestamp of 90,500 ms is passed to getTimeAgo as the seconds string "90".
        val targetGuid = feedGuid ?: currentFeedGuid ?: return ""
        val timestamp = loadRefreshTimestamp(targetGuid)
        return if (timestamp == 0L) "" else getTimeAgo(TimeUnit.MILLISECONDS.toSeconds(timestamp).toString())
    }

    /**
     * Save timestamp to memory and persistent storage
     */
    internal fun saveRefreshTimestamp(feedGuid: String, timestamp: Long) {
        // Writes both the memory map and the preferences, so the cooldown survives a new ViewModel
        // instance.
        _sectionRefreshTimestamps[feedGuid] = timestamp
        LiveSDKPreferences.putLong(FEED_REFRESH_TIMESTAMP_PREFIX + feedGuid, timestamp)
    }

    /**
     * Load timestamp from memory cache or persistent storage
     */
    private fun loadRefreshTimestamp(feedGuid: String): Long {
        // The memory map is read first. Preferences are read only on a miss, and only positive
        // values are cached, so a feed never refreshed is looked up in preferences again each
        // time.
        return if (_sectionRefreshTimestamps.containsKey(feedGuid)) {
            _sectionRefreshTimestamps[feedGuid] ?: 0L
        } else {
            val timestamp = LiveSDKPreferences.getLong(FEED_REFRESH_TIMESTAMP_PREFIX + feedGuid, 0L)
            if (timestamp > 0) {
                _sectionRefreshTimestamps[feedGuid] = timestamp
            }
            timestamp
        }
    }

    fun trackingEvent(cardData: ArticleCardData?, player: ElementsPlayer?) {
        player?.let {
            // Tracking happens in the position callback, so the seconds watched and the player's
            // duration are read when the player answers, not when this method is called.
            it.getVideoCurrentPosition(GetVideoCurrentPositionListener { seconds ->
                val map = hashMapOf(
                    "%TYPE%" to "Video",
                    "%HEADLINE%" to cardData?.articleHeadline,
                    "%ITEM%" to cardData?.articleId,
                    "%CATEGORY%" to "Video",
                    "%VIDEO_PLAYER%" to "Connatix",
                    "%VIDEO_LENGTH%" to player.duration.toString(),
                    "%VIDEO_SECONDS_WATCHED%" to seconds.toString()
                )
                (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                    "player.video.Displayed",
                    map as HashMap<String, Any?>
                )
            })
        }
    }

    fun trackNewsTabEvent(
        subSection: DataItem?,
        navigationType: String
    ) {
        val map = hashMapOf(
            "%SECTION%" to subSection?.name,
        )
        // Looks up the parent section through the sub-section name. On a miss the lookup falls
        // back to (0, 0), so the first section's name is reported as the parent.
        val index =
            findSectionAndSubsectionIndex(subSection?.name?.trim() ?: "")
        val item = getSubSectionsItemBasedOnIndex(index.first)
        item?.let { parentItem ->
            map["%PARENT_SECTION_NAME%"] = parentItem.name
        }

        // The navigation type string is passed through to the tracker unchanged.
        map["%NAVIGATIONTYPE%"] = navigationType

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.feedEdition.newsTab",
            map as HashMap<String, Any?>
        )
    }

    fun trackArticleShareEvent(
        article: ArticleCardData?
    ) {
        article?.let {
            // The event parameters come from the tracking manager's own article parameter builder,
            // and a null builder result is passed through as is.
            val map = (SdkManagerInstance.getInstance()?.readerManager?.trackingManager as? LiveSdkTrackingManager)?.prepareArticleEventParameters(it)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "com.sollario.articleSDK.share",
                map
            )
        }
    }

    /**
     * Sends the page's data item name as both section keys, its parent section name, and the
     * current time in milliseconds as a string.
     */
    fun trackSectionView(pagedata: Pair<DataItem?, String?>) {
        val map = hashMapOf(
            "%SECTION%" to pagedata.first?.name,
            "%SECTION_NAME%" to pagedata.first?.name,
            "%DATE%" to System.currentTimeMillis().toString(),
            "%PARENT_SECTION_NAME%" to pagedata.second
        )
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.article.sectionView",
            map as HashMap<String, Any?>
        )
    }

    fun trackCoreSectionUpdated(pagedata: Pair<DataItem?, String?>) {
        // Tracks only when the page resolved to both a data item and a section name, and sends the
        // section name under all three keys.
        if (pagedata.first != null && pagedata.second != null) {
            val map = hashMapOf(
                "%ITEM%" to pagedata.second,
                "%SECTION%" to pagedata.second,
                "%SECTION_NAME%" to pagedata.second
            )
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "com.sollario.articleSDK.topicOrPublicationMenuItemSelected",
                map as HashMap<String, Any?>
            )
        }
    }

    fun trackArticleClicked(articlesItem: ArticleCardData?) {
        // Does nothing for a null card. Otherwise the parameters come from the tracking manager's
        // builder.
        if (articlesItem != null) {
            val map =
                (SdkManagerInstance.getInstance()?.readerManager?.trackingManager as? LiveSdkTrackingManager)?.prepareArticleEventParameters(
                    articlesItem
                )
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "com.sollario.feedEdition.articleClick",
                map
            )
        }
    }

    fun trackMoreArticlesClicked(pageIndex: Int?) {
        if (pageIndex != null) {
            // Resolves the page to its section name and sends the page index itself under the
            // %HEADLINE% key.
            val pagedata: Pair<DataItem?, String?> = getSectionAndSubSectionForPageIndex(pageIndex)
            val map = hashMapOf(
                "%SECTION%" to pagedata.second,
                "%SECTION_NAME%" to pagedata.second,
                "%HEADLINE%" to pageIndex
            )
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "screen.MoreArticles",
                map
            )
        }
    }

    fun trackArchiveScreenEvent() {
        // The home screen event is sent only when the config's first tab has type "news".
        if (appConfig?.tabs?.get(0)?.type != "news")
            return
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.feedEdition.homeScreen",
            hashMapOf<String, Any?>()
        )
    }

}

// The config model holds no section order and no prefetch setting yet: read as absent until it does
// (a member of that name takes precedence over these).
private val SectionsItem.order: Int? get() = null
/**
 * Because null == true is false, getAllFeedsForConfigurations registers an empty card list for
 * each feed instead of fetching while this extension applies.
 */
private val App.prefetchArticles: Boolean? get() = null
