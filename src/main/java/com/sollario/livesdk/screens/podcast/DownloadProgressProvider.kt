/*
 * Supplies download progress to the UI as a lambda that is read each time it is invoked.
 */
package com.sollario.livesdk.screens.podcast

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.managers.download.DownloadStatus

internal class DownloadProgressProvider(
    private val downloadState: MutableState<DownloadStatus>,
    private val downloadProgress: MutableFloatState
) : () -> Float {
    override fun invoke(): Float {
        return if (downloadState.value == DownloadStatus.DOWNLOAD_PROGRESSED) {
            downloadProgress.floatValue
        } else {
            // Any status other than DOWNLOAD_PROGRESSED yields 0, so a leftover progress value is
            // never shown.
            0f
        }
    }
}
