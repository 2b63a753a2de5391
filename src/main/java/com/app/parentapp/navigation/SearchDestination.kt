/*
 * Shows the search screen as a destination. It passes the nav controller and a
 * SearchArticleNavigator, which opens tapped results on the article screen. The animation scope
 * and back stack entry are not read.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.sollario.livesdk.screens.searchscreen.SearchScreen

class SearchDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SearchScreen(
            navController = navController,
            navigate = SearchArticleNavigator(navController)
        )
    }
}
