/*
 * Draws one ranked entry of an article list as a flat, full-width card. A large position number
 * sits on the left, and the section label, an optional headline, the relative publish time and an
 * optional action row sit on the right. It keeps no state of its own: visibility flags come from
 * cardData.cardInfo, text colour comes from LocalCustomColorPalette, and every tap is forwarded to
 * the caller's lambdas.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.ThemedSectionName
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo

/**
 * listIndex is zero-based. wasClicked runs on a tap anywhere on the card and is also passed to
 * ArticleActions, while the audio, share and bookmark lambdas are passed through unchanged.
 */
@Composable
fun ListArticleCard(cardData: ArticleCardData,listIndex:Int,wasClicked: ()->Unit, audioClicked: (ArticleCardData)->Unit, sharedClicked: (ArticleCardData)->Unit, bookmarkClicked: (ArticleCardData,()->Unit)->Unit) {
    // RectangleShape with the theme background as container colour gives square corners and blends
    // the card into the list surface.
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
        shape = RectangleShape,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { wasClicked() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Row (
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top

            ) {

                // Weights 2F and 8F give the number one fifth of the row's width and the text
                // column four fifths. The displayed value is listIndex+1, so index 0 shows "1" and
                // index 9 shows "10".
                Text(
                    modifier = Modifier
                        .padding(top = 36.dp, start = 24.dp, end = 24.dp)
                        .weight(2F)
                        .align(Alignment.Top),
                    text = "${listIndex+1}",
                    color = LocalCustomColorPalette.current.textColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )

                Column(
                    modifier = Modifier
                        .weight(8F)

                ) {
                    ThemedSectionName(
                        cardData=cardData,
                        modifier = Modifier
                            .padding(top = 8.dp)
                    )
                    // The == true comparison treats a null cardInfo the same as a false flag, so
                    // the headline is hidden in both cases.
                    if (cardData.cardInfo?.showHeadline == true) {
                        Text(
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .padding(top = 12.dp),
                            text = cardData.articleHeadline,
                            fontSize = 16.sp,
                            lineHeight = 23.sp,
                            fontStyle = FontUtils.convertStyleToFontStyle(cardData.headlineStyle),
                            fontWeight = FontUtils.convertStyleToFontWeight(cardData.headlineStyle),
                            style = MaterialTheme.typography.headlineLarge
                        )
                    }

                    // SpaceBetween pins the time text to the start and the action icons to the
                    // end, and the 16dp end padding keeps the icons off the card edge.
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp)
                            .padding(end = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom

                    ) {
                        // The publish date is shown as relative text built by getTimeAgo, with the
                        // bodyMedium style overridden to 13sp with a 19sp line height.
                        Text(
                            text = getTimeAgo(cardData.publishedDate),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                letterSpacing = 0.0.sp,
                                lineHeight = 19.sp
                            ),
                            color = LocalCustomColorPalette.current.textColor
                        )
                        // A null cardInfo makes all three checks false and skips the block, so the
                        // ?: true defaults below never apply to a missing cardInfo. showListenIcon
                        // only decides whether the row appears. For example, listen true with
                        // bookmark and share false still shows the row, with showBooking and
                        // showShare both false.
                        if (cardData.cardInfo?.showListenIcon == true || cardData.cardInfo?.showBookmarkIcon == true || cardData.cardInfo?.showShareIcon == true) {
                            ArticleActions(
                                cardData = cardData,
                                showBooking = cardData.cardInfo?.showBookmarkIcon ?: true,
                                showShare = cardData.cardInfo?.showShareIcon ?: true,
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
}
