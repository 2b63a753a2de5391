/*
 * Holds two composable lambdas as singleton values: a Submit label for a RowScope slot in the
 * theme's displayMedium style, and a Shortcode label with no receiver.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object `ComposableSingletons$AppCodeScreenKt` {
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Submit",
            style = MaterialTheme.typography.displayMedium,
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Text(
            text = "Shortcode",
            fontSize = 14.sp,
        )
    }
}
