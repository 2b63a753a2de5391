/*
 * Starts an episode download when the storage permission check passes, otherwise asks for
 * write-storage permission through the launcher. The download receives a copy of the episode whose
 * image URL is replaced by the given podcast image, plus the podcast title and the snackbar host.
 * When the check fails, this call only requests the permission and returns without downloading.
 */
package com.sollario.livesdk.screens.podcast

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.screens.podcast.components.checkStoragePermission
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

internal class DownloadPodcastAction(
    private val context: Context,
    private val viewModel: PodcastViewerScreenViewModel,
    private val podcastEpisode: PodcastEpisode,
    private val podcastImage: String,
    private val podcastTitle: String,
    private val snackbarHostState: SnackbarHostState,
    private val storagePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (checkStoragePermission(context)) {
            viewModel.downloadPodCast(
                context,
                podcastEpisode.copy(imageUrl = podcastImage),
                podcastTitle,
                snackbarHostState
            )
        } else {
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
}
