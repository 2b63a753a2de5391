/*
 * Builds the live feed on one LiveScreenViewModel taken from the SDK container. Sections and the
 * page count come from the view model's LiveData, and every pager page maps through the view model
 * to one sub-section feed. A page-change collector keeps the selected section and sub-section in
 * step with the pager, while the tab handlers scroll the pager the other way. Page draws a feed's
 * cards from mPageCache, and HandleCards picks a card composable by cardType and wires its taps
 * back to the view model. The pager shows only when the page count is positive and the sections
 * match the stored config.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.play.VideoWebViewPool
import com.sollario.livesdk.screens.topicselector.NoTopicsSelectedScreen
import com.sollario.livesdk.ui.cards.AdvertCard
import com.sollario.livesdk.ui.cards.AuthorArticleCard
import com.sollario.livesdk.ui.cards.DoubleArticleCard
import com.sollario.livesdk.ui.cards.EmptyArticleCard
import com.sollario.livesdk.ui.cards.EmptyVerticalSideBySide
import com.sollario.livesdk.ui.cards.LargeArticleCard
import com.sollario.livesdk.ui.cards.LargeArticleCardCentered
import com.sollario.livesdk.ui.cards.LargeVideoCard
import com.sollario.livesdk.ui.cards.ListArticleCard
import com.sollario.livesdk.ui.cards.LongArticleCard
import com.sollario.livesdk.ui.cards.LongAuthorArticleCard
import com.sollario.livesdk.ui.cards.LongAuthorFocusedLongArticleCard
import com.sollario.livesdk.ui.cards.SectionColumnAuthorCard
import com.sollario.livesdk.ui.cards.SectionColumnCard
import com.sollario.livesdk.ui.cards.SectionGridCard
import com.sollario.livesdk.ui.cards.SectionRowCard
import com.sollario.livesdk.ui.cards.VerticalSideBySide
import com.sollario.livesdk.ui.shared.AdViewModel
import com.sollario.livesdk.util.ConnectionState
import com.sollario.livesdk.util.NetworkConnectivity
import com.sollario.livesdk.viewmodels.CardsToRender
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The live feed: section tabs, sub-section tabs and one pager page per sub-section feed, with
 * pull-to-refresh, the offline banner and the bookmark snackbar. A section, or a section and
 * sub-section, can be preselected by name or by index.
 */
@Composable
fun LiveScreen(
    openArticleEvent: (String, String, String, Int, Int, Int, String, String, Boolean) -> Unit,
    selectTopics: () -> Unit,
    openExternalWebPage: (String) -> Unit,
    sectionName: String? = null,
    subSection: String? = null,
    sectionIndex: Int? = null,
    subsectionIndex: Int? = null
) {
    // The view model is remembered, so the factory runs only on the first composition and not on
    // recompositions.
    val viewModel = remember { SollaRioSdk.sollaRioSdkContainer.liveScreenViewModelFactory.create() }
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Only widths above 640 dp count as tablet: 600 dp is a phone and 800 dp is a tablet.
    val isTablet = configuration.screenWidthDp > 640
    // Landscape is checked first, so a landscape phone gets 220 dp, a portrait tablet 64 dp and a
    // portrait phone 0 dp.
    val paddingValue = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 220.dp
        else if (isTablet) 64.dp else 0.dp
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the undo action of the snackbar that is showing. The events subscription writes it and
    // the snackbar host reads it.
    val currentCancelAction = remember { mutableStateOf<(() -> Unit)?>(null) }

    val sectionsState = viewModel.sectionsList.observeAsState()
    // Null entries are dropped; the value stays null until the LiveData has delivered a list.
    val activeSections = remember { derivedStateOf { sectionsState.value?.filterNotNull() } }
    val pageCountState = viewModel.pageCount.observeAsState(0)
    // The count is 0 until the view model publishes one, so the pager starts with no pages.
    val pageCount = remember { derivedStateOf { pageCountState.value ?: 0 } }
    val selectedSection = remember { mutableIntStateOf(0) }
    val selectedSubSection = remember { mutableIntStateOf(0) }
    val previousSectionIndex = remember(calculation = PreviousSectionIndexFactory)
    val navTypeForAnalytics = remember { mutableStateOf("Navigation") }
    val listOfSubsections = remember {
        // Null when the selected index is past the end of the list or the section has no data;
        // null entries inside the data are dropped.
        derivedStateOf { activeSections.value?.getOrNull(selectedSection.intValue)?.data?.filterNotNull() }
    }
    // The view model is one for the process and outlives an app restart: its pages show once its sections are those of
    // the config stored now (after a switch of publication they are the last one's until its reload publishes).
    val storedConfigGuid by produceState<String?>(null) { value = SollaRioSdk.sollaRioSdkContainer.getAppConfigResponseUseCase()?.app?.guid }
    // Both guids must match, and the first non-hidden section must either not exist or be one of
    // the config's sections; an empty or all-hidden list passes the second test.
    val sectionsCurrent = viewModel.appConfig?.app?.guid == storedConfigGuid &&
        activeSections.value?.firstOrNull { !it.isHidden }.let { it == null || it in viewModel.appConfig?.sections.orEmpty() }
    // Read once, so later changes to the view model's initial page do not move the pager.
    val initialPage = remember { viewModel.getInitialPageIndex() }
    // The pager calls this lambda for its count, so it follows pageCount as that changes.
    val pagerState = rememberPagerState(initialPage = initialPage) { pageCount.value }

    // The count is published again whenever the config's sections arrive or change.
    LaunchedEffect(activeSections.value) { viewModel.getTotalPageCount() }
    // The offline banner reads the connection state, which only an initialized listener keeps.
    LaunchedEffect(context) { NetworkConnectivity.initialize(context) }
    // Keyed on the view model, so the subscription lasts as long as this screen and restarts only
    // if the view model instance changes; it collects in this effect's scope.
    LaunchedEffect(viewModel) {
        LiveScreenEventsSubscription(viewModel, openArticleEvent, snackbarHostState, currentCancelAction)(this)
    }
    // Restarts whenever the sections change, so the collector works on the new list. snapshotFlow
    // emits each time the value read by LiveScreenCurrentPage changes.
    LaunchedEffect(pagerState, activeSections.value) {
        snapshotFlow(LiveScreenCurrentPage(pagerState)).collect(
            LiveScreenPageCollector(viewModel, activeSections, selectedSection, listOfSubsections, selectedSubSection, previousSectionIndex)
        )
    }
    // Reruns when the sections or the count change, so a preselection is applied once data exists;
    // with no pages there is nothing to scroll to.
    LaunchedEffect(activeSections.value, pageCount.value) {
        if (pageCount.value <= 0) return@LaunchedEffect
        if (sectionIndex != null) {
            // Indices take precedence over names, and a missing sub-section index means the first
            // one. For example, with 12 pages a computed page of 15 is out of range and the pager
            // stays where it is.
            val page = viewModel.calculatePageNumberForSubSectionTab(sectionIndex, subsectionIndex ?: 0)
            if (page in 0 until pageCount.value) pagerState.scrollToPage(page)
        } else {
            // On this branch sectionIndex is always null, so only the name-based lookup can choose
            // the page.
            ScrollToRequestedSection(sectionIndex, subsectionIndex, sectionName, subSection, viewModel, pagerState, activeSections)()
        }
    }

    // Any state other than Available shows the offline banner.
    val offline = NetworkConnectivity.currentConnectionState.value != ConnectionState.Available
    // The host gets the shared undo holder, so the Cancel button on the snackbar runs the action
    // set for the current message.
    Scaffold(snackbarHost = { CancelableSnackbarHost(snackbarHostState, currentCancelAction)() }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.background)) {
            SectionsTabs(
                modifier = Modifier.fillMaxWidth(),
                viewModel = viewModel,
                element = selectedSection.intValue,
                tabSelected = SectionTabSelectionHandler(
                    coroutineScope, activeSections, selectedSection, selectedSubSection,
                    navTypeForAnalytics, viewModel, pagerState, pageCount
                )
            )
            // The sub-section row appears only when the selected section has two or more
            // sub-sections.
            listOfSubsections.value?.takeIf { it.size > 1 }?.let { subsections ->
                SubSectionTabs(
                    modifier = Modifier.fillMaxWidth(),
                    viewModel = viewModel,
                    subSectionItem = subsections,
                    selected = selectedSubSection.intValue,
                    currentPage = pagerState.currentPage,
                    tabSelected = SubSectionNavigation(
                        subsections, coroutineScope, navTypeForAnalytics, viewModel, pagerState,
                        selectedSection, selectedSubSection
                    )
                )
            }
            AnimatedVisibility(visible = offline) {
                OfflineStatusBanner(isTablet, paddingValue, viewModel)
            }
            // The no-topics screen takes precedence over both the feed and the skeleton cards.
            if (viewModel.showNoTopics) {
                NoTopicsSelectedScreen(followPressed = selectTopics)
            } else if (pageCount.value > 0 && sectionsCurrent) {
                // beyondViewportPageCount 0 composes no pages beyond the visible one, so a page's
                // loading effect starts only when it is shown.
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize(), beyondViewportPageCount = 0) { page ->
                    PagerPageContent(page, paddingValue, viewModel, pagerState, snackbarHostState, openExternalWebPage)
                }
            } else {
                // These are skeleton cards, shown while the pages cannot yet be shown.
                Column {
                    EmptyArticleCard()
                    EmptyVerticalSideBySide()
                }
            }
        }
    }
}

/**
 * One pager page: the cards of the page's sub-section feed, loaded on first show, with
 * pull-to-refresh. Skeleton cards stand in until the feed has cards.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun Page(
    page: Int,
    viewModel: LiveScreenViewModel,
    pagerState: PagerState,
    snackbarHostState: SnackbarHostState,
    navigateToScreen: (String) -> Unit
) {
    val context = LocalContext.current
    val isTablet = LocalConfiguration.current.screenWidthDp > 640
    // The page's DataItem and section name are remembered per page index, so the lookup runs again
    // only when the index changes.
    val (dataItem, sectionName) = remember(page) { viewModel.getSectionAndSubSectionForPageIndex(page) }
    val feedGuid = dataItem?.feedguid
    // A page without a sub-section or a feed guid draws nothing and starts none of the effects
    // below.
    if (dataItem == null || feedGuid == null) return

    val mPageCache by viewModel.mPageCacheLiveData.observeAsState()
    val refreshing by viewModel.isRefreshing().collectAsState()
    // Runs once per feed guid and starts three steps in order: the first fetch, an auto refresh,
    // then the comment counts.
    LaunchedEffect(feedGuid) {
        viewModel.fetchArticlesForSubSection(dataItem, feedGuid, isTablet, false, true, context)
        viewModel.refreshArticles(dataItem, feedGuid, isPullRefresh = false, isTablet = isTablet, isAutoRefreshing = true)
        viewModel.fetchCommentCountsForFeed(feedGuid)
    }
    // A pull first clears the video WebView pool, destroying the pooled views, and then refreshes
    // with isPullRefresh true.
    val pullRefreshState = rememberPullRefreshState(refreshing, {
        VideoWebViewPool.clearPool()
        viewModel.refreshArticles(dataItem, feedGuid, isPullRefresh = true, isTablet = isTablet)
    })
    // Null or empty until this feed's cards are in the cache; the skeleton cards show in the
    // meantime.
    val cards = mPageCache?.get(feedGuid)
    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        if (!cards.isNullOrEmpty()) {
            // Items whose first card has one of these types on phone or on tablet are not counted
            // as articles.
            val excluded = listOf("Advert", "SectionGrid", "SectionRow", "SectionColumn", "SectionColumnAuthor")
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                itemsIndexed(cards, key = ArticleCardKey) { index, item ->
                    val toExclude = cards.subList(0, index).count {
                        it.articleCards.firstOrNull()?.cardInfo?.cardPhone in excluded ||
                            it.articleCards.firstOrNull()?.cardInfo?.cardTablet in excluded
                    }
                    HandleCards(
                        item = item,
                        index = index,
                        data = feedGuid,
                        mViewModel = viewModel,
                        context = context,
                        sectionName = sectionName ?: dataItem.name,
                        tabConfig = dataItem,
                        snackbarHostState = snackbarHostState,
                        selectedVideoSource = navigateToScreen,
                        toExclude = toExclude,
                        pagerState = pagerState
                    )
                }
            }
        } else {
            Column {
                EmptyArticleCard()
                EmptyVerticalSideBySide()
            }
        }
        // The indicator is drawn after the list inside the Box, so it sits on top of the cards.
        PullRefreshIndicator(refreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

/**
 * Draws one feed item with the card its type names, and joins the card's taps (open, audio,
 * share, bookmark, more articles) to the view model.
 */
@Composable
fun HandleCards(
    item: CardsToRender,
    index: Int,
    data: String,
    mViewModel: LiveScreenViewModel,
    context: Context,
    sectionName: String?,
    tabConfig: DataItem?,
    snackbarHostState: SnackbarHostState,
    selectedVideoSource: (String) -> Unit,
    toExclude: Int,
    pagerState: PagerState? = null
) {
    // An item with no cards draws nothing.
    val card = item.articleCards.firstOrNull() ?: return
    val coroutineScope = rememberCoroutineScope()
    // The tap handlers are built again on every composition of the item.
    val onBookmark = HandleCardsBookmark(snackbarHostState, coroutineScope, mViewModel)
    val onAudio = HandleCardsPressAudio(mViewModel)
    val onShare = HandleCardsShare(mViewModel, context)
    val onSelect = HandleCardsSelectArticle(mViewModel, card, toExclude)
    val openFeed = FeedSelectAction(mViewModel, pagerState, coroutineScope)
    val section = sectionName ?: ""
    // An unknown card type falls through to LongArticleCard.
    when (item.cardType) {
        "DoubleArticleCard" -> {
            // The second card is null when the item holds only one card; VerticalSideBySide
            // receives it as null.
            val second = item.articleCards.getOrNull(1)
            VerticalSideBySide(
                card.cardInfo, second?.cardInfo, card, second, mViewModel, context, sectionName, index,
                { HandleCardsSelectArticle(mViewModel, it, toExclude)() }, onAudio, onShare, onBookmark
            )
        }
        "LargeArticleCard" -> LargeArticleCard(card, onSelect, onAudio, onShare, onBookmark)
        "LargeArticleCardCentered" -> LargeArticleCardCentered(card, onSelect, onAudio, onShare, onBookmark)
        "LongAuthorArticleCard" -> LongAuthorArticleCard(card, onSelect, onAudio, onShare, onBookmark)
        "AuthorFocusedLongArticleCard" -> LongAuthorFocusedLongArticleCard(card, onSelect, onAudio, onShare, onBookmark)
        "AuthorArticleCard" -> AuthorArticleCard(context, section, card, mViewModel, toExclude, onBookmark)
        "ListArticleCard" -> ListArticleCard(card, index, onSelect, onAudio, onShare, onBookmark)
        "LargeVideoCard" -> LargeVideoCard(card, mViewModel, onSelect, onAudio, onShare, onBookmark)
        "SectionRow", "SectionRowCard" -> SectionRowCard(mViewModel, snackbarHostState, card, { _, guid -> openFeed(guid) }, onAudio, onBookmark)
        "SectionColumn" -> SectionColumnCard(mViewModel, card, openFeed, onAudio, onBookmark)
        "SectionColumnAuthor" -> SectionColumnAuthorCard(mViewModel, card, openFeed, onAudio, onBookmark)
        "SectionGrid" -> SectionGridCard(mViewModel, card, wasClicked = { _, guid -> openFeed(guid) }, audioClicked = onAudio, bookmarkClicked = onBookmark)
        "Advert", "AdvertCard" -> {
            // This flag is remembered per item inside the advert branch, and HideAdAction clears
            // it to remove the ad.
            val showAd = remember { mutableStateOf(true) }
            if (showAd.value) {
                // viewModel() returns the AdViewModel of the current ViewModelStoreOwner, so every
                // advert under that owner shares one instance.
                val adsVM: AdViewModel = viewModel()
                AdvertCard(card, mViewModel, context, {}, index, adsVM, HideAdAction(showAd))
            }
        }
        else -> LongArticleCard(card, onSelect, onAudio, onShare, onBookmark)
    }
}

/**
 * Bookmarks or unbookmarks the card, with a snackbar whose Cancel undoes it (the card's own
 * state through cancelBookmarkAction, the stored bookmark through the view model).
 */
internal fun bookmarkArticle(
    card: ArticleCardData,
    snackbarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope,
    viewModel: LiveScreenViewModel,
    cancelBookmarkAction: () -> Unit
) {
    coroutineScope.launch {
        // The message reflects the state before the change: a card that is already bookmarked gets
        // "Removing Bookmark".
        val message = if (card.isBookmarked) "Removing Bookmark" else "Bookmarking Article"
        // The snackbar event is emitted first, then the bookmark is changed in the same coroutine.
        viewModel._sharedFlow.emit(ScreenEvents.ShowSnackbar(message) {
            cancelBookmarkAction()
            // The undo first resets the card's own state through the callback, then asks the view
            // model to change the stored status.
            viewModel.changeArticleBookmarkStatus(card, "ARTICLE", false, true)
        })
        viewModel.bookmarkArticle(card, "ARTICLE")
    }
}
