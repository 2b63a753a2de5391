/*
 * Passed to a navigate call, it unwinds the back stack to LiveTab and keeps LiveTab, as the
 * non-inclusive setting requires.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.NavOptionsBuilder
import com.app.parentapp.navigation.Screens

internal object PopUpToLiveTabForTopicSelector : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screens.LiveTab.route, PopUpToNotInclusiveForTopicSelector)
    }
}
