/*
 * Wraps a Material 3 Button so callers pass only a label and a tap handler. Shape, colors, text
 * style and padding default to 2 dp rounded corners, the theme's button colors, its bodySmall
 * style and the standard content padding.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun FilledButton(
    displayText: String,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(2.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    textStyle: TextStyle = MaterialTheme.typography.bodySmall,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    onTap: () -> Unit
) {
    Button(
        onClick = onTap,
        modifier = modifier,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding
    ) {
        // The label is the only content, so unless textStyle sets a color, the text takes the
        // Button's content color.
        Text(text = displayText, style = textStyle)
    }
}
