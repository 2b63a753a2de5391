/*
 * Enumerates the states of a download, from started and progressed to finished, failed or
 * cancelled.
 */
package com.sollario.livesdk.managers.download

enum class DownloadStatus {
    DOWNLOAD_STARTED,
    DOWNLOAD_PAUSED,
    DOWNLOAD_PROGRESSED,
    DOWNLOAD_FINISHED,
    DOWNLOAD_FAILED,
    DOWNLOAD_CANCELLED,
    NOT_DOWNLOADED
}
