/*
 * Holds one podcast episode's id, title and image URL as immutable values.
 */
package com.sollario.livesdk.screens.podcast

data class PodcastEpisodeData(val id: Long, val title: String, val podcastImageUrl: String)
