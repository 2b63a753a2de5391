/*
 * Draws the background behind a swipe-to-dismiss row. It reads the dismiss direction and progress
 * from the state passed to the constructor. Once an end-to-start drag passes swipeThreshold, the
 * background fades from transparent toward red and a white bin icon appears at the end. Content is
 * declared as a RowScope extension, so a caller needs both this instance and a RowScope receiver
 * in scope.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R

class SwipeDismissBackground(
    private val swipeToDismissBoxState: SwipeToDismissBoxState,
    private val swipeThreshold: Float
) {
    @Composable
    fun RowScope.Content() {
        val color = if (swipeToDismissBoxState.dismissDirection == SwipeToDismissBoxValue.EndToStart && 
                        swipeToDismissBoxState.progress > swipeThreshold) {
            // Rescales progress so the fade starts at the threshold. With a threshold of 0.2 and
            // progress of 0.6, the fraction is (0.6 - 0.2) / 0.8 = 0.5, so the color is halfway to
            // red, and at progress 1 it is fully red.
            val progress = (swipeToDismissBoxState.progress - swipeThreshold) / (1f - swipeThreshold)
            lerp(
                start = Color.Transparent,
                stop = Color.Red,
                fraction = progress
            )
        } else {
            Color.Transparent
        }
        Row(
            Modifier
                .fillMaxSize()
                .background(color)
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses the same condition as the color, so the icon shows only while the red tint
            // does.
            if (swipeToDismissBoxState.dismissDirection == SwipeToDismissBoxValue.EndToStart && 
                swipeToDismissBoxState.progress > swipeThreshold) {
                Icon(
                    painter = painterResource(id = R.drawable.bin),
                    contentDescription = "Skip to next",
                    tint = Color.White
                )
            }
        }
    }
}
