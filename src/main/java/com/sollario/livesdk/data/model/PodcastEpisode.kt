/*
 * Holds one podcast episode's text, identifiers and download state; every property is mutable and
 * has a default, so an instance can be built empty and filled in later.
 */
package com.sollario.livesdk.data.model

import com.sollario.livesdk.managers.download.DownloadStatus

/**
 * Data class equality includes downloadStatus, so the same episode in two download states compares
 * unequal.
 */
data class PodcastEpisode(
    var hashedId: String? = "",
    var episodeId: Long? = 0,
    var title: String = "",
    var description: String = "",
    var time: String = "",
    var publishDate: String = "",
    var imageUrl: String = "",
    var formattedDate: String = "",
    var enclosure: String = "",
    var itunesAuthor: String = "",
    var itunesSubtitle: String = "",
    var itunesSummary: String = "",
    var itunesDuration: String = "",
    var downloadStatus: DownloadStatus = DownloadStatus.NOT_DOWNLOADED,
    var guid: String = "",
    var podcastTitle: String = "",
    var episodeShareLink: String = ""
)
