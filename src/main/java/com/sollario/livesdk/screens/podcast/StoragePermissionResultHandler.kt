/*
 * Handles the result of a storage permission request as a callback. Only when permission is
 * granted does it start the episode download through the view model; a refusal does nothing and
 * shows no message.
 */
package com.sollario.livesdk.screens.podcast

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

internal class StoragePermissionResultHandler(
    private val podcastEpisode: PodcastEpisode,
    private val viewModel: PodcastViewerScreenViewModel,
    private val context: Context,
    private val podcastImage: String,
    private val podcastTitle: String,
    private val snackbarHostState: SnackbarHostState
) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if(isGranted){
            // The download receives a copy of the episode whose imageUrl is the podcast image.
            viewModel.downloadPodCast(context, podcastEpisode.copy(imageUrl = podcastImage), podcastTitle, snackbarHostState)
        }
    }
}
