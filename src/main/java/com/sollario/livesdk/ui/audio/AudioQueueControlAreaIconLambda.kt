/*
 * Draws the central play/pause control as a 48 dp image tinted with the theme's primary color. It
 * picks the pause drawable and "Pause" description when isPlaying is true, and the play ones
 * otherwise.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R

private class AudioQueueControlAreaIconLambda(private val isPlaying: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The image reflects only the flag captured at construction, so a changed playback state
        // needs a new instance.
        Image(
            painter = painterResource(if (isPlaying) R.drawable.hover_pause else R.drawable.hover_play),
            contentDescription = if (isPlaying) "Pause" else "Play",
            modifier = Modifier.size(48.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
        )
    }
}
