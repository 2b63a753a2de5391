/*
 * Makes popUpTo inclusive, so the onboarding route is removed too.
 */
package com.app.parentapp.navigation

import androidx.navigation.PopUpToBuilder

object LiveTabPopUpToBuilder: (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
