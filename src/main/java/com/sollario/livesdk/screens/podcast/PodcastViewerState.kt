/*
 * Immutable snapshot of the podcast screen: loading flag, loaded podcasts and error text.
 */
package com.sollario.livesdk.screens.podcast

import com.sollario.livesdk.data.model.Podcast

data class PodcastViewerState(
    val isLoading: Boolean = false,
    val podcasts: List<Podcast> = listOf(),
    val error: String = ""
)
