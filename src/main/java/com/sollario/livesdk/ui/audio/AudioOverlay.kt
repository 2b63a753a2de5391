/*
 * Draws a full-screen overlay that slides up from the bottom with actions for the last selected
 * audio item. The overlay is visible only while the view model's banner state is
 * AudioBannerOverLay. Its buttons call back into AudioSheetsViewModel: the close icon changes the
 * banner state, and the three action rows call addToQueue, playNow and goToQueue. The panel colour
 * comes from dark mode, then the app config's "r,g,b" brand colour (parsed by StringToColor), then
 * the theme's primary colour. The section and title text are read from viewModel.lastAudioItem on
 * each recomposition.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.text_to_speech.TTSData

@Composable
fun AudioOverlay(appConfig: AppConfig, viewModel: AudioSheetsViewModel, sdkAudioHelper: SDKAudioHelper) {

    // The initial value of Disabled keeps the overlay hidden until the LiveData delivers its first
    // state. Each later state change recomposes this function and re-checks visibility.
    val audioBannerState = viewModel.audioBannerState.observeAsState(AudioBannerStates.Disabled).value

    // The enter offset and the exit target are both the content's full height. So the overlay
    // starts one full height below its final spot, slides up into view, and slides back down when
    // hidden.
    AnimatedVisibility(
        visible = (audioBannerState == AudioBannerStates.AudioBannerOverLay),
        enter = slideInVertically(
            initialOffsetY = { fullHeight -> fullHeight },
        ),
        exit = slideOutVertically(
            targetOffsetY = { fullHeight -> fullHeight },
        ),

        ) {
        // The source is remembered so the same instance survives recompositions. Together with
        // indication = null, it gives a click handler that shows no ripple.
        val source = remember { MutableInteractionSource() }
        // The box fills the screen behind a translucent scrim. BottomStart alignment pins the
        // action panel to the bottom edge.
        Box(
            Modifier
                .clickable(
                    interactionSource = source,
                    indication = null
                ) {
                    // Swallows taps so they don't reach the content underneath
                }
                .fillMaxSize()
                .background(colorResource(id = R.color.darkGreyTransparent)),
            contentAlignment = Alignment.BottomStart
        ) {
            // This is null when app, theme or brandcolor is missing. The isNullOrEmpty check below
            // then falls through to the theme colour.
            val brandcolor = appConfig.app?.theme?.brandcolor
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (LocalIsDarkMode.current) {
                            // Dark mode is checked first, so it wins over a configured brand
                            // colour. For example, with brandcolor "0,128,255" in dark mode, the
                            // panel is still darkerGrey.
                            colorResource(id = R.color.ps_theme_darkerGrey)
                        } else if (!brandcolor.isNullOrEmpty()) {
                            StringToColor(brandcolor)
                        } else {
                            MaterialTheme.colorScheme.primary
                        }
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // This empty row takes weight 0.9 against the close icon's 0.1. It acts as a
                    // spacer that pushes the close icon toward the right edge.
                    Row(
                        modifier = Modifier
                            .weight(0.9f)
                            .fillMaxWidth()
                            .padding(
                                horizontal = 8.dp,
                                vertical = 0.dp
                            ),

                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                    }

                    Icon(
                        painter = painterResource(R.drawable.icon_material_close),
                        contentDescription = "",
                        modifier = Modifier
                            .clickable {
                                // Any state other than AudioBannerOverLay makes
                                // AnimatedVisibility's visible false. Setting AudioBannerPlaying
                                // therefore slides the overlay out.
                                viewModel.setAudioBannerState(AudioBannerStates.AudioBannerPlaying)
                            }
                            .weight(0.1f)
                            .size(16.dp),
                        tint = Color.White
                    )
                }
                // The section line depends on the item type. TTSData uses its section. An
                // AudioItem uses its category only when its type is exactly "audio_podcast": type
                // "audio_podcast" with category "News" gives "News", while any other type gives
                // "". Every other item, including null, gives "".
                val section = if (viewModel.lastAudioItem is TTSData) {
                    (viewModel.lastAudioItem as TTSData).section
                } else if (viewModel.lastAudioItem is AudioItem) {
                    if ((viewModel.lastAudioItem as AudioItem).type == "audio_podcast") {
                        (viewModel.lastAudioItem as AudioItem).category
                    }else{
                        ""
                    }
                } else {
                    ""
                }
                // Only a null section skips this Text. An empty string is non-null, so the Text is
                // still composed with no characters but keeps its 8.dp bottom padding.
                section?.let {
                    Text(
                        it,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 8.dp
                        ),
                        color = if (LocalIsDarkMode.current) {
                            // All text in the panel uses the same rule. In dark mode it uses the
                            // theme primary colour against the darker grey background. Otherwise
                            // it uses the palette's inverse text colour against the brand or
                            // primary background.
                            MaterialTheme.colorScheme.primary
                        } else {
                            LocalCustomColorPalette.current.inverseTextColor
                        },
                        style = MaterialTheme.typography.bodyLarge,
                        fontSize = 14.sp
                    )
                }
                // A null lastAudioItem or a null title shows an empty line here rather than
                // skipping the Text.
                Text(
                    viewModel.lastAudioItem?.title ?: "",
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 8.dp
                    ),
                    color = if (LocalIsDarkMode.current) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        LocalCustomColorPalette.current.inverseTextColor
                    },
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = 16.sp
                )
                // The whole row, icon and label together, is the tap target. The action itself
                // lives in viewModel.addToQueue.
                Row(
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { viewModel.addToQueue() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.add_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .size(16.dp),
                        tint = Color.White
                    )
                    // The label is shown only when getTranslation returns non-null. When it
                    // returns null, the row still shows its icon and stays clickable.
                    TranslateString.getTranslation(stringResource(R.string.ps_add_to_queue))
                        ?.let {
                            Text(
                                it, color = if (LocalIsDarkMode.current) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    LocalCustomColorPalette.current.inverseTextColor
                                }, style = MaterialTheme.typography.bodyLarge,fontSize = 14.sp
                            )
                        }
                }
                // This row is laid out like the add-to-queue row but calls viewModel.playNow. Its
                // icon is 18.dp with uneven start and end padding, unlike the 16.dp icons in the
                // other rows.
                Row(
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { viewModel.playNow() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.play_circle_podcast),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 6.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
                            .size(18.dp),
                        tint = Color.White
                    )
                    // Unlike the other two labels, this translation is passed straight to Text
                    // without a null check.
                    Text(
                        TranslateString.getTranslation(stringResource(R.string.ps_play_now)),
                        color = if (LocalIsDarkMode.current) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            LocalCustomColorPalette.current.inverseTextColor
                        },
                        style = MaterialTheme.typography.bodyLarge,fontSize = 14.sp
                    )
                }
                // This is the last row, so it carries 16.dp bottom padding to end the panel.
                // Tapping it calls viewModel.goToQueue.
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp, end = 0.dp, bottom = 16.dp)
                        .clickable { viewModel.goToQueue() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.queue_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .size(16.dp),
                        tint = Color.White
                    )
                    TranslateString.getTranslation(stringResource(R.string.ps_go_to_queue))
                        ?.let {
                            Text(
                                it, color = if (LocalIsDarkMode.current) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    LocalCustomColorPalette.current.inverseTextColor
                                }, style = MaterialTheme.typography.bodyLarge,fontSize = 14.sp
                            )
                        }
                }
            }
        }
    }
}

// Parses an "r,g,b" string into an opaque color
fun StringToColor(rgbString: String): Color {
    // Each comma-separated part must parse as a plain Int, so "0,128,255" becomes [0, 128, 255]. A
    // part with spaces, such as " 128", or a non-number makes toInt throw. A string with fewer
    // than three parts fails at the index lookup below.
    val separated = rgbString.split(",").map { it.toInt() }
    // Only the first three values are used, and any extra parts are ignored. Color(Int, Int, Int)
    // reads each component on a 0–255 scale, so [0, 128, 255] is a medium blue.
    return Color(separated[0], separated[1], separated[2])
}
