/*
 * Reads the gallery arguments from the back stack entry and hands them to the gallery screen.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.gallery.GalleryScreen

@Composable
fun AnimatedContentScope.GalleryRouteContent(backStackEntry: NavBackStackEntry) {
    val imageJson = backStackEntry.arguments?.getString("imageJson")
    val pageName  = backStackEntry.arguments?.getString("sectionname")
    val startIndex = backStackEntry.arguments?.getString("imageIndex")

    // If imageJson is missing, nothing is drawn; section name and start index are passed on even
    // when null.
    imageJson?.let { GalleryScreen(it, pageName, startIndex) }
}
