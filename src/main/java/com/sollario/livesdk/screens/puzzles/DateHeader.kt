package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * Must be invoked inside a RowScope. The explicit 12.sp replaces headlineSmall's font size, and
 * the colour follows the nearest provided palette.
 */
internal val dateHeaderLambda: @Composable (RowScope.() -> Unit) = {
    val palette = LocalCustomColorPalette.current
    Text(
        text = "Change Date",
        color = palette.inverseTextColor,
        fontSize = 12.sp,
        style = MaterialTheme.typography.headlineSmall,
    )
}
