/*
 * Gives a Modifier that sizes a tab indicator to a chosen width and centres it under the given
 * tab. It animates both the width and the left edge over 250 ms with FastOutSlowInEasing. When the
 * TabPosition or the width passed in changes, the indicator slides and resizes towards the new
 * target instead of jumping.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp

/**
 * The modifier is built with composed so that each use site keeps its own animateDpAsState state
 * between recompositions.
 */
fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition,
    tabWidth: Dp
): Modifier =
    composed(
        inspectorInfo = debugInspectorInfo {
            // This name and value appear only in tooling inspection.
            name = "customTabIndicatorOffset"
            value = currentTabPosition
        }
    ) {

        // Animate the indicator width towards the requested tab width
        val indicatorWidth by animateDpAsState(
            targetValue = tabWidth,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            label = ""
        )

        // Calculate the animated start position, centring the indicator within the tab
        val indicatorLeft = (currentTabPosition.left + currentTabPosition.right - tabWidth) / 2
        // For a tab spanning 100dp to 200dp with tabWidth 40dp, the left edge is (300 - 40) / 2 =
        // 130dp, so the indicator runs from 130dp to 170dp.
        val animatedIndicatorLeft by animateDpAsState(
            targetValue = indicatorLeft,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            label = ""
        )

        // The box fills the width and is pinned to the bottom-start corner, so the offset is
        // measured from the left edge. The animated width then sets how wide the indicator is.
        fillMaxWidth()
            .wrapContentSize(align = Alignment.BottomStart)
            .offset(x = animatedIndicatorLeft)
            .width(indicatorWidth)
    }
