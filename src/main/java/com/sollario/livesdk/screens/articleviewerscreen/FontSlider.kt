/*
 * Shows a collapsible font-size control: a row with a small translated letter, a slider bound to
 * viewModel.sliderPosition and a large translated letter. The row's visibility follows
 * viewModel.showSlider, and its colors switch on LocalIsDarkMode. VerticalLines draws tick marks
 * in the same Box as the slider, one per list entry, so the list length should match the number of
 * slider stops.
 */
package com.sollario.livesdk.screens.articleviewerscreen

import android.graphics.Color as AndroidColor
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.shared.RectangularTrackSlider
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

@Composable
fun FontSlider(viewModel: ArticleViewerViewModel) {
    val context = LocalContext.current
    // Entering fades in over 500 ms while expanding from the top. Exiting fades out over 500 ms
    // with an accelerating easing while shrinking toward the bottom.
    AnimatedVisibility(
        visible = viewModel.showSlider,
        enter = fadeIn(animationSpec = tween(500)) + expandVertically(expandFrom = Alignment.Top),
        exit = fadeOut(animationSpec = tween(500, easing = FastOutLinearInEasing)) + shrinkVertically(
            shrinkTowards = Alignment.Bottom
        )
    ) {
        // Light mode uses a near-white background, and dark mode uses black. Text, the thumb and
        // the inactive track share textColor, so they stay readable on either background.
        val backgroundColor =
            if (!LocalIsDarkMode.current) Color(AndroidColor.parseColor("#fefefe")) else Color.Black
        val textColor =
            if (!LocalIsDarkMode.current) Color.Black else Color.White
        Row(
            modifier = Modifier
                .background(backgroundColor)
                .clipToBounds(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The leading small label is drawn only when getTranslation returns a non-null value.
            // If it returns null, the slider box takes the freed width because of its weight.
            TranslateString.getTranslation(
                stringResource(R.string.ps_A)
            )?.let {
                Text(
                    it,
                    modifier = Modifier
                        .padding(12.dp),
                    color = textColor,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // Only the size of this list matters: five entries give five tick lines. If steps
            // counts the stops between the two ends, as in the Material slider, 3f..15f with steps
            // = 3 gives five positions: 3, 6, 9, 12 and 15.
            val dateTime = listOf("1", "2", "3", "4", "5")
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp, vertical = 0.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The ticks are declared before the slider, so the slider draws on top of them.
                // Both are centred in the weighted Box.
                VerticalLines(dateTime, textColor)
                val contentColor = if (!LocalIsDarkMode.current) MaterialTheme.colorScheme.primary else Color.White
                RectangularTrackSlider(
                    value = viewModel.sliderPosition,
                    onValueChange = {
                        viewModel.sliderPosition = it
                    },
                    steps = 3,
                    enabled = true,
                    valueRange = 3f..15f,
                    modifier = Modifier.fillMaxWidth(),
                    trackHeight = 2,
                    thumbRadius = 25,
                    inactiveTrackColor = textColor,
                    thumbColor = textColor,
                    activeTrackColor = contentColor,
                    drawTicks = true
                )
            }
            // Uses the same translated string as the leading label at twice its font size, marking
            // the large end of the range.
            Text(
                TranslateString.getTranslation(stringResource(R.string.ps_A)).toString(),
                modifier = Modifier
                    .padding(12.dp),
                color = textColor,
                fontSize = 24.sp,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Draws full-height vertical lines across a 20 dp tall, full-width box, spaced by index. The
 * strings in dates are never drawn.
 */
@Composable
fun VerticalLines(dates: List<String>, lineColour: Color = Color.Black) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp), contentAlignment = Alignment.TopStart
    ) {
        val drawPadding = with(LocalDensity.current) { 0.dp.toPx() }
        Canvas(modifier = Modifier.fillMaxSize()) {
            val height = size.height
            // N entries give N - 1 gaps, so the first line sits at the left edge and the last at
            // the right edge.
            val lineCount = dates.size - 1
            val totalWidth = size.width - 2 * drawPadding
            // For example, a 400 px wide canvas with five entries gives an interval of 100, with
            // lines at x = 0, 100, 200, 300 and 400.
            val interval = totalWidth / lineCount // Evenly space the lines within the padded area

            // An empty list draws nothing, because the loop body never runs.
            dates.forEachIndexed { index, date ->
                val x = interval * index + drawPadding // Start at the padded x value
                drawLine(
                    color = lineColour,
                    start = Offset(x, 0f),
                    end = Offset(x, height),
                    strokeWidth = 2f
                )
            }
        }
    }
}
