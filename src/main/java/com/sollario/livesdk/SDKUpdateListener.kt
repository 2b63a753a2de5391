/*
 * Callback contract for audio, download and podcast episode presses, each passing the pressed item
 * or the episode's id, name and image.
 */
package com.sollario.livesdk

import com.sollario.livesdk.managers.download.DownloadItem
import com.sollario.reader_sdk.component.audio.IAudioItem

interface SDKUpdateListener {
    fun audioButtonPressed(audioItem: IAudioItem)
    fun downloadButtonPressed(downloadItem: DownloadItem)
    fun podcastEpisodePressed(episodeId: Long, name : String, podcastImage : String)
}
