/*
 * Holds four composable lambdas as singleton values: two empty blocks and two RowScope labels, one
 * for deleting the account and one for cancelling. Each label translates a string resource's text
 * and draws nothing if the translation is null.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.app.parentapp.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

object `ComposableSingletons$SettingsTabKt` {
    // Empty composable content.
    internal val `lambda-1`: @Composable () -> Unit = {}

    // Empty composable content.
    internal val `lambda-2`: @Composable () -> Unit = {}

    /**
     * The resolved resource text, not its id, is the translation key.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        val t = TranslateString.getTranslation(stringResource(R.string.ps_settings_yes_delete_my_account))
        if (t != null) {
            Text(
                text = t,
                style = MaterialTheme.typography.displayMedium,
            )
        }
    }

    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        val t = TranslateString.getTranslation(stringResource(R.string.ps_settings_cancel))
        if (t != null) {
            // Adds the palette's textColor from the composition, unlike lambda-3.
            Text(
                text = t,
                color = LocalCustomColorPalette.current.textColor,
                style = MaterialTheme.typography.displayMedium,
            )
        }
    }
}
