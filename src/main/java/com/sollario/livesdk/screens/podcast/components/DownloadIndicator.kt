/*
 * Draws an indeterminate spinner: a light-gray ring with a colored arc of fixed sweep that rotates
 * around it without end. An infinite transition moves an integer start angle from 0 to 360 every
 * 1100 ms at constant speed. Each frame redraws the arc at that angle on a Canvas.
 */
package com.sollario.livesdk.screens.podcast.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DownloadIndicator(
    size: Dp = 32.dp,
    sweepAngle: Float = 90f,
    color: Color = MaterialTheme.colorScheme.primary,
    strokeWidth: Dp = 4.dp,
) {

    val infiniteTransition = rememberInfiniteTransition(label = "")
    // The angle moves in whole degrees. The jump from 360 back to 0 is seamless because both
    // angles point to the same spot.
    val currentArcStartAngle by infiniteTransition.animateValue(
        initialValue = 0,
        targetValue = 360,
        Int.VectorConverter,
        animationSpec = infiniteRepeatable(
            animation = tween(1100, easing = LinearEasing)
        ), label = ""
    )

    val stroke = with(LocalDensity.current) {
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Square)
    }

    // Padding by half the stroke keeps the stroke, which is centered on the circle's edge, inside
    // the given size. For example, a 32dp size with a 4dp stroke draws a 28dp circle whose stroke
    // reaches the full 32dp.
    Canvas(
        Modifier
            .progressSemantics()
            .size(size)
            .padding(strokeWidth / 2)
    ) {
        drawCircle(Color.LightGray, style = stroke)
        // Offset by -90 so the rotation starts at the top of the circle
        drawArc(
            color = color,
            startAngle = currentArcStartAngle - 90f,
            sweepAngle = sweepAngle,
            useCenter = false,
            style = stroke
        )
    }
}
