/*
 * Acts as the body of a Compose DisposableEffect that does nothing on entry and, when the effect
 * leaves composition, posts a BackInterceptionEvent(false, null) to ActionEventBus.
 */
package com.sollario.livesdk.screens.topicselector

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.BackInterceptionEvent

/**
 * As a singleton function object, the same instance can be passed as an effect wherever it is
 * needed.
 */
internal object TopicSelectorDisposeEffect : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult =
        disposableEffect.onDispose {
            ActionEventBus.sendBackInterceptionEvent(BackInterceptionEvent(false, null))
        }
}
