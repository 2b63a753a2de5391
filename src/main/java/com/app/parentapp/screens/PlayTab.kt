/*
 * Builds the Play tab: a view model from the SDK container reports when app config is fetched,
 * then loads media items whose section list drives a horizontal pager and, when there are two or
 * more sections, a tab row above it. Pager and tabs share one selected index: swipes update it
 * through snapshotFlow, and tab clicks set it and then animate the pager. Each page renders by
 * section type (podcast, puzzle, web video or video list) and shows an error UI while the network
 * is reported unavailable. Tab indicators are drawn to the measured width of each tab's text, and
 * video bookmarking reports through a snackbar owned by the screen's Scaffold.
 */
package com.app.parentapp.screens

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.app.parentapp.R
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.screens.play.MediaItems
import com.sollario.livesdk.screens.play.VideoPlayer
import com.sollario.livesdk.screens.play.VideoList
import com.sollario.livesdk.screens.podcast.PodcastScreen
import com.sollario.livesdk.screens.puzzles.PuzzlerPuzzlesScreen
import com.sollario.livesdk.screens.puzzles.PuzzlesScreen
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.shared.DisplayErrorUI
import com.sollario.livesdk.ui.shared.TabRowDefaults
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.util.NetworkConnectivity
import com.sollario.livesdk.util.ConnectionState
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PlayScreenViewModel
import com.sollario.livesdk.viewmodels.PuzzlerPuzzlesViewModel
import com.sollario.livesdk.viewmodels.PuzzlesViewModel
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable for the tab; it shows a centred spinner until config is fetched and present,
 * then the divider and pager, with tabs only for multi-section lists.
 */
@Composable
fun PlayScreen(navController: NavHostController) {
    /**
     * Setup Play view model
     */
    val viewModel: PlayScreenViewModel = remember {
        // Wrapped in remember so recomposition reuses one view model instead of calling the
        // factory again.
        SollaRioSdk.sollaRioSdkContainer.playScreenViewModelFactory.create()
    }

    /**
     *  Get app config
     */
    val isFetched by viewModel.appConfigFetched.collectAsState()
    // Keyed on isFetched, so media items are requested once the flag turns true and again only if
    // it flips back to true later.
    LaunchedEffect(isFetched) {
        if (isFetched) {
            viewModel.getMediaItems()
        }
    }
    // Scope tied to this composable, used to run the pager's scroll animation from a tab click.
    val coroutineScope = rememberCoroutineScope()

    // track selected page
    val selected = remember { mutableIntStateOf(0) }
    /**Get our sections*/
    val sectionItems by viewModel.sectionsList.observeAsState()
    // One host state is shared by the Scaffold and the Pager, so bookmark messages from the video
    // list appear in this screen's snackbar slot.
    val snackbarHostState = remember { SnackbarHostState() }

    // The page count is read lazily from sectionItems, so the pager has 0 pages while the list is
    // null and resizes when it arrives.
    val pagerState =
        rememberPagerState(pageCount = {
            sectionItems?.count() ?: 0
        })

    // Mirrors swipes into the selected index; tab clicks set the index directly first, so the tab
    // highlight changes before the animation ends.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            selected.intValue = page
        }
    }
    Scaffold(
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) {
                // Each SnackbarData is rendered by the lambda that SnackbarContent returns for
                // this host state.
                SnackbarContent(snackbarHostState)(it)

            }
        },
        content = { paddingValues ->
                Column(modifier = Modifier.padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())) {
                    // Both checks are needed: a fetched flag with a null appConfig still shows the
                    // spinner rather than an empty screen.
                    if (isFetched && viewModel.appConfig != null) {
                        viewModel.appConfig?.let { appConfig ->
                            Column {
                                sectionItems?.let { sections ->
                                    if (sections.isNotEmpty()) {
                                        // With exactly one section, no tab row is shown and the
                                        // user sees only the divider and the single pager page.
                                        if (sections.count() > 1) {
                                            TopTabs(sections.toList(), appConfig, viewModel, selected.intValue, tabSelected = { index ->
                                                selected.intValue = index
                                                coroutineScope.launch {
                                                    pagerState.animateScrollToPage(index)
                                                }
                                            })
                                        }
                                        Spacer(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(1.dp)
                                                .background(localCustomColorPalette.current.dividerColor)
                                        )

                                        // An empty section list renders nothing below the top
                                        // padding: no divider, no pager and no spinner.
                                        Pager(sections, pagerState, appConfig, navController, viewModel, snackbarHostState)
                                    }
                                }
                            }
                        }
                    } else {
                        // Loading placeholder shown until config is fetched and non-null.
                        Box(modifier = Modifier.fillMaxSize()) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                    }
                }
        }
    )
}


/**
 * Renders one page per section, choosing content by comparing the section with the MediaItems
 * constants; a section that matches none renders an empty page. Network state is tracked here once
 * and read by every page, and the optional snackbar host is passed only to video bookmarking.
 */
@Composable
private fun Pager(sections: List<MediaItems>,
                  state: PagerState,
                  appConfig: AppConfig,
                  @SuppressLint("ComposableDestinationInComposeScope") navController: NavHostController,
                  model: PlayScreenViewModel,
                  podcastSnackbarHostState: SnackbarHostState? = null) {
    // Context is needed for the initial connectivity check, sharing and snackbar strings.
    val context = LocalContext.current
    // Cached page data keyed by some value; only its first value is ever rendered below.
    val videoItems by model.mPageCacheLiveData.observeAsState()
    val isLoading by model.isLoading.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Starts from a one-off connectivity check and is then overwritten by NetworkConnectivity
    // callbacks.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // Any state other than ConnectionState.Available counts as offline, which switches podcast,
    // web and video pages to the error UI.
    NetworkConnectivity() { connectionState ->
        hasNetworkConnection = connectionState is ConnectionState.Available
    }

    HorizontalPager(state = state) { page ->
        val items  = sections[page]

        if (items == MediaItems.PODCAST) {
            // LaunchedEffect(true) runs each time this page enters composition, for example when
            // the pager brings it back into view.
            LaunchedEffect(true) { PagerSideEffect()(this) }
            // Podcast navigation requests are forwarded to the handler that PodcastNavigator
            // builds around the nav controller.
            if (hasNetworkConnection) { PodcastScreen { route, argument, option -> PodcastNavigator(navController)(route, argument, option) } } else {
                DisplayErrorUI(useSecondaryFont = appConfig.app?.theme?.themesettings?.useSecondaryFont ?: false)
            }
        } else if (items == MediaItems.PUZZLE) {
            // Puzzle pages do not check hasNetworkConnection here; any fallback is left to the
            // puzzle screens.
            puzzlePage(appConfig, navController)
        } else if (items == MediaItems.WEBVIEW) {
            // Finds the first media entry whose type equals the web-view type ignoring case; a
            // missing entry or a blank value renders nothing.
            val media = appConfig.media?.find { it?.type.equals(MediaItems.WEBVIEW.type, ignoreCase = true) }
            // key(it) ties the player to the URL, so a new URL builds a fresh VideoPlayer instead
            // of reusing the old one's state.
            if (hasNetworkConnection) { media?.value?.let { if (it.isNotBlank()) { key(it) { VideoPlayer(videoUrl = it, hasAccess = true, autoFullScreen = true, referrer = appConfig.app?.referrerValue) } } } } else {
                DisplayErrorUI(useSecondaryFont = appConfig.app?.theme?.themesettings?.useSecondaryFont ?: false)
            }
        } else if (items == MediaItems.VIDEO) {
            // Starts the featured-video load each time this page enters composition, before the
            // loading and data checks below.
            LaunchedEffect(true) { FeaturedVideosLoader(appConfig, model)(this) }
            if (hasNetworkConnection) {
                // While isLoading is true a spinner replaces the list, even if cached items
                // already exist.
                if (isLoading) { Box(modifier = Modifier.fillMaxSize()) { CircularProgressIndicator(modifier = Modifier.align(Alignment.Center)) }
                } else {
                    videoItems?.let { items ->
                        if (items.isNotEmpty()) {
                            // Takes the first value in the map's iteration order; other entries
                            // are not shown.
                            val articles = videoItems?.values?.toList()?.get(0)
                            if (articles != null) {
                                // Sharing goes through ShareArticleAction, and bookmarking goes to
                                // bookMarkVideo with the Scaffold's snackbar host.
                                VideoList(
                                    viewModel = model,
                                    navHostController = navController,
                                    cardsToRender = articles,
                                    audioClicked = {},
                                    sharedClicked = { card -> ShareArticleAction(model, context)(card) },
                                    bookmarkClicked = { card, cancelBookmarkAction -> bookMarkVideo(context, card, podcastSnackbarHostState, coroutineScope, model, cancelBookmarkAction) })
                            }
                        }
                    }
                }
            } else { DisplayErrorUI(useSecondaryFont = appConfig.app?.theme?.themesettings?.useSecondaryFont ?: false) }
        }
    }
}

/**
 * Picks the puzzle screen in this order: a non-empty puzzlerurl opens the puzzler screen;
 * otherwise a non-empty puzzleappguid opens the web-view puzzle screen; otherwise a URL from
 * puzzles.value opens the regular puzzle screen; if none exists it falls back to the web-view
 * puzzle screen.
 */
@Composable
private fun puzzlePage(config: AppConfig, navController: NavHostController) {
    // A non-empty puzzlerurl selects the puzzler screen, and the web-view and regular puzzle paths
    // are not reached.
    val puzzlerURL = config.app?.puzzlerurl
    if (!puzzlerURL.isNullOrEmpty()) {
        // Each branch remembers its own view model type, and only the branch taken creates one.
        val viewModel: PuzzlerPuzzlesViewModel = remember { SollaRioSdk.sollaRioSdkContainer.puzzlerPuzzlesViewModelFactory.create() }
        // Unit key means the screen event is tracked once per entry of this page into composition.
        LaunchedEffect(key1 = Unit) {
            viewModel.trackPuzzleScreenEvent()
        }
        PuzzlerPuzzlesScreen(url = puzzlerURL, viewModel =  viewModel, navController = navController)
    } else {
        val viewModel: PuzzlesViewModel = remember { SollaRioSdk.sollaRioSdkContainer.puzzlesViewModelFactory.create() }
        LaunchedEffect(key1 = Unit) {
            viewModel.trackPuzzleScreenEvent()
        }
        // The app GUID check comes before any puzzles URL, so a config with both opens the
        // web-view screen.
        val appGuid = config.app?.puzzleappguid
        if (!appGuid.isNullOrEmpty()) { WebviewPuzzleScreen(config, navController) }
        else {
            // This branch is reached only when puzzlerurl is null or empty, so url begins empty
            // unless puzzles.value is non-null.
            var url = config.app?.puzzlerurl ?: ""
            if(config.puzzles?.value != null) { url = config.puzzles?.value ?: ""}
            // An empty puzzles.value still leaves url empty and falls through to the web-view
            // screen.
            if (!url.isNullOrEmpty()) { PuzzlesScreen(config, url,viewModel =  viewModel, navController = navController) }
            else { WebviewPuzzleScreen(config, navController) }
        }
    }
}

/**
 * Builds the section tab row and picks its colours from the theme. Phones use the Material row
 * with the standard indicator offset, and tablets use the SDK's custom row and offset. Both draw
 * the indicator from widths that SetupTabs measures.
 */
@Composable
private fun TopTabs(tabs: List<MediaItems>,
                    config: AppConfig,
                    model: PlayScreenViewModel,
                    selectedPage: Int,
                    tabSelected: (page: Int) -> Unit) {
    // One width slot per tab, each starting at 0 and kept across recompositions until the tab
    // count changes.
    val textWidths = remember(tabs.size) { tabs.map { mutableFloatStateOf(0f) } }
    var background = MaterialTheme.colorScheme.background
    var textColor = localCustomColorPalette.current.textColor
    var tabColor = MaterialTheme.colorScheme.primary

    // Inverted ribbon colours apply only in light mode and only when the config flag is exactly
    // true; null counts as false.
    if ((!localIsDarkMode.current) && config.app?.theme?.useinvertedribboncolors == true) {
        background = MaterialTheme.colorScheme.primary
        textColor = localCustomColorPalette.current.inverseTextColor
        tabColor = Color.White
    }

    // The tablet check decides which tab row implementation is used; height, colours and zero edge
    // padding match in both.
    val util = Util()

    if(!util.isTabletDevice(LocalConfiguration.current)) {
        ScrollableTabRow(
            selectedTabIndex = selectedPage,
            modifier = Modifier
                .fillMaxWidth()
                .height(35.dp),
            containerColor = background,
            edgePadding = 0.dp,

            indicator = { tabPositions -> SetupTabsIndicator(selectedPage, textWidths, tabColor, Modifier.tabIndicatorOffset(tabPositions[selectedPage])) },

            tabs = {
                SetupTabs(tabs, selectedPage, tabSelected, config, textColor, textWidths)
            }
        )
    } else {
        // The tablet row gets the same tabs and indicator drawing, but its indicator is placed by
        // the custom offset helper.
        CustomScrollableTabRow(
            selectedTabIndex = selectedPage,
            modifier = Modifier
                .fillMaxWidth()
                .height(35.dp),
            containerColor = background,
            edgePadding = 0.dp,

            indicator = { tabPositions -> SetupTabsIndicator(selectedPage, textWidths, tabColor, TabRowDefaults.tabIndicatorOffsetCustom(modifier = Modifier, currentTabPosition = tabPositions[selectedPage])) },

            tabs = {
                SetupTabs(tabs, selectedPage, tabSelected, config, textColor, textWidths)
            }
        )
    }
}

/**
 * Emits one Tab per section, with its index as its identity; a click hands the index to
 * tabSelected, which both updates selection and scrolls the pager.
 */
@Composable
private fun SetupTabs(
    tabs: List<MediaItems>,
    selectedPage: Int,
    tabSelected: (page: Int) -> Unit,
    config: AppConfig,
    textColor: Color,
    textWidths: List<MutableFloatState>
) {
    // The selected tab is bold and the rest normal, and the explicit 14.sp size overrides the size
    // of either typography style.
    tabs.forEachIndexed { index, tab ->
        Tab(selected = selectedPage == index,
            onClick = {
                tabSelected(index)
            },
            modifier = Modifier.fillMaxWidth(),
            text = {
                // Dynamically change the font weight based on selection
                val fontStyle = if (selectedPage == index) FontWeight.Bold else FontWeight.Normal

                Text(
                    text = tab.dynamicName,
                    modifier = Modifier.onGloballyPositioned { coordinates ->
                        // Store the measured text width so the indicator can match it
                        textWidths[index].value = coordinates.size.width.toFloat()
                    },
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = fontStyle,
                    style= if (config.app?.theme?.ribbontheme?.useSecondaryFont == true) MaterialTheme.typography.labelLarge else MaterialTheme.typography.titleMedium
                )
            })
    }
}

/**
 * Draws a 2dp bar as wide as the selected tab's measured text and centred in the space the
 * modifier gives it.
 */
@Composable
private fun SetupTabsIndicator(
    selectedPage: Int,
    textWidths: List<MutableFloatState>,
    canvasColor: Color,
    modifier: Modifier
) {
    // Draw the indicator centred under the tab text, 6.5dp above the bottom edge
    Canvas(modifier = modifier) {
        // For example, at density 2 with a canvas 200px wide and 70px tall and text 120px wide,
        // leftOffset is (200 − 120) / 2 = 40 and topOffset is 70 − 13 − 4 = 53.
        val canvasWidth = size.width
        val canvasHeight = size.height
        val indicatorHeight = 2.dp.toPx()
        // Reading the float state during drawing means a later width measurement redraws the bar;
        // before the first measurement it is 0 wide and invisible.
        val indicatorWidth = textWidths[selectedPage].value

        val leftOffset = (canvasWidth - indicatorWidth) / 2
        val topOffset = canvasHeight - 6.5.dp.toPx() - indicatorHeight

        drawRect(
            color = canvasColor,
            topLeft = androidx.compose.ui.geometry.Offset(leftOffset, topOffset),
            size = androidx.compose.ui.geometry.Size(indicatorWidth, indicatorHeight)
        )
    }
}

/**
 * Toggles a video's bookmark and reports it in the given snackbar. When hasAccess returns true,
 * only a MYACCOUNT action event is sent and the bookmark is left unchanged.
 */
fun bookMarkVideo(
    context: Context,
    card: ArticleCardData,
    snackbarHostState: SnackbarHostState?,
    coroutineScope: CoroutineScope,
    viewModel: PlayScreenViewModel,
    cancelBookmarkAction: () -> Unit
) {
    // The card is serialised before the status change, so the JSON reflects the card as it was
    // passed in.
    val jsonContent = Gson().toJson(card)
    val cardList = viewModel.hasAccess(MediaItems.VIDEO)
    if (cardList) {
        ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
    } else {
        // The section type is passed as the literal "VIDEO" together with the card JSON.
        viewModel.changeArticleBookmarkStatus(card, "VIDEO", jsonContent)

        coroutineScope.launch {
            // isBookmarked is read inside the coroutine, after changeArticleBookmarkStatus has
            // been called: true selects the bookmarking message and false the removing message.
            val bookmarked = card.isBookmarked

            val regularText =
                if (bookmarked) context.getString(R.string.ps_play_bookmarking_video) else context.getString(
                    R.string.ps_play_removing_bookmark
                )

            // If no translation is returned, no snackbar is shown and the cancel path below cannot
            // run.
            val translatedTxt = TranslateString.getTranslation(regularText)
            translatedTxt?.let {
                // With a null host the result is null, so the bookmark change stays as made.
                val result = snackbarHostState?.showSnackbar(message = it)
                // Only an ActionPerformed result runs the cancel callback and calls
                // changeArticleBookmarkStatus again, this time with an empty JSON string; a
                // dismissed snackbar does nothing.
                if (result == SnackbarResult.ActionPerformed) {
                    cancelBookmarkAction()
                    viewModel.changeArticleBookmarkStatus(
                        card,
                        "VIDEO", "")
                }
            }
        }
    }
}
