package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

@Composable
fun RectangularTrackSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    trackHeight: Int = 8, // Height of the track
    thumbRadius: Int = 10, // radius of the thumb
    activeTrackColor: Color = MaterialTheme.colorScheme.primary,
    inactiveTrackColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    disabledActiveTrackColor: Color = SliderDefaults.colors().disabledActiveTrackColor,
    disabledInactiveTrackColor: Color = SliderDefaults.colors().disabledInactiveTrackColor,
    thumbColor: Color = MaterialTheme.colorScheme.primary,
    disabledThumbColor: Color = SliderDefaults.colors().disabledThumbColor,
    drawTicks: Boolean
) {
    // Current position, updated while dragging
    var clampedValue = value.coerceIn(valueRange.start, valueRange.endInclusive)
    val currentValue by rememberUpdatedState(value)
    // True only between drag start and drag end.
    var isDragging by remember { mutableStateOf(false) }

    val currentActiveTrackColor = if (enabled) activeTrackColor else disabledActiveTrackColor
    val currentInactiveTrackColor = if (enabled) inactiveTrackColor else disabledInactiveTrackColor
    val currentThumbColor = if (enabled) thumbColor else disabledThumbColor
    // Snap interval is the range split into steps + 1 parts, e.g. 0..1 with steps = 3 gives 0.25;
    // with steps = 0 the value is not snapped and slides freely.
    val stepSize = (valueRange.endInclusive - valueRange.start) / (steps + 1)
    // Read here so the drag handler and the drawing agree on which way the value grows.
    val layoutDirection = LocalLayoutDirection.current

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = (thumbRadius * 2).dp) // Ensure the slider's overall height is at least its thumb's diameter
            .pointerInput(enabled, valueRange, steps) {
                // Disabled sliders install no drag detector. The keys restart this block when
                // enabled, valueRange or steps change.
                if (!enabled) return@pointerInput
                // Each drag delta is scaled to the value span, e.g. 50 px on a 200 px track over
                // 0..1 adds 0.25. In RTL it is subtracted so dragging left raises the value. The
                // result is clamped, snapped to stepSize when there are steps, clamped again and
                // only then reported.
                detectDragGestures(
                    onDragStart = {
                        clampedValue = currentValue.coerceIn(valueRange.start, valueRange.endInclusive)
                        isDragging = true
                    },
                    onDragEnd = {
                        isDragging = false
                        onValueChangeFinished?.invoke()
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        val trackWidth = size.width.toFloat()
                        val newCoercedValue = if (layoutDirection == LayoutDirection.Rtl)
                            clampedValue - dragAmount.x / trackWidth * (valueRange.endInclusive - valueRange.start)
                        else
                            clampedValue + dragAmount.x / trackWidth * (valueRange.endInclusive - valueRange.start)
                        clampedValue = newCoercedValue.coerceIn(valueRange.start, valueRange.endInclusive)

                        val steppedValue = if (steps == 0) clampedValue else valueRange.start + ((clampedValue - valueRange.start) / stepSize).roundToInt() * stepSize
                        val finalValue = steppedValue.coerceIn(valueRange.start, valueRange.endInclusive)

                        onValueChange(finalValue)
                    }
                )
            },
    ) {
        // BoxWithConstraints provides the size of the slider component
        val actualSliderWidthPx = constraints.maxWidth.toFloat()

        // Calculate the normalized position of the thumb (0.0 to 1.0)
        val normalizedPosition = (clampedValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)

        // Coordinates for the active track and thumb center
        var thumbCanvasCenterXPx = normalizedPosition * actualSliderWidthPx
        // In RTL the thumb x is mirrored and shifted by thumbRadius, e.g. width 300, position 0.2:
        // 300 - 60 + 10 = 250. The active track then runs from the thumb to the right edge.
        val direction = layoutDirection == LayoutDirection.Rtl
        val activeTrackEndAdjustment = if (direction) thumbRadius.toFloat() else 0f
        if(direction) {
            thumbCanvasCenterXPx = actualSliderWidthPx - thumbCanvasCenterXPx + activeTrackEndAdjustment
        }
        // Determine the horizontal start offset for the active track segment
        val activeTrackStartX = if (direction) thumbCanvasCenterXPx else 0f
        // Determine the width of the active track segment
        val currentActiveTrackXSweep = if (direction) actualSliderWidthPx - thumbCanvasCenterXPx else thumbCanvasCenterXPx


        // Draw the inactive (background) track and the active track
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(trackHeight.dp)
                .align(Alignment.Center)
        ) {
            val sliderY = (size.height - trackHeight.dp.toPx()) / 2f // Top edge of a track vertically centered in the canvas

            // Inactive track
            drawRoundRect(
                color = currentInactiveTrackColor,
                topLeft = Offset(0f, sliderY),
                size = Size(actualSliderWidthPx, trackHeight.dp.toPx()),
                cornerRadius = CornerRadius.Zero
            )

            // Active track
            if (currentActiveTrackXSweep > 0) {
                // Skipped when the thumb sits at the start and there is no active span.
                drawRoundRect(
                    color = currentActiveTrackColor,
                    topLeft = Offset(activeTrackStartX, sliderY),
                    size = Size(currentActiveTrackXSweep.coerceAtLeast(0f), trackHeight.dp.toPx()),
                    cornerRadius = CornerRadius.Zero
                )
            }
        }

        // Thumb gets its own canvas one diameter square, so it can extend past the thinner track
        // canvas.
        Canvas(
            modifier = Modifier
                .size((thumbRadius * 2).dp)
                .align(AbsoluteAlignment.CenterLeft)
                .absoluteOffset(
                    x = (-thumbRadius).dp,
                    y = 0.dp // Box is vertically centered by CenterLeft
                )
        ) {

            // The y center equals the radius, which keeps the circle vertically centered in its
            // canvas.
            drawCircle(
                color = currentThumbColor,
                radius = thumbRadius.dp.toPx(),
                center = Offset(thumbCanvasCenterXPx + thumbRadius.dp.toPx(), thumbRadius.dp.toPx()) // center relative to this Canvas's own (0,0)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun RectangularTrackSliderPreview() {
    // The value lives in preview state and is fed back through onValueChange so the thumb follows
    // drags; it starts at 0.3.
    MaterialTheme {
        var sliderValue by remember { mutableFloatStateOf(0.3f) }

        RectangularTrackSlider(
            value = sliderValue,
            onValueChange = { sliderValue = it },
            modifier = Modifier.padding(16.dp),
            drawTicks = true,
        )
    }
}
