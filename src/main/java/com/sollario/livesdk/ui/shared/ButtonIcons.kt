/*
 * Draws a drawable resource as a fixed-size clickable icon. When disabled, the icon is faded and
 * taps skip the callback.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ButtonIcons(
    resource: Int,
    width: Dp,
    height: Dp,
    enabled: Boolean = true,
    clickEvent: () -> Unit
) {
    // Looks up `resource` as a drawable id, so the caller must pass a valid drawable resource.
    val icon = painterResource(resource)

    // Apply alpha so disabled buttons look faded
    val alpha = if (enabled) 1f else ContentAlpha.disabled

    // The clickable modifier is attached even when disabled, so the icon still receives taps; the
    // `enabled` check happens inside the click handler.
    Icon(
        painter = icon,
        contentDescription = "",
        modifier = Modifier
            .alpha(alpha) // Adjusts transparency
            .size(width = width, height = height)
            .padding(end = 0.dp)
            .clickable(
                onClick = {
                    if (enabled) { // Prevent click if disabled
                        // Runs the caller's callback only if `enabled` was true when the icon was
                        // drawn.
                        clickEvent.invoke()
                    }
                }
            )
    )
}
