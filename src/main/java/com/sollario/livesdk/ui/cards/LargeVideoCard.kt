/*
 * Renders a full-width news card: a 16:9 video area, then a caption, headline, relative publish
 * time and a row of article actions. The video area chooses between an embedded web view and a
 * native VideoView based on the URL and video id. The native path gets a size captured once from
 * layout. The four callbacks are handed straight to ArticleActions. The view model is only read
 * for the referrer and passed on to VideoView.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.screens.play.VideoWebview
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.viewmodels.AbstractViewModel
import com.sollario.utilities.ColourUtils

@Composable
fun LargeVideoCard(
    cardData: ArticleCardData,
    viewModel: AbstractViewModel,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, onError: () -> Unit) -> Unit,
) {
    // Safe calls make this null when the config or its app section is absent; the web view then
    // receives an empty referrer string.
    val referrerValue = viewModel.getAppConfigFromModel()?.app?.referrerValue
    val data = cardData

    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        )
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
            ) {
                // The web view is used when the URL contains the YouTube host, or whenever videoId
                // is null or empty, even with a null URL. For example, videoURL null and videoId
                // "" gives a web view with videoUrl "". A non-YouTube URL, or a null URL, paired
                // with a non-empty id goes to VideoView.
                if (data.videoURL?.contains("www.youtube.com") == true || data.videoId.isNullOrEmpty()) {
                    // Keying on the URL makes Compose drop and rebuild the web view when the
                    // card's URL changes, rather than reusing the instance showing the previous
                    // video.
                    key(data.videoURL) {
                        VideoWebview(
                            modifier = Modifier.fillMaxSize(),
                            hasAccess = true,
                            videoUrl = data.videoURL ?: "",
                            referrerUrl = referrerValue ?: ""
                        )
                    }
                } else {
                    // The remembered size is keyed on the URL, so a new video starts again from
                    // IntSize.Zero and gets its own first measurement.
                    var size by remember(data.videoURL) { mutableStateOf(IntSize.Zero) }
                    Box(
                        // Only the first measured size is kept
                        modifier = Modifier.onSizeChanged { newSize ->
                            if (size.width == 0 || size.height == 0) size = newSize
                        }
                    ) {
                        // VideoView first composes with IntSize.Zero and recomposes once
                        // onSizeChanged stores the measured box size.
                        VideoView(
                            cardData = data,
                            viewModel = viewModel,
                            size = size,
                        )
                    }
                }
            }

            // Caption, headline, time, actions
            Spacer(modifier = Modifier.size(8.dp))

            // A non-empty category is uppercased. An empty category falls back to the uppercased
            // sectionName, so category "" with section "Sport" gives "SPORT". A null category
            // leaves captionText null, which the Text below shows as "".
            val captionText = data.category?.uppercase()?.ifEmpty {
                    data.sectionName.uppercase()
                }
            Column (
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp, horizontal = 16.dp)
            ) {
                val isDarkMode = LocalIsDarkMode.current
                // Dark mode always uses the palette text color. In light mode the item's color
                // string is converted only when present. A converted result of 0 is treated as
                // unusable and also falls back to the palette color.
                val captionColor =
                    if (isDarkMode || data.dataItem?.color.isNullOrEmpty()) {
                        LocalCustomColorPalette.current.textColor
                    } else {
                        val convertedColor =
                            ColourUtils.convertRgbToColour(data.dataItem?.color)
                        if (convertedColor != 0) {
                            Color(convertedColor)
                        } else {
                            LocalCustomColorPalette.current.textColor
                        }
                    }
                Text(
                    text = captionText ?: "",
                    color = captionColor,
                    fontSize = 12.sp,
                    fontStyle = FontUtils.convertStyleToFontStyle(data.sectionNameStyle),
                    fontWeight = FontUtils.convertStyleToFontWeight(data.sectionNameStyle),
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(modifier = Modifier.size(8.dp))

                // Article Headline
                Text(
                    text = data.articleHeadline,
                    color = LocalCustomColorPalette.current.textColor,
                    fontSize = 16.sp,
                    fontStyle = FontUtils.convertStyleToFontStyle(data.headlineStyle),
                    fontWeight = FontUtils.convertStyleToFontWeight(data.headlineStyle),
                    style = MaterialTheme.typography.headlineLarge
                )

                // This spacer and the next one stack, giving a 24dp gap between the headline and
                // the time row.
                Spacer(modifier = Modifier.height(8.dp))

                Spacer(modifier = Modifier.height(16.dp))

                // Time and article actions
                Row(
                    modifier = Modifier
                        .fillMaxWidth() // This ensures the Row takes up the full width
                        .padding(bottom = 10.dp)
                        .padding(horizontal = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The time display
                    val timeAgo = getTimeAgo(data.publishedDate)
                    // Secondary text color with fixed size, weight, spacing and line height
                    // overrides the theme's bodyMedium values. Arrangement.SpaceBetween keeps this
                    // text at the start and the actions at the end.
                    Text(
                        text = timeAgo,
                        color = LocalCustomColorPalette.current.secondaryTextColor,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.sp,
                            lineHeight = 19.sp
                        )
                    )

                    // Both icons default to shown. They are hidden only when cardInfo exists and
                    // its flag is explicitly false; a missing cardInfo or a null flag keeps them
                    // visible.
                    val bookmarkEnabled = data.cardInfo?.showBookmarkIcon ?: true
                    val shareEnabled = data.cardInfo?.showShareIcon ?: true

                    // The actions in article are aligned at the end regardless
                    ArticleActions(
                        cardData = data,
                        showBooking = bookmarkEnabled,
                        showShare = shareEnabled,
                        wasClicked = wasClicked,
                        sharedClicked = sharedClicked,
                        audioClicked = audioClicked,
                        bookmarkClicked = bookmarkClicked
                    )
                }

            }
        }
    }
}
