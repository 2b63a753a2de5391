package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

// Empty content slot; renders nothing.
internal val puzzleViewerScreenLambda1: @Composable (() -> Unit) = {
}

/**
 * Back icon whose "Back" description is what accessibility services announce. The tint is read
 * from the palette during composition, so it follows the nearest provider.
 */
internal val puzzleViewerScreenLambda2: @Composable (() -> Unit) = {
    Icon(
        painter = painterResource(id = R.drawable.back),
        contentDescription = "Back",
        modifier = Modifier.padding(4.dp),
        tint = LocalCustomColorPalette.current.iconTintColor
    )
}
