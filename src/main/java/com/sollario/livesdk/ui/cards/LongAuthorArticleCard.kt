/*
 * Renders one article as a full-width rectangular card: an optional round author photo beside a
 * category label and author name, then the headline, a story snippet, and a bottom row pairing a
 * relative publish time with action icons. A null data argument draws nothing. Taps on the card
 * surface go to wasClicked. Audio, share and bookmark taps are forwarded through ArticleActions
 * with the card data, and the bookmark callback also receives a saved callback. The category takes
 * its colour from the item's RGB string only in light mode.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.shared.StorySnippet
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.utilities.ColourUtils

@Composable
fun LongAuthorArticleCard(
    data: ArticleCardData?,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, saved: () -> Unit) -> Unit,
) {
    // Scoping the body with apply on the non-null value lets unqualified names such as
    // articleHeadline, publishedDate, headlineStyle and cardInfo resolve against data; when data
    // is null no composable is emitted at all.
    data?.apply {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Unlike the other callbacks, wasClicked gets no argument, so the caller must
                    // already know which article this card shows.
                    wasClicked()
                },
            shape = RectangleShape,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.background
            ),
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                // IntrinsicSize.Min sizes the row to its children's intrinsic height, which lets
                // the text column's fillMaxHeight match the 51dp photo so Arrangement.Center can
                // centre category and author against it.
                Row(
                    Modifier
                        .padding(16.dp)
                        .height(IntrinsicSize.Min)
                ) {
                    // orEmpty turns a null URL into an empty string, so null, empty or
                    // whitespace-only values all skip the image and its 16dp end padding, and the
                    // text then starts at the row's edge.
                    if(data.authorImage.orEmpty().isNotBlank()) {
                        DisplayImageFromUrl(
                            data.authorImage.orEmpty(),
                            Modifier
                                .padding(end = 16.dp)
                                .size(51.dp)
                                .clip(CircleShape)
                        )
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(end = 16.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The 8dp gap under the category is added only when an author line
                        // follows; with no author the category carries no bottom padding.
                        val authorPadding = if (!data.author.isNullOrBlank()) 8.dp else 0.dp
                        // The category is shown uppercased and only when it is non-blank.
                        if (!data.category.isNullOrBlank()) {
                            Text(
                                text = data.category.uppercase(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = authorPadding),
                                color = if (!LocalIsDarkMode.current && !data.dataItem?.color.isNullOrEmpty()) {
                                    // In dark mode, or when the item has no colour string, the
                                    // palette text colour is used. A conversion result of 0 is
                                    // treated as unusable and also falls back to that colour.
                                    val colour = ColourUtils.convertRgbToColour(data.dataItem?.color)
                                    if (colour != 0) Color(colour) else LocalCustomColorPalette.current.textColor
                                } else LocalCustomColorPalette.current.textColor,
                                fontSize = 12.sp,
                                fontStyle = FontUtils.convertStyleToFontStyle(data.sectionNameStyle),
                                fontWeight = FontUtils.convertStyleToFontWeight(data.sectionNameStyle),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // Weight comes from authorsNameStyle, with FontWeight.Bold passed
                        // alongside it, and the explicit 16sp size replaces the headlineMedium
                        // size.
                        if (!data.author.isNullOrBlank()) {
                            Text(
                                text = data.author ?: "",
                                style = MaterialTheme.typography.headlineMedium.copy(
                                fontSize = 16.sp, fontWeight = FontUtils.convertStyleToFontWeight(
                                    data.authorsNameStyle,
                                    FontWeight.Bold
                                ), fontStyle = FontUtils.convertStyleToFontStyle(data.authorsNameStyle)
                            ))
                        }
                    }
                }

                // Only the font style follows headlineStyle; weight is fixed at Normal, and the
                // explicit colour and 16sp size override headlineLarge.
                Text(
                    text = articleHeadline,
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = LocalCustomColorPalette.current.textColor,
                    fontSize = 16.sp,
                    fontStyle = FontUtils.convertStyleToFontStyle(headlineStyle),
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.headlineLarge
                )

                // StorySnippet receives the whole data object and decides for itself what to show.
                StorySnippet(Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp), data)

                // The 0.7f and 0.3f weights split the padded width, giving the timestamp 70% and
                // the action icons 30%.
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                ) {
                    // Content in the first column
                    Column(
                        modifier = Modifier
                            .weight(0.7f)
                    ) {
                        // The relative time is computed on every composition with no remember, so
                        // the label changes only when this card recomposes.
                        val formattedTime = getTimeAgo(publishedDate)
                        Text(
                            text = formattedTime,
                            color = LocalCustomColorPalette.current.textColor,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                letterSpacing = 0.sp,
                                lineHeight = 19.sp
                            )
                        )
                    }

                    Column(
                        modifier = Modifier
                            .weight(0.3f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.End
                    ) {
                        // Comparing with false means a missing cardInfo or a null flag still shows
                        // the icon. For example, null != false gives true, so only an explicit
                        // false hides it. The share flag follows the same rule.
                        val allowBookmarkIcon = cardInfo?.showBookmarkIcon != false
                        val allowShareIcon = cardInfo?.showShareIcon != false

                        // The empty wasClicked lambda means ArticleActions' own click hook does
                        // nothing here, while the audio, share and bookmark callbacks are passed
                        // straight through.
                        ArticleActions(
                            data,
                            showBooking = allowBookmarkIcon,
                            showShare = allowShareIcon,
                            wasClicked = {},
                            sharedClicked = sharedClicked,
                            audioClicked = audioClicked,
                            bookmarkClicked = bookmarkClicked
                        )
                    }
                }
            }
        }
    }
}
