package com.app.parentapp.screens

import android.net.Uri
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
        // The route is joined with "/" in the order guid, title, image, and the text values are
        // URI-encoded so each stays a single segment.
        navController.navigate(
            Screens.PodcastViewer.route + "/" + guid + "/" + Uri.encode(title) + "/" + Uri.encode(image)
        )
    }
}
