/*
 * Signals whether back presses should be intercepted, with an optional handler.
 */
package com.sollario.livesdk.bus.event

import androidx.compose.runtime.Stable

@Stable
data class BackInterceptionEvent(
    val shouldIntercept: Boolean,
    val onBackIntercepted: (() -> Unit)? = null
)
