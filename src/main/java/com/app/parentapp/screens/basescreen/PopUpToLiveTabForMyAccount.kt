/*
 * Navigation options that clear the back stack down to LiveTab, with the non-inclusive setting
 * leaving LiveTab present.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.NavOptionsBuilder
import com.app.parentapp.navigation.Screens

internal object PopUpToLiveTabForMyAccount : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screens.LiveTab.route, PopUpToNotInclusiveForMyAccount)
    }
}
