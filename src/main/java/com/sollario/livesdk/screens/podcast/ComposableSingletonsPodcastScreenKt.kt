package com.sollario.livesdk.screens.podcast

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPodcastScreenKt {
  //-------------------------------------------------------------------------------------------------
  // #region variables
  //-------------------------------------------------------------------------------------------------
  @JvmField
  internal var lambda1: @Composable (List<TabPosition>) -> Unit = {}

  @JvmField
  internal var lambda2: @Composable () -> Unit = { }

  /**
   * Takes the livesdk shared TabPosition list, not the Material3 one that lambda1 takes, so the
   * two are not interchangeable. Like lambda1, it draws nothing.
   */
  @JvmField
  internal var lambda3: @Composable (List<com.sollario.livesdk.ui.shared.TabPosition>) -> Unit = { }

  @JvmField
  internal var lambda4: @Composable () -> Unit = { }

  //-------------------------------------------------------------------------------------------------
  // #endregion variables
  //-------------------------------------------------------------------------------------------------
}
