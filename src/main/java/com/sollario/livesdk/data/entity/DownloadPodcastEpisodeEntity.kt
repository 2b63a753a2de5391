/*
 * Carries one podcast episode; every parameter has a default, so callers can pass only the values
 * they have.
 */
package com.sollario.livesdk.data.entity

/**
 * The ids default to null; the text fields default to empty strings, and the nullable ones can
 * also hold null.
 */
data class DownloadPodcastEpisodeEntity(

    val id: Long? = null,

    val podcastId: Long? = null,

    val title: String = "",

    val description: String = "",

    val time: String = "",

    val publishDate: String = "",

    val imageUrl: String = "",

    val formattedDate: String = "",

    val enclosure: String? = "",

    val itunesAuthor: String? = "",

    val itunesSubtitle: String? = "",

    val itunesSummary: String? = "",

    val episodeShareLink: String? = ""

)
