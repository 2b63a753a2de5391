/*
 * Builds an audio item from a fixed episode, including its guid, and passes it to the SDK's audio
 * button handler when invoked.
 */
package com.sollario.livesdk.screens.podcast

import android.content.Context
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

internal class TopBarAudioAction(
    private val podcastEpisode: PodcastEpisode,
    private val viewModel: PodcastViewerScreenViewModel,
    private val context: Context,
    private val podcastImage: String,
    private val podcastTitle: String
) : () -> Unit {
    override fun invoke() {
        // Duration falls back to 0 when the time text is not a plain number. A non-null value from
        // isDownloaded replaces the enclosure URL as the source, and an empty episode podcast
        // title falls back to the given one.
        val item = AudioItem(
            podcastEpisode.title,
            podcastEpisode.time.toLongOrNull() ?: 0L,
            podcastEpisode.time,
            viewModel.isDownloaded(podcastEpisode.enclosure, context) ?: podcastEpisode.enclosure,
            podcastEpisode.itunesAuthor,
            podcastImage,
            podcastEpisode.podcastTitle.ifEmpty { podcastTitle },
            "audio_podcast",
            podcastEpisode.guid,
            publishedDateTime = podcastEpisode.publishDate
        )
        viewModel.episodeId
        SollaRioSdk.audioButtonPressed(item)
    }
}
