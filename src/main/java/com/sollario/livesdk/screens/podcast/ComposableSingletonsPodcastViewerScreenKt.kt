package com.sollario.livesdk.screens.podcast

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette

/**
 * dividerItem has a LazyItemScope receiver, so it can only be invoked inside a lazy list item. Its
 * divider colour comes from the palette in scope at that point.
 */
internal object ComposableSingletonsPodcastViewerScreenKt {
  //-------------------------------------------------------------------------------------------------
  // #region variables
  //-------------------------------------------------------------------------------------------------
  @JvmField
  internal var dividerItem: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider(thickness = 2.dp, color = localCustomColorPalette.current.dividerColor)
  }

  @JvmField
  internal var lambda2: @Composable () -> Unit = { }

  /**
   * Size is applied before padding, so the icon takes 24dp in total and the glyph is inset to 16dp
   * (24 − 2×4).
   */
  @JvmField
  internal var backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.back_arrow),
      contentDescription = "Back",
      modifier = Modifier
        .size(24.dp)
        .padding(4.dp),
      tint = localCustomColorPalette.current.iconTintColor
    )
  }

  /**
   * Padding comes before size, the reverse of backIcon. The glyph stays 22dp and the icon takes
   * 30dp in total (22 + 2×4).
   */
  @JvmField
  internal var playPodcastIcon: @Composable () -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.play_circle_podcast),
      contentDescription = "Play Podcast",
      modifier = Modifier
        .padding(4.dp)
        .size(22.dp),
      tint = localCustomColorPalette.current.iconTintColor
    )
  }

  //-------------------------------------------------------------------------------------------------
  // #endregion variables
  //-------------------------------------------------------------------------------------------------
}
