/*
 * Sets inclusive to false, so popping stops at the target route without removing that route's own
 * entry.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusiveForTopicSelector : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
