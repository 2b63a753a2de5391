/*
 * Reports a download's status and integer progress for the item identified by uriHash.
 */
package com.sollario.livesdk.bus.event

import androidx.compose.runtime.Stable
import com.sollario.livesdk.managers.download.DownloadStatus

@Stable
data class DownloadUpdateEvent(
    val downloadStatus: DownloadStatus,
    val uriHash: String,
    val progress: Int,
)
