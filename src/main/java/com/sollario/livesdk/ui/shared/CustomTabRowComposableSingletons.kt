/*
 * Keeps seven composable lambdas for a tab row, each drawing a single default HorizontalDivider
 * and nothing else.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

object `ComposableSingletons$CustomTabRowKt` {
  /**
   * The seven lambdas are identical and stateless, so using one in place of another changes
   * nothing on screen.
   */
  @JvmField
  internal val lambda_1: @Composable () -> Unit = {
    HorizontalDivider()
  }

  @JvmField
  internal val lambda_2: @Composable () -> Unit = {
    HorizontalDivider()
  }

  @JvmField
  internal val lambda_3: @Composable () -> Unit = {
    HorizontalDivider()
  }

  @JvmField
  internal val lambda_4: @Composable () -> Unit = {
    HorizontalDivider()
  }

  @JvmField
  internal val lambda_5: @Composable () -> Unit = {
    HorizontalDivider()
  }

  @JvmField
  internal val lambda_6: @Composable () -> Unit = {
    HorizontalDivider()
  }

  @JvmField
  internal val lambda_7: @Composable () -> Unit = {
    HorizontalDivider()
  }
}
