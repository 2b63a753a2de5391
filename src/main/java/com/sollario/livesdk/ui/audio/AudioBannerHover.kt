/*
 * Draws a pill-shaped audio banner along the bottom of its box, showing the current item's title,
 * a play/pause toggle, an elapsed-time line and a close button. It reads the banner state from the
 * view model and the current item, playing and completed flags from the helper's LiveData. A
 * once-a-second ticker bumps a local float while audio plays, which makes the time text recompose.
 * Visibility changes are reported to the host. Taps and close either go to the caller's callbacks
 * or, when those are null, change the banner state or tear down playback directly.
 */
package com.sollario.livesdk.ui.audio

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.media.SDKAudioHelperImpl
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

/**
 * When onDismiss or onTap is null, the built-in behaviour below runs instead: close tears down
 * playback, and tap switches to the details state.
 */
@Composable
fun AudioBannerHover(
    viewModel: AudioSheetsViewModel,
    sdkAudioHelper: SDKAudioHelper,
    padding: PaddingValues = PaddingValues(0.dp),
    isVisible: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    onTap: (() -> Unit)? = null,
    onVisibilityChanged: ((Boolean) -> Unit)? = null,
) {
    // Observe LiveData states
    val audioBannerState by viewModel.audioBannerState.observeAsState(AudioBannerStates.Disabled)
    // Precondition: the helper passed in must be an SDKAudioHelperImpl, because a different
    // implementation makes this cast throw.
    val sdkAudioHelperImpl = sdkAudioHelper as SDKAudioHelperImpl
    // No initial value is given, so this is null until the LiveData has a value.
    val currentAudioItem by sdkAudioHelperImpl.currentItem.observeAsState()
    val isPlaying by sdkAudioHelper.isAudioPlaying().observeAsState(false)
    // This is kept as a State object rather than delegated, so its value is read only where the
    // icon is chosen.
    val audioCompleted = sdkAudioHelperImpl._audiCompleted.observeAsState(false)
    // With no current item the title is empty, which keeps shouldShow false and hides the banner.
    val title = currentAudioItem?.title ?: ""
    // Also get the SDKAudioHelper's current item directly as fallback
    val sdkCurrentItem = currentAudioItem ?: sdkAudioHelper.getCurrentItem()

    // Time tracking state
    val currentTime = remember { mutableFloatStateOf(0f) }

    // Time tracking coroutine
    LaunchedEffect(audioBannerState, currentAudioItem, isPlaying) {
        // The effect restarts whenever the banner state, current item or playing flag changes, and
        // each restart builds a fresh ticker.
        Log.d("AudioBannerHover", "LaunchedEffect started for time tracking")
        // The first tick arrives after one second, then one follows every second. currentTime is
        // not reset on restart, so it only ever grows.
        val tickerChannel = ticker(delayMillis = 1000, initialDelayMillis = 1000)
        // This loop runs as a child of the effect's own coroutine, so a restart of the effect when
        // its keys change, or the composable leaving composition, cancels it and its ticker.
        launch(Dispatchers.Main) {
            try {
                tickerChannel.consumeEach {
                    try {
                        // isPlaying is the value captured when the effect started. It is an effect
                        // key, so a change restarts the loop with the new value. For example,
                        // after a pause every tick is skipped.
                        if (isPlaying == true) {
                            // The number itself is never shown. Changing it invalidates the Column
                            // that reads it, so the controller's timer text is fetched again about
                            // once per second.
                            currentTime.floatValue = currentTime.floatValue + 1.0f
                            Log.v("AudioBannerHover", "Time update trigger: ${currentTime.floatValue}")
                        }
                    } catch (e: Exception) {
                        Log.e("AudioBannerHover", "Error updating time trigger: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                // This also catches the CancellationException thrown when the effect restarts or
                // leaves composition, and logs it.
                Log.e("AudioBannerHover", "Error in ticker coroutine: ${e.message}")
            }
        }
    }

    // Show banner only when not disabled and isVisible is true, and have valid content to display
    val shouldShow = isVisible &&
        audioBannerState != AudioBannerStates.Disabled &&
        title.isNotBlank()

    // Notify host of visibility changes so it can adjust content bottom padding
    LaunchedEffect(shouldShow) {
        // This runs on first composition with the starting value, then again only when shouldShow
        // flips.
        onVisibilityChanged?.invoke(shouldShow)
    }

    // When false, nothing is emitted and the banner takes no space.
    if (shouldShow) {
        // The box fills the available area so the row can be pinned to the bottom centre. The
        // caller's padding insets it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
                // Modifier order matters: the outer 16dp is a margin outside the pill, the
                // background draws the pill, and the inner padding sits inside it. Because
                // clickable comes last, the tap target is the area inside that inner padding, and
                // it has no ripple.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(64.dp))
                        .padding(horizontal = 16.dp, vertical = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            // Open full audio dialog when banner is tapped
                            if (onTap != null) {
                                // The caller decides what a tap does. The view model state is left
                                // unchanged here.
                                onTap()
                            } else {
                                // Without a callback, the banner asks the view model to show the
                                // details view.
                                viewModel.setAudioBannerState(AudioBannerStates.AudioBannerDetails)
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                        // Play/Pause button
                        val playPauseIcon = when {
                            // Completion wins over the playing flag. If playback has completed,
                            // the play icon shows even while isPlaying is still true.
                            audioCompleted.value == true -> painterResource(id = R.drawable.hover_play)
                            isPlaying == true -> painterResource(id = R.drawable.hover_pause)
                            else -> painterResource(id = R.drawable.hover_play)
                        }
                        // The description follows isPlaying only, not the completed flag.
                        val contentDesc = if (isPlaying == true) "Pause" else "Play"

                        // This clickable is nested inside the row's clickable, so a tap on the
                        // icon toggles playback instead of opening details.
                        Image(
                            painter = playPauseIcon,
                            contentDescription = contentDesc,
                            modifier = Modifier
                                .size(32.dp)
                                .clickable {
                                    // The toggle is based on isPlaying at this composition: true
                                    // pauses, and false or null plays.
                                    if (isPlaying == true) {
                                        sdkAudioHelper.pause()
                                    } else {
                                        sdkAudioHelper.play()
                                    }
                                },
                            colorFilter = ColorFilter.tint(Color.White)
                        )

                        // Audio title and time in column layout
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The title stays on one line, and the marquee scrolls it when it is
                            // wider than the column.
                            Text(
                                text = title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .basicMarquee(),
                                color = Color.White,
                                fontSize = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Normal)
                            )

                            // Time display - observe the currentTime state to trigger recomposition
                            // This ensures the time updates when the ticker increments it every second
                            currentTime.floatValue  // Force recomposition when ticker updates
                            // sdkCurrentItem falls back to getCurrentItem when the LiveData is
                            // still null. A null controller gives an empty timer string.
                            val controller = sdkAudioHelper.getAudioController(sdkCurrentItem)
                            val timeText = controller?.formattedTimer() ?: ""

                            // An empty timer drops the second line, so the title sits alone.
                            if (timeText.isNotEmpty()) {
                                Text(
                                    text = timeText,
                                    modifier = Modifier.padding(top = 2.dp),
                                    color = Color.White.copy(alpha = 0.8f),
                                    fontSize = 12.sp,
                                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Normal)
                                )
                            }
                        }

                        // Close button
                        Icon(
                            painter = painterResource(id = R.drawable.hover_close),
                            contentDescription = "Close",
                            modifier = Modifier
                                .size(32.dp)
                                .clickable {
                                    // With a callback supplied, the helper and banner state are
                                    // left alone. The caller owns the teardown.
                                    if (onDismiss != null) {
                                        onDismiss()
                                    } else {
                                        // Teardown order: stop playback, empty the queue, reset
                                        // the helper and its media controller, then disable the
                                        // banner.
                                        Log.d("AudioBannerHover", "Close button clicked - stopping audio")
                                        // Stop audio playback
                                        sdkAudioHelper.stop()

                                        // Clear the queue manually to ensure it's empty
                                        val queueCopy = sdkAudioHelper.getQueue()
                                        // Each item from getQueue is removed one by one through
                                        // the helper.
                                        queueCopy.forEach { item ->
                                            sdkAudioHelper.removeItemFromQueue(item)
                                        }

                                        // Reset everything including current item
                                        sdkAudioHelper.reset()
                                        // The media controller is reset after the helper itself.
                                        sdkAudioHelper.resetMediaController()

                                        // Set banner state to disabled to keep it hidden
                                        viewModel.setAudioBannerState(AudioBannerStates.Disabled)
                                        // Because the state is now Disabled, shouldShow becomes
                                        // false on the next recomposition, and the host is told
                                        // the banner is hidden.
                                        Log.d("AudioBannerHover", "Audio dismissed - banner state set to Disabled")
                                    }
                                },
                            tint = Color.White
                        )
                }

        }
    }
}
