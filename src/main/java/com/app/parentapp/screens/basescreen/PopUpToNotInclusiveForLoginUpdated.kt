/*
 * Popup setting that keeps the target route on the back stack instead of popping it too.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusiveForLoginUpdated : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
