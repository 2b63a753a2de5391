/*
 * Navigation options that pop back to the LiveTab route first, with the non-inclusive setting
 * keeping LiveTab on the stack below.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.NavOptionsBuilder
import com.app.parentapp.navigation.Screens

internal object PopUpToLiveTabForSubscription : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screens.LiveTab.route, PopUpToNotInclusiveForSubscription)
    }
}
