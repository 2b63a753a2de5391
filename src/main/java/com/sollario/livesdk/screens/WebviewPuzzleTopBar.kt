/*
 * Draws a Material 3 top app bar for a puzzle screen, with a centered heading and subheading, a
 * back arrow and a bookmark button. The back button calls the activity's back-press dispatcher,
 * taken from the composition. The bookmark button only forwards the tap to the caller. The
 * bookmark icon is read from the puzzle's bookmark status on each recomposition. Colors come from
 * the theme background and the custom palette, and the caller's scroll behavior lets the bar
 * respond to content scrolling; the file-wide opt-in allows the experimental Material 3 app bar
 * API.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.screens

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.ui.theme.localCustomColorPalette

/**
 * Holds no state of its own, so after bookmarkPressed the caller must supply a puzzleItem with the
 * new bookmarkStatus before the icon changes.
 */
@Composable
fun WebviewPuzzleTopBar(
    puzzleItem: PuzzleDetails,
    heading: String? = null,
    subHeading: String? = null,
    scrollBehavior: TopAppBarScrollBehavior,
    bookmarkPressed: () -> Unit
) {
    // Null when no back-press dispatcher owner is provided; the back button then does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The remember call has no keys, so the lambda keeps the dispatcher captured on first
    // composition even if the owner changes later.
    val onBackPressed = remember { { dispatcher?.onBackPressed() } }

    val colorScheme = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        navigationIconContentColor = localCustomColorPalette.current.iconColor,
        titleContentColor = localCustomColorPalette.current.textColor,
        actionIconContentColor = localCustomColorPalette.current.iconColor
    )

    TopAppBar(
        title = {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // A null heading or subheading is shown as an empty Text rather than being left
                // out.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text =  heading?: "",
                        color = localCustomColorPalette.current.textColor,
                        style = MaterialTheme.typography.headlineSmall,
                    )

                    // Shares headlineSmall with the heading, but FontWeight.Normal overrides that
                    // style's weight so the second line reads lighter.
                    Text(
                        text =  subHeading?: "",
                        color = localCustomColorPalette.current.textColor,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }
            }
        },
        navigationIcon = {
            IconButton(
                onClick = { onBackPressed() },
                modifier = Modifier
                    .size(30.dp)
                    .padding(start = 10.dp)
            ) {
                Icon(
                    rememberVectorPainter(image = Icons.AutoMirrored.Filled.ArrowBack),
                    contentDescription = "Localized description"
                )
            }
        },
        actions = {
            IconButton(
                onClick = {
                    bookmarkPressed()
                },
                modifier = Modifier
                    .size(30.dp)
                    .padding(end = 10.dp)
            ) {
                // With bookmarkStatus true the bookmarked drawable is shown, and with false the
                // unbookmarked one.
                val bookmarkIcon = if(puzzleItem.bookmarkStatus) R.drawable.bookmarked else R.drawable.unbookmarked
                Icon(
                    painter = painterResource(id = bookmarkIcon),
                    contentDescription = "Action Bookmark",
                    modifier = Modifier.padding(2.dp),
                    tint = localCustomColorPalette.current.iconTintColor
                )
            }
        },
        colors = colorScheme,
        scrollBehavior = scrollBehavior
    )
}
