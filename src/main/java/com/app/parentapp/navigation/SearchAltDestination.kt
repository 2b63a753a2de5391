/*
 * Shows the search screen as a destination, with article taps handled by
 * SearchArticleNavigatorAlt. That class builds the same article route as SearchArticleNavigator.
 * The animation scope and back stack entry are not read.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.sollario.livesdk.screens.searchscreen.SearchScreen

class SearchAltDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SearchScreen(
            navController = navController,
            navigate = SearchArticleNavigatorAlt(navController)
        )
    }
}
