/*
 * Shows a browser of podcasts as a row of tabs above a horizontal pager, with one tab and one page
 * per podcast. A view model is made once, asked once for its data, and its event flow is watched
 * so that episode navigation is passed to the caller. One remembered tab index keeps tabs and
 * pager in step: a new index scrolls the pager with animation, and each new pager page is written
 * back to the index. The tab row used depends on whether the device is a tablet, and a spinner
 * shows while loading.
 */
package com.sollario.livesdk.screens.podcast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.podcast.components.PodcastPager
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.shared.CustomTab
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun PodcastScreen(
    onEpisodeClick: (Long, String, String) -> Unit
) {
    // remember keeps one view model across recompositions, so the factory runs once while this
    // screen stays in composition.
    val viewModel = remember {
        SollaRioSdk.sollaRioSdkContainer.podcastViewerViewModelFactory.create()
    }

    // Get data on init
    LaunchedEffect(true) {
        viewModel.getPodcastData()
    }

    LaunchedEffect(true) {
        viewModel.sharedFlow.collect { events ->
            when (events) {
                is ScreenEvents.NavigateToPodcastEpisodeViewer -> {
                    // An empty title or image is replaced by a single space, so the callback never
                    // gets an empty string for either.
                    onEpisodeClick(
                        events.episodeId,
                        events.podcastTitle.ifEmpty { " " },
                        events.podcastImage.ifEmpty { " " }
                    )
                }
                else -> {}
            }
        }
    }

    val podcastViewerState = viewModel.podcastViewerState

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // This index drives the highlighted tab, the pager target and the name passed to
        // PodcastPager.
        val selectedTabIndex = remember { mutableIntStateOf(0) }
        val pagerState = rememberPagerState(
            initialPage = 0,
            initialPageOffsetFraction = 0f
        ) {
            // The page count is read through the state each time, so the pager starts with zero
            // pages and grows once podcasts arrive.
            podcastViewerState.value.podcasts.size
        }

        // Keyed on the index, so each new index restarts the effect and cancels any scroll still
        // running.
        LaunchedEffect(selectedTabIndex.intValue) {
            pagerState.animateScrollToPage(selectedTabIndex.intValue)
        }

        LaunchedEffect(pagerState) {
            // This feeds pager moves back into the index. Swiping to page 2 sets the index to 2,
            // which restarts the effect above with page 2, the page already shown.
            snapshotFlow { pagerState.currentPage }.collect { currentPage ->
                selectedTabIndex.intValue = pagerState.currentPage
            }
        }

        val scope = rememberCoroutineScope()
        val util = Util()
        val configuration = LocalConfiguration.current

        // Both branches pass the same arguments; only the tab row composable differs.
        if (!util.isTabletDevice(configuration)) {
            ScrollableTabRow(
                selectedTabIndex = selectedTabIndex.intValue,
                modifier = Modifier.wrapContentHeight(),
                containerColor = LocalCustomColorPalette.current.transparentColor,
                edgePadding = 0.dp,
                indicator = {},
                divider = {}
            ) {
                SetupTabs(
                    state = podcastViewerState,
                    selectedTabIndex = selectedTabIndex.intValue,
                    scope = scope,
                    pagerState = pagerState
                )
            }
        } else {
            CustomScrollableTabRow(
                selectedTabIndex = selectedTabIndex.intValue,
                modifier = Modifier.wrapContentHeight(),
                containerColor = LocalCustomColorPalette.current.transparentColor,
                edgePadding = 0.dp,
                indicator = {},
                divider = {}
            ) {
                SetupTabs(
                    state = podcastViewerState,
                    selectedTabIndex = selectedTabIndex.intValue,
                    scope = scope,
                    pagerState = pagerState
                )
            }
        }

        // This check and the one below are separate, so the spinner and the pager can show at the
        // same time.
        if (podcastViewerState.value.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                )
            }
        }

        if (podcastViewerState.value.podcasts.isNotEmpty()) {
            PodcastPager(
                pagerState = pagerState,
                podcasts = podcastViewerState.value.podcasts,
                name = podcastViewerState.value.podcasts[selectedTabIndex.intValue].name
            )
        }
    }
}

@Composable
private fun SetupTabs(
    state: State<PodcastViewerState>,
    selectedTabIndex: Int,
    scope: CoroutineScope,
    pagerState: PagerState
) {
    // A local copy: setting it in the click coroutine does not change the parent's index. The
    // parent's index changes only when the pager's current page changes.
    var internalSelectedTabIndex = selectedTabIndex
    // Tabs are drawn only for two or more podcasts, so with zero or one the row stays empty.
    if (state.value.podcasts.size > 1) {
        state.value.podcasts.forEachIndexed { index, podcast ->
            CustomTab(
                selected = index == internalSelectedTabIndex,
                index = index,
                tabName = podcast.name,
                wasClicked = {
                scope.launch {
                    // An instant jump with no animation; the parent's page watcher then updates
                    // the shared index.
                    pagerState.scrollToPage(index)
                    internalSelectedTabIndex = index
                }
            })
        }
    }
}
