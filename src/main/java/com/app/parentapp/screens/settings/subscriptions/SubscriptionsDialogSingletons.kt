/*
 * Keeps one stored no-argument composable lambda that draws SubscriptionsDialogCloseIcon, and each
 * read returns the same instance.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.runtime.Composable

@Suppress("PrivatePropertyName")
internal object `ComposableSingletons$SubscriptionsDialogKt` {
    internal val lambda_1: @Composable () -> Unit = {
        SubscriptionsDialogCloseIcon()
    }
}
