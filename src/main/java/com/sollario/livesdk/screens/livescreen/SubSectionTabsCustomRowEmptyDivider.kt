/*
 * Empty divider for the custom tab row: when its body runs, it only emits a trace section and
 * draws nothing.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("ktlint")
internal object SubSectionTabsCustomRowEmptyDivider : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // Skips the group when nothing changed and the composer allows skipping
    if (changed and 0xb != 0x2 || !composer.skipping) {
      // Reached when the mask test fails or the composer can't skip, for example changed = 3 gives
      // 3 and 0xb = 3, which is not 2.
      if (isTraceInProgress()) {
        traceEventStart(1986630014, changed, -1,
            "com.sollario.livesdk.screens.livescreen.ComposableSingletons${"$"}SubSectionTabsKt.lambda-4.<anonymous> (SubSectionTabs.kt:115)")
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
