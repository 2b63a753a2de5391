/*
 * Used as navigate options, it drops the entries stacked above LiveTab, so that back returns to
 * LiveTab rather than earlier screens.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.NavOptionsBuilder
import com.app.parentapp.navigation.Screens

internal object PopUpToLiveTabForSettings : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screens.LiveTab.route, PopUpToNotInclusiveForSettings)
    }
}
