/*
 * Draws the live screen's sub-section tabs only when there are at least two items. It picks
 * Material3's ScrollableTabRow on phones and CustomScrollableTabRow on tablets. Both rows render
 * the same CustomTab children through SetupTabs. A tap reports the tab's position through
 * tabSelected, so the caller owns the selected index.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.ui.shared.CustomTab
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

@Composable
fun SubSectionTabs(modifier: Modifier, viewModel: LiveScreenViewModel, subSectionItem: List<DataItem>, selected: Int, currentPage: Int, tabSelected: (Int) -> Unit){
    // Kept across recreation by rememberSaveable; holds the item at the selected position and is
    // written only by the effect below.
    val lastItem: MutableState<DataItem?> = rememberSaveable {
        mutableStateOf(null)
    }
    // Reruns whenever selected or the list changes; getOrNull skips an out-of-range index, e.g.
    // selected 3 with 2 items, leaving lastItem unchanged.
    LaunchedEffect(selected, subSectionItem) {
        subSectionItem.getOrNull(selected)?.let { newItem ->
            if (newItem != lastItem.value) {
                lastItem.value = newItem
            }
        }
    }
    // With zero or one items nothing is drawn.
    if(subSectionItem.size > 1) {
        val interactionSource = remember { MutableInteractionSource() }
        val configuration = LocalConfiguration.current
        if(!Util().isTabletDevice(configuration))
            // Empty indicator and divider lambdas drop the underline and rule, so selection shows
            // only through each CustomTab's selected flag.
            ScrollableTabRow(
                selectedTabIndex = selected,
                modifier = modifier.wrapContentHeight(),
                containerColor = MaterialTheme.colorScheme.background,
                contentColor = LocalCustomColorPalette.current.transparentColor,
                edgePadding = 0.dp,
                indicator = { },
                divider = { },
            )
            {
                SetupTabs(subSectionItem, viewModel, selected, tabSelected)
            }
        else {
            CustomScrollableTabRow(
                selectedTabIndex = selected,
                modifier = modifier.wrapContentHeight(),
                contentColor = LocalCustomColorPalette.current.transparentColor,
                edgePadding = 0.dp,
                indicator = { },
                divider = { },
            )
            {
                SetupTabs(subSectionItem, viewModel, selected, tabSelected)
            }
        }
    }
}

@Composable
private fun SetupTabs(list: List<DataItem>, model: LiveScreenViewModel, selected: Int, tabSelected: (Int) -> Unit){
    list.forEachIndexed { index, item ->
        val secondaryFont = model.appConfig?.app?.theme?.ribbontheme?.useSecondaryFont == true
        val secondaryFontStyle = if(secondaryFont) MaterialTheme.typography.labelLarge else MaterialTheme.typography.bodyLarge
        // The click callback ignores its idx argument and reports the loop index; a null item gets
        // an empty name.
        CustomTab(
            selected = index == selected,
            index,
            tabName = item?.name ?: "",
            wasClicked = { idx: Int ->
                tabSelected(index)
            },
            textStyle = secondaryFontStyle
        )
    }
}
