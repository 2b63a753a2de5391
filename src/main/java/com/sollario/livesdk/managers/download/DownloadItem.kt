package com.sollario.livesdk.managers.download

import java.util.HashMap

/**
 * Represents an item that should be downloaded.
 * e.g. A puzzle file or a podcast.
 * @param url - Url to download.
 * @param title - Title of downloadable item for display in UI if required.
 * @param description - Description of downloadable item for display in UI if required.
 * @param contentId - The parent ID like puzzleId, podcastId (if known)
 * @param filename - The filename of the download on the device (if known)
 * @param metadata - Any metadata/config associated with the download. I.e. thumbnails.
 */
class DownloadItem(
    val url: String,
    val title: String = "",
    val description: String = "",
    val contentId: String = "",
    val filename: String = "",
    val metadata: HashMap<String, String> = HashMap()
)
