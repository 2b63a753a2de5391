/*
 * Shares an episode through the view model, first filling an empty episode podcast title with the
 * title given here. The passed episode object itself is left unchanged.
 */
package com.sollario.livesdk.screens.podcast

import android.content.Context
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

internal class SharePodcastAction(
    private val viewModel: PodcastViewerScreenViewModel,
    private val context: Context,
    private val podcastEpisode: PodcastEpisode,
    private val podcastTitle: String
) : () -> Unit {
    override fun invoke() {
        viewModel.sharePodcast(
            context,
            podcastEpisode.copy(podcastTitle = podcastEpisode.podcastTitle.ifEmpty { podcastTitle }),
        )
    }
}
