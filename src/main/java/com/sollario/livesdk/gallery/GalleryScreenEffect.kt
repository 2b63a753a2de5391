/*
 * Registers only a dispose handler: when the owning DisposableEffect leaves composition or
 * restarts, it sends an ImageGallery action event with screen_entry set to false.
 */
package com.sollario.livesdk.gallery

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

internal object GalleryScreenEffect: (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = scope.onDispose {
        val params = HashMap<String, String>().apply {
            put("screen_entry", "false")
        }
        ActionEventBus.sendActionEvent(ActionEvent("ImageGallery", params))
    }
}
