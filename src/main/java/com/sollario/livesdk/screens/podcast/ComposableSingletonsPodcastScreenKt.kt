package com.sollario.livesdk.screens.podcast

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPodcastScreenKt {
  //-------------------------------------------------------------------------------------------------
  // #region variables
  //-------------------------------------------------------------------------------------------------
  @JvmField
  internal var emptyIndicator: @Composable (List<TabPosition>) -> Unit = {}

  @JvmField
  internal var emptyDivider: @Composable () -> Unit = { }

  /**
   * Takes the livesdk shared TabPosition list, not the Material3 one that emptyIndicator takes, so the
   * two are not interchangeable. Like emptyIndicator, it draws nothing.
   */
  @JvmField
  internal var customRowEmptyIndicator: @Composable (List<com.sollario.livesdk.ui.shared.TabPosition>) -> Unit = { }

  @JvmField
  internal var customRowEmptyDivider: @Composable () -> Unit = { }

  //-------------------------------------------------------------------------------------------------
  // #endregion variables
  //-------------------------------------------------------------------------------------------------
}
