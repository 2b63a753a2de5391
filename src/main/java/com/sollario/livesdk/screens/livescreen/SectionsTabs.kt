/*
 * Builds a horizontal row of section tabs from the view model's observed sections list and
 * underlines the selected tab with a bar as wide as its label. SectionsTabs clamps the requested
 * index and picks colors from the theme. It then uses the stock ScrollableTabRow on phones or
 * CustomScrollableTabRow on tablets, and both share SetupTabs and SetupTabsIndicator. SetupTabs
 * writes each label's laid-out width into a list of float states, one per section, and
 * SetupTabsIndicator reads the selected entry when it draws. Nothing is shown while the list is
 * null or empty.
 */
package com.sollario.livesdk.screens.livescreen

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.shared.TabRowDefaults
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

@Composable
fun SectionsTabs(
    modifier: Modifier,
    viewModel: LiveScreenViewModel,
    element: Int = 0,
    tabSelected: (Int) -> Unit
) {
    // A negative index becomes 0 here, and an index past the end becomes 0 below, so selection
    // always falls back to the first section.
    var mSelected = element

    if (mSelected < 0)
        mSelected = 0

    // observeAsState recomposes this function whenever the sections LiveData emits a new list.
    val categoriesState = viewModel.sectionsList.observeAsState()

    if (categoriesState.value != null && categoriesState.value!!.isNotEmpty()) {
        // For example, element 7 with five sections gives mSelected 0.
        if (mSelected >= categoriesState.value?.size!!)
            mSelected = 0
        // One measured text width per section, used to size the indicator
        val mTextWidth = remember(categoriesState.value) {
            categoriesState.value!!.map { mutableFloatStateOf(0f) }
        }

        var containerColor: Color = MaterialTheme.colorScheme.background
        var textColor: Color = LocalCustomColorPalette.current.textColor
        var indicatorColor: Color = MaterialTheme.colorScheme.primary
        val isDarkTheme = LocalIsDarkMode.current
        // Inverted ribbon colors apply only in light mode: primary background, inverse text color
        // and a white indicator; dark mode always keeps the default colors.
        if (!isDarkTheme)
            if (viewModel.appConfig?.app?.theme?.useinvertedribboncolors == true) {
                containerColor = MaterialTheme.colorScheme.primary
                textColor = LocalCustomColorPalette.current.inverseTextColor
                indicatorColor = Color.White
            }
        val util = Util()
        // By this point mSelected is already within 0 until size, so the first branch is the one
        // taken; the else branch would also yield 0 for any non-empty list.
        val safeSelected = if (mSelected >= 0 && mSelected < (categoriesState.value?.size ?: 0)) {
            mSelected
        } else {
            0.coerceAtMost((categoriesState.value?.size ?: 1) - 1)
        }
        // Hidden or null sections get no tab, so the rendered tab position counts only the
        // visible sections before the selected one.
        val selectedTabPosition =
            categoriesState.value!!.take(safeSelected).count { it != null && !it.isHidden }
        // The device class decides which tab row implementation renders the same content.
        if (!util.isTabletDevice(LocalConfiguration.current)) {
            ScrollableTabRow(
                selectedTabIndex = selectedTabPosition,
                modifier = Modifier
                    .then(other = modifier)
                    .height(35.dp),
                containerColor = containerColor,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    if (tabPositions.isNotEmpty()) {
                        // This guards against tabPositions having fewer entries than
                        // selectedTabPosition, for example during a pass before all tabs are
                        // measured; in that case the indicator falls back to the first tab.
                        val safeTabIndex =
                            if (selectedTabPosition >= 0 && selectedTabPosition < tabPositions.size) {
                                selectedTabPosition
                            } else {
                                0.coerceAtMost(tabPositions.size - 1)
                            }
                        // Position and width use different indexes: the offset uses the
                        // visible-tab position, while the width lookup uses safeSelected, an index
                        // into the full list. For example, with [A, hidden B, C] and selection 2,
                        // the bar sits over tab 1 but takes textWidths[2].
                        SetupTabsIndicator(
                            categoriesState,
                            safeSelected,
                            mTextWidth,
                            indicatorColor,
                            Modifier.tabIndicatorOffset(tabPositions[safeTabIndex])
                        )
                    }
                },
                tabs = {
                    SetupTabs(
                        categoriesState,
                        element,
                        tabSelected,
                        viewModel,
                        textColor,
                        mTextWidth
                    )
                }
            )
        } else {
            CustomScrollableTabRow(
                selectedTabIndex = selectedTabPosition,
                modifier = Modifier
                    .then(other = modifier)
                    .height(35.dp),
                containerColor = containerColor,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    if (tabPositions.isNotEmpty()) {
                        // Same bounds guard as the phone branch, applied to the custom row's tab
                        // positions.
                        val safeTabIndex =
                            if (selectedTabPosition >= 0 && selectedTabPosition < tabPositions.size) {
                                selectedTabPosition
                            } else {
                                0.coerceAtMost(tabPositions.size - 1)
                            }
                        // The tablet route builds its offset through
                        // TabRowDefaults.tabIndicatorOffsetCustom instead of the Material
                        // modifier; the width logic is the same.
                        SetupTabsIndicator(
                            categoriesState,
                            safeSelected,
                            mTextWidth,
                            indicatorColor,
                            TabRowDefaults.tabIndicatorOffsetCustom(
                                Modifier,
                                tabPositions[safeTabIndex]
                            )
                        )
                    }
                },
                tabs = {
                    SetupTabs(
                        categoriesState,
                        element,
                        tabSelected,
                        viewModel,
                        textColor,
                        mTextWidth
                    )
                }
            )
        }
    }
}

@Composable
private fun SetupTabs(
    state: State<List<SectionsItem?>?>,
    select: Int,
    tabSelected: (Int) -> Unit,
    viewModel: LiveScreenViewModel,
    textColor: Color,
    textWidths: List<MutableFloatState>
) {
    // index counts every list entry, hidden or null ones included, so onClick reports the
    // full-list index and textWidths stays aligned with it; skipped sections keep a width of 0.
    state.value?.forEachIndexed { index, column ->
        //Setup Tab Names
        if (column != null && !column.isHidden) {
            // A tab is selected only when select matches its full-list index.
            Tab(
                selected = select == index,
                onClick = { tabSelected(index) },
                text = {
                    val mSelect = select == index
                    val isLabelSmall =
                        viewModel.appConfig?.app?.theme?.ribbontheme?.useSecondaryFont ?: false
                    Text(
                        text = column.name ?: "",
                        modifier = if ((state.value?.size ?: 0) > index) {
                            // After each layout pass this stores the label width in pixels.
                            // Writing to the float state makes the indicator Canvas redraw at the
                            // new width.
                            Modifier.onGloballyPositioned { layoutCoordinates ->
                                try {
                                    textWidths[index].floatValue = layoutCoordinates.size.width.toFloat()
                                } catch (_: Exception) {
                                    Modifier.onGloballyPositioned {}
                                }
                            }
                        } else {
                            Modifier.onGloballyPositioned {}
                        },
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = if (mSelect) FontWeight.Bold else FontWeight.Normal,
                        style = if (isLabelSmall) MaterialTheme.typography.labelLarge else MaterialTheme.typography.titleMedium
                    )
                }
            )
        }
    }
}

@Composable
private fun SetupTabsIndicator(
    state: State<List<SectionsItem?>?>,
    mSelected: Int,
    textWidths: List<MutableFloatState>,
    indicatorColor: Color,
    modifier: Modifier
) {
    // The indicator is drawn only when mSelected is a valid index into the sections list.
    if (state.value!!.size > mSelected) {
        Canvas(modifier = modifier) {
            try {
                // Everything inside the try is caught, so a failed width lookup or draw only logs
                // and leaves the bar undrawn.
                val indicatorHeight = 2.dp.toPx()

                // Calculate the width and position of the indicator
                val indicatorWidth = textWidths[mSelected].value
                // Centers the bar under the tab. For example, a 120px tab with an 80px label gives
                // an offset of 20px.
                val indicatorOffsetX = (size.width - indicatorWidth) / 2
                val indicatorSize = Size(indicatorWidth, indicatorHeight)
                // The bar's bottom edge sits 6.5dp above the bottom of the indicator area, and its
                // top is a further 2dp up.
                val indicatorOffset =
                    Offset(
                        indicatorOffsetX,
                        size.height - 6.5f.dp.toPx() - indicatorHeight
                    )

                // Draw the indicator
                drawRect(
                    color = indicatorColor,
                    topLeft = indicatorOffset,
                    size = indicatorSize
                )
            } catch (ex: Exception) {
                // Draw failures are logged under the SectionsTabs tag instead of being thrown out
                // of the draw pass.
                Log.e("SectionsTabs", ex.message.toString())
            }
        }
    }
}
