/*
 * Opens the podcast viewer using the episode arguments from the back stack entry.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.screens.podcast.PodcastViewerScreen

@Composable
fun AnimatedContentScope.PodcastViewerRouteContent(backStackEntry: NavBackStackEntry) {
    val audioId = backStackEntry.arguments?.getString("episodeId")
    val title = backStackEntry.arguments?.getString("podcastTitle")
    val imageUrl = backStackEntry.arguments?.getString("podcastImage")
    // episodeId must parse as a Long and podcastImage must be present, or this call throws; a
    // missing title becomes a single space.
    audioId?.let { id ->
        PodcastViewerScreen(id.toLong(),  title ?: " ", imageUrl!!)

    }
}
