/*
 * Draws the register label as display-medium Text straight from its string resource, with no
 * translation lookup, and picks the text color from the current dark-mode flag.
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

internal object RegisterButtonLabel {
    @Composable
    operator fun invoke(
        Row: RowScope,
    ) {
        Text(
            text = stringResource(R.string.register),
            color = when {
                // Light mode takes the palette's inverse text color, while dark mode uses plain
                // white and ignores the palette.
                !localIsDarkMode.current -> localCustomColorPalette.current.inverseTextColor
                else -> Color.White
            },
            style = MaterialTheme.typography.displayMedium
        )
    }
}
