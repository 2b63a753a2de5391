/*
 * Renders one bookmarked article as a vertical card: an optional cropped image, the section label,
 * the headline, then a bottom row pairing the relative publish time with the article's action
 * buttons. The card keeps no state of its own. Taps on the card body and on each action are
 * forwarded to the caller's callbacks, and the bookmark callback also receives an onCompleted
 * callback for the caller to invoke.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.mycontent.components

import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.getTimeAgo

@Composable
fun ArticleBookmarkGridItem(
    modifier: Modifier = Modifier,
    article: ArticleCardData,
    sectionName: String,
    articleClicked: () -> Unit,
    sharedClicked: (article: ArticleCardData) -> Unit,
    audioClicked: (article: ArticleCardData) -> Unit,
    bookmarkClicked: (article: ArticleCardData, onCompleted: () -> Unit) -> Unit,
    shouldShowBottomDivider: Boolean,
) {
    // Padding is applied before clickable, so the tappable area lies inside the 16dp side margins
    // rather than covering them. IntrinsicSize.Max sizes the column to its tallest child's
    // intrinsic height.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .height(IntrinsicSize.Max)
                .padding(horizontal = 16.dp)
                .clickable(onClick = articleClicked),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val imageUrl = article.imageURL
        // Null and empty URLs are both treated as no image, so the card then begins directly with
        // the section label.
        if (!imageUrl.isNullOrEmpty()) {
            val context = LocalContext.current
            // The ratio is read from a dimension resource as a raw float through TypedValue, with
            // resource references resolved. For example, a value of 1.5 makes the image 1.5 times
            // as wide as it is tall at whatever width the column gives it.
            val imageRatio =
                TypedValue()
                    .apply {
                        context.resources.getValue(R.dimen.liveSdk_cards_imageRatio, this, true)
                    }.float

            // Crop fills the fixed-ratio box and trims whatever overflows, so images of any shape
            // keep the same card proportions.
            GlideImage(
                model = imageUrl,
                contentDescription = "",
                modifier = Modifier.aspectRatio(imageRatio),
                contentScale = ContentScale.Crop,
            )
        }

        // The 12dp top padding separates the label from the image, or from the card's top edge
        // when no image is shown.
        Text(
            text = sectionName,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
            style =
                MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light,
                ),
        )

        // The 10dp end padding keeps long headlines from running to the column's right edge.
        Text(
            text = article.articleHeadline,
            modifier =
                Modifier
                    .padding(top = 10.dp, end = 10.dp),
            style =
                MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                ),
        )

        // Bottom row with timestamp and actions
        Row(
            modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Timestamp column - weight 0.7, left aligned
            Column(
                modifier = Modifier.weight(0.7f),
            ) {
                // The label is recomputed from publishedDate on every recomposition of this item.
                val timeAgo = getTimeAgo(article.publishedDate)

                Text(
                    text = timeAgo,
                    color = LocalCustomColorPalette.current.secondaryTextColor,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.sp,
                            lineHeight = 19.sp,
                        ),
                )
            }

            // Actions column - weight 0.3, right aligned
            Column(
                modifier = Modifier.weight(0.3f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End,
            ) {
                // When cardInfo is missing, both icons default to shown.
                val showBookmarkIcon = article.cardInfo?.showBookmarkIcon ?: true
                val showShareIcon = article.cardInfo?.showShareIcon ?: true

                // articleClicked is passed as wasClicked, so ArticleActions can trigger the same
                // open-article action as tapping the card itself.
                ArticleActions(
                    cardData = article,
                    showBooking = showBookmarkIcon,
                    showShare = showShareIcon,
                    wasClicked = articleClicked,
                    sharedClicked = sharedClicked,
                    audioClicked = audioClicked,
                    bookmarkClicked = bookmarkClicked,
                )
            }
        }
    }
}
