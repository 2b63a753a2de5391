/*
 * Holds the subscribe label as a stored composable lambda with a RowScope receiver, so it can be
 * passed directly as row content. The label draws only when a translation exists, and its color
 * depends on dark mode.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.app.parentapp.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

/**
 * The ?.let skips composing Text when getTranslation returns null, which leaves the row empty.
 */
internal val subscribeButtonLabel: @Composable RowScope.() -> Unit = {
    TranslateString.getTranslation(stringResource(R.string.ps_subscribe))
        ?.let { translation ->
            Text(
                text = translation,
                color = run {
                    // Dark mode gives plain white, and otherwise the palette's inverse text color
                    // is used, as in the register label.
                    if (!localIsDarkMode.current) {
                        localCustomColorPalette.current.inverseTextColor
                    } else Color.White
                },
                style = MaterialTheme.typography.displayMedium
            )
        }
}
