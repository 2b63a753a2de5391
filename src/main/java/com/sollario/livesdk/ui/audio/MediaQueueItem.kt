/*
 * Renders one row of an audio queue list, choosing by list position between a highlighted "now
 * playing" header and a queued-item card with a drag handle and click target. MediaQueueItem is
 * the entry point: it dispatches on the index to NowPlayingCard or QueuedItemCard, passing on the
 * caller's modifiers and click callback. The file also holds a string-to-integer helper and a
 * composable that routes system back presses to a lambda for as long as it stays in the
 * composition.
 */
package com.sollario.livesdk.ui.audio

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.component.audio.IAudioItem

/**
 * Picks the card for one queue position. Only index 0 is shown as the current item; every other
 * index, including negatives, gets the draggable queued layout.
 */
@Composable
fun MediaQueueItem(
    sdkAudioHelper: SDKAudioHelper,
    item: IAudioItem?,
    index: Int,
    updatedQueue: () -> Unit,
    removeItem: () -> Unit,
    skipPressed: () -> Unit,
    onSwipeToDelete: (IAudioItem) -> Unit = { },
    modifier: Modifier = Modifier.fillMaxWidth().padding(2.dp),
    dragHandleModifier: Modifier = Modifier,
    onItemClick: (IAudioItem) -> Unit = {},
) {
    val backgroundColor = colorResource(R.color.ps_light_gray)
    val secondaryTextColor = LocalCustomColorPalette.current.secondaryTextColor
    val nowPlayingText = TranslateString.getTranslation(stringResource(R.string.ps_now_playing))
    
    when (index) {
        0 -> {
            // The caller's modifier goes on this wrapping Column, so the head card has no click
            // handling and no drag handle.
            Column(modifier = modifier) { NowPlayingCard(item) }
        }
        else -> {
            QueuedItemCard(
                item = item,
                modifier = modifier,
                dragHandleModifier = dragHandleModifier,
                showDragHandle = true, // Always show drag handle for queue items
                onItemClick = onItemClick
            )
        }
    }
}

/**
 * Lays out a queued item as a text column that takes all spare width, followed by an optional
 * fixed-size drag icon.
 */
@Composable
fun QueuedItemCard(
    item: IAudioItem?,
    modifier: Modifier = Modifier,
    dragHandleModifier: Modifier = Modifier,
    showDragHandle: Boolean = true,
    onItemClick: (IAudioItem) -> Unit = {}
) {

    // The caller's modifier is applied first, so its padding or size sits outside the background
    // and inner padding added here.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(
                start = 8.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 16.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the width the icon does not use, so long titles
        // ellipsize instead of pushing the handle off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable { 
                    // Taps on a null item do nothing, because the callback needs a non-null item.
                    item?.let { onItemClick(it) }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Show the genre, falling back to the category
                item?.let {
                    // Blank strings count as missing. For example, genre "" with category "News"
                    // shows "NEWS", and with both blank or null nothing is drawn here, though the
                    // Row is still composed.
                    val displayText = it.genre?.takeIf { genre -> genre.isNotEmpty() } 
                        ?: it.category?.takeIf { category -> category.isNotEmpty() } 
                        ?: ""
                    
                    if (displayText.isNotEmpty()) {
                        Text(
                            text = displayText.uppercase(),
                            modifier = Modifier.weight(.65f),
                            color = LocalCustomColorPalette.current.secondaryTextColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall.copy(
                                platformStyle = PlatformTextStyle(includeFontPadding = false)
                            )
                        )
                    }
                }
            }
            // A null item or null title gives an empty line, which keeps the card's height layout.
            val title = item?.title ?: ""

            Text(
                text = title,
                modifier = Modifier.padding(vertical = 4.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
        }

        if (showDragHandle) {
            // The drag gesture comes only through dragHandleModifier, so dragging starts from the
            // icon alone. The padding is inside the 20dp size, which leaves 12dp of width for the
            // icon drawing.
            Icon(
                painter = painterResource(R.drawable.queue_icon),
                contentDescription = "Drag to reorder",
                modifier = dragHandleModifier
                    .size(20.dp)
                    .padding(start = 8.dp), // Additional left padding for the drag handle
                tint = LocalCustomColorPalette.current.secondaryTextColor
            )
        }
    }
}

/** The item playing now, at the head of the queue: the "Now playing" label over its title. */
@Composable
fun NowPlayingCard(item: IAudioItem?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.ps_light_gray))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // A null translation falls back to an empty label rather than failing.
        Text(
            text = (TranslateString.getTranslation(stringResource(R.string.ps_now_playing)) ?: "").uppercase(),
            color = LocalCustomColorPalette.current.secondaryTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelSmall
        )
        Text(
            text = item?.title ?: "",
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Empty input returns 0. Otherwise the text is parsed as a float and truncated toward zero, so
 * "3.7" gives 3 and "-2.9" gives -2. Text that does not parse throws NumberFormatException.
 */
fun String.floatToInt(): Int {
    if (length == 0) return 0
    return toFloat().toInt()
}

/**
 * Registers an always-enabled back callback on the dispatcher and unregisters it when it leaves
 * the composition. With a null dispatcher nothing is registered.
 */
@Composable
fun BackPressHandler(
    dispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackPressed: () -> Unit,
) {
    // The callback object is built once, so it reads the latest lambda through this state instead
    // of capturing the first one.
    val currentOnBackPressed = rememberUpdatedState(onBackPressed)

    // remember keeps one callback instance across recompositions, so the instance removed on
    // dispose is the same one that was added.
    val backCallback = remember {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentOnBackPressed.value.invoke()
            }
        }
    }

    // Keyed on the dispatcher, so a new dispatcher disposes the old registration before the
    // callback is added to the new one.
    DisposableEffect(dispatcher) {
        dispatcher?.addCallback(backCallback)
        onDispose {
            // remove() detaches the callback from whatever dispatcher holds it, which also covers
            // the case where the dispatcher was null and nothing was added.
            backCallback.remove()
        }
    }
}
