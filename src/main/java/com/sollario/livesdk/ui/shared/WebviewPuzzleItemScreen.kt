/*
 * Draws one puzzle as a fixed-height row with a thumbnail on the left, the name and optional lines
 * in the middle, and a bookmark icon on the right. It holds no bookmark state of its own. It reads
 * everything from the given PuzzleDetails and sends taps back through two callbacks, one for the
 * whole row and one for the icon, and each passes that same puzzle. Two flags decide which
 * secondary lines appear.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.convertDateToPuzzler

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun WebviewPuzzleItemScreen(
    puzzle: PuzzleDetails,
    clickHandler: (PuzzleDetails) -> Unit,
    bookmarkClickHandler: (PuzzleDetails) -> Unit,
    showPuzzleDate: Boolean = false,
    loadFromMyContent: Boolean = false
) {
    // The flag is read only on first composition. If the caller later recomposes this row with a
    // different showPuzzleDate, the remembered first value stays in effect.
    val showDateInfo by remember { mutableStateOf(showPuzzleDate) }
    // The 120dp height includes the 8dp padding on each side. Tapping anywhere on the row calls
    // clickHandler.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .padding(8.dp)
            .clickable { clickHandler(puzzle) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weighted children share the width left after the unweighted bookmark box is measured.
        // This column gets 30% of that width and the details column gets 70%.
        Column(
            modifier = Modifier.weight(0.3f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With an empty thumbnail this column is left empty but keeps its weighted width, so
            // the text still starts at the same place as in other rows.
            if (puzzle.thumbnail.isNotEmpty()) {
                // The same palette colour is painted while the image loads and if loading fails.
                GlideImage(
                    model = puzzle.thumbnail,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                    contentScale = ContentScale.Crop,
                    loading = placeholder(ColorPainter(LocalCustomColorPalette.current.placeHolderColor)),
                    failure = placeholder(ColorPainter(LocalCustomColorPalette.current.placeHolderColor))
                )
            }
        }
        //Details
        Column(
            modifier = Modifier
                .weight(0.7f)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = puzzle.name,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The raw date is turned into display text by convertDateToPuzzler.
            if (showDateInfo) {
                Text(
                    text = convertDateToPuzzler(puzzle.date),
                    modifier = Modifier.padding(top = 4.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The play label is shown only when the row is not loaded from the user's own content.
            if(!loadFromMyContent) {
                Text(
                    text = stringResource(R.string.ps_play_now),
                    modifier = Modifier.padding(top = 4.dp),
                    color = LocalCustomColorPalette.current.secondaryItemTextColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        //Bookmark
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(8.dp), contentAlignment = Alignment.Center
        ) {
            // The icon comes only from puzzle.bookmarkStatus. After a tap, it changes only when
            // the caller passes in a puzzle with an updated status.
            ButtonIcons(if(puzzle.bookmarkStatus) R.drawable.bookmarked else R.drawable.unbookmarked, 24.dp, 24.dp) {
                bookmarkClickHandler(puzzle)
            }
        }
    }
}
