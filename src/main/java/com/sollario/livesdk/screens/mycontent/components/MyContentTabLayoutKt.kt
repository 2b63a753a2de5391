/*
 * Draws a horizontal tab row with one tab per entry of the config's non-empty content list, and a
 * short underline under the selected tab that matches that tab's measured text width.
 * MyContentTabLayout picks colors from the theme and dark mode. It then uses ScrollableTabRow on
 * phones or CustomScrollableTabRow on tablets and passes the same pieces to both. SetupTabs writes
 * each label's laid-out width into a shared list of float states, and SetupTabsIndicator reads the
 * selected entry's width when it draws. Tab clicks go out through tabSelected with the index and
 * name.
 */
package com.sollario.livesdk.screens.mycontent.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.Mycontent
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.shared.TabRowDefaults.tabIndicatorOffsetCustom
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util

@Composable
fun MyContentTabLayout(
    appconfig:AppConfig,
    select: Int=0,
    appConfigResponse: AppConfig,
    tabSelected:(index:Int, title:String)->Unit){
    // A negative select is clamped to 0 for the row and the underline. The tabs still get the raw
    // select, so with select = -1 no tab is bold or selected while the underline sits under tab 0.
    var mSelected: Int = select
    if (select < 0) {
        mSelected = 0;
    }

    // Nothing is drawn when the list is null or empty.
    appConfigResponse.mycontent?.takeIf { it.isNotEmpty() }?.let {
        // Container
        var containerColor= MaterialTheme.colorScheme.background
        var selectedContentColor: Color = LocalCustomColorPalette.current.textColor
        var indicatorColor = MaterialTheme.colorScheme.primary

        val isDarkMode = LocalIsDarkMode.current
        // Inverted ribbon colors apply only in light mode: primary background, inverse text and a
        // white underline.
        if(!isDarkMode) {
            if (appConfigResponse.app?.theme?.useinvertedribboncolors == true) {
                containerColor = MaterialTheme.colorScheme.primary
                selectedContentColor = LocalCustomColorPalette.current.inverseTextColor
                indicatorColor = Color.White
            }
        }

        // There is one width state per entry of appconfig.mycontent, kept across recompositions.
        // Both the tabs and the indicator index into it by tab position.
        val textWidths = remember { appconfig.mycontent?.map { mutableFloatStateOf(0f) } }

        // Both branches get the same height, colors and zero edge padding. Only the row type and
        // the indicator offset modifier differ.
        if(!Util().isTabletDevice(LocalConfiguration.current)) {
            ScrollableTabRow(
                selectedTabIndex = mSelected,
                modifier = Modifier.height(35.dp),
                containerColor = containerColor,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    // Modified Indicator
                    SetupTabsIndicator(
                        it, mSelected, textWidths, indicatorColor,
                        Modifier.tabIndicatorOffset(tabPositions[mSelected])
                    )
                },
                tabs = {
                    SetupTabs(it, select, tabSelected, appConfigResponse, selectedContentColor, textWidths)
                }
            )
        } else {
            CustomScrollableTabRow(
                selectedTabIndex = mSelected,
                modifier = Modifier.height(35.dp),
                containerColor = containerColor,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    // Modified Indicator
                    SetupTabsIndicator(
                        it, mSelected, textWidths, indicatorColor,
                        Modifier.tabIndicatorOffsetCustom(tabPositions[mSelected])
                    )
                },
                tabs = {
                    SetupTabs(it, select, tabSelected, appConfigResponse, selectedContentColor, textWidths)
                }
            )
        }
    }
}

@Composable
private fun SetupTabsIndicator(it: List<Mycontent>, mSelected: Int, textWidths: List<MutableFloatState>?, canvasColor: Color, modifier: Modifier) {
    // If the selected index is past the end of the list, no underline is drawn.
    if (it.size > mSelected) {
        Canvas(modifier = modifier) {
            try {
                val indicatorHeight = 2.dp.toPx()
                // The width is 0 until the label has been laid out, so the bar is invisible on the
                // first frame. The catch also swallows index errors from a widths list shorter
                // than the tabs.
                val indicatorWidth = textWidths?.get(mSelected)?.value ?: 0f
                // This centers the bar within the tab: a 100px tab with 60px text gives startX =
                // 20.
                val startX = (size.width - indicatorWidth) / 2
                // The bar is 2dp tall, and its bottom edge sits 6.5dp above the bottom of the tab.
                val startY = size.height - 6.5.dp.toPx() - indicatorHeight
                drawRect(
                    color = canvasColor,
                    topLeft = Offset(
                        startX,
                        startY
                    ),
                    size = Size(indicatorWidth, indicatorHeight)
                )
            }catch (e:Exception){}

        }
    }
}

@Composable
private fun SetupTabs(
    it: List<Mycontent>,
    select: Int,
    tabSelected: (index: Int, title: String) -> Unit,
    config: AppConfig,
    textColor: Color,
    textWidths: List<MutableFloatState>?
) {
    // mapIndexed is used only to emit one Tab per entry; its result is discarded.
    it.mapIndexed { index, sectionsItem ->
        Tab(
            selected = select == index,
            onClick = {
                tabSelected(index, sectionsItem.name!!)
            },
            text = {
                val weight: FontWeight = if (select == index) FontWeight.Bold else FontWeight.Normal
                val font = when (config.app?.theme?.ribbontheme?.useSecondaryFont == true) {
                    true -> MaterialTheme.typography.labelLarge
                    else -> MaterialTheme.typography.titleMedium
                }
                sectionsItem.name?.also { sectionName ->
                    Text(
                        text = sectionName,
                        modifier = if (it.size > index) Modifier.onGloballyPositioned { layoutCoordinates ->
                            try {
                                // Writing the state makes the indicator Canvas, which reads it,
                                // redraw at the new width.
                                textWidths?.get(index)?.value = layoutCoordinates.size.width.toFloat()
                            }catch (e:Exception){
                                Modifier.onGloballyPositioned { }
                            }
                        } else Modifier.onGloballyPositioned { },
                        fontWeight = weight,
                        fontSize = 14.sp,
                        color = textColor,
                        style = font
                    )
                }
            }
        )
    }
}
