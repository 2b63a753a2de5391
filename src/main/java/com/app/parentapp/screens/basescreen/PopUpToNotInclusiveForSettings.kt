/*
 * Makes the pop non-inclusive, so the target route itself survives while entries above it go.
 */
package com.app.parentapp.screens.basescreen

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusiveForSettings : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
