/*
 * Renders one article as a square-cornered Compose card: an optional image on top, then a column
 * with the section name, an optional headline, a story snippet and a footer row. The footer pairs
 * a relative publish time with the article action buttons. Flags in cardData.cardInfo decide which
 * parts appear. Taps are not handled here: the click, audio, share and bookmark callbacks go
 * straight through to ArticleActions.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.content.Context
import android.util.TypedValue
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.CardInfo
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.shared.StorySnippet
import com.sollario.livesdk.ui.shared.ThemedSectionName
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

/**
 * When isFromNestedCard is true, the headline is always bold and upright. Otherwise its weight and
 * style both come from cardData.headlineStyle through FontUtils.
 */
@Composable
fun DoubleArticleCard(
    cardInfo: CardInfo,
    cardData: ArticleCardData,
    viewModel: LiveScreenViewModel,
    context: Context,
    sectionName: String?,
    index: Int,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    isFromNestedCard: Boolean = false,
    bookmarkPressed: (ArticleCardData, () -> Unit) -> Unit,
) {
    // Using the theme background as the container colour keeps the card from standing out against
    // the screen behind it.
    val cardColors = CardDefaults.cardColors(
        containerColor =
            MaterialTheme.colorScheme.background,
    )

    Card(
        shape = RectangleShape,
        colors = cardColors,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            val imageUrl = cardData.imageURL
            // Comparing with true means a null cardInfo or a null showImage hides the image, so
            // the image appears only when it is explicitly enabled.
            if (cardData.cardInfo?.showImage == true) {
                // A null or empty imageURL is passed on as an empty string, so DisplayImageFromUrl
                // always gets a non-null url.
                DisplayImageFromUrl(
                    url = if (!imageUrl.isNullOrEmpty()) imageUrl else "",
                    modifier = run {
                        // The image aspect ratio is read from a float dimen resource
                        val imageRatio =
                            TypedValue()
                                .apply {
                                    // Passing true resolves resource references. The following
                                    // .float reinterprets the raw value bits, so the dimen must be
                                    // declared as a float-typed value. The lookup runs again on
                                    // every recomposition.
                                    context.resources.getValue(
                                        R.dimen.liveSdk_cards_imageRatio,
                                        this,
                                        true,
                                    )
                                }.float
                        // aspectRatio is applied before padding, so the ratio sizes the outer box
                        // and the 16dp comes out of it. With a ratio of 1.5 and a width of 300dp,
                        // the box is 200dp tall and the image content gets 184dp.
                        Modifier
                            .aspectRatio(imageRatio)
                            .padding(top = 16.dp)
                    },
                    commentCount = cardData.commentCount,
                    imageLayoutMode = cardData.cardInfo?.imageLayoutMode?.toImageLayoutMode(),
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
            ) {
                ThemedSectionName(
                    cardData,
                    modifier = Modifier.padding(bottom = 10.dp),
                )
                // A null cardInfo or flag hides the headline, just as with the image.
                if (cardData.cardInfo?.showHeadline == true) {
                    // The fixed fontSize and lineHeight override the sizes in headlineLarge. Only
                    // the theme's font family and other attributes carry through.
                    Text(
                        text = cardData.articleHeadline,
                        style = MaterialTheme.typography.headlineLarge,
                        fontSize = 16.sp,
                        lineHeight = 23.sp,
                        fontWeight =
                            if (isFromNestedCard) {
                                FontWeight.Bold
                            } else {
                                FontUtils.convertStyleToFontWeight(cardData.headlineStyle)
                            },
                        fontStyle =
                            if (isFromNestedCard) {
                                FontStyle.Normal
                            } else {
                                FontUtils.convertStyleToFontStyle(cardData.headlineStyle)
                            },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 10.dp),
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // When the card's height is bounded, this weighted spacer takes up all leftover
                // height and pushes the snippet and footer toward the bottom. That leaves
                // SpaceEvenly no spare space to share out.
                Spacer(Modifier.weight(2f))
                StorySnippet(
                    data = cardData,
                )
                Row(
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // The time text takes its colour from LocalCustomColorPalette instead of
                    // MaterialTheme, so it follows the SDK's custom palette.
                    Text(
                        text = getTimeAgo(cardData.publishedDate),
                        fontSize = 14.sp,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Normal,
                            lineHeight = 19.sp,
                            fontSize = 13.sp,
                            letterSpacing = 0.0.sp,
                        ),
                        color = LocalCustomColorPalette.current.textColor,
                    )
                    // Unlike the image and headline, the bookmark and share icons default to
                    // visible when cardInfo or their flag is null. They are hidden only when the
                    // flag is explicitly false.
                    ArticleActions(
                        cardData = cardData,
                        showBooking = cardData.cardInfo?.showBookmarkIcon ?: true,
                        showShare = cardData.cardInfo?.showShareIcon ?: true,
                        wasClicked = wasClicked,
                        sharedClicked = sharedClicked,
                        audioClicked = audioClicked,
                        bookmarkClicked = bookmarkPressed,
                    )
                }
            }
        }
    }
}
