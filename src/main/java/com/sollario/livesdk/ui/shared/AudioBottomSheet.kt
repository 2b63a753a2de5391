/*
 * Shows a Compose bottom banner for audio playback, driven by the banner state LiveData that the
 * view model exposes. AudioSheets observes that state and either reports the banner as showing and
 * composes AudioBottomBanner, or reports it hidden. AudioBottomBanner fills its display state from
 * the audio controller straight away, then polls the controller once a second through a remembered
 * ticker channel. It turns the banner off when the playback queue is empty. It draws a scrubber, a
 * play/pause toggle, a scrolling title with time text and a close button that tears playback down,
 * and the ticker is cancelled when the banner leaves composition.
 */
package com.sollario.livesdk.ui.shared

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.media.SDKAudioHelperImpl
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

//region Audio Sheets
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AudioSheets(
    viewModel: AudioSheetsViewModel,
    sdkAudioHelper: SDKAudioHelper,
    showView: Boolean,
    padding: PaddingValues,
    isShowing: (Boolean) -> Unit
) {
    // Starts as Disabled, so until the LiveData emits, no banner is composed and isShowing(false)
    // is reported.
    val audioBannerState = viewModel.audioBannerState.observeAsState(initial = AudioBannerStates.Disabled)

    // Runs on every recomposition of this function, not only when the state changes.
    Log.d("AudioSheets", "Compose recomposition - audioBannerState: ${audioBannerState.value}")

    when (audioBannerState.value) {
        // All three states keep the banner composed, so its polling keeps running, but only
        // AudioBannerPlaying makes it visible; in the overlay and details states the slide
        // animation hides it.
        AudioBannerStates.AudioBannerPlaying, AudioBannerStates.AudioBannerOverLay, AudioBannerStates.AudioBannerDetails -> {
            Log.d("AudioSheets", "Rendering AudioBottomBanner for state: ${audioBannerState.value}")
            // Called during composition, so the callback fires again on every recomposition, not
            // once per state change.
            isShowing(true)
            AudioBottomBanner(viewModel, sdkAudioHelper, audioBannerState.value, padding, isShowing)
        }

        else -> {
            Log.d("AudioSheets", "AudioBannerState is ${audioBannerState.value} - not showing banner")
            // Covers Disabled and any other state, so nothing is composed and any earlier banner
            // is disposed.
            isShowing(false)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AudioBottomBanner(
    viewModel: AudioSheetsViewModel,
    sdkAudioHelper: SDKAudioHelper,
    audioBannerState: AudioBannerStates,
    padding: PaddingValues,
    isShowing: (Boolean) -> Unit,
) {

    val scope = rememberCoroutineScope()

    // The sdkAudioHelper must be an SDKAudioHelperImpl, because the completion flag and current
    // item are read from that type; any other implementation makes this cast throw.
    val audioHelper = sdkAudioHelper as SDKAudioHelperImpl
    val audioCompleted = audioHelper._audiCompleted.observeAsState(false)
    val mediaPlayerPlaying = sdkAudioHelper.isAudioPlaying().observeAsState(false)
    val currentItem = audioHelper.currentItem.observeAsState()
    // Falls back to an empty title while no item is loaded.
    val titleText = currentItem.value?.title ?: ""

    val currentPlayTime = remember { mutableFloatStateOf(0f) }


    val formattedPosition: MutableState<String> = remember { mutableStateOf("") }
    val formattedDuration: MutableState<String> = remember { mutableStateOf("") }

    // Remembered so one channel survives recompositions; the first tick comes after 1000 ms and
    // then one every 1000 ms.
    val ticker = remember {
        ticker(
            delayMillis = 1000,
            initialDelayMillis = 1000
        )
    }

    // Restarts whenever the banner state or the current item changes, and fills the position and
    // time text at once so the display does not wait up to a second for the first tick.
    LaunchedEffect(audioBannerState, currentItem.value) {
        Log.d("AudioBottomBanner", "LaunchedEffect started for audioBannerState: $audioBannerState, currentItem: ${currentItem.value?.title}")

        if (currentItem.value != null) {
            val item = sdkAudioHelper.getAudioController(currentItem.value)
            // Falls back to 0 and empty strings when the helper returns no controller for the
            // item.
            currentPlayTime.floatValue = item?.currentPosition?.toFloat() ?: 0f
            formattedPosition.value = item?.formattedPosition() ?: ""
            formattedDuration.value = item?.formattedDuration() ?: ""
            Log.d("AudioBottomBanner", "Reset currentPlayTime to: ${currentPlayTime.floatValue} for new item, formattedTime: ${formattedPosition.value} - ${formattedDuration.value}")
        }

        // The polling loop runs in the composable's scope rather than the effect's, and it stops
        // only when the ticker is cancelled on disposal; Main is used because it writes Compose
        // state and calls the helper.
        scope.launch(Dispatchers.Main) {
            try {
                ticker.consumeEach {
                    // The inner catch keeps a failure in one tick from ending the loop; the next
                    // tick tries again.
                    try {
                        // Always get the most current item
                        val liveCurrentItem = currentItem.value ?: sdkAudioHelper.getCurrentItem()
                        val mediaController = sdkAudioHelper.getAudioController(liveCurrentItem)
                        
                        if (liveCurrentItem != null && mediaController != null) {
                            val newPlayTime = mediaController.currentPosition.toFloat()
                            // State is written only when the position moved, so a paused player
                            // does not cause a recomposition every second.
                            if (newPlayTime != currentPlayTime.floatValue) {
                                currentPlayTime.floatValue = newPlayTime
                                formattedPosition.value = mediaController.formattedPosition() ?: ""
                                formattedDuration.value = mediaController.formattedDuration() ?: ""
                                Log.v("AudioBottomBanner", "Updated currentPlayTime: ${currentPlayTime.floatValue}, formattedTime: ${formattedPosition.value} - ${formattedDuration.value}")
                            }

                            // Re-reported on every tick while an item and a controller exist.
                            isShowing(true)
                        }

                        // Checked on every tick even without an item; an empty queue resets the
                        // helper and sets Disabled, which makes AudioSheets drop this composable
                        // and so cancels the ticker.
                        if (sdkAudioHelper.getQueue().isEmpty()) {
                            Log.d("AudioBottomBanner", "Queue is empty, cleaning up")
                            sdkAudioHelper.reset()
                            isShowing(false)
                            viewModel.setAudioBannerState(AudioBannerStates.Disabled)
                        }
                    } catch (e: Throwable) {
                        Log.e("AudioBottomBanner", "Error in ticker update", e)
                    }
                }
            } catch (e: Exception) {
                // Cancelling the ticker in onDispose makes consumeEach end with an exception,
                // which lands here and is logged.
                Log.e("AudioBottomBanner", "Ticker was cancelled or failed", e)
            }
        }
    }

    // The Unit key means the dispose callback is registered once per entry into composition and
    // runs when the banner leaves it.
    DisposableEffect(Unit) {
        onDispose {
            Log.d("AudioBottomBanner", "Disposing AudioBottomBanner, cancelling ticker")
            ticker.cancel()
        }
    }

    // Drives only the slide animation; the effects above run for every state in which AudioSheets
    // composes this banner.
    val isVisible = audioBannerState == AudioBannerStates.AudioBannerPlaying
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInVertically { it },
        exit = slideOutVertically { it }
    ) {

        // Background above nav bar
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Uses the theme primary colour in light mode and the darker grey resource in dark
            // mode.
            val backgroundColor = if (!LocalIsDarkMode.current)
                MaterialTheme.colorScheme.primary
            else
                colorResource(id = R.color.ps_theme_darkerGrey)


            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(backgroundColor),
                verticalArrangement = Arrangement.Top
            ) {

                // Get current audio item to check if it's AudioItem or VideoItem
                val currentMediaItem = currentItem.value
                // The item's type decides the units used for the scrubber value and for seeking.
                val isAudioItem = currentMediaItem is AudioItem

                // Create state for scrub position
                val scrubPosition = remember { mutableFloatStateOf(0f) }
                val isBeingScrubbed = remember { mutableStateOf(false) }

                // Get duration from the media player controller
                val mediaController = sdkAudioHelper.getAudioController(currentItem.value)
                // Becomes 0 when no controller exists, which makes the scrubber duration 0 for an
                // AudioItem or -1 otherwise.
                val actualDuration = mediaController?.currentDuration ?: 0L

                // Read from the controller during composition, so the scrubber moves when the
                // ticker's changes to the time text recompose this content.
                val currentMediaPosition = mediaController?.getCurrentPosition() ?: 0L

                // An AudioItem passes its duration unchanged; other items subtract one, so 120000
                // becomes 119999.0.
                val scrubberDuration = if (isAudioItem) {
                    actualDuration.toFloat()
                } else {
                    (actualDuration - 1).toFloat()
                }

                // For an AudioItem a position of 65000 gives 65.0; for other items it gives
                // 64999.0.
                val scrubberValue = if (isAudioItem) {
                    // Convert milliseconds to seconds for AudioItems
                    (currentMediaPosition / 1000f)
                } else {
                    (currentMediaPosition - 1).toFloat()
                }

                // Recreate the scrubber whenever the current item changes
                key(currentItem.value?.id) {
                    // The value and duration are taken from the controller on each recomposition,
                    // so dragging does not write them back; seeking happens only through onSeek.
                    CustomAudioScrubber(
                        currentPosition = scrubberValue,
                        duration = scrubberDuration,
                        onSeek = { newPosition ->
                            Log.d("AudioBottomBanner", "\uD83D\uDCE1 SEEK REQUEST - newValue=${newPosition}s")
                            val mediaController = sdkAudioHelper.getAudioController(currentItem.value)
                            if (mediaController != null) {
                                // Handle seeking differently for AudioItem vs VideoItem
                                val seekPosition = if (currentItem.value is AudioItem) {
                                    // AudioItems are seeked using milliseconds
                                    (newPosition * 1000).toLong()
                                } else {
                                    // VideoItems use milliseconds directly
                                    newPosition.toLong()
                                }

                                // For an AudioItem a scrubber value of 65.0 becomes seekTo(65000);
                                // for other items the value is truncated, so 64999.7 becomes
                                // seekTo(64999).
                                Log.d("AudioBottomBanner", "\uD83D\uDCE1 SEEKING - ${newPosition}s -> ${seekPosition} (${currentItem.value?.javaClass?.simpleName})")
                                mediaController.seekTo(seekPosition)
                                Log.d("AudioBottomBanner", "\uD83D\uDCE1 SEEK COMPLETE - sent seekTo($seekPosition)")
                            } else {
                                // With no controller for the item the seek is dropped and only a
                                // warning is logged.
                                Log.w("AudioBottomBanner", "\uD83D\uDCE1 SEEK FAILED - no controller available for item: ${currentItem.value?.javaClass?.simpleName}")
                            }
                        },
                        primaryColor = Color.White,
                        onScrubPositionChange = { position, isDragging ->
                            scrubPosition.floatValue = position
                            isBeingScrubbed.value = isDragging
                            Log.d("AudioBottomBanner", "\uD83D\uDCF1 SCRUB POSITION - ${position}s, dragging: $isDragging")
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .height(4.dp),
                        false,
                        4.dp
                    )
                }

                // Title row with play/pause and close buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp)
                        .clickable { viewModel.setAudioBannerState(AudioBannerStates.AudioBannerDetails) },
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Play/Pause button
                    Image(
                        painter = if (audioCompleted.value == true) {
                            // A completed track always shows the play icon, even if the playing
                            // flag is still true.
                            painterResource(R.drawable.hover_play)
                        } else if (mediaPlayerPlaying.value == true) {
                            painterResource(R.drawable.hover_pause)
                        } else {
                            painterResource(R.drawable.hover_play)
                        },
                        contentDescription = when (mediaPlayerPlaying.value) {
                            true -> "Pause"
                            else -> "Play"
                        },
                        modifier = Modifier
                            .size(32.dp)
                            .clickable {
                                // The tap toggles on the playing flag alone, so after completion,
                                // with playing false, a tap calls play().
                                if (mediaPlayerPlaying.value == true) {
                                    Log.d("AudioBottomBanner", "Pausing audio")
                                    sdkAudioHelper.pause()
                                } else {
                                    Log.d("AudioBottomBanner", "Playing audio")
                                    sdkAudioHelper.play()
                                }
                            },
                        colorFilter = ColorFilter.tint(Color.White)
                    )

                    // Title text and time info
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Title text
                        Text(
                            text = titleText,
                            modifier = Modifier
                                .fillMaxWidth()
                                .basicMarquee(), // Make title scroll if too long
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                            fontSize = 16.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )

                        // Time information - currentTime - totalLength
                        val timeInfo = if (formattedPosition.value.isNotEmpty() && formattedDuration.value.isNotEmpty()) {
                            "${formattedPosition.value} - ${formattedDuration.value}"
                        } else {
                            ""
                        }

                        // The time line is left out unless both the position and the duration
                        // strings are non-empty.
                        if (timeInfo.isNotEmpty()) {
                            Text(
                                text = timeInfo,
                                color = Color.White.copy(alpha = 0.8f),
                                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Normal),
                                fontSize = 12.sp,
                                modifier = Modifier.padding(top = 2.dp),
                            )
                        }
                    }

                    // Close button with cross icon
                    Icon(
                        painter = painterResource(R.drawable.hover_close),
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(32.dp)
                            .clickable {
                                // Playback is stopped first, then the queue is emptied, the helper
                                // and controller are reset, and finally the state is set to
                                // Disabled, which removes the banner.
                                Log.d("AudioBottomBanner", "Close button clicked - stopping audio")
                                sdkAudioHelper.stop()
                                val queue = sdkAudioHelper.getQueue()
                                // Walking from the last index down to 0 means that, if the
                                // returned list shrinks as items are removed, each index still
                                // left to visit points at an element; an empty queue skips the
                                // loop.
                                for (index in queue.size - 1 downTo 0) {
                                    sdkAudioHelper.removeItemFromQueue(queue[index])
                                }
                                sdkAudioHelper.reset()
                                sdkAudioHelper.resetMediaController()
                                // Setting Disabled makes AudioSheets stop composing the banner, so
                                // the ticker is cancelled through onDispose.
                                viewModel.setAudioBannerState(AudioBannerStates.Disabled)
                                isShowing(false)
                                Log.d("AudioBottomBanner", "Audio dismissed - banner state set to Disabled")
                            },
                        tint = Color.White
                    )
                }
            }
        }
    }
}

// endregion
