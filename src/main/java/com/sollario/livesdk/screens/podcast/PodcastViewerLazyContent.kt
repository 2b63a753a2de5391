/*
 * Supplies the rows of the podcast viewer's lazy list: a top bar and an episode details row when
 * the state holds an episode. A divider between them is always present. The image URL is
 * URL-decoded once and passed to both rows, while the details row also receives the raw encoded
 * value. The state is read while the list is built, so an empty state yields only the divider.
 */
package com.sollario.livesdk.screens.podcast

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel
import java.net.URLDecoder

internal class PodcastViewerLazyContent(
    private val podcastImage: String,
    private val podcastEpisode: State<PodcastEpisode?>,
    private val podcastTitle: String,
    private val viewModel: PodcastViewerScreenViewModel,
    private val snackbarHostState: SnackbarHostState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // UTF-8 decoding turns escapes such as %2F back into "/".
        val imageUrl = URLDecoder.decode(podcastImage, "UTF-8")
        // First item: top bar item (only added when podcastEpisode is not null)
        if (podcastEpisode.value != null) {
            lazyColumn.item {
                topPodcastBar(
                    podcastEpisode.value,
                    podcastTitle,
                    imageUrl,
                    viewModel,
                    snackbarHostState
                )
            }
        }
        // Second item: always added
        lazyColumn.item(content = ComposableSingletonsPodcastViewerScreenKt.dividerItem)
        // Third item: details item (only added when podcastEpisode is not null)
        if (podcastEpisode.value != null) {
            lazyColumn.item {
                // The details row receives the State itself, not a snapshot of its value.
                with(PodcastEpisodeItem(
                    imageUrl,
                    podcastTitle,
                    podcastEpisode,
                    viewModel,
                    podcastImage
                )) { Content() }
            }
        }
    }
}
