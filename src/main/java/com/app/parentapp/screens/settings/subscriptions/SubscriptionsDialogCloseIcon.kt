/*
 * Draws a 16 dp close icon from the SDK's vector drawable, with the accessibility description
 * "Back" and a tint chosen by the dark-mode flag.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode

/**
 * The close icon
 */
internal object SubscriptionsDialogCloseIcon {
    @Composable
    operator fun invoke() {
        // vectorResource loads the vector during composition, so it has to be called inside this
        // composable.
        Icon(
            imageVector = ImageVector.vectorResource(com.sollario.livesdk.R.drawable.icon_material_close),
            contentDescription = "Back",
            modifier = Modifier.size(16.dp),
            tint = when {
                // Light mode tints with the palette's gray icon color, while dark mode uses plain
                // white.
                !localIsDarkMode.current -> localCustomColorPalette.current.grayIconColor
                else -> Color.White
            }
        )
    }
}
