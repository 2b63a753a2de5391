/*
 * Shows the webview puzzle screen as a navigation destination, handing it the app config and nav
 * controller. The animation scope and back stack entry are accepted but not read.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.app.parentapp.screens.WebviewPuzzleScreen
import com.sollario.livesdk.appconfig.AppConfig

class WebviewPuzzleDestination(
    private val appConfig: AppConfig,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        WebviewPuzzleScreen(appConfig, navController)
    }
}
