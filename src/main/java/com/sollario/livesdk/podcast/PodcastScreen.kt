/*
 * Shows podcast sections as a scrollable row of pill-shaped tabs above a horizontal pager, with
 * one page per entry in the view model's podcast list. The tab selection and the pager position
 * stay in step both ways. A tab click sets the shared selected index and scrolls the pager, and a
 * snapshot flow on the pager's current page writes swipes back into that index. Each page asks the
 * shared view model to fetch its feed by page index and renders the episodes stored for that
 * index, with the first episode feeding a header.
 */
package com.sollario.livesdk.podcast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.screens.podcast.PodcastWithEpisodes
import com.sollario.livesdk.screens.podcast.components.PodcastFeedHeader
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import kotlinx.coroutines.launch

@Composable
fun NewPodcastScreen(appConfig: AppConfig) {

    // Remembered without keys, so the view model survives recomposition but is not rebuilt if a
    // different appConfig is passed later.
    val model = remember { PodcastViewModel(appConfig) }

    val podcastsSections by model.podcastList.observeAsState()

    val selectedTabIndex = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // The page count is read through a lambda, so it follows the observed list. Before the
    // LiveData emits, or while it holds null, the pager has zero pages; with three sections the
    // pages run from 0 to 2.
    val pagerState = rememberPagerState(pageCount = { podcastsSections?.size ?: 0 })
    // Keyed on the pager state, so the collector starts once and keeps running. Swiping to page 2
    // sets the selected index to 2, which recolors that tab and its text.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            selectedTabIndex.intValue = pagerState.currentPage
        }
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            modifier = Modifier.wrapContentHeight(),
            contentColor = LocalCustomColorPalette.current.transparentColor,
            edgePadding = 0.dp,
            indicator = {},
            divider = {}
        ) {
            podcastsSections?.forEachIndexed { index, podcast ->

                val tintColor =
                    if (selectedTabIndex.intValue != index) LocalCustomColorPalette.current.tertiaryColor else MaterialTheme.colorScheme.primary

                Tab(
                    selected = index == selectedTabIndex.intValue,
                    onClick = {
                        scope.launch {
                            // Setting the index before scrolling highlights the tab at once; the
                            // page collector writes the same value again after the pager moves.
                            selectedTabIndex.intValue = index
                            pagerState.scrollToPage(index)
                        }
                    },
                    modifier = Modifier
                        .height(50.dp)
                        .padding(horizontal = 5.dp, vertical = 10.dp)
                        .background(
                            tintColor,
                            RoundedCornerShape(50)
                        )
                        .padding(5.dp),
                    text = {
                        if (podcast != null) {
                            // Only non-null entries get a label; a null entry still yields an
                            // empty, clickable tab.
                            Text(
                                text = podcast.name!!,
                                color = if (selectedTabIndex.intValue != index) LocalCustomColorPalette.current.textColor else LocalCustomColorPalette.current.inverseTextColor,
                                style = MaterialTheme.typography.bodyLarge,
                                fontSize = 14.sp
                            )
                        }
                    }
                )
            }

        }

        HorizontalPager(
            state = pagerState,
        ) { page ->

            // Our page content
            PodcastPage(page, viewModel = model)

        }
    }
}


@Composable
fun PodcastPage(
    pageIndex: Int,
    viewModel: PodcastViewModel
) {

    val context = LocalContext.current
    Text(text = pageIndex.toString(), style = MaterialTheme.typography.bodyMedium)


    // Keyed on a constant, so the fetch runs once each time this page enters composition rather
    // than on every recomposition; the page index selects which feed is loaded.
    LaunchedEffect(true) {
        viewModel.fetchFeed(pageIndex, context)
    }

    val podcastItems by viewModel.podcastEpisode.observeAsState()
    val infiniteScrollViewModel =
        remember { SollaRioSdk.sollaRioSdkContainer.podcastListViewModelFactory.create() }


    Box(modifier = Modifier.fillMaxSize()) {

        LazyColumn() {
            // Episodes are looked up by this page's index in the shared observed value. A missing
            // entry, or no value yet, gives an empty list, so neither the header nor any rows
            // appear.
            val podcastList = podcastItems?.get(pageIndex) ?: emptyList<PodcastEpisode>()
            var podcastImageUrl: String = ""

            // Only the first episode's title, description and image URL build the header item.
            podcastList.firstOrNull()?.let {
                item {
                    PodcastFeedHeader(PodcastWithEpisodes(it.title, it.description, it.imageUrl))
                    podcastImageUrl = it.imageUrl

                }
            }

            // Rows start from the second episode, since the first is already shown as the header.
            itemsIndexed(podcastList.drop(1)) { index, _ ->
            }
        }
    }
}
