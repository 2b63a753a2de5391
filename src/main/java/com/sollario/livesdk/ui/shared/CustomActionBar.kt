/*
 * Draws a top app bar with a back button on the left and, unless hidden, a right-aligned row of
 * action icons: audio, commenting and font size, each shown by its flag, then share and bookmark.
 * Network reachability is held in remembered state, seeded from NetworkUtils and updated by
 * NetworkConnectivity callbacks, and is passed only to the audio button. Text and icon colours
 * come from the dark palette when forced, otherwise from the local palette. Each click goes
 * straight to a caller-supplied lambda.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.darkCustomColorsPalette
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.ConnectionState
import com.sollario.livesdk.util.NetworkConnectivity
import com.sollario.utilities.NetworkUtils

/**
 * The bar keeps no bookmark or selection state of its own, so callers drive every icon through the
 * flags and callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomActionBar(
    hideButtons: Boolean = false,
    bookmarked: Boolean = false,
    hasAudio: Boolean = false,
    hasFontSize: Boolean = true,
    forceDarkThemeAppBar: Boolean = false,
    backPressed: () -> Unit,
    audioPressed: () -> Unit,
    sharePressed: () -> Unit,
    fontPressed: () -> Unit,
    bookmarkPressed: (() -> Unit) -> Unit,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    hasCommenting: Boolean = false,
    commentingPressed: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // remember seeds the value once from the current connectivity, and recompositions keep it;
    // after that, only the callback below changes it.
    var hasNetworkConnection by remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }
    // Any state other than Available sets the flag to false, and writing it recomposes the bar
    // with the new value for the audio button.
    NetworkConnectivity() { connectionModel ->
        hasNetworkConnection = connectionModel is ConnectionState.Available
    }

    // No-op cancel action handed to bookmarkPressed
    val bookmarkCancelAction: () -> Unit = {}

    // App bar colours
    val appBarColors = if (forceDarkThemeAppBar) {
        // Only the text and icon colours switch to the dark palette; the container still follows
        // the current colorScheme background.
        TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            titleContentColor = darkCustomColorsPalette.textColor,
            navigationIconContentColor = darkCustomColorsPalette.iconColor,
            actionIconContentColor = darkCustomColorsPalette.iconColor
        )
    } else {
        TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            titleContentColor = localCustomColorPalette.current.textColor,
            navigationIconContentColor = localCustomColorPalette.current.iconColor,
            actionIconContentColor = localCustomColorPalette.current.iconColor
        )
    }

    // Content
    val iconSize = 24.dp
    val horizontalPadding = 16.dp
    val iconSpacing = 16.dp
    TopAppBar(
        title = {},
        navigationIcon = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The back button is clamped to iconSize (24dp), so its touch area matches the
                // icon.
                IconButton(
                    onClick = backPressed,
                    modifier = Modifier.size(iconSize)
                ) { CustomActionBarComposableSingletons.backIcon() }
            }
        },
        actions = {
            if (!hideButtons) {
                // weight(1f) lets this row take the remaining actions width, and End arrangement
                // pushes the icons to the right edge.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (hasAudio) {
                        ActionBarButton(R.drawable.headphones, hasNetworkConnection, audioPressed)
                        Spacer(modifier = Modifier.width(iconSpacing))
                    }
                    if (hasCommenting) {
                        // With a null commentingPressed, the safe call makes a click do nothing,
                        // even though the button is shown.
                        ActionBarButton(R.drawable.commenting) { commentingPressed?.invoke() }
                        Spacer(modifier = Modifier.width(iconSpacing))
                    }
                    if (hasFontSize) {
                        ActionBarButton(R.drawable.font, onClick = fontPressed)
                        Spacer(modifier = Modifier.width(iconSpacing))
                    }
                    // Share and bookmark have no flag and appear whenever hideButtons is false.
                    ActionBarButton(R.drawable.share, onClick = sharePressed)
                    Spacer(modifier = Modifier.width(iconSpacing))
                    // The drawable reflects only the bookmarked argument, so the icon changes only
                    // after the caller recomposes with a new value.
                    ActionBarButton(
                        if (bookmarked) R.drawable.bookmarked else R.drawable.unbookmarked
                    ) {
                        // bookmarkPressed receives the no-op lambda, so invoking it has no effect
                        // here.
                        bookmarkPressed(bookmarkCancelAction)
                    }
                    // Every shown icon, including the last, is followed by a 16dp gap, which
                    // leaves space before the right padding.
                    Spacer(modifier = Modifier.width(iconSpacing))
                }
            }
        },
        colors = appBarColors,
        scrollBehavior = scrollBehavior,
    )
}
