/*
 * Renders a tappable piece of text as a Material 3 text button with its default sizing and padding
 * removed, so the button takes only the space its text needs. The caller supplies the text,
 * modifier and tap action. The style defaults to the theme's bodySmall, with no decoration.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextButtonView(displayText: String, modifier: Modifier, textStyle: TextStyle = MaterialTheme.typography.bodySmall, textDecoration: TextDecoration = TextDecoration.None, onTap: () -> Unit) {
    // Lets the button shrink below the minimum interactive size
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        // The 1dp minimums are applied before the button's own, larger default minimum size, so
        // that default no longer takes effect, and the empty padding values drop the default
        // content padding.
        TextButton(
            onClick = onTap,
            modifier = modifier
                .defaultMinSize(
                    minWidth = 1.dp,
                    minHeight = 1.dp
                ),
            contentPadding = PaddingValues()
        ) {
            // The decoration is applied on top of the style, for example to underline link-like
            // buttons.
            Text(text = displayText, style = textStyle, textDecoration = textDecoration)
        }
    }
}
