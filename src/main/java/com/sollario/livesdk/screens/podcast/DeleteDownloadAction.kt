/*
 * Turns deleting an episode's download into a plain callback. It marks the download NOT_DOWNLOADED
 * in the shared UI state and in the view model, then asks the view model to remove the stored file
 * and report through the snackbar host.
 */
package com.sollario.livesdk.screens.podcast

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

internal class DeleteDownloadAction(
    private val viewModel: PodcastViewerScreenViewModel,
    private val podcastEpisode: PodcastEpisode,
    private val context: Context,
    private val podcastTitle: String,
    private val snackbarHostState: SnackbarHostState,
    private val downloadState: MutableState<DownloadStatus>
) : () -> Unit {
    override fun invoke() {
        // The local state changes first, so the screen shows the deletion before the view model
        // calls run.
        downloadState.value = DownloadStatus.NOT_DOWNLOADED
        viewModel.updateDownload(podcastEpisode, DownloadStatus.NOT_DOWNLOADED)
        viewModel.deleteItemDownload(context, podcastEpisode, podcastTitle, snackbarHostState)
    }
}
