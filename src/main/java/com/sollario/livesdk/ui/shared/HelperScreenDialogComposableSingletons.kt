/*
 * Supplies a helper dialog's close icon as one reusable composable lambda.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

object `ComposableSingletons$HelperScreenDialogKt` {
  /**
   * The empty content description gives the icon no spoken label, and the tint follows the current
   * custom palette.
   */
  @JvmField
  internal val lambda_1: @Composable () -> Unit = {
    Icon(ImageVector.vectorResource(R.drawable.annotation_toolbar_close),
        contentDescription = "",
        tint = LocalCustomColorPalette.current.iconTintColor)
  }
}
