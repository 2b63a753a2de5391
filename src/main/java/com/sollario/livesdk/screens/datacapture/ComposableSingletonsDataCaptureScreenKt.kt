/*
 * Holds reusable composable row contents that show the translated okay or cancel label in the
 * displayMedium style, with the text colour chosen from localIsDarkMode. When TranslateString
 * returns null for the resource string, the row content draws nothing at all.
 */
package com.sollario.livesdk.screens.datacapture

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

/**
 * Okay label with black text in light mode and white text in dark mode, which is the reverse of
 * okayButtonLabel.
 */
val lambda1: @Composable RowScope.() -> Unit = {
    TranslateString.getTranslation(stringResource(R.string.ps_okay))
        ?.let {
            // The dark-mode flag is read only after a translation exists, so a null result skips
            // the theme lookup as well.
            val isDarkMode = localIsDarkMode.current
            Text(
                text = it,
                color = if(!isDarkMode) Color.Black else Color.White,
                style = MaterialTheme.typography.displayMedium,
            )
        }
}

/**
 * Shows the same okay text as lambda1 with the colours swapped: white in light mode and black in
 * dark mode.
 */
val okayButtonLabel: @Composable RowScope.() -> Unit = {
    TranslateString.getTranslation(stringResource(R.string.ps_okay))
        ?.let {
            val isDarkMode = localIsDarkMode.current
            Text(
                text = it,
                color = if(!isDarkMode) Color.White else Color.Black,
                style = MaterialTheme.typography.displayMedium,
            )
        }
}

/**
 * Cancel label, coloured the same way as okayButtonLabel, and omitted when its translation is null.
 */
val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    TranslateString.getTranslation(stringResource(R.string.cancel))
        ?.let {
            val isDarkMode = localIsDarkMode.current
            Text(
                text = it,
                color = if(!isDarkMode) Color.White else Color.Black,
                style = MaterialTheme.typography.displayMedium,
            )
        }
}
