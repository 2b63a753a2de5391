/*
 * Builds a tabbed screen of bookmarked content: a top tab row, an optional row of pill-shaped
 * sub-section tabs, and a horizontal pager whose pages come from the view model's page list. The
 * pager drives the selection state. Tab and sub-tab taps only scroll the pager. A snapshotFlow on
 * the pager's current page then updates the selected tab, the sub-section, the stored page index
 * and whether the sub-section row shows. The page count is observed from the view model and starts
 * at zero until countPages, started in a one-time effect, posts a value. Each page picks its list
 * composable from the page item's type string.
 */
package com.sollario.livesdk.screens.mycontent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.MyContentItem
import com.sollario.livesdk.screens.mycontent.components.BookmarkPagesList
import com.sollario.livesdk.screens.mycontent.components.MyContentTabLayout
import com.sollario.livesdk.screens.mycontent.components.subscreens.BookmarkArticlesList
import com.sollario.livesdk.screens.mycontent.components.subscreens.BookmarkWebviewPuzzlePage
import com.sollario.livesdk.screens.mycontent.components.subscreens.BookmarkedEditionsPage
import com.sollario.livesdk.screens.mycontent.components.subscreens.BookmarkedPodcastsPage
import com.sollario.livesdk.screens.mycontent.components.subscreens.BookmarkedPuzzlerPuzzlesPage
import com.sollario.livesdk.screens.mycontent.components.subscreens.BookmarkedPuzzlesPage
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.viewmodels.MyContentScreenViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MyContentScreen(navController: NavHostController, appConfig: AppConfig){

    // remember keeps one view model instance for as long as this composable stays in the
    // composition, so leaving the screen and coming back creates a new one.
    val myContentViewModel = remember { SollaRioSdk.sollaRioSdkContainer.myContentViewModelFactory.create() }

    val snackbarHostState = remember { SnackbarHostState() }

    val scope = rememberCoroutineScope()

    val screenState by myContentViewModel.contentsTabState.observeAsState()

    var showSubsections by remember { mutableStateOf(false) }
    // lastNme is used as a MutableState through .value rather than delegated, but writes to it
    // still recompose the sub-section row that reads it.
    var lastNme = remember { mutableStateOf("") }
    // selectedTabIndex and selectedSubSection are written only by the page collector below; tap
    // handlers change them indirectly by scrolling the pager.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    var selectedSubSection by remember { mutableIntStateOf(0) }

    // Defaults to 0, so the pager has no pages until the view model posts a count.
    val pageCount by myContentViewModel.pageCount.observeAsState(0)


    // A missing or negative stored index falls back to page 0, because the pager cannot start on a
    // negative page.
    var lastPageIndex = myContentViewModel.lastPageIndex.value
    if (lastPageIndex == null || lastPageIndex < 0) {
        lastPageIndex = 0
    }


    // The pageCount lambda is read again whenever the pager needs it, so the pager grows once the
    // count arrives; initialPage is used only when the state is first created.
    val pagerState = rememberPagerState(initialPage = lastPageIndex, pageCount = { pageCount })

    // Keyed on Unit, so this runs once each time the screen enters composition: it tracks the
    // screen event, then asks the view model to count the pages.
    LaunchedEffect(Unit) {
        myContentViewModel.trackMyContentScreenEvent()
        myContentViewModel.countPages(appConfig)
    }

    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once and again each time it changes; pages is a
        // LiveData value read directly, so an update to pages alone does not re-run this block.
        snapshotFlow { pagerState.currentPage }.collect { currentPage ->

            if(!myContentViewModel.pages.value.isNullOrEmpty()){

                // For a sub-section page, the tab index is the page's index and the sub-section
                // index is looked up by the inner item's name; for any other page the sub-section
                // resets to 0. For example, a non-sub-section page with index 2 gives
                // selectedTabIndex 2 and selectedSubSection 0.
                val item = myContentViewModel.pages.value?.get(currentPage)?.apply{
                    lastNme.value = name

                    if(isSubSection){
                        selectedTabIndex = index
                        selectedSubSection = myContentViewModel.findSubSectionIndex(name = this.item.name.orEmpty(), appConfig)
                    }else{
                        selectedTabIndex = index
                        selectedSubSection = 0
                    }
                }?.item
                // After apply, item holds the page's inner content item, or null if the page
                // lookup failed; that value is what gets tracked below.
                myContentViewModel.setLastPageIndex(selectedTabIndex)
                showSubsections = myContentViewModel.shouldShowSubsections(name = lastNme.value , appConfig = appConfig)
                myContentViewModel.trackMyContentTabEvent(item)
            }
        }
    }

    Scaffold(
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data ->
                CustomSnackBar(message = data.visuals.message, actionColor = MaterialTheme.colorScheme.primary,
                    onAction = {
                        snackbarHostState.currentSnackbarData?.performAction()
                    })
            }
        },
        content = { paddings ->

            Column(
                Modifier
                    .fillMaxSize()
                    .padding(
                        top = paddings.calculateTopPadding(),
                        bottom = paddings.calculateBottomPadding()
                    )
            ) {

                // One width slot per tab, reset whenever the number of tabs changes
                val tabWidths = remember {
                    // Starts with one slot more than the tab count, for example 4 slots for 3
                    // tabs; the SideEffect below trims this to 3 after the first composition in
                    // which the tabs are non-empty.
                    mutableStateListOf<Dp>().apply {
                        add(0.dp)
                        for (i in 0 until (screenState?.tabs?.items?.size ?: 0)) {
                            add(0.dp)
                        }
                    }
                }

                // SideEffect runs after every successful recomposition; a null or empty tab list
                // leaves the slots unchanged.
                SideEffect {
                    if (screenState?.tabs?.items != null) {
                        if (screenState?.tabs?.items!!.isNotEmpty() && tabWidths.size != screenState?.tabs?.items!!.size) {
                            tabWidths.clear()
                            for (i in 0 until screenState?.tabs?.items!!.size) {
                                tabWidths.add(0.dp)
                            }
                        }
                    }
                }

                // Tapping the tab that is already selected does nothing; any other tap jumps to
                // that section's page without animation, and the collector then updates the
                // selection.
                MyContentTabLayout(appConfig, selectedTabIndex, appConfig, tabSelected = { index, item ->

                    if(index != selectedTabIndex){
                        val pageToGoTo = myContentViewModel.findPagerIndexForSectionName(item)
                        scope.launch {
                            pagerState.scrollToPage(pageToGoTo)
                        }
                    }

                })

                // Shown only when the view model reports sub-sections for the name of the page on
                // screen; phones get the Material row and tablets get the custom row, both with
                // the same arguments and sub-tabs.
                if (showSubsections) {
                    val subSectionItems = myContentViewModel.getSubSectionItems(name = lastNme.value, appConfig)
                    // A new Util is created on every recomposition of this block.
                    val util = Util()
                    if (!util.isTabletDevice(configuration = LocalConfiguration.current)) {
                        ScrollableTabRow(
                            selectedTabIndex = selectedSubSection,
                            containerColor = LocalCustomColorPalette.current.transparentColor,
                            edgePadding = 0.dp,
                            indicator = {},
                            divider = {}
                        ) {

                            SetupSubTabs(
                                subSectionItems = subSectionItems,
                                appConfig = appConfig,
                                selectedSubSection = selectedSubSection,
                                scope = scope,
                                myContentViewModel = myContentViewModel,
                                pagerState = pagerState,
                            )

                        }

                    } else {
                        CustomScrollableTabRow(
                            selectedTabIndex = selectedSubSection,
                            containerColor = LocalCustomColorPalette.current.transparentColor,
                            edgePadding = 0.dp,
                            indicator = {},
                            divider = {}
                        ) {

                            SetupSubTabs(
                                subSectionItems = subSectionItems,
                                appConfig = appConfig,
                                selectedSubSection = selectedSubSection,
                                scope = scope,
                                myContentViewModel = myContentViewModel,
                                pagerState = pagerState,
                            )

                        }
                    }

                }

                // Each page looks up its entry by index; a null entry renders an empty column, and
                // a type string that matches no branch renders nothing.
                HorizontalPager(state = pagerState) { page: Int ->

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {

                        val item = myContentViewModel.pages.value?.get(page)

                        item?.let { myContentTab ->

                            when (myContentTab.item.type) {

                                "liveBookmarks" -> {
                                    // The live-bookmark and video pages share one list composable
                                    // and differ only in the string passed to it.
                                    BookmarkArticlesList(
                                        navController = navController,
                                        snackbarHostState = snackbarHostState,
                                        "articles",
                                        scope
                                    )
                                }

                                "videos" -> {
                                    BookmarkArticlesList(
                                        navController = navController,
                                        snackbarHostState = snackbarHostState,
                                        "videos",
                                        scope
                                    )
                                }

                                "puzzles" -> {
                                    // Puzzle pages are chosen in priority order: a non-empty
                                    // puzzlerurl wins, then a non-blank puzzleappguid, otherwise
                                    // the default page. For example, a null puzzlerurl with
                                    // puzzleappguid set gives the webview page.
                                    val usesLegacy = appConfig.app?.puzzlerurl?.isNotEmpty() == true

                                    if (usesLegacy) {
                                        BookmarkedPuzzlerPuzzlesPage(
                                            navController,
                                            snackbarHostState = snackbarHostState,
                                            scope
                                        )
                                    } else if (appConfig.app?.puzzleappguid.isNullOrBlank().not()) {
                                        BookmarkWebviewPuzzlePage(navController, snackbarHostState)
                                    } else {
                                        BookmarkedPuzzlesPage(navController, snackbarHostState, scope)
                                    }
                                }

                                "podcasts" -> {

                                    BookmarkedPodcastsPage()

                                }

                                "editionDownloads" -> {

                                    BookmarkedEditionsPage()

                                }

                                "editionBookmarks" -> {

                                    BookmarkPagesList(snackbarHostState, scope, "pages")

                                }
                            }
                        }
                    }
                }
            }
        })
}


/**
 * Emits one Tab per sub-section item. A tap looks up the pager index for the item's name, using ""
 * when the name is null, and animates the pager there. The highlight follows selectedSubSection,
 * which the screen's page collector sets once the pager's current page changes.
 */
@Composable
private fun SetupSubTabs(
    subSectionItems: List<MyContentItem>,
    appConfig: AppConfig,
    selectedSubSection: Int,
    scope: CoroutineScope,
    myContentViewModel: MyContentScreenViewModel,
    pagerState: PagerState,
) {
    for ((index, subSectionItem) in subSectionItems.withIndex()) {
        Tab(selected = (index == selectedSubSection), onClick = {
            scope.launch {
                val indexToGoTo = myContentViewModel.findPagerIndexForSubSectionName(subSectionItem.name ?: "")
                pagerState.animateScrollToPage(indexToGoTo)
            }
        }, modifier = Modifier
            .height(50.dp)
            .padding(horizontal = 5.dp, vertical = 10.dp)
            .background(
                if (selectedSubSection != index) {
                    // Unselected pills use the palette's tertiary color, and the selected pill
                    // uses the theme's primary color, drawn in a fully rounded shape.
                    LocalCustomColorPalette.current.tertiaryColor
                } else {
                    MaterialTheme.colorScheme.primary
                }, RoundedCornerShape(50)
            )
            .padding(5.dp), text = {
            Text(
                text = subSectionItem.name ?: "",
                color = if (LocalIsDarkMode.current || selectedSubSection == index) LocalCustomColorPalette.current.inverseTextColor else LocalCustomColorPalette.current.textColor,
                fontSize = 13.sp,
                fontWeight = if (index == selectedSubSection) FontWeight.Bold else FontWeight.Normal,
                style = if (appConfig.app?.theme?.ribbontheme?.useSecondaryFont == true) MaterialTheme.typography.labelLarge else MaterialTheme.typography.titleMedium,
            )
        })
    }
}
