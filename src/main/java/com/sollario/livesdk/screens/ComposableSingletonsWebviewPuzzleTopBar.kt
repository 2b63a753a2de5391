/*
 * Holds one shared composable lambda that draws the back icon with 2dp padding, tinted with the
 * current palette's iconTintColor.
 */
package com.sollario.livesdk.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette

object `ComposableSingletons$WebviewPuzzleTopBarKt` {
  /**
   * As a val in an object, every caller reuses this same lambda instance.
   */
  internal val lambda_1:
        @Composable
        () -> Unit
        =
          {
            Icon(painterResource(id = R.drawable.back),
                "Back",
                Modifier.padding(2.dp), localCustomColorPalette.current.iconTintColor)}
}
