/*
 * Draws a horizontally scrollable row of pill-shaped tabs, one per entry of sectionsItem.data, and
 * highlights the tab whose index equals selected. The caller owns the selection: a click only
 * reports the index through tabSelected, so the highlight moves only when the caller passes a new
 * selected.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.appconfig.SectionsItem

@Composable
fun SubSectionTabsNew(
    sectionsItem: SectionsItem,
    selected: Int,
    currentPage: Int,
    tabSelected: (sectionNumber: Int) -> Unit,
) {

    val unSelected = Color(0xFFEFEFEF)


    // The empty indicator and divider leave the pill background and text colour as the only marks
    // of selection.
    ScrollableTabRow(
        selectedTabIndex = selected,
        modifier = Modifier.wrapContentHeight(),
        contentColor = Color.Transparent,
        edgePadding = 0.dp,
        indicator = {},
        divider = {},
    ) {
        // data and each item's name must be non-null, or composing throws. The outer padding comes
        // before the background, which leaves a gap between pills: 50dp of height minus 10dp top
        // and bottom gives a 30dp pill, and the later 5dp pads the text inside it.
        sectionsItem.data!!.forEachIndexed { index, item ->
            Tab(
                selected = selected == index, onClick = {
                    tabSelected(index)
                },
                modifier = Modifier
                    .height(50.dp)
                    .padding(horizontal = 5.dp, vertical = 10.dp)
                    .background(
                        color = if (selected == index) MaterialTheme.colorScheme.primary else unSelected,
                        shape = RoundedCornerShape(50)
                    )
                    .padding(5.dp),
                text = {
                    Text(
                        text = item!!.name!!.toString(),
                        color = if (selected == index) Color.White else Color.Black,
                        fontSize = 13.sp,
                        style = MaterialTheme.typography.bodyLarge
                    )

                },
            )

        }

    }
}
