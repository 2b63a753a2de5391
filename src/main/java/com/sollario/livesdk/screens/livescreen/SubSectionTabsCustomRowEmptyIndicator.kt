/*
 * Fills a tab row's indicator slot while drawing nothing. While tracing is active, it opens and
 * closes one trace section labelled with its place in SubSectionTabs.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.sollario.livesdk.ui.shared.TabPosition

@Suppress("ktlint")
internal object SubSectionTabsCustomRowEmptyIndicator : (List<com.sollario.livesdk.ui.shared.TabPosition>, Composer, Int) -> Unit {
  /**
   * The positions list and the composer are not used; only changed is passed to the trace call.
   */
  override fun invoke(it: List<com.sollario.livesdk.ui.shared.TabPosition>, composer: Composer,
      changed: Int) {
    // Only traces; nothing is drawn for any list, including an empty one.
    if (isTraceInProgress()) {
      traceEventStart(1759499199, changed, -1,
          "com.sollario.livesdk.screens.livescreen.ComposableSingletons${"$"}SubSectionTabsKt.lambda-3.<anonymous> (SubSectionTabs.kt:113)")
    }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
