/*
 * Pops the back stack up to and including the onboarding route before navigating.
 */
package com.app.parentapp.navigation

import androidx.navigation.NavOptionsBuilder

object EditionsTabNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screens.OnBoardScreen.route, EditionsTabPopUpToBuilder)
    }
}
