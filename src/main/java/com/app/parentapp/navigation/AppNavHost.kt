/*
 * Builds the app's navigation graph in one NavHost. The live SDK's own graph is registered first.
 * Each app route is then mapped to the composable that draws it. The caller supplies the
 * controller and the start route, and the scaffold padding is applied to the whole host rather
 * than to each screen.
 */
package com.app.parentapp.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.app.parentapp.screens.EditionsView
import com.app.parentapp.screens.KioskScreen
import com.app.parentapp.screens.PlayScreen
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.navigation.SollaRioSDKNavGraph
import com.sollario.livesdk.screens.mycontent.MyContentScreen

/**
 * The app's nav graph: the live SDK's graph (under "SDKROUTE") and every app route of [Screens].
 */
@Composable
fun AppNavHost(
    startScreen: String,
    fragmentManager: FragmentManager,
    appConfig: AppConfig,
    navController: NavHostController,
    padding: PaddingValues,
    hideAudio: Boolean,
    isEditionsTab: Boolean
) {
    // startScreen must match a route registered inside this block, or NavHost cannot resolve its
    // start destination.
    NavHost(
        navController = navController,
        startDestination = startScreen,
        modifier = Modifier.padding(padding)
    ) {
        SollaRioSDKNavGraph(fragmentManager, navController, appConfig)
        composable(Screens.OnBoardScreen.route, content = { OnBoardingDestination(appConfig, fragmentManager, navController)(this, it) })
        // The kiosk route takes an optional query argument. Navigating to the route with
        // "?showBackButton=true" passes true, while the bare route falls back to the default
        // false.
        composable(
            Screens.KioskScreen.route + "?showBackButton={showBackButton}",
            arguments = listOf(navArgument("showBackButton") { type = NavType.BoolType; defaultValue = false })
        ) { KioskScreen(navController, it.arguments?.getBoolean("showBackButton") ?: false) }
        composable(Screens.PlayTab.route) { PlayScreen(navController) }
        composable(Screens.EditionsTab.route) { EditionsView(appConfig, fragmentManager) }
        composable(Screens.MyContentTab.route) { MyContentScreen(navController, appConfig) }
        // The settings route has five required path segments. A route that lacks any one of the
        // five values, given in this order, will not match this destination.
        composable(
            Screens.SettingsTab.route + "/{paywall}/{myaccount}/{contentAccessLevel}/{uniqueId}/{subscription}",
            content = { SettingsTabDestination(navController, appConfig, fragmentManager)(this, it) }
        )
        composable(Screens.SearchScreen.route, content = { SearchDestination(navController)(this, it) })
        // A second search destination, registered under the search route plus "_bottom", so the
        // two can be navigated to separately.
        composable(Screens.SearchScreen.route + "_bottom", content = { SearchAltDestination(navController)(this, it) })
        // dataUsageDestination is passed directly as the content lambda. The neighbouring
        // destinations are instead built per call with their dependencies.
        composable(Screens.DataUsageScreen.route, content = dataUsageDestination)
        composable(Screens.PodcastScreen.route, content = { PodcastDestination(navController)(this, it) })
        composable(Screens.WebviewPuzzle.route, content = { WebviewPuzzleDestination(appConfig, navController)(this, it) })
    }
}
