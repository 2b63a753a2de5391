/*
 * Shows section titles in a horizontally scrollable tab row, with the selected title in bold and
 * underlined. The underline matches the title's own width, not the whole tab's. Each title's Text
 * writes its laid-out width into a state holder, and the indicator's Canvas reads the holder for
 * the selected index. The caller owns the selection: a click only reports the index, and the
 * highlight moves once a new selected value comes back in.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

@Composable
fun SectionsTabsNew(
    sectionsItemList: List<String>?,
    selected: Int,
    tabSelected: (Int) -> Unit,
) {
    // The list must be non-null; an empty list draws no tab row at all.
    if(sectionsItemList!!.isNotEmpty()){

        // One width holder per section, created again when the number of sections changes
        // and otherwise kept across recompositions. Each stays 0 until its Text is laid out.
        val textWidths = remember(sectionsItemList.size) { sectionsItemList.map { mutableFloatStateOf(0f)} }
        // Read here in composable scope because the Canvas draw lambda below cannot read theme
        // values itself.
        val primaryColour = MaterialTheme.colorScheme.primary

        ScrollableTabRow(
            selectedTabIndex = selected,
            edgePadding = 0.dp,
            contentColor = Color.Red,
            indicator = { tabPositions ->
                // Custom indicator with same width as the Text
                Canvas(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[selected])
                ) {
                    val indicatorHeight = 2.dp.toPx()
                    // This is 0 until the selected title has been laid out, so the first frame
                    // draws no underline. The later state write redraws it at the measured width.
                    val indicatorWidth = textWidths[selected].floatValue
                    // Centres the underline in the tab: a 120px tab with an 80px title gives
                    // xStart = 20.
                    val xStart = (size.width - indicatorWidth) / 2

                    // Draws a 2dp-high bar flush with the bottom edge of the indicator area.
                    drawRect(
                        color = primaryColour,
                        topLeft = Offset(xStart, size.height - indicatorHeight),
                        size = Size(indicatorWidth, indicatorHeight)
                    )
                }
            },
            tabs = {
                sectionsItemList.forEachIndexed { index, item ->

                    val isSelected = selected == index

                    Tab(
                        selected = isSelected,
                        onClick = {
                            tabSelected(index)
                        },

                        text = {

                            var textWeight = FontWeight.Normal
                            if(selected == index){
                                // Bold text can be wider, and onGloballyPositioned records the new
                                // width so the underline follows.
                                textWeight = FontWeight.Bold
                            }

                            Text(
                                text = item,
                                modifier = Modifier.onGloballyPositioned { layoutCoordinate ->
                                    textWidths[index].floatValue = layoutCoordinate.size.width.toFloat()
                                },
                                color = LocalCustomColorPalette.current.textColor,
                                fontSize = 15.sp,
                                fontWeight = textWeight,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    )
                }
            }
        )
    }
}
