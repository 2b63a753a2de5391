/*
 * Holds shared instances of the empty indicator and divider for the newer tab row, built once on
 * first access and reused afterwards.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint", "UNCHECKED_CAST")
object `ComposableSingletons$SubSectionTabsNewKt` {
  /**
   * The key equals the one used in the trace call of SubSectionTabsNewEmptyIndicator.
   */
  internal val lambda_1:
      (List<TabPosition>, Composer, Int) -> Unit = composableLambdaInstance(-867903843, false,
      SubSectionTabsNewEmptyIndicator) as (List<TabPosition>, Composer, Int) -> Unit

  internal val lambda_2:
      (Composer, Int) -> Unit = composableLambdaInstance(1000883646, false,
      SubSectionTabsNewEmptyDivider) as (Composer, Int) -> Unit
}
