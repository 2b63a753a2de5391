/*
 * Maps a download event onto the Compose state for download status and progress fraction. The
 * status is first copied straight from the event and then adjusted per case. Finished forces
 * progress to 1, and progressed turns a 0–100 percentage into a fraction. Failed or cancelled
 * resets progress to 0 and status to not downloaded.
 */
package com.sollario.livesdk.screens.podcast

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.bus.event.DownloadUpdateEvent
import com.sollario.livesdk.managers.download.DownloadStatus

internal fun onDownloadUpdate(
    event: DownloadUpdateEvent,
    downloadState: MutableState<DownloadStatus>,
    downloadProgress: MutableFloatState
) {
    // Statuses not matched below keep this raw value.
    downloadState.value = event.downloadStatus
    when {
        event.downloadStatus == DownloadStatus.DOWNLOAD_STARTED -> {
            downloadState.value = DownloadStatus.DOWNLOAD_STARTED
        }

        event.downloadStatus == DownloadStatus.DOWNLOAD_FINISHED -> {
            downloadProgress.floatValue = 1f
            downloadState.value = DownloadStatus.DOWNLOAD_FINISHED
        }

        event.downloadStatus == DownloadStatus.DOWNLOAD_PROGRESSED -> {
            // Float division turns a percentage into a fraction, so 45 becomes 0.45.
            downloadProgress.floatValue = event.progress.toFloat() / 100
        }

        event.downloadStatus == DownloadStatus.DOWNLOAD_FAILED || event.downloadStatus == DownloadStatus.DOWNLOAD_CANCELLED -> {
            downloadProgress.floatValue = 0f
            downloadState.value = DownloadStatus.NOT_DOWNLOADED
        }
    }
}
