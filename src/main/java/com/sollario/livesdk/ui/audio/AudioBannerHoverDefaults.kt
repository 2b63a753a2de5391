/*
 * Holds one shared Compose dimension, a fixed 108 dp height.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.ui.unit.dp

object AudioBannerHoverDefaults {
    /**
     * In dp, so on-screen pixels scale with display density.
     */
    val BANNER_HEIGHT = 108.dp
}
