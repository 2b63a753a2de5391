/*
 * Maps a tab name to a navigation. "live" opens the live tab and any other name opens the editions
 * tab, each popping the back stack up to and including onboarding.
 */
package com.app.parentapp.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptions

import com.app.parentapp.R

class TabSelectionHandler(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(tabName: String) {
        // These options are built but not passed to the navigate calls below
        NavOptions.Builder()
            .setEnterAnim(R.anim.slide_up).setExitAnim(R.anim.slide_down)
            .setPopEnterAnim(R.anim.slide_up).setPopExitAnim(R.anim.slide_down)
            .setLaunchSingleTop(true)
            .build()

        // The match is exact and case-sensitive, so "Live" falls through to editions.
        if (tabName == "live") {
            navController.navigate(route = Screens.LiveTab.route, LiveTabNavOptions)
        } else {
            navController.navigate(route = Screens.EditionsTab.route, EditionsTabNavOptions)
        }
    }
}
