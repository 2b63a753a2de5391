/*
 * Shows a full-screen audio queue panel that slides in from the bottom while the banner state is
 * AudioBannerDetails, with a reorderable list of queued items above a playback control area.
 * AudioQueue keeps its own snapshot-state copy of the helper's queue. It reloads that copy on
 * every action-bus event and after the Next button. A one-second ticker polls the audio controller
 * for the playing flag, position and duration, and hands them down to AudioQueueControlArea. That
 * function observes the helper's current item to choose its labels, its seek scaling and which
 * skip buttons to show, and formatSecondsToTime formats the drag position while the user scrubs.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.media.SDKAudioHelperImpl
import com.sollario.livesdk.ui.dragdrop.FirstItemAnchoredDragBounds
import com.sollario.livesdk.ui.dragdrop.rememberDragDropListState
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.text_to_speech.TTSData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

/**
 * Renders the queue panel for the given view model and helper. It owns the local queue list and
 * the polled playback values, and it passes them to the list and the control area. Both back press
 * and the close button leave the panel by setting a banner state.
 */
@Composable
fun AudioQueue(
    viewModel: AudioSheetsViewModel,
    sdkAudioHelper: SDKAudioHelper
) {
    // Leaving by back press collapses the panel to the playing banner while audio is queued, and
    // disables the banner otherwise.
    BackPressHandler {
        val queue = sdkAudioHelper.getAudioController()?.queue
        // A null queue compares as `null != false`, which is true, so a missing controller is
        // handled the same way as an empty queue.
        if (queue?.isEmpty() != false) {
            viewModel.setAudioBannerState(AudioBannerStates.Disabled)
        } else {
            viewModel.setAudioBannerState(AudioBannerStates.AudioBannerPlaying)
        }
    }

    val coroutineScope = rememberCoroutineScope()
    // Until the LiveData emits, the state reads Disabled, which keeps the panel hidden on first
    // composition.
    val audioBannerState by viewModel.audioBannerState.observeAsState(AudioBannerStates.Disabled)
    // Holds a copy of sdkAudioHelper.getQueue() taken at first composition and kept by remember
    // across recompositions. It changes only through drag moves, action events and onQueueUpdate,
    // and each of those changes recomposes the list.
    var queue = remember {
        mutableStateListOf<IAudioItem>().apply {
            addAll(sdkAudioHelper.getQueue())
        }
    }

    // Stays null while there is no controller; the control area receives it as false.
    var mediaPlayerPlaying = remember { mutableStateOf(sdkAudioHelper.getAudioController()?.isPlaying) }
// Converts the controller position to seconds by dividing by 1000, so 61500 becomes 61.5; a
// missing controller gives 0.
var timer = remember { mutableFloatStateOf((sdkAudioHelper.getAudioController()?.currentPosition ?: 0).toFloat() / 1000) }
    // With no controller, the fallback Long.MAX_VALUE divided by 1000 gives 9223372036854775, and
    // that value becomes the scrubber range.
    var durationInSeconds =
        remember { mutableLongStateOf((sdkAudioHelper.getAudioController()?.currentDuration ?: Long.MAX_VALUE) / 1000) }
    // timer
    val tickerChannel = remember { ticker(delayMillis = 1000, initialDelayMillis = 1000) }
    // Cancelling the channel when the panel leaves composition ends the polling for-loop below.
    DisposableEffect(tickerChannel) {
        onDispose { tickerChannel.cancel() }
    }

    // Keyed on Unit, so it collects for as long as the panel stays composed. Each event replaces
    // the local list with the helper's queue, which discards any drag reordering made locally.
    LaunchedEffect(key1 = Unit) {
        ActionEventBus.actionEvents()
            .collect {
                queue.clear()
                queue.addAll(sdkAudioHelper.getQueue())
            }
    }

    // Launch a coroutine to update the timer based on tickerChannel
    LaunchedEffect(coroutineScope) {
        // Runs on the main dispatcher so that the state writes happen there. The job belongs to
        // the remembered composition scope, so it ends when that scope is cancelled or when the
        // ticker closes.
        coroutineScope.launch(Dispatchers.Main) {
            // Suspends until the next tick; the loop exits once the channel is cancelled.
            for (tick in tickerChannel) {
                // The controller is fetched again on every tick instead of being captured once, so
                // a controller returned later is picked up.
                val controller = sdkAudioHelper.getAudioController()
                mediaPlayerPlaying.value = controller?.isPlaying
                timer.floatValue = (controller?.currentPosition ?: 0).toFloat() / 1000
                durationInSeconds.longValue = (controller?.currentDuration ?: Long.MAX_VALUE) / 1000
            }
        }
    }

    // Visibility depends only on the banner state. Offsets equal to the full content height make
    // the panel slide in from the bottom edge and out the same way.
    AnimatedVisibility(
        visible = (audioBannerState == AudioBannerStates.AudioBannerDetails),
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it })
    ) {
        Box(
            modifier = Modifier
                // Consumes clicks so they don't reach the content underneath
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
            ) {
                // The header row, the list (weight 1) and the control area (weight 0.25) share the
                // column's height by weight; the title in between takes its natural size.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 0.dp)
                        .weight(0.1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    //close button
                    Image(
                        painter = painterResource(id = R.drawable.back),
                        contentDescription = "",
                        modifier = Modifier
                            .clickable(onClick = {
                                if (sdkAudioHelper.getAudioController()?.queue?.isEmpty() != false) {
                                    // Applies the same rule as the back-press handler: no
                                    // controller or an empty controller queue disables the banner,
                                    // otherwise the panel collapses to the playing banner.
                                    viewModel.setAudioBannerState(AudioBannerStates.Disabled)
                                } else {
                                    viewModel.setAudioBannerState(AudioBannerStates.AudioBannerPlaying)
                                }
                            })
                            .weight(0.1f)
                            .size(16.dp),
                        colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.primary)
                    )
                    // Spacer to fill the remaining space
                    Spacer(
                        modifier = Modifier
                            .weight(1f)
                            .size(16.dp)
                    )
                }

                // The title is left out entirely when the translation lookup returns null.
                val text = TranslateString.getTranslation(stringResource(R.string.ps_player))
                if (text != null) {
                    SettingsSubscreenTitle(
                        subtitle = text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                        titleFontSize = 30.sp
                    )
                }

                // With items in the local list, a draggable LazyColumn is shown; otherwise two
                // placeholder rows with a null item are shown.
                if (queue?.isNotEmpty() == true) {

                    val localCoroutineScope = rememberCoroutineScope()
                    // Tracks the one auto-scroll coroutine started by drag over-scroll, so that it
                    // can be cancelled later.
                    var overScrollJob by remember {
                        mutableStateOf<Job?>(null)
                    }
                    val lazyListState = rememberLazyListState()
                    // onMove removes the item at `from` and inserts it at `to`. For example,
                    // moving from 3 to 1 turns [A,B,C,D] into [A,D,B,C]. This lambda changes only
                    // the local list.
                    val dragDropState =
                        rememberDragDropListState(
                            state = lazyListState,
                            onMove = { from, to ->
                                queue.add(to, queue.removeAt(from))
                            },
                            bounds = FirstItemAnchoredDragBounds,
                        )
                    // A non-zero over-scroll starts a scroll by that amount only when no earlier
                    // scroll job is still active, so at most one runs at a time. A zero value
                    // cancels the running job.
                    dragDropState.onOverScrollCallback = { overScroll ->
                        if (overScroll != 0f) {
                            if (overScrollJob?.isActive != true) {
                                overScrollJob = localCoroutineScope.launch {
                                    lazyListState.scrollBy(overScroll)
                                }
                            }
                        } else {
                            overScrollJob?.cancel()
                        }
                    }
                    // Assigned on every recomposition, so the drag state works on the same list
                    // instance that the LazyColumn draws from.
                    dragDropState.items = queue
                    // Each row gets its position in the local list. Its update, remove, skip and
                    // swipe callbacks are all no-ops here.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .padding(10.dp, 10.dp, 10.dp, 0.dp),
                        state = lazyListState,
                        content = {
                            itemsIndexed(queue) { index, item ->
                                MediaQueueItem(
                                    sdkAudioHelper = sdkAudioHelper,
                                    item = item,
                                    index = index,
                                    updatedQueue = {},
                                    removeItem = {},
                                    skipPressed = {},
                                    onSwipeToDelete = {}
                                )
                            }
                        },
                    )
                } else {
                    // Shown while the local list is empty: two rows with a null item at indices 0
                    // and 1.
                    Column(
                        modifier = Modifier
                            .weight(1f),
                        horizontalAlignment = Alignment.Start
                    ) {
                        MediaQueueItem(
                            sdkAudioHelper = sdkAudioHelper,
                            item = null,
                            index = 0,
                            updatedQueue = {},
                            removeItem = {},
                            skipPressed = {},
                            onSwipeToDelete = {}
                        )
                        MediaQueueItem(
                            sdkAudioHelper = sdkAudioHelper,
                            item = null,
                            index = 1,
                            updatedQueue = {},
                            removeItem = {},
                            skipPressed = {},
                            onSwipeToDelete = {}
                        )
                    }
                }
                // Receives the values polled by the ticker; a null playing flag becomes false.
                // onQueueUpdate reloads the local list from the helper after the Next button.
                AudioQueueControlArea(
                    sdkAudioHelper = sdkAudioHelper,
                    isPlaying = mediaPlayerPlaying.value ?: false,
                    timer = timer.floatValue,
                    durationInSeconds = durationInSeconds.longValue,
                    modifier = Modifier
                        .weight(0.25f)
                        .fillMaxWidth(),
                    onQueueUpdate = {
                        queue.clear()
                        queue.addAll(sdkAudioHelper.getQueue())
                    }
                )
            }
        }
    }
}

/**
 * Draws the scrubber, the position and duration labels, and the transport buttons for the helper's
 * current item. The timer and duration arrive in seconds from the caller, while the labels come
 * from the controller's own formatting. Skip buttons and drag-time display apply only when the
 * current item is an AudioItem.
 */
@Composable
fun AudioQueueControlArea(
    sdkAudioHelper: SDKAudioHelper,
    isPlaying: Boolean,
    timer: Float,
    durationInSeconds: Long,
    modifier: Modifier = Modifier,
    onQueueUpdate: () -> Unit = {}
) {
    val primaryColorValue = MaterialTheme.colorScheme.primary
    // Requires sdkAudioHelper to be an SDKAudioHelperImpl, because currentItem is read from that
    // type; any other implementation fails this cast with a ClassCastException.
    val iAudioItem by (sdkAudioHelper as SDKAudioHelperImpl)
        .currentItem.observeAsState()
    // True only for AudioItem. It controls the rewind and forward buttons, the drag-time label
    // and, together with the type check in onSeek, the scaling of seeks.
    val isOnDemandAudio = iAudioItem is AudioItem
    // Updated by the scrubber's onScrubPositionChange callback; it holds the drag position in
    // seconds.
    var scrubPosition by remember { mutableFloatStateOf(0f) }
    var isBeingScrubbed by remember { mutableStateOf(false) }
    var dur = durationInSeconds.toFloat()
    sdkAudioHelper.getAudioController(iAudioItem)

    // While an AudioItem is being dragged, the left label follows the drag position. Otherwise it
    // shows the controller's formatted position, or "0" when there is no controller.
    val curTimer = if (isOnDemandAudio && isBeingScrubbed) {
        formatSecondsToTime(scrubPosition)
    } else {
        sdkAudioHelper.getAudioController()?.formattedPosition() ?: "0"
    }
    // The "0" fallbacks for the position and the duration are shown as "00:00" in the label row
    // below.
    val sDur = sdkAudioHelper.getAudioController()?.formattedDuration() ?: "0"
    // LOG: Track progress values being passed to slider
    android.util.Log.d("AudioQueueControl", "Position: $timer, Duration: $dur")
    android.util.Log.d("AudioQueueControl", "Formatted - curTimer=$curTimer, dur=$sDur")
    // The percentage is the timer divided by the duration, times 100, truncated: a timer of 30
    // with a duration of 120 logs 25%. The check on dur > 0 logs 0% when the duration is zero.
    android.util.Log.d("AudioSliderRange", "Slider range: 0f to $dur, Current value: $timer, progress=${if (dur > 0) ((timer / dur) * 100).toInt() else 0}%")

    Column(
        modifier = modifier
            .background(if (LocalIsDarkMode.current) colorResource(R.color.ps_theme_darkGrey) else colorResource(R.color.ps_light_gray)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Custom Scrubber (Slider)
        // Only recreate scrubber when item changes to reset internal state
        key(iAudioItem?.id) {
            // The scrubber is given the polled position and the duration, both in seconds. Its
            // internal state resets whenever the current item's id changes.
            com.sollario.livesdk.ui.shared.CustomAudioScrubber(
                timer,
                dur,
                onSeek = { newValue ->
                    android.util.Log.d("CustomScrubber", "📡 SEEK REQUEST - newValue=${newValue}s")
                    sdkAudioHelper.getAudioController(iAudioItem)?.let { controller ->
                        val seekMillis = if (iAudioItem is AudioItem) {
                            // For an AudioItem, the value in seconds is scaled to milliseconds, so
                            // 12.5 becomes 12500.
                            newValue * 1000f
                        } else {
                            // Any other item type passes the value through unscaled, and toLong
                            // truncates it, so 3.7 becomes 3.
                            newValue
                        }.toLong()
                        android.util.Log.d("CustomScrubber", "📡 SEEKING - ${newValue}s -> ${seekMillis} (${iAudioItem?.javaClass?.simpleName})")
                        controller.seekTo(seekMillis)
                        // Log.d returns an Int, so the let block never yields null. The warning
                        // after `?:` is therefore logged only when getAudioController finds no
                        // controller.
                        android.util.Log.d("CustomScrubber", "📡 SEEK COMPLETE - sent seekTo($seekMillis)")
                    } ?: android.util.Log.w("CustomScrubber", "📡 SEEK FAILED - no controller available for item: ${iAudioItem?.javaClass?.simpleName}")
                },
                primaryColor = if (LocalIsDarkMode.current) {
                    // In dark mode the scrubber uses the darker grey resource instead of the
                    // theme's primary colour.
                    colorResource(R.color.ps_theme_darkerGrey)
                } else {
                    primaryColorValue
                },
                onScrubPositionChange = { dragPos, isDragging ->
                    scrubPosition = dragPos
                    isBeingScrubbed = isDragging
                    android.util.Log.d("CustomScrubber", "📱 SCRUB POSITION - ${dragPos}s, dragging: $isDragging")
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .height(32.dp),
                trackHeight = 4.dp,
                thumbSize = 10.dp
            )
        }
        // A TTSData item shows a single centred "Paragraph position / duration" label in place of
        // the two time labels.
        if (iAudioItem is TTSData) {
            val displayTime =
                "Paragraph $curTimer / $sDur"
            Text(
                text = displayTime,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodySmall.copy(textAlign = TextAlign.Center)
            )
        } else {
            // Position on the left and duration on the right, with a "0" fallback replaced by
            // "00:00".
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Position and duration labels
                Text(
                    text = if (curTimer == "0") "00:00" else curTimer,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = if (sDur == "0") "00:00" else sDur,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Transport row, left to right: restart the current item, rewind, play/pause, forward, and
        // next. The next button calls skip(1) and then onQueueUpdate, so the local list is
        // reloaded from the helper right after the skip.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 32.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Previous button (left arrow)
            IconButton(
                onClick = {
                    // Restart the current item from the beginning
                    sdkAudioHelper.getAudioController(iAudioItem)?.seekTo(0)
                },
                modifier = Modifier
                    .size(48.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = "Previous",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            // Rewind subtracts 15000 from the controller position and clamps at zero, so 9000
            // becomes 0 and 40000 becomes 25000.
            if (isOnDemandAudio) {
                // Rewind 15 seconds button
                IconButton(
                    onClick = {
                        val currentPosition = sdkAudioHelper.getAudioController()?.currentPosition ?: 0L
                        val newPosition = maxOf(0L, currentPosition - 15000L)
                        android.util.Log.d("SKIP_BACKWARD", "Current pos: $currentPosition, New pos: $newPosition")
                        when (iAudioItem) {
                            is AudioItem -> sdkAudioHelper.getAudioController(iAudioItem)?.seekTo(newPosition)
                            is TTSData -> sdkAudioHelper.getAudioController(iAudioItem)?.seekTo(newPosition)
                            else -> {}
                        }
                    },
                    modifier = Modifier
                        .size(48.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(
                                color = Color.Transparent, // Transparent background
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.back30),
                            contentDescription = if (isPlaying) "Pause" else "Play",
                            modifier = Modifier.size(24.dp),
                            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface)
                        )
                    }
                }
            } else {
                // Placeholder keeping the button spacing
                Box(
                    modifier = Modifier
                        .size(48.dp)
                )

            }

            // Main Play/Pause button
            Card(
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                colors = CardDefaults.cardColors(
                    containerColor = if (LocalIsDarkMode.current) colorResource(R.color.ps_theme_darkGrey) else colorResource(
                        R.color.ps_light_gray
                    )
                )
            ) {
                // Toggles using the controller's live isPlaying flag. The icon follows the polled
                // isPlaying parameter, so it can trail the toggle by up to one ticker period.
                IconButton(
                    onClick = {
                        sdkAudioHelper.getAudioController()?.let { controller ->
                            if (controller.isPlaying) controller.pause() else controller.play()
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                ) {
                    Icon(
                        imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (isPlaying) "Pause" else "Play",
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            // Forward adds 30000 to the current position, so 50000 becomes 80000. The duration is
            // read only for the log line.
            if (isOnDemandAudio) {
                // Forward button
                IconButton(
                    onClick = {
                        val currentPosition = sdkAudioHelper.getAudioController()?.currentPosition ?: 0L
                        val duration = sdkAudioHelper.getAudioController()?.currentDuration ?: 0L
                        val newPosition = currentPosition + 30000L
                        android.util.Log.d("SKIP_FORWARD", "Current pos: $currentPosition, Duration: $duration, New pos: $newPosition")
                        when (iAudioItem) {
                            is AudioItem -> sdkAudioHelper.getAudioController(iAudioItem)?.seekTo(newPosition)
                            is TTSData -> sdkAudioHelper.getAudioController(iAudioItem)?.seekTo(newPosition)
                            else -> {}
                        }
                    },
                    modifier = Modifier
                        .size(48.dp)
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.forward30),
                        contentDescription = if (isPlaying) "Pause" else "Play",
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface)
                    )
                }

            } else {
                // Placeholder keeping the button spacing
                Box(
                    modifier = Modifier
                        .size(48.dp)
                )
            }

            // Next button (right arrow)
            IconButton(
                onClick = {
                    sdkAudioHelper.skip(1)
                    onQueueUpdate()
                },
                modifier = Modifier
                    .size(48.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "Next",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

// Helper function to format seconds to time string
fun formatSecondsToTime(seconds: Float): String {
    // Zero and negative inputs return "00:00" without any further arithmetic.
    if (seconds <= 0) return "00:00"

    // Any fractional part is dropped, so 59.9 is formatted as 59 seconds.
    val totalSeconds = seconds.toInt()
    // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, formatted as "1:02:05".
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val remainingSeconds = totalSeconds % 60

    // The hour field appears only from 3600 seconds upward; 125 seconds formats as "02:05".
    return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, remainingSeconds)
    } else {
        String.format("%02d:%02d", minutes, remainingSeconds)
    }
}
