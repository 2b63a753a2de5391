/*
 * Pops the back stack up to and including the onboarding route when opening the live tab.
 */
package com.app.parentapp.navigation

import androidx.navigation.NavOptionsBuilder

object LiveTabNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screens.OnBoardScreen.route, LiveTabPopUpToBuilder)
    }
}
