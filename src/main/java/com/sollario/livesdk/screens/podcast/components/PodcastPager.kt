/*
 * Shows podcasts in a horizontal pager, with each page rendering a PodcastList for one podcast's
 * id and the shared name.
 */
package com.sollario.livesdk.screens.podcast.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.sollario.livesdk.data.model.Podcast

@OptIn(
    ExperimentalFoundationApi::class,
)
@Composable
fun PodcastPager(pagerState: PagerState, podcasts: List<Podcast>, name: String) {
    // Nothing is rendered when the pager reports zero pages.
    if (pagerState.pageCount > 0) {
        // podcasts[page] requires the list to hold at least pageCount entries. The index passed is
        // the pager's current page rather than this page's number, and a null id becomes 0.
        HorizontalPager(
            state = pagerState,
        ) { page ->
            PodcastList(
                index = pagerState.currentPage,
                podcastId = podcasts[page].id ?: 0,
                name = name
            )
        }
    }
}
