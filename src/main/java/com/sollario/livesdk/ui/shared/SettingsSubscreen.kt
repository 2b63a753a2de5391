/*
 * Draws the title and description blocks of settings-style sub screens, coloured from the custom
 * palette. The title block shows whichever of title and subtitle is present in the large bold
 * style. It adds the subtitle as a second line only when both are given. The description draws
 * nothing when its text is null.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/** The heading of a settings-style sub screen: the title, else the subtitle, in the title size. */
@Composable
fun SettingsSubscreenTitle(
    title: String? = null,
    modifier: Modifier = Modifier.padding(16.dp),
    subtitle: String? = null,
    titleFontSize: TextUnit = 24.sp
) {
    // The 16 dp padding lives in the default modifier, so a caller who passes its own modifier
    // gets no padding unless it adds some.
    Column(modifier = modifier) {
        (title ?: subtitle)?.let {
            // fontSize and fontWeight override the titleLarge values, so titleFontSize (24 sp by
            // default) sets the size.
            Text(
                text = it,
                fontSize = titleFontSize,
                fontWeight = FontWeight.Bold,
                color = LocalCustomColorPalette.current.textColor,
                style = MaterialTheme.typography.titleLarge
            )
        }
        // With only a subtitle, the heading above has already shown it, so this check keeps it
        // from appearing twice.
        if (title != null && subtitle != null) {
            Text(text = subtitle, color = LocalCustomColorPalette.current.secondaryTextColor, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** The explanatory text under a sub screen's title. */
@Composable
fun SettingsSubscreenDescription(desc: String? = null, modifier: Modifier = Modifier, text: String? = desc) {
    // text defaults to desc, so either name works; when both are passed, text wins.
    text?.let {
        // The padding is added after the caller's modifier, so it falls inside any size or
        // background the caller sets.
        Text(
            text = it,
            modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = LocalCustomColorPalette.current.secondaryTextColor,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
