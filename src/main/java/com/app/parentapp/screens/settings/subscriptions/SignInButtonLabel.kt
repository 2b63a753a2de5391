/*
 * Draws the sign-in label as display-medium Text from the translated string resource, with a color
 * picked by dark mode.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.app.parentapp.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

/**
 * The sign-in button label
 */
internal object SignInButtonLabel {
    @Composable
    operator fun invoke(
        it: RowScope,
    ) {
        // The translation result goes straight into Text with no null branch, unlike the manage
        // and subscribe labels.
        Text(
            text = TranslateString.getTranslation(stringResource(R.string.ps_sign_in)),
            color = when {
                // Light mode uses the palette's inverse text color, and dark mode uses the
                // palette's normal text color rather than a fixed white.
                !localIsDarkMode.current -> localCustomColorPalette.current.inverseTextColor
                else -> localCustomColorPalette.current.textColor
            },
            style = MaterialTheme.typography.displayMedium
        )
    }
}
