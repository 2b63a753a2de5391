package com.sollario.livesdk.screens.podcast

/**
 * State of a podcast's episode list: loading, an error message, or the podcast with its episodes.
 * The defaults describe a list that is not loading and holds no podcast.
 */
data class PodcastListState(
    val isLoading: Boolean = false,
    val podcast: PodcastWithEpisodes? = null,
    val error: String = ""
)
