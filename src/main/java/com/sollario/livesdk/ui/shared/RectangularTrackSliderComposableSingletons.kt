/*
 * Lays out three RectangularTrackSlider variants (continuous, stepped and disabled) in a padded,
 * centered column, each under a text showing its value to two decimals. Each slider's position
 * lives in remembered state that its onValueChange callback writes back, so a reported change
 * redraws both the slider and its label. lambda_2 calls that column inside a Surface.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object `ComposableSingletons$RectangularTrackSliderKt` {
  @JvmField
  internal val lambda_1: @Composable () -> Unit = {
    Column(modifier = Modifier.padding(32.dp).fillMaxWidth(), verticalArrangement =
        Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
      // String.format uses the default locale, so with 0.5f the label reads 0.50 or 0,50 depending
      // on that locale.
      var continuousSliderPosition by remember { mutableStateOf(0.5f) }
      Text(
          "Continuous Slider: ${String.format("%.2f", continuousSliderPosition)}",
      )
      RectangularTrackSlider(
          value = continuousSliderPosition,
          onValueChange = { continuousSliderPosition = it },
          trackHeight = 12,
          thumbRadius = 12,
          drawTicks = true,
      )
      Spacer(Modifier.height(32.dp))

      // 3f is the low end of valueRange 3f..15f, so this label first reads 3.00.
      var steppedSliderPosition by remember { mutableStateOf(3f) }
      Text(
          "Stepped Slider (5 steps): ${String.format("%.2f", steppedSliderPosition)}",
      )
      RectangularTrackSlider(value = steppedSliderPosition, onValueChange =
          { steppedSliderPosition = it }, valueRange = 3f .. 15f, steps = 5, trackHeight = 2,
          thumbRadius = 10, activeTrackColor = Color.Magenta, inactiveTrackColor = Color.LightGray,
          drawTicks = true,
      )
      Spacer(Modifier.height(32.dp))

      // Only this slider passes enabled = false, and it leaves range, steps, thumb radius and
      // colors at the slider's defaults.
      var disabledSliderPosition by remember { mutableStateOf(0.75f) }
      Text(
          "Disabled Slider: ${String.format("%.2f", disabledSliderPosition)}",
      )
      RectangularTrackSlider(value = disabledSliderPosition, onValueChange = {
          disabledSliderPosition = it }, enabled = false, trackHeight = 10, drawTicks = true,
      )
    }
  }

  @JvmField
  internal val lambda_2: @Composable () -> Unit = {
    Surface {
          // Surface supplies the background and content color that the column's texts and sliders
          // draw against.
          lambda_1()
        }
  }
}
