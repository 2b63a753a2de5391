/*
 * Holds two shared composable lambdas for an action bar: one that draws nothing and one that draws
 * a tinted back icon.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

object CustomActionBarComposableSingletons {
  @JvmField
  internal val lambda_1: @Composable () -> Unit = {}

  /**
   * The tint is read from LocalCustomColorPalette at composition, so the icon follows whatever
   * palette the enclosing theme provides.
   */
  @JvmField
  internal val backIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.back), "Back", Modifier.padding(4.dp),
        LocalCustomColorPalette.current.iconTintColor)
  }
}
