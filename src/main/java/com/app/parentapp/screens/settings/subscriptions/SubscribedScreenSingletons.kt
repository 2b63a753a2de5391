/*
 * Keeps two stored RowScope composable lambdas, one calling ManageSubscriptionButtonLabel and one
 * calling RegisterButtonLabel. Each read returns the same instance.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("PrivatePropertyName")
internal object `ComposableSingletons$SubscribedScreenKt` {
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        ManageSubscriptionButtonLabel(this)
    }
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        RegisterButtonLabel(this)
    }
}
