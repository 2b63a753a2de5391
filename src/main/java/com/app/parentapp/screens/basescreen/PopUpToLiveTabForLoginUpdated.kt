/*
 * Passed as navigation options, it pops every entry above the LiveTab route off the back stack,
 * keeping LiveTab itself.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.NavOptionsBuilder
import com.app.parentapp.navigation.Screens

internal object PopUpToLiveTabForLoginUpdated : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screens.LiveTab.route, PopUpToNotInclusiveForLoginUpdated)
    }
}
