package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("PrivatePropertyName")
internal object `ComposableSingletons$SubscriptionItemKt` {
    /**
     * Points to the package-level subscribeButtonLabel, so both names hold one instance.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit =
        com.app.parentapp.screens.settings.subscriptions.subscribeButtonLabel
}
