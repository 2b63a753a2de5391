package com.app.parentapp.screens

import androidx.navigation.NavHostController
import com.sollario.livesdk.navigation.Screens

internal class PodcastNavigator(
    private val navController: NavHostController,
) : (Long, String, String) -> Unit {
    override fun invoke(
        guid: Long,
        title: String,
        image: String,
    ) {
        // The route is joined with "/" in the order guid, title, image, and the values are
        // inserted as given.
        navController.navigate(
            Screens.PodcastViewer.route + "/" + guid + "/" + title + "/" + image
        )
    }
}
