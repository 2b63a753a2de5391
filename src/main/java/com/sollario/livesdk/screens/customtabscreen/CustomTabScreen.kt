/*
 * Shows a tab ribbon above a horizontal pager, both built from the tab list that the view model
 * makes from the json argument. Each page is a WebView, a feed, or nothing, and tapping a feed
 * card navigates to the article route. The pager's page is copied into local currentPage and into
 * the view model. Tapping a tab scrolls the pager the other way. On phones the ribbon uses
 * ScrollableTabRow and on tablets CustomScrollableTabRow; both share a list of measured text
 * widths that setupTabs writes and setupTabsIndicator reads to size the underline.
 */
package com.sollario.livesdk.screens.customtabscreen

import android.webkit.WebView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.TabItems
import com.sollario.livesdk.screens.livescreen.FeedPage
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.shared.TabRowDefaults as CustomTabRowDefaults
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.viewmodels.CustomTabScreenViewModel
import kotlinx.coroutines.launch

@Composable
fun CustomTabScreen(guid: String?, json: String?, navController: NavHostController, startPage: Int = 0) {
    // remember keeps one view model instance for as long as this screen stays in composition, so
    // recompositions reuse it instead of calling the factory again.
    val customTabScreenViewModel = remember { SollaRioSdk.sollaRioSdkContainer.customTabScreenViewModelFactory.create() }
    val tabItems = customTabScreenViewModel.tabs.observeAsState()
    val appConfigFetched = customTabScreenViewModel.appConfigFetched.collectAsState()
    // Starts at 0 whatever startPage is. The snapshotFlow collector below sets it to the pager's
    // real page on its first emission.
    var currentPage by remember { mutableIntStateOf(0) }
    var sectionIndex by rememberSaveable { mutableIntStateOf(0) }
    var previousSectionIndex by rememberSaveable { mutableIntStateOf(0) }

    // The constant key means tab creation runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        customTabScreenViewModel.createTabs(json)
    }

    // Nothing is drawn, neither ribbon nor pager, while the tab list is still null.
    tabItems.value?.let {
        // pageCount reads the live tab list, so the page count follows later list changes and is 0
        // while the list is null.
        val pagerState = rememberPagerState(initialPage = startPage,
            pageCount = {
                return@rememberPagerState tabItems.value?.size ?: 0
            })
        LaunchedEffect(pagerState) {
            // snapshotFlow emits the starting page at once and then each distinct change. Swipes
            // and programmatic scrolls both update the ribbon highlight and the view model.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                currentPage = page
                customTabScreenViewModel.setCurrentTab(page)
            }
        }
        val coroutineScope = rememberCoroutineScope()

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {


            // The ribbon waits until the config flag is true and appConfig is non-null, but the
            // pager below composes regardless.
            if (appConfigFetched.value) customTabScreenViewModel.appConfig?.let { appConfig ->
                tabs(currentPage, tabItems, appConfig, { selectedPage ->
                    coroutineScope.launch {
                        // Set before scrolling so the highlight moves at once instead of waiting
                        // for the pager to settle and snapshotFlow to report.
                        currentPage = selectedPage
                        // animateScrollToPage throws if its animation is cancelled, for example by
                        // another scroll. The catch then jumps straight to the page.
                        try {
                            pagerState.animateScrollToPage(selectedPage)
                        }catch (ex: Exception){
                            pagerState.scrollToPage(selectedPage)
                        }
                    }
                })}

            // Each page composable writes this flag as it composes, and the pager reads it for
            // userScrollEnabled.
            var canScroll by remember { mutableStateOf(true) }

            HorizontalPager(
                state = pagerState,
                userScrollEnabled = canScroll
            ) { page ->
                when(tabItems.value!![page].type){
                    "webview" -> {
                        // The flag is set while a page composes. Web view pages turn off pager
                        // swiping so horizontal drags reach the WebView. Feed pages turn it back
                        // on.
                        canScroll = false
                        // update runs again on each recomposition of this page, and each run calls
                        // loadUrl with the tab's value.
                        AndroidView(
                            factory = { context -> WebView(context) },
                            modifier = Modifier
                                .clip(shape = RectangleShape)
                                .fillMaxSize(),
                            update = { webView ->
                                webView.loadUrl(tabItems.value!![page].value ?: "")
                            }
                        )
                    }
                    "feed" -> {
                        // In the article route below, blank sectionName, category and uniqueId are
                        // swapped for a single space, and the first route segment is a literal
                        // space. This keeps every path segment non-empty.
                        canScroll = true
                        // A tapped card opens its article through the live graph's article route.
                        FeedPage(tabItems.value?.get(page)?.data?.feedguid,
                                 tabItems.value?.get(page)?.data?.sectionname,
                                 selectedItem = { uniqueId, _, feedGuid, index, section, subsection, sectionName, category ->
                                     navController.navigate("${Screens.ArticleScreen.route}/ /$feedGuid/$index/$section/$subsection/${Util.safeEncodeNavParam(sectionName.ifBlank { " " })}/${Util.safeEncodeNavParam(category.ifBlank { " " })}/${uniqueId.ifBlank { " " }}/Navigation/false")
                        })
                    }
                    else -> {
                        // Tabs of any other type show nothing and leave pager swiping on.
                        canScroll = true
                    }
                }
            }
        }
    }
}
/**
 * Picks the ribbon colours from dark mode and the app theme, then builds the ribbon with the row
 * type that fits the device.
 */
@Composable
fun tabs(currentPage: Int, tabItems: State<List<TabItems>?>, appConfig: AppConfig, tabSelected: (Int) -> Unit){
    // One width state per tab, rebuilt whenever the tab list object changes so indices stay
    // aligned with tabs. It throws if the list is null.
    var textWidths = remember(tabItems.value) { tabItems.value!!.map { mutableFloatStateOf(0f) } }
    var backgroundColor = MaterialTheme.colorScheme.background
    var selectedTabColor = LocalCustomColorPalette.current.textColor
    var indicatorColor = MaterialTheme.colorScheme.primary
    // Inverted ribbon colours apply only in light mode and only when the theme flag is set. The
    // background becomes primary, the text becomes inverse text colour and the indicator becomes
    // white.
    if (!LocalIsDarkMode.current) {
        if (appConfig.app != null && appConfig.app!!.theme != null
            && appConfig.app!!.theme!!.useinvertedribboncolors) {
            backgroundColor = MaterialTheme.colorScheme.primary
            selectedTabColor =
                LocalCustomColorPalette.current.inverseTextColor
            indicatorColor = Color.White
        }
    }
    val util = Util()
    val configuration = LocalConfiguration.current
    // Zero edge padding puts the first tab flush with the row's start.
    val tabEdgePadding = 0.00.dp

    // Both branches pass the same height, colours, indicator and tabs and differ only in the row
    // composable used.
    if (!util.isTabletDevice(configuration)) {
        ScrollableTabRow(selectedTabIndex = currentPage,
            modifier = Modifier.height(35.dp),
            containerColor = backgroundColor,
            edgePadding = tabEdgePadding,

            indicator = { tabPositions ->
                setupTabsIndicator(tabItems,currentPage,textWidths,indicatorColor, CustomTabRowDefaults.tabIndicatorOffsetCustom(
                    modifier = Modifier,
                    currentTabPosition = tabPositions[currentPage]))
            },

            tabs = {
                setupTabs(tabItems,currentPage,
                    tabSelected,
                    appConfig,selectedTabColor,
                    textWidths)
            },

            ) } else {
        CustomScrollableTabRow(selectedTabIndex = currentPage,
            modifier = Modifier.height(35.dp),
            containerColor = backgroundColor,
            edgePadding = tabEdgePadding,

            indicator = { tabPositions ->
                setupTabsIndicator(tabItems,currentPage,textWidths,indicatorColor, CustomTabRowDefaults.tabIndicatorOffsetCustom(
                    modifier = Modifier,
                    currentTabPosition = tabPositions[currentPage]))
            },

            tabs = {
                setupTabs(tabItems,currentPage,
                    tabSelected,
                    appConfig,selectedTabColor,
                    textWidths)
            },
        )
    }}

/**
 * Draws a 2dp bar as wide as the selected tab's text, centred in the bounds given by the offset
 * modifier.
 */
@Composable
private fun setupTabsIndicator(tabItemsState: State<List<TabItems>?>,
                               selectedTab: Int,
                               textWidths: List<MutableFloatState>,
                               indicatorColor: Color,
                               modifier: Modifier
                               ){
    // Skips drawing when the selected index is past the end of the list, for example after the
    // list shrinks.
    if (tabItemsState.value!!.size > selectedTab) {
        Canvas(modifier = modifier) {
            // Any exception while drawing, such as a missing width entry, is swallowed, so the bar
            // is just left out for that frame.
            try {
                val indicatorStroke = 2.dp
                val indicatorStrokePx = indicatorStroke.toPx()

                // This stays 0 until the tab's text has been measured, so the bar has zero width
                // on the first frame.
                val textWidthPx = textWidths[selectedTab].value

                // Example: a tab 120px wide with 80px of text gives xOffset (120 − 80) / 2 = 20.
                // At density 3 with height 105px, yOffset = 105 − 19.5 − 6 = 79.5.
                val xOffset = (size.width - textWidthPx) / 2
                val yOffset = size.height - (6.5).dp.toPx() - indicatorStrokePx

                drawRect(
                    color = indicatorColor,
                    topLeft = Offset(xOffset, yOffset),
                    size = Size(textWidthPx, indicatorStrokePx),
                )
            }catch (ex: Exception){}
        }
    }
}

/**
 * Emits one Tab per item and reports each label's measured width into textWidths at the same
 * index.
 */
@Composable
private fun setupTabs(tabItemsState: State<List<TabItems>?>,
                      selectedTab: Int,
                      tabSelected: (Int) -> Unit,
                      appConfig: AppConfig,
                      selectedTabColor: Color,
                      textWidths: List<MutableFloatState>) {
    // The tab name is force-unwrapped, so a null name throws during composition.
    tabItemsState.value!!.forEachIndexed { index, text ->
        val isSelected = index == selectedTab
        // The click lambda is remembered per tabSelected and index, so Tab gets the same instance
        // across recompositions.
        Tab(selected = isSelected,
            onClick = remember(tabSelected, index){{ tabSelected(index) }},
            text = {
                Text(
                    text = text.tabname!!.toString(),
                    modifier = if (tabItemsState.value!!.size > index) Modifier.onGloballyPositioned { coordinates ->
                        val measuredWidth = coordinates.size.width.toFloat()
                        // The state is written only when the width changes. Otherwise every layout
                        // pass would invalidate the indicator that reads it.
                        if(measuredWidth != textWidths[index].floatValue) {
                            textWidths[index].floatValue = measuredWidth
                        }
                    } else Modifier.onGloballyPositioned { },
                    color = selectedTabColor,
                    fontSize = 14.sp,
                    style = if(appConfig.app != null && appConfig.app!!.theme != null
                        && appConfig.app!!.theme!!.ribbontheme != null
                        && appConfig.app!!.theme!!.ribbontheme!!.useSecondaryFont) MaterialTheme.typography.labelLarge
                    else MaterialTheme.typography.titleMedium,
                    fontWeight = if (isSelected) {
                        // The selected tab is bold and all others are thin, with the same colour
                        // for both.
                        FontWeight.Bold
                    } else {
                        FontWeight.Thin
                    }
                )
            })
    }}
