/*
 * Empty divider for the newer tab row that draws nothing and only brackets its body with trace
 * events while tracing is on.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("ktlint")
internal object SubSectionTabsNewEmptyDivider : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // Skips the group when nothing changed and the composer allows skipping
    if (changed and 0xb != 0x2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1000883646, changed, -1,
            "com.sollario.livesdk.screens.livescreen.ComposableSingletons${"$"}SubSectionTabsNewKt.lambda-2.<anonymous> (SubSectionTabsNew.kt:37)")
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Taken only when changed masks to 2, for example changed = 2 or 6, and the composer reports
      // skipping.
      composer.skipToGroupEnd()
    }
  }
}
