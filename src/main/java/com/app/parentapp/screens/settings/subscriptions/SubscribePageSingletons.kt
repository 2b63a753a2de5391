/*
 * Keeps one stored RowScope composable lambda that passes its receiver to SignInButtonLabel.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("PrivatePropertyName")
internal object `ComposableSingletons$SubscribePageKt` {
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        SignInButtonLabel(this)
    }
}
