package com.sollario.livesdk.screens.play

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The video of the play tab: the video web view, 16:9 wide or, with autoFullScreen, filling the
 * space. Without access the paywall overlay covers it.
 */
@Composable
fun VideoPlayer(
    modifier: Modifier? = null,
    videoUrl: String,
    hasAccess: Boolean,
    referrer: String? = null,
    autoFullScreen: Boolean? = null
) {
    val size = if (autoFullScreen == true) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(16f / 9f)
    VideoWebview(
        modifier = (modifier ?: Modifier).then(size),
        hasAccess = hasAccess,
        videoUrl = videoUrl,
        referrerUrl = referrer ?: ""
    )
}
