/*
 * Empty tab indicator for the standard sub-section tab row: it ignores the tab positions and draws
 * nothing.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("ktlint")
internal object SubSectionTabsEmptyIndicator : (List<TabPosition>, Composer, Int) -> Unit {
  /**
   * Unlike the dividers it has no skip test, so each call reaches the trace checks whatever
   * changed holds.
   */
  override fun invoke(it: List<TabPosition>, composer: Composer, changed: Int) {
    if (isTraceInProgress()) {
      traceEventStart(1309926629, changed, -1,
          "com.sollario.livesdk.screens.livescreen.ComposableSingletons${"$"}SubSectionTabsKt.lambda-1.<anonymous> (SubSectionTabs.kt:99)")
    }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
