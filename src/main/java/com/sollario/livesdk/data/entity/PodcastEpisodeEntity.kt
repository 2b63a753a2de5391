/*
 * Holds one podcast episode's data, with every field defaulted so an instance can be built from
 * partial data.
 */
package com.sollario.livesdk.data.entity

/**
 * Only guid and episodeShareLink are var, so they can change after construction; the nullable
 * strings default to empty, not null.
 */
data class PodcastEpisodeEntity(val modelId: Long? = null, val podcastId: Long? = null, val title: String = "", val description: String = "", val time: String = "", val publishDate: String = "", val imageUrl: String = "", val formattedDate: String = "", val enclosure: String? = "", val itunesAuthor: String? = "", val itunesSubtitle: String? = "", val itunesSummary: String? = "", var guid: String? = "", var episodeShareLink: String? = "")
