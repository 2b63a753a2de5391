/*
 * Draws one square icon button for the article action bar, taking the icon from a drawable
 * resource and its tint from the custom colour palette.
 */
package com.sollario.livesdk.ui.shared

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/** An icon button of the article action bar; a disabled one is drawn in the inactive tint. */
@Composable
fun ActionBarButton(@DrawableRes iconRes: Int, enabled: Boolean = true, onClick: () -> Unit) {
    // A 24 dp icon sits in a 32 dp button; when enabled is false, IconButton ignores clicks and
    // the icon takes the inactive tint.
    IconButton(onClick = onClick, enabled = enabled, modifier = Modifier.size(32.dp)) {
        // contentDescription is null, so accessibility services announce no label for this icon.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = if (enabled) LocalCustomColorPalette.current.iconTintColor else LocalCustomColorPalette.current.inActiveIconTintColor,
            modifier = Modifier.size(24.dp)
        )
    }
}
