/*
 * Groups one podcast's title, description and image link with its episode list, each defaulting to
 * empty.
 */
package com.sollario.livesdk.screens.podcast

import com.sollario.livesdk.data.model.PodcastEpisode

data class PodcastWithEpisodes(
    val title: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val episodes: List<PodcastEpisode> = listOf()
)
