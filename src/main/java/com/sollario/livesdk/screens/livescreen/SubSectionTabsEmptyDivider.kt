/*
 * Empty divider for the standard sub-section tab row; it emits nothing but an optional trace
 * section.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("ktlint")
internal object SubSectionTabsEmptyDivider : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // Skips the group when nothing changed and the composer allows skipping
    if (changed and 0xb != 0x2 || !composer.skipping) {
      // changed = 2 masks to 2, so this runs only if the composer can't skip, while changed = 0
      // masks to 0 and always runs it.
      if (isTraceInProgress()) {
        traceEventStart(-1318561244, changed, -1,
            "com.sollario.livesdk.screens.livescreen.ComposableSingletons${"$"}SubSectionTabsKt.lambda-2.<anonymous> (SubSectionTabs.kt:101)")
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
