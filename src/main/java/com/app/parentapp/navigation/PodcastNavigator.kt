package com.app.parentapp.navigation

import android.net.Uri
import androidx.navigation.NavHostController

import com.sollario.livesdk.navigation.Screens as LiveScreens

class PodcastNavigator(
    private val navController: NavHostController
) : (Long, String, String) -> Unit {
    override fun invoke(podcastPlaylistId: Long, playlistName: String, playlistImage: String) {
        // The path order id, name, image must match PodcastViewer's route. Name and image are
        // URI-encoded as path segments.
        navController.navigate(
            route = "${LiveScreens.PodcastViewer.route}/$podcastPlaylistId/${Uri.encode(playlistName)}/${Uri.encode(playlistImage)}"
        )
    }
}
