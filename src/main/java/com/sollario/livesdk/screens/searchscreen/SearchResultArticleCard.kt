/*
 * Renders one search result as a vertical card: an image, an uppercase category label, the
 * headline, then a footer row with the relative publish time and action buttons. A tap anywhere on
 * the card sends its SearchData to onArticleTapped. The share, audio and bookmark callbacks go
 * unchanged to CardActions. Missing image, category, section or headline values become empty
 * strings, so every element is still laid out.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.searchscreen

import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.viewmodels.SearchData

@Composable
fun SearchResultArticleCard(
    modifier: Modifier,
    cardData: SearchData,
    sharedClicked: (SearchData) -> Unit,
    audioClicked: (SearchData) -> Unit,
    bookmarkClicked: (SearchData, () -> Unit) -> Unit,
    onArticleTapped: (SearchData) -> Unit,
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background, RectangleShape)
            .clickable(onClick = {
                onArticleTapped(cardData)
            })
            .fillMaxSize(),
    ) {
        // Only the first image is used; a null or empty list, or a null first image, gives an
        // empty URL.
        val image =
            cardData.images?.firstOrNull()?.image ?: ""
        val context = LocalContext.current
        // Image aspect ratio comes from a float dimension resource
        val aspectRatio = TypedValue()
        // Passing true resolves resource references before the value is read as a float. The ratio
        // is width over height, so 1.5 makes the image's height two thirds of its width.
        context.resources.getValue(R.dimen.liveSdk_cards_imageRatio, aspectRatio, true)
        DisplayImageFromUrl(
            image,
            modifier = Modifier
                .aspectRatio(aspectRatio.float)
                .padding(bottom = 10.dp)
        )

        // Category wins over section; with category null and section "sports" this shows "SPORTS".
        // With both null the empty text still keeps its 14dp bottom padding.
        Text(
            (cardData.category
                ?: cardData.section)?.uppercase() ?: "",
            modifier = Modifier.padding(bottom = 14.dp),
            color = LocalCustomColorPalette.current.textColor,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp,
                lineHeight = 23.sp
            ),
        )

        Text(
            cardData.headline ?: "",
            modifier = Modifier.padding(bottom = 14.dp),
            color = LocalCustomColorPalette.current.textColor,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = 16.sp, fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp,
                lineHeight = 23.sp
            ),
        )
        // This spacer takes all leftover height and pushes the footer to the card's bottom, so
        // footers line up across cards with headlines of different lengths.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                getTimeAgo(cardData.publishDateTime),
                color = LocalCustomColorPalette.current.secondaryTextColor,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp,
                    lineHeight = 19.sp
                ),
                textAlign = TextAlign.Left,
            )
            // This is the row's only weighted child, so it takes all free width and pushes
            // CardActions to the right edge. Any positive weight would give the same layout.
            Spacer(modifier = Modifier.weight(2f))
            CardActions(cardData, sharedClicked, audioClicked, bookmarkClicked)
        }
    }
}
