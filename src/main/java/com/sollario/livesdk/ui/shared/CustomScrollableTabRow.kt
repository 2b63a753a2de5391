/*
 * Wraps the Material 3 scrollable tab row with defaults for the live screens and provides an
 * animated indicator modifier. CustomScrollableTabRow passes its arguments through and only swaps
 * in the Material primary content colour when none is given. The indicator lambda gets the list of
 * tab positions; screens can apply tabIndicatorOffsetCustom to one of these positions to slide the
 * indicator between tabs.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.TabRowDefaults as MaterialTabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Lets callers name the Material tab position type through this package, without importing
 * material3.
 */
typealias TabPosition = androidx.compose.material3.TabPosition

/**
 * Scrollable tab row of the live screens: the Material one with the container colour, edge padding,
 * indicator and divider that the screens pass.
 */
@Composable
fun CustomScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
    contentColor: Color = Color.Unspecified,
    edgePadding: Dp = 0.dp,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit = {},
    divider: @Composable () -> Unit = {},
    tabs: @Composable () -> Unit
) {
    // Color.Unspecified means no content colour was passed, and it maps to the Material default.
    // The default indicator and divider draw nothing.
    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        containerColor = containerColor,
        contentColor = if (contentColor == Color.Unspecified) MaterialTabRowDefaults.primaryContentColor else contentColor,
        edgePadding = edgePadding,
        indicator = indicator,
        divider = divider,
        tabs = tabs
    )
}

/**
 * Shares its name with the Material TabRowDefaults, which is why that one is imported as
 * MaterialTabRowDefaults.
 */
object TabRowDefaults {
    /** Moves the indicator under the given tab, animating its offset and width. */
    @JvmName("tabIndicatorOffsetCustomOf")
    fun tabIndicatorOffsetCustom(modifier: Modifier, currentTabPosition: TabPosition): Modifier =
        modifier.tabIndicatorOffsetCustom(currentTabPosition)

    /**
     * This extension compiles to the same JVM signature as the plain function above,
     * tabIndicatorOffsetCustom(Modifier, TabPosition), so the plain one needs its own JvmName.
     */
    fun Modifier.tabIndicatorOffsetCustom(currentTabPosition: TabPosition): Modifier = composed {
        // composed gives each use its own animation state, so when the selected tab changes, the
        // width and the offset both move over 250 ms instead of jumping.
        val width by animateDpAsState(
            targetValue = currentTabPosition.width,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
        )
        val offset by animateDpAsState(
            targetValue = currentTabPosition.left,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
        )
        // Fills the row's width, pins the content to the bottom left, shifts it by the animated
        // left edge and narrows it to the tab's width. For example, a tab at left 120 dp and 80 dp
        // wide ends up spanning 120 to 200 dp.
        fillMaxWidth().wrapContentSize(Alignment.BottomStart).offset(x = offset).width(width)
    }
}
