package com.app.parentapp.screens.basescreen

import androidx.navigation.NavOptionsBuilder
import com.app.parentapp.navigation.Screens

internal object NavigateToLiveTab9 : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Unwinds to LiveTab first, so it becomes the new destination's predecessor.
        builder.popUpTo(route = Screens.LiveTab.route, PopUpToNotInclusive9)
    }
}
