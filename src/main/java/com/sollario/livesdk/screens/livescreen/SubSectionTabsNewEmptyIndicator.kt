/*
 * Empty tab indicator for the newer tab row; it reads none of the tab positions and renders
 * nothing.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("ktlint")
internal object SubSectionTabsNewEmptyIndicator : (List<TabPosition>, Composer, Int) -> Unit {
  override fun invoke(it: List<TabPosition>, composer: Composer, changed: Int) {
    if (isTraceInProgress()) {
      traceEventStart(-867903843, changed, -1,
          "com.sollario.livesdk.screens.livescreen.ComposableSingletons${"$"}SubSectionTabsNewKt.lambda-1.<anonymous> (SubSectionTabsNew.kt:35)")
    }
    // Each call, with any changed value, only opens and closes a trace section when tracing is
    // active.
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
