/*
 * Shows the onboarding screen as a navigation destination. Its close callback is a
 * TabSelectionHandler, which leaves onboarding for a tab and removes onboarding from the back
 * stack. The animation scope and back stack entry are accepted but not read.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.app.parentapp.screens.OnBoardingScreen
import com.sollario.livesdk.appconfig.AppConfig

class OnBoardingDestination(
    private val appConfig: AppConfig,
    private val fragmentManager: FragmentManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // close("live") opens the live tab, and any other name opens editions.
        OnBoardingScreen(
            appConfig = appConfig,
            close = TabSelectionHandler(navController),
            fragmentManager = fragmentManager
        )
    }
}
