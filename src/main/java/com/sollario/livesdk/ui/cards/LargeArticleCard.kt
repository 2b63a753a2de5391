/*
 * Draws a full-width news card for one article: an optional image, the section name, an optional
 * headline, a snippet, and a bottom row with the published age and article actions. Every part
 * reads from the single nullable ArticleCardData, and the image and headline appear only when its
 * cardInfo flags are set to true. A tap anywhere on the card calls wasClicked. The audio, share
 * and bookmark callbacks are only passed through to ArticleActions. When data is null, only the
 * spacers and StorySnippet are left to draw.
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
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.sollario.livesdk.ui.shared.StorySnippet
import com.sollario.livesdk.ui.shared.ThemedSectionName
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo

/**
 * Takes callbacks instead of doing navigation or persistence here, so the caller decides what a
 * tap, share, audio or bookmark request does. bookmarkClicked also receives a function from
 * ArticleActions, which that component can use once the bookmark is handled.
 */
@Composable
internal fun LargeArticleCard(
    data: ArticleCardData?,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, () -> Unit) -> Unit
) {
    // The clickable modifier on the Card covers the whole surface, including the image and text.
    // RectangleShape gives the card square corners.
    Card(
        modifier = Modifier.fillMaxWidth()
            .clickable(onClick = { wasClicked.invoke() }),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // A null cardInfo or a null showImage counts as false, so the image is left out unless
            // the flag is set to true.
            if (data != null && data.cardInfo?.showImage == true) {
                // Calculate the image ratio.
                val imageHeightRatio: TypedValue = TypedValue()
                // Passing true resolves resource references, so the final value can be read as a
                // float. aspectRatio treats that float as width divided by height, so a value of
                // 1.5 on a 300dp-wide card gives a 200dp-tall image.
                LocalContext.current.resources.getValue(R.dimen.liveSdk_cards_imageRatio_32, imageHeightRatio, true)
                DisplayImageFromUrl(
                    url = data.imageURL,
                    commentCount = data.commentCount,
                    imageLayoutMode = data.cardInfo?.imageLayoutMode?.toImageLayoutMode(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(imageHeightRatio.float),
                )
            }

            // This spacer is drawn whether or not the image is shown, so the text block always
            // starts 8dp lower.
            Spacer(modifier = Modifier.size(8.dp))
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp, horizontal = 16.dp)
            ) {
                // The "largeArticleCard" string tells ThemedSectionName which card type it is
                // styling.
                if (data != null) {
                    ThemedSectionName(cardData = data, cardType = "largeArticleCard")
                }
                Spacer(modifier = Modifier.size(8.dp))
                // Like the image, the headline needs the showHeadline flag to be exactly true.
                if (data != null && data.cardInfo?.showHeadline == true) {
                    // The explicit fontSize overrides the size from headlineLarge, while the other
                    // typography settings still come from that style.
                    Text(
                        data.articleHeadline,
                        fontSize = 30.sp,
                        style = MaterialTheme.typography.headlineLarge,
                        fontWeight = FontUtils.convertStyleToFontWeight(data.headlineStyle),
                        fontStyle = FontUtils.convertStyleToFontStyle(data.headlineStyle),
                        color = LocalCustomColorPalette.current.textColor
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))
                // StorySnippet is called even when data is null, so it has to handle the null case
                // itself.
                StorySnippet(data = data)
                Spacer(modifier = Modifier.height(16.dp))
                // SpaceBetween places the time text at the start and the actions at the end, with
                // both aligned to the bottom of the row.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(bottom = 10.dp)
                        .padding(horizontal = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    if (data != null) {
                        Text(
                            getTimeAgo(input = data.publishedDate),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                letterSpacing = 0.sp,
                                lineHeight = 19.sp
                            ),
                            color = LocalCustomColorPalette.current.textColor
                        )
                    }
                    // Unlike the image and headline, the bookmark and share icons default to shown
                    // when cardInfo or its flag is null.
                    if (data != null) {
                        ArticleActions(
                            cardData = data,
                            showBooking = data.cardInfo?.showBookmarkIcon ?: true,
                            showShare = data.cardInfo?.showShareIcon ?: true,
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
}
