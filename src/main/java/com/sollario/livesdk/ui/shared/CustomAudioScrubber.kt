package com.sollario.livesdk.ui.shared

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Custom audio scrubber component with tap-to-seek and drag-to-scrub functionality.
 *
 * Features:
 * - Tap anywhere on track to seek
 * - Drag thumb for continuous scrubbing
 *
 * @param currentPosition Current playback position in seconds
 * @param duration Total track duration in seconds
 * @param onSeek Callback when user seeks to new position
 * @param primaryColor Color for the track, progress and thumb
 * @param onScrubPositionChange Optional callback for scrub position updates
 * @param modifier Modifier for the scrubber
 * @param hasThumb Whether a thumb is drawn at the progress position
 * @param trackHeight Height of the scrubber track
 * @param thumbSize Radius of the thumb
 */
@Composable
fun CustomAudioScrubber(
    currentPosition: Float,
    duration: Float,
    onSeek: (Float) -> Unit,
    primaryColor: Color,
    onScrubPositionChange: (position: Float, isScrubbing: Boolean) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
    hasThumb: Boolean = true,
    trackHeight: Dp = 2.dp,
    thumbSize: Dp = 6.dp
) {
    // Track dragging state
    var isDragging by remember { mutableStateOf(false) }

    // Track drag position separately from current position
    // CRITICAL: Use mutableFloatState and reset when duration changes (new track starts)
    var dragPosition by remember(duration) { mutableFloatStateOf(currentPosition) }

    // Flag to prevent auto-update immediately after user seeks/scrubs
    // CRITICAL: Reset when duration changes (new track starts)
    var justSeeked by remember(duration) { mutableStateOf(false) }

    Log.d("CustomScrubber", "Recomposing: currentPosition=${currentPosition}s, duration=${duration}s, isDragging=$isDragging")

    // Reset dragPosition when track changes
    LaunchedEffect(duration) {
        // A zero duration leaves the state untouched, so no reset happens until a positive
        // duration arrives.
        if (duration > 0f) {
            val oldDragPos = dragPosition
            // This takes currentPosition from the composition in which duration changed.
            dragPosition = currentPosition
            justSeeked = false  // Reset seek cooldown when new track starts
            Log.d("CustomScrubber", "🎵 NEW TRACK DETECTED - duration changed, resetting: dragPosition $oldDragPos -> $dragPosition, duration=$duration")
        }
    }

    // Auto-update when NOT dragging AND NOT just seeked (prevents overwriting user's seek target)
    LaunchedEffect(currentPosition) {
        // While dragging or during the cooldown, incoming playback positions are ignored. This
        // keeps dragPosition on the user's target instead of a stale position reported before the
        // seek landed.
        if (!isDragging && !justSeeked) {
            val oldDragPos = dragPosition
            dragPosition = currentPosition
            Log.v("CustomScrubber", "Auto-update dragPosition: $oldDragPos -> $dragPosition (currentPosition changed)")
        } else {
            Log.v("CustomScrubber", "Skipping auto-update (dragging=$isDragging, justSeeked=$justSeeked): dragPosition=$dragPosition, currentPosition=$currentPosition")
        }
    }

    // Clear the justSeeked flag after a short delay
    LaunchedEffect(justSeeked) {
        // The cooldown lasts 200 ms. Setting the flag to true again while it is already true does
        // not change the key, so the effect does not restart. A second seek inside the window
        // therefore does not extend the cooldown.
        if (justSeeked) {
            delay(200)
            justSeeked = false
            Log.d("CustomScrubber", "🔄 Seek cooldown ended - resuming auto-updates")
        }
    }

    Canvas(
        modifier = modifier
            // Gesture handling for drag
            .pointerInput(duration) {
                // Each drag event seeks straight away, so onSeek fires on drag start and on every
                // move, not only on release. onScrubPositionChange reports true throughout the
                // drag. onDragEnd then reports the last position with false and starts the seek
                // cooldown. The x mapping matches the tap handler and the drawn track. With a 300
                // px canvas and a 12 px thumb radius, the usable range is 12..288 px (276 px
                // wide). A touch at 150 px gives (150 - 12) / 276 = 0.5, so a 180 s track seeks to
                // 90 s. A touch at 5 px is clamped to 12 px and seeks to 0 s.
                detectDragGestures(
                    onDragStart = { offset ->
                        Log.d("CustomScrubber", "🎯 DRAG START - offset: (${offset.x}, ${offset.y}), canvas: ${size.width}x${size.height}")
                        isDragging = true
                        // Account for thumb radius to prevent thumb extending beyond canvas
                        val thumbRadiusPx = if (hasThumb) thumbSize.toPx() else 0f
                        val effectiveStart = if (hasThumb) thumbRadiusPx else 0f
                        val effectiveEnd = if (hasThumb) size.width - thumbRadiusPx else size.width.toFloat()
                        val effectiveWidth = effectiveEnd - effectiveStart
                        val clampedX = offset.x.coerceIn(effectiveStart, effectiveEnd)
                        val normalizedX = (clampedX - effectiveStart) / effectiveWidth
                        val progress = normalizedX.coerceIn(0f, 1f)
                        val oldDragPos = dragPosition
                        dragPosition = duration * progress
                        onSeek(dragPosition)
                        onScrubPositionChange(dragPosition, true)
                        Log.d("CustomScrubber", "🎯 DRAG START - touchX=${clampedX.toInt()}, progress=${(progress * 100).toInt()}%, dragPosition: $oldDragPos -> ${dragPosition}s, seeking...")
                    },
                    onDragEnd = {
                        Log.d("CustomScrubber", "🎯 DRAG END - final position: ${dragPosition}s")
                        isDragging = false
                        // Send final scrub position
                        onScrubPositionChange(dragPosition, false)
                        // Prevent auto-update for a short time to avoid overwriting seek target
                        justSeeked = true
                        Log.d("CustomScrubber", "🔄 Set seek cooldown to prevent position jump")
                    },
                    onDrag = { change, _ ->
                        // Account for thumb radius to prevent thumb extending beyond canvas
                        val thumbRadiusPx = if (hasThumb) thumbSize.toPx() else 0f
                        val effectiveStart = if (hasThumb) thumbRadiusPx else 0f
                        val effectiveEnd = if (hasThumb) size.width - thumbRadiusPx else size.width.toFloat()
                        val effectiveWidth = effectiveEnd - effectiveStart
                        val clampedX = change.position.x.coerceIn(effectiveStart, effectiveEnd)
                        val normalizedX = (clampedX - effectiveStart) / effectiveWidth
                        val progress = normalizedX.coerceIn(0f, 1f)
                        val oldDragPos = dragPosition
                        dragPosition = duration * progress
                        onSeek(dragPosition)
                        onScrubPositionChange(dragPosition, true)
                        Log.v("CustomScrubber", "🎯 DRAGGING - touchX=${clampedX.toInt()}, progress=${(progress * 100).toInt()}%, dragPos: $oldDragPos -> ${dragPosition}s")
                    }
                )
            }
            // Gesture handling for tap
            .pointerInput(duration) {
                // A tap is a single seek, so it reports isScrubbing as false at once. It also sets
                // the cooldown, the same as the end of a drag.
                detectTapGestures(
                    onTap = { offset ->
                        Log.d("CustomScrubber", "👆 TAP - offset: (${offset.x}, ${offset.y}), canvas: ${size.width}x${size.height}")
                        // Account for thumb radius to prevent thumb extending beyond canvas
                        val thumbRadiusPx = if (hasThumb) thumbSize.toPx() else 0f
                        val effectiveStart = if (hasThumb) thumbRadiusPx else 0f
                        val effectiveEnd = if (hasThumb) size.width - thumbRadiusPx else size.width.toFloat()
                        val effectiveWidth = effectiveEnd - effectiveStart
                        val clampedX = offset.x.coerceIn(effectiveStart, effectiveEnd)
                        val normalizedX = (clampedX - effectiveStart) / effectiveWidth
                        val progress = normalizedX.coerceIn(0f, 1f)
                        val newPosition = duration * progress
                        dragPosition = newPosition
                        onSeek(newPosition)
                        onScrubPositionChange(newPosition, false)
                        // Prevent auto-update for a short time to avoid overwriting seek target
                        justSeeked = true
                        Log.d("CustomScrubber", "👆 TAP SEEK - touchX=${clampedX.toInt()}, progress=${(progress * 100).toInt()}%, seeking to ${newPosition}s, cooldown set")
                    }
                )
            }
    ) {
        // The bar follows dragPosition only while a drag is active. Otherwise, including during
        // the tap cooldown, it draws currentPosition.
        val canvasWidth = size.width
        val canvasHeight = size.height

        // Calculate thumb radius
        val thumbRadiusPx = if (hasThumb) thumbSize.toPx() else 0f

        // Center line where the track (line) will be drawn
        val centerY = canvasHeight / 2

        Log.v("CustomScrubber", "🎨 CANVAS DRAW - size: ${canvasWidth.toInt()}x${canvasHeight.toInt()}, trackHeight=${trackHeight}px, thumbRadius=${thumbRadiusPx.toInt()}px")

        // Calculate progress ratio based on drag position or current position
        val progressRatio = if (duration > 0f) {
            (if (isDragging) dragPosition else currentPosition) / duration
        } else {
            // With no positive duration the bar draws empty, and no division by zero takes place.
            0f
        }

        Log.v("CustomScrubber", "🎨 PROGRESS CALC - isDragging=$isDragging, currentPos=${currentPosition}s, dragPos=${dragPosition}s, duration=${duration}s, progress=${(progressRatio * 100).toInt()}%")

        // Track range, inset by the thumb radius when a thumb is drawn
        // The center of the thumb will be at progressX
        val thumbStartX =  if (hasThumb) thumbRadiusPx else 0f
        // Without a thumb, the track spans the full canvas width.
        val thumbEndX =  if (hasThumb) canvasWidth - thumbRadiusPx else  canvasWidth
        // Clamping keeps the thumb inside the track even if the position runs past duration. With
        // a track of 12..288 px and a ratio of 0.25, progressX = 12 + 276 × 0.25 = 81 px.
        val progressX = thumbStartX + ((thumbEndX - thumbStartX) * progressRatio.coerceIn(0f, 1f))

        /** -------------------------------------
         *  1. Draw full background track
         * --------------------------------------- */
        // Track line uses the same coordinate system as the thumb
        drawLine(
            color = primaryColor.copy(alpha = 0.3f),
            start = Offset(thumbStartX, centerY ),  // Same as progress line start
            end = Offset(thumbEndX, centerY ),
            strokeWidth = trackHeight.toPx()
        )

        Log.v("CustomScrubber", "🎨 BG TRACK - line from (${thumbStartX.toInt()}, ${centerY.toInt()}) to (${thumbEndX.toInt() }, ${centerY.toInt()})")

        /** -------------------------------------
         *  2. Draw progress portion
         * --------------------------------------- */
        // Progress line starts from the same offset as the track background
        drawLine(
            color = primaryColor,
            start = Offset(thumbStartX, centerY),  // Start at same position as track
            end = Offset(progressX, centerY),
            strokeWidth = trackHeight.toPx()
        )

        Log.v("CustomScrubber", "🎨 PROGRESS TRACK - line from (${thumbStartX.toInt()}, ${centerY.toInt()}) to (${progressX.toInt()}, ${centerY.toInt()})")

        /** -------------------------------------
         *  3. Draw thumb at the progress position
         * --------------------------------------- */
        if (hasThumb) {
            // The thumb is drawn after both lines so it sits on top of them. Its centre stays at
            // least one radius from either edge, so it never clips the canvas.
            drawCircle(
                color = primaryColor,
                radius = thumbRadiusPx,
                center = Offset(progressX, centerY)  // Direct progress position, no offset
            )

            Log.v("CustomScrubber", "🎨 THUMB - circle at (${progressX.toInt()}, ${centerY.toInt()}) with radius ${thumbRadiusPx.toInt()}px")
            Log.d("CustomScrubber", "🎨 DRAW SUMMARY - progress=${(progressRatio * 100).toInt()}%, progressX=${progressX.toInt()}px, trackRange=${thumbStartX.toInt()}-${thumbEndX.toInt()}px")
        }
    }
}
