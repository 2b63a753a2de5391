/*
 * Draws a thin, full-width horizontal rule as a colored Spacer that is inset on both sides.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.ui.theme.localCustomColorPalette

/**
 * The horizontal inset is given in whole dp, and the default color comes from the theme palette.
 */
@Composable
fun CustomDivider(
    horizontal: Int = 16,
    color: Color = localCustomColorPalette.current.dividerColor,
    thickness: Dp = 2.dp,
    customModifier: Modifier = Modifier
) {
    // Padding comes before background, so the inset stays uncolored: on a 360dp-wide parent the
    // default 16 inset leaves a 328dp line, 2dp thick.
    Spacer(
        modifier = customModifier.padding(
            horizontal = horizontal.dp,
            vertical = 0.dp
        )
            .fillMaxWidth()
            .height(thickness)
            .background(color)
    )
}
