/*
 * Draws one legal link label as centered, underlined text. When no style is given it uses
 * bodyMedium at 10sp in the custom palette's text color. The explicit underline and alignment
 * arguments override a caller's style.
 */
package com.app.parentapp.ui.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

@Composable
fun PolicyTermText(
    text: String,
    modifier: Modifier,
    textStyle: TextStyle?,
) {
    Text(
        text = text,
        modifier = modifier,
        textDecoration = TextDecoration.Underline,
        textAlign = TextAlign.Center,
        style = textStyle ?: MaterialTheme.typography.bodyMedium.copy(
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 10.sp
        )
    )
}
