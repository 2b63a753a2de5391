/*
 * Holds two reusable composable lambdas that draw the previous and next skip icons as 24 dp images
 * tinted with the theme's onSurface color. As object fields, each lambda is created once and
 * shared by every caller, not rebuilt on each composition.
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

internal object ComposableSingletonsAudioQueueKt {
    /**
     * The tint reads MaterialTheme when the icon is composed, so it follows whichever theme
     * encloses the caller.
     */
    internal val skipPreviousIcon = @Composable {
        Image(
            painter = painterResource(R.drawable.skip_last),
            contentDescription = "Skip Previous",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
        )
    }

    /**
     * Same size and tint as skipPreviousIcon, so both skip buttons match.
     */
    internal val skipNextIcon = @Composable {
        Image(painter = painterResource(R.drawable.skip_next), contentDescription = "Skip Next",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface))
    }
}
