/*
 * Shows the podcast screen as a navigation destination. Tapping an episode calls PodcastNavigator,
 * which opens the podcast viewer with the playlist id, name and image in the route.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.sollario.livesdk.screens.podcast.PodcastScreen

class PodcastDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        PodcastScreen(onEpisodeClick = PodcastNavigator(navController))
    }
}
