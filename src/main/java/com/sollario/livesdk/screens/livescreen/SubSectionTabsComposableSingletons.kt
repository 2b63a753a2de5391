/*
 * Holds one shared instance of each empty tab indicator and divider lambda, wrapping the matching
 * object so callers reuse the same value across recompositions.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint", "UNCHECKED_CAST")
object `ComposableSingletons$SubSectionTabsKt` {
  /**
   * Each key matches the one the wrapped object passes to traceEventStart, false turns tracking
   * off, and the cast restores the plain function type.
   */
  internal val lambda_1:
      (List<TabPosition>, Composer, Int) -> Unit = composableLambdaInstance(1309926629, false,
      SubSectionTabsEmptyIndicator) as (List<TabPosition>, Composer, Int) -> Unit

  internal val lambda_2:
      (Composer, Int) -> Unit = composableLambdaInstance(-1318561244, false,
      SubSectionTabsEmptyDivider) as (Composer, Int) -> Unit

  /**
   * This one takes the shared TabPosition list type rather than the material3 one.
   */
  internal val lambda_3:
      (List<com.sollario.livesdk.ui.shared.TabPosition>, Composer, Int) -> Unit =
      composableLambdaInstance(1759499199, false,
      SubSectionTabsCustomRowEmptyIndicator) as (List<com.sollario.livesdk.ui.shared.TabPosition>, Composer, Int) -> Unit

  internal val lambda_4:
      (Composer, Int) -> Unit = composableLambdaInstance(1986630014, false,
      SubSectionTabsCustomRowEmptyDivider) as (Composer, Int) -> Unit
}
