/*
 * Popup configuration that removes only entries above the target route and keeps the target entry.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusiveForSubscription : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
