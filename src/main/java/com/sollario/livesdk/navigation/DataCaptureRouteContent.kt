/*
 * Route body that shows the data capture screen; it never reads the back stack entry or its
 * arguments.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.screens.datacapture.DataCaptureScreen

@Composable
fun AnimatedContentScope.DataCaptureRouteContent(backStackEntry: NavBackStackEntry) {
    DataCaptureScreen()
}
