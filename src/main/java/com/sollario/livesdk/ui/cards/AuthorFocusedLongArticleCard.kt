/*
 * Draws one article as a full-width, square-cornered, clickable card in Compose, and draws nothing
 * when the data is null. The card has three stacked rows: a category label, then the author name
 * and headline beside an optional image, then the relative publish time beside the article
 * actions. The style fields on the data go through FontUtils to choose font weight and style, and
 * most text colours come from the custom palette supplied through composition locals. A tap
 * anywhere on the card calls wasClicked, while the audio, share and bookmark callbacks are handed
 * to ArticleActions, which receives the card data.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.utilities.ColourUtils

/**
 * Article card led by the author's name, with the headline, an optional image
 * and the publish time with article actions underneath.
 */
@Composable
fun LongAuthorFocusedLongArticleCard(
    data: ArticleCardData?,
    wasClicked: () -> Unit,
    audioClicked: (data: ArticleCardData) -> Unit,
    sharedClicked: (data: ArticleCardData) -> Unit,
    bookmarkClicked: (data: ArticleCardData, onDone: () -> Unit) -> Unit,
) {
    // The card is shown only when data is non-null. Because data is a parameter, it is smart-cast
    // inside the block, so later reads use data directly rather than it.
    data?.let {
        // The clickable modifier sits on the whole card, so a tap on any part that does not
        // consume the click itself calls wasClicked with no arguments.
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = wasClicked),
            shape = RectangleShape,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.background
            )
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 16.dp, end = 16.dp, top = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Category text (e.g., "CATEGORY")
                Text(
                    text = data.category?.uppercase() ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    color = if (LocalIsDarkMode.current) {
                        // In dark mode the category always uses the palette text colour, and any
                        // colour set on dataItem is ignored.
                        LocalCustomColorPalette.current.textColor
                    } else if(data.dataItem?.color.isNullOrEmpty()) {
                        // A null or empty dataItem colour string skips the conversion step and
                        // falls back to the palette colour.
                        LocalCustomColorPalette.current.textColor
                    } else {
                        // The converted value is used as a packed colour int. A result of 0 is
                        // treated as "no colour", because Color(0) would be fully transparent and
                        // hide the label.
                        val theColor = ColourUtils.convertRgbToColour(data.dataItem?.color)
                        if(theColor != 0) {
                            Color(theColor)
                        } else {
                            LocalCustomColorPalette.current.textColor
                        }
                    },
                    fontSize = 12.sp,
                    fontWeight = FontUtils.convertStyleToFontWeight(data.sectionNameStyle),
                    fontStyle = FontUtils.convertStyleToFontStyle(data.sectionNameStyle),
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Authors name (bold)
            Row(
                modifier = Modifier
                    .padding(start = 0.dp, end = 0.dp, bottom = 16.dp, top = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This column's 0.6 weight and the image's 0.4 weight split the row width. When
                // the image is hidden, this column is the only weighted child and takes all the
                // remaining width.
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp, bottom = 16.dp, end = 16.dp)
                        .weight(0.6f)
                ) {
                    // A null or empty author adds no text. The spacer below still renders, so the
                    // headline keeps its 8dp top gap either way.
                    if (!data.author.isNullOrEmpty()) {
                        Text(
                            text = data.author ?: "",
                            style = MaterialTheme.typography.headlineMedium.copy(
                                fontSize = 20.sp,
                                fontWeight = FontUtils.convertStyleToFontWeight(data.authorsNameStyle, FontWeight.Bold),
                                fontStyle = FontUtils.convertStyleToFontStyle(data.authorsNameStyle)
                            )
                        )
                    }

                    // Added spacer between author name and headline
                    Spacer(modifier = Modifier.height(8.dp))

                    // Article headline
                    Text(
                        text = data.articleHeadline,
                        color = LocalCustomColorPalette.current.textColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontStyle = FontUtils.convertStyleToFontStyle(data.headlineStyle),
                        style = MaterialTheme.typography.headlineLarge
                    )
                }
                // The image shows only when showImage is explicitly true, so a null cardInfo or a
                // null flag hides it. A null or empty imageURL is passed as an empty string.
                if (data.cardInfo?.showImage == true) {
                    DisplayImageFromUrl(
                        if (data.imageURL.isNullOrEmpty()) "" else data.imageURL,
                        modifier = Modifier
                            .weight(0.4f)
                            .aspectRatio(TypedValue().apply {
                                // The ratio is read from a dimension resource into a TypedValue as
                                // a float, resolving references, on every recomposition.
                                // aspectRatio takes width divided by height. Because padding comes
                                // after it, the padding shrinks the drawn image inside the
                                // ratio-sized box.
                                LocalContext.current.resources.getValue(
                                    R.dimen.liveSdk_cards_imageRatio_165,
                                    this,
                                    true
                                )
                            }.float)
                            .padding(start = 0.dp, end = 16.dp),
                        commentCount = data.commentCount,
                        imageLayoutMode = data.cardInfo?.imageLayoutMode?.toImageLayoutMode(),
                    )
                }
            }

            // Time ago and bookmark/share icons
            Row(
                modifier = Modifier
                    .padding(16.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This 0.7 weight and the actions column's 0.3 weight share the bottom row's width
                // after its 16dp padding.
                Column(
                    modifier = Modifier.weight(0.7f)
                ) {
                    // getTimeAgo turns publishedDate into the relative time text shown here.
                    Text(
                        text = getTimeAgo(data.publishedDate),
                        color = LocalCustomColorPalette.current.textColor,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                            letterSpacing = 0.0.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }

                // horizontalAlignment = End pushes the action icons to the card's right edge
                // inside their 30% share.
                Column(
                    modifier = Modifier.weight(0.3f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    // Both the bookmark and the share icon default to shown when cardInfo or the
                    // flag is null. The arguments are positional, so their order must match
                    // ArticleActions' parameter order: audioClicked comes after sharedClicked.
                    ArticleActions(
                        data,
                        data.cardInfo?.showBookmarkIcon ?: true,
                        (data.cardInfo?.showShareIcon ?: true),
                        {},
                        sharedClicked,
                        audioClicked,
                        bookmarkClicked
                    )
                }
            }
        }
    }
}
