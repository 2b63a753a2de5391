/*
 * Draws the back-arrow icon, tinted with the palette's icon color; the auto-mirrored arrow flips
 * direction in right-to-left layouts.
 */
package com.app.parentapp.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.sollario.livesdk.ui.theme.CustomColorsPalette

internal class BackIconContent(
    private val customColors: CustomColorsPalette
) {
    @Composable
    fun Content() {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = customColors.iconColor
        )
    }
}
