/*
 * Draws one tappable article card: a section name, then a row with an optional headline beside an
 * optional image, a story snippet, and a footer with the publish time and action buttons. Flags in
 * data.cardInfo decide which pieces appear. Tapping anywhere on the card calls wasClicked. The
 * audio, share and bookmark callbacks go straight to ArticleActions, along with wasClicked.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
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
 * bookmarkClicked receives both the card data and a no-argument callback. This composable only
 * forwards it and never calls it.
 */
@Composable
fun LongArticleCard(
    data: ArticleCardData?,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, () -> Unit) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable{
            wasClicked()
        },
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background)
    ) {
        Column( modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // If data is null, the card is an empty background-coloured rectangle that can still
            // be clicked.
            data?.let {
                ThemedSectionName(it, Modifier.padding(horizontal = 16.dp).padding(top = 16.dp, bottom = 10.dp))
                Row(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                    // A null cardInfo hides the headline, because null == true is false. The image
                    // below follows the same rule.
                    if (it.cardInfo?.showHeadline == true) {
                        // The headline takes weight .6 and the image .4, so when both show they
                        // split the row 60/40. If only one shows, that one gets all of the row's
                        // remaining width.
                        Text(
                            text = it.articleHeadline,
                            style = MaterialTheme.typography.headlineMedium,
                            fontStyle = FontUtils.convertStyleToFontStyle( it.headlineStyle ),
                            fontWeight = FontUtils.convertStyleToFontWeight( it.headlineStyle ),
                            fontSize = 16.sp,
                            lineHeight = 23.sp,
                            modifier = Modifier.weight(.6f).padding(start = 16.dp, end = 4.dp)
                        )
                    }

                    if (it.cardInfo?.showImage == true) {
                        // A null or empty URL becomes "", so DisplayImageFromUrl always gets a
                        // non-null string.
                        val image = if (it.imageURL.isNullOrEmpty()) "" else it.imageURL
                        val context = LocalContext.current
                        // Image aspect ratio is read from a float dimen resource
                        val ratio = TypedValue().run {
                            // resolveRefs is true, so a dimen that points to another resource is
                            // followed to its final value. The float read only makes sense if the
                            // resource is stored as a float-typed item.
                            context.resources.getValue(R.dimen.liveSdk_cards_imageRatio_165, this, true)
                            float
                        }
                        // aspectRatio is width divided by height. For example, a ratio of 1.5 on
                        // an image 150dp wide gives it a height of 100dp.
                        val imgMod = Modifier.aspectRatio(ratio).weight(.4f).padding(end = 16.dp)

                        DisplayImageFromUrl(
                            image,
                            imgMod,
                            commentCount = it.commentCount,
                            imageLayoutMode = it.cardInfo?.imageLayoutMode?.toImageLayoutMode()
                        )
                    }
                }
                // The snippet sits below the headline and image row and spans the full card width
                // inside 16dp side padding.
                StorySnippet(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).padding(horizontal = 16.dp),
                    data = it
                )

                // SpaceBetween keeps the time text at the start and the action buttons at the end.
                // Bottom alignment lines up their baselines when their heights differ.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp).padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = getTimeAgo(it.publishedDate),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Normal,
                            fontSize = 13.sp,
                            letterSpacing = 0.sp,
                            lineHeight = 19.sp
                        ),
                        color = LocalCustomColorPalette.current.textColor
                    )

                    // Unlike the headline and image, bookmark and share default to shown when
                    // cardInfo or the flag itself is null.
                    val shouldShowBookmarkButton = it.cardInfo?.showBookmarkIcon ?: true
                    val shouldShowShareButton = it.cardInfo?.showShareIcon ?: true
                    // The bookmark flag goes in under the parameter name showBooking.
                    ArticleActions(
                        cardData = it,
                        showBooking = shouldShowBookmarkButton,
                        showShare = shouldShowShareButton,
                        wasClicked = wasClicked,
                        sharedClicked = sharedClicked,
                        bookmarkClicked = bookmarkClicked,
                        audioClicked = audioClicked
                    )
                }
            }
        }
    }
}
