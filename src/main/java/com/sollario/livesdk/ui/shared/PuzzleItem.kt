/*
 * Draws one puzzle as a 120dp list row with a thumbnail column, a text column and a bookmark icon.
 * Tapping the row passes the puzzle to clickHandler. Tapping the icon passes the puzzle and a
 * no-op callback to bookmarkClickHandler. Column widths depend on a tablet check made from the
 * screen's smallest width. The only state kept is a remembered copy of showPuzzleDate.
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
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.convertDateToPuzzler
import com.sollario.livesdk.util.translation.TranslateString

@Composable
internal fun PuzzleItem(
    puzzle: Puzzle,
    clickHandler: (Puzzle) -> Unit,
    bookmarkClickHandler: (Puzzle, () -> Unit) -> Unit,
    showPuzzleDate: Boolean = false,
    loadFromMyContent: Boolean = false
) {
    val configuration = LocalConfiguration.current
    // A device whose smallest width is 600dp counts as a phone here, so it gets the 0.3/0.7 split;
    // 640dp or more gets 0.15/0.85.
    val isTablet = configuration.smallestScreenWidthDp >= 640
    // remember has no key, so only the first showPuzzleDate value is kept; a different value
    // passed on later recompositions does not change whether the date shows.
    val displayDate = remember { mutableStateOf(showPuzzleDate) }
    // This empty lambda is handed to bookmarkClickHandler as its second argument, so calling it
    // does nothing.
    val cancelBookmarkAction = {}

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .padding(8.dp)
            .clickable { clickHandler.invoke(puzzle) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The bookmark Box has no weight, so it is measured first; the two weighted columns then
        // split the remaining width, 0.3 and 0.7 on phones.
        Column(
            modifier = Modifier
                .weight(if (isTablet) 0.15f else 0.3f)
                .fillMaxHeight()
        ) {
            // When images is null or empty, this column draws nothing but still takes its weighted
            // width, so the text starts at the same place on every row.
            if (puzzle.images?.isNotEmpty() == true) {
                // The first image can still have a null url, in which case GlideImage receives a
                // null model.
                val imageUrl = puzzle.images?.firstOrNull()?.url
                GlideImage(
                    model = imageUrl,
                    contentDescription = "",
                    modifier = if (isTablet) {
                        Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .padding(8.dp)
                    } else {
                        Modifier
                            .fillMaxHeight()
                            .padding(8.dp)
                    },
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Column(
            modifier = Modifier
                .weight(if (isTablet) 0.85f else 0.7f)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(8.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // A null name is shown as an empty title rather than hiding the Text.
            Text(
                text = puzzle.name ?: "",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
            if (displayDate.value) {
                // A null date still produces a Text, now empty but keeping its 4dp top padding.
                val date = puzzle.date?.let { convertDateToPuzzler(it) } ?: ""
                Text(
                    text = date,
                    modifier = Modifier.padding(top = 4.dp),
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The play label is left out when the row is shown from the user's own content.
            if (!loadFromMyContent) {
                // The localized resource string is looked up in TranslateString; a null result
                // means no label is drawn at all.
                TranslateString.getTranslation(stringResource(R.string.ps_play_now))?.let {
                    val secondaryItemTextColor = LocalCustomColorPalette.current.secondaryItemTextColor
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 4.dp),
                        color = secondaryItemTextColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(8.dp),
            contentAlignment = Alignment.Center
        ) {
            // The icon is picked from puzzle.bookmarkStatus on every recomposition and never
            // flipped here, so it changes only when the caller supplies an updated Puzzle.
            ButtonIcons(
                if (puzzle.bookmarkStatus) R.drawable.bookmarked else R.drawable.unbookmarked,
                24.dp,
                24.dp
            ) {
                bookmarkClickHandler.invoke(puzzle, cancelBookmarkAction)
            }
        }
    }
}
