/*
 * Draws the manage-subscription label as display-medium Text, colored with the palette's inverse
 * text color, using the translated form of its string resource.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.app.parentapp.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

internal object ManageSubscriptionButtonLabel {
    @Composable
    operator fun invoke(
        Row: RowScope,
    ) {
        // If getTranslation yields null, the elvis returns from invoke before Text is called, so
        // nothing is drawn rather than an empty label.
        Text(
            text = TranslateString.getTranslation(stringResource(R.string.ps_settings_manage_subscription))
                ?: return,
            color = localCustomColorPalette.current.inverseTextColor,
            style = MaterialTheme.typography.displayMedium
        )
    }
}
