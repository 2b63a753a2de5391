package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * Same back icon as the other viewer but with 2.dp padding instead of 4.dp. The tint still follows
 * the nearest palette provider.
 */
internal val puzzlerPuzzleViewerScreenLambda1: @Composable (() -> Unit) = {
    Icon(
        painter = painterResource(id = R.drawable.back),
        contentDescription = "Back",
        modifier = Modifier.padding(2.dp),
        tint = LocalCustomColorPalette.current.iconTintColor
    )
}
