/*
 * Draws the live screens' snackbar: the message in the palette's inverse text colour, plus an
 * optional Cancel button. The colour parameters default in a chain (color, then
 * backgroundDrawable, then actionColor), and so do the callbacks (onCancel, then onClosePressed,
 * then onAction). Passing only the first of each chain therefore sets all of them.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * Snackbar of the live screens: the message, and a Cancel action (undo) when showCancel is set.
 * The colour is the snackbar's background; the action runs the snackbar's action.
 */
@Composable
fun CustomSnackBar(
    message: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    backgroundDrawable: Color = color,
    actionColor: Color = backgroundDrawable,
    showCancel: Boolean = true,
    onCancel: () -> Unit = {},
    onClosePressed: () -> Unit = onCancel,
    onAction: () -> Unit = onClosePressed
) {
    // When the palette leaves inverseTextColor unspecified, the text falls back to white.
    val textColor = LocalCustomColorPalette.current.inverseTextColor.takeOrElse(Color.White)
    // The container uses actionColor, the end of the colour chain, so it follows color unless a
    // later colour is passed.
    Snackbar(
        modifier = modifier.padding(8.dp),
        containerColor = actionColor,
        contentColor = textColor,
        action = if (showCancel) {
            {
                // The button calls onAction, which is onCancel unless onClosePressed or onAction
                // is passed.
                TextButton(onClick = onAction) {
                    Text(text = stringResource(R.string.ps_cancel), color = textColor)
                }
            }
        } else null
    ) {
        Text(text = message, color = textColor)
    }
}

/**
 * Returns other only for Color.Unspecified; any real colour, transparent included, is kept.
 */
private fun Color.takeOrElse(other: Color): Color = if (this == Color.Unspecified) other else this
