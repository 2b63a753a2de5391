/*
 * Draws one puzzle as a clickable row with a fixed height of 120dp. The row has three parts: a
 * cropped thumbnail, a text column and a bookmark icon. The split of width between the thumbnail
 * and the text depends on whether the device counts as a tablet. Tapping the row passes the puzzle
 * to clickHandler, and tapping the icon passes the same puzzle to bookmarkClickHandler. The row
 * keeps no bookmark state of its own and only shows the item's bookmarkStatus.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.convertDateToPuzzler
import com.sollario.livesdk.util.translation.TranslateString

/**
 * showPuzzleDate adds a date line under the name, and loadFromMyContent hides the play-now label.
 */
@Composable
fun PuzzlerPuzzleItem(
    puzzle: PuzzleItem,
    clickHandler: (PuzzleItem) -> Unit,
    bookmarkClickHandler: (PuzzleItem) -> Unit,
    showPuzzleDate: Boolean = false,
    loadFromMyContent: Boolean = false
) {
    val configuration = LocalConfiguration.current
    // smallestScreenWidthDp does not change with rotation. A 411dp phone gets weights of 0.3 and
    // 0.7, while a 800dp tablet gets 0.15 and 0.85.
    val isTablet = configuration.smallestScreenWidthDp >= 640
    // remember is keyed on showPuzzleDate, so a later value for the
    // same item is picked up.
    val requiredColumnCount = remember(showPuzzleDate) { mutableStateOf(showPuzzleDate) }
    val cancelBookmarkAction = {}
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .padding(8.dp)
            .clickable { clickHandler(puzzle) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Thumbnail section
        Column(
            modifier = Modifier
                .weight(if (isTablet) 0.15f else 0.3f)
                .fillMaxHeight()
        ) {
            // A null or empty thumbnail still leaves its weighted column in place, so the text
            // does not shift left.
            if (!puzzle.thumbnail.isNullOrEmpty()) {
                // On tablets aspectRatio(1f) makes the image a square based on the row's height.
                // On phones it fills the column's width, and Crop trims whatever overflows.
                GlideImage(
                    model = puzzle.thumbnail,
                    contentDescription = "",
                    modifier = if (isTablet) Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .padding(8.dp) else Modifier
                        .fillMaxHeight()
                        .padding(8.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // Content section
        Column(
            modifier = Modifier
                .weight(if (isTablet) 0.85f else 0.7f)
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            // A null name is drawn as an empty Text, so the layout stays the same.
            Text(
                text = puzzle.name ?: "",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )

            // This reads the remembered state seeded from showPuzzleDate rather than the parameter
            // directly.
            if (requiredColumnCount.value) {

                // A missing date still draws a Text with 4dp of top padding, which leaves a blank
                // gap.
                val date =
                    puzzle.date?.let { convertDateToPuzzler(it) } ?: ""

                Text(
                    text = date, modifier = Modifier.padding(top = 4.dp),
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            if (!loadFromMyContent) {
                // The resolved resource string is passed to getTranslation. If that returns null,
                // no label is drawn.
                TranslateString.getTranslation(stringResource(R.string.ps_play_now))?.let {
                    Text(
                        text = it, modifier = Modifier.padding(top = 4.dp, end = 10.dp),
                        color = LocalCustomColorPalette.current.secondaryItemTextColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        // Bookmark section
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(8.dp),
            contentAlignment = Alignment.Center
        ) {
            // The icon follows only the item that was passed in. After bookmarkClickHandler, the
            // caller must recompose with an updated item before the icon changes.
            val bookmarkIcon =
                if (puzzle.bookmarkStatus) R.drawable.bookmarked else R.drawable.unbookmarked
            // The icon is drawn at 24dp by 24dp and centred in the full-height box.
            ButtonIcons(bookmarkIcon, 24.dp, 24.dp) {
                bookmarkClickHandler.invoke(puzzle)
            }
        }
    }
}
