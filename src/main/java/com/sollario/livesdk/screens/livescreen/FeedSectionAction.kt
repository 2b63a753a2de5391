/*
 * Handles a feed guid and section name pair: after recording a more-articles click for the current
 * page, names containing "best of" open the feed screen route, and any other name scrolls the
 * pager to the section found by the feed guid. The route takes its guid from firstCard's section
 * rather than from the feedGuid argument.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.pager.PagerState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class FeedSectionAction(
    private val viewModel: LiveScreenViewModel,
    private val pager: PagerState?,
    private val navigateToScreen: (String) -> Unit,
    private val firstCard: ArticleCardData,
    private val coroutineScope: CoroutineScope
) :
    (String, String) -> Unit {
    override fun invoke(feedGuid: String, sectionName: String) {
        viewModel.trackMoreArticlesClicked(pager?.currentPage)

        // Both sides are lowercased, so "Weekly BEST OF" matches and takes the navigation branch.
        if (sectionName.lowercase().contains("Best Of".lowercase()) == true) {
            navigateToScreen.invoke("${Screens.FeedScreen.route}/${firstCard.cardInfo?.section?.feedGuid} /Best of")
        } else {
            // The scroll is launched from a second coroutine on the same scope
            coroutineScope.launch {
                coroutineScope.launch {
                    val sectionIndex = viewModel.findSectionIndexUsingFeedGuid(feedGuid)
                    // Only a non-negative index scrolls; a missing section leaves the pager
                    // unchanged.
                    if (sectionIndex >= 0) {
                        pager?.scrollToPage(sectionIndex)
                    }
                }
            }
        }
    }
}
