/*
 * Builds an audio item from the episode currently held in the state and hands it to the SDK's
 * audio button handler when invoked. The state is read at call time, so the latest episode is
 * used, and it must hold an episode or the non-null assertions throw.
 */
package com.sollario.livesdk.screens.podcast

import android.content.Context
import androidx.compose.runtime.State
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

internal class DetailsAudioAction(
    private val viewModel: PodcastViewerScreenViewModel,
    private val context: Context,
    private val podcastImage: String,
    private val podcastEpisode: State<PodcastEpisode?>,
    private val podcastTitle: String
) : () ->Unit {
    override fun invoke() {
        // Duration is the time text parsed as a Long, so a non-numeric value such as "12:30" gives
        // 0. A non-null value from isDownloaded replaces the enclosure URL as the source, and an
        // empty episode podcast title falls back to the given one.
        val item = AudioItem(
            podcastEpisode.value!!.title,
            podcastEpisode.value!!.time.toLongOrNull() ?: 0L,
            podcastEpisode.value!!.time,
            viewModel.isDownloaded(podcastEpisode.value!!.enclosure, context)
                ?: podcastEpisode.value!!.enclosure,
            podcastEpisode.value!!.itunesAuthor,
            podcastImage,
            podcastEpisode.value!!.podcastTitle.ifEmpty { podcastTitle },
            "audio_podcast",
            publishedDateTime = podcastEpisode.value?.publishDate
        )
        viewModel.episodeId
        SollaRioSdk.audioButtonPressed(item)
    }
}
