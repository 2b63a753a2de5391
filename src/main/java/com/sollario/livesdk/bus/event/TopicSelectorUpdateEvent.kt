/*
 * Wraps a single action string sent to update the topic selector.
 */
package com.sollario.livesdk.bus.event

import androidx.compose.runtime.Stable

@Stable
data class TopicSelectorUpdateEvent(
    val action: String
)
