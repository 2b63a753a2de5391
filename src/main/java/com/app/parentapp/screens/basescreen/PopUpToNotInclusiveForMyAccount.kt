/*
 * Sets the pop to stop at its target route, leaving that route's entry on the stack.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusiveForMyAccount : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
