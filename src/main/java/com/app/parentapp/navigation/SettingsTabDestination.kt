/*
 * Reads the settings route's string arguments from the back stack entry and opens the settings tab
 * screen with them, together with the nav controller, app config and fragment manager.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.app.parentapp.screens.SettingsTabScreen
import com.sollario.livesdk.appconfig.AppConfig

class SettingsTabDestination(
    private val navController: NavHostController,
    private val appConfig: AppConfig,
    private val fragmentManager: FragmentManager,
    ) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // String?.toBoolean() is true only for "true" in any letter case. A missing argument or a
        // missing bundle gives false, so "TRUE" shows the paywall and "yes" does not.
        val bootPaywall = backStackEntry.arguments?.getString("paywall").toBoolean()
        val bootMyaccount = backStackEntry.arguments?.getString("myaccount").toBoolean()
        // Unlike the flags, these two stay nullable and are passed on as null when absent.
        val contentAccessLevel = backStackEntry.arguments?.getString("contentAccessLevel")
        val uniqueID = backStackEntry.arguments?.getString("uniqueId")
        // The "subscription" argument reaches the screen as showSubscriptionError.
        val bootFromSubscriptionsScreen = backStackEntry.arguments?.getString("subscription").toBoolean()

        SettingsTabScreen(
            showPaywall = bootPaywall,
            showMyAccount = bootMyaccount,
            contentAccessLevel = contentAccessLevel,
            uniqueId = uniqueID,
            navController = navController,
            appConfig = appConfig,
            showSubscriptionError = bootFromSubscriptionsScreen,
            fragmentManager = fragmentManager
        )
    }
}
