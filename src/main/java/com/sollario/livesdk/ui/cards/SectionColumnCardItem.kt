/*
 * Renders one article as a section list entry: a category label, then the headline beside an
 * image, then a row with the relative publish time and action icons, and optionally a divider. The
 * clickable column, the time row and the divider are emitted as siblings, so they stack in
 * whatever layout the caller places this in. The category colour depends on the dark mode flag and
 * palette read from composition locals. Clicks report the item's index, while share, audio and
 * bookmark clicks are passed through with the article.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.CustomDivider
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.utilities.ColourUtils
import java.util.Locale

/**
 * The article click reports the list position supplied in index rather than the article itself.
 */
@Composable
fun SectionColumnCardItem(
    article: ArticleCardData,
    sectionName: String,
    articleClicked: (index: Int) -> Unit,
    sharedClicked: (article: ArticleCardData) -> Unit,
    audioClicked: (article: ArticleCardData) -> Unit,
    bookmarkClicked: (article: ArticleCardData, actionComplete: () -> Unit) -> Unit,
    shouldShowBottomDivider: Boolean,
    index: Int
) {
    // Only this column, holding the category and the headline with its image, is clickable; the
    // time and actions row below is outside it.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = { articleClicked(index) })
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 5.dp)
        ) {
            val categoryStyle = MaterialTheme.typography.bodySmall.copy(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            // The category colour from the data item is only used in light mode
            val categoryColor = if (!LocalIsDarkMode.current && !article.dataItem?.color.isNullOrEmpty()) {
                // A result of 0 is taken as no usable colour, so the palette text colour is used
                // instead.
                val colour = ColourUtils.convertRgbToColour(article.dataItem?.color)
                if (colour != 0) Color(colour) else LocalCustomColorPalette.current.textColor
            } else {
                LocalCustomColorPalette.current.textColor
            }
            // A null category still renders an empty text, so the row keeps its top padding.
            Text(
                text = article.category?.uppercase(Locale.ROOT) ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = categoryColor,
                style = categoryStyle
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 5.dp)
        ) {
            // Weights 0.6 and 0.4 split the row width: on a 360dp screen the row is 328dp after
            // 16dp padding each side, so the headline gets 196.8dp (including its 10dp end
            // padding) and the image 131.2dp.
            Text(
                text = article.articleHeadline,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .weight(0.6f),
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            // Image aspect ratio is read from the dimen resource as a float
            val imageRatio = TypedValue().apply {
                // The value is read with resolveRefs true and used as a width-to-height ratio, so
                // the image height is its weighted width divided by this float.
                LocalContext.current.resources.getValue(R.dimen.liveSdk_cards_imageRatio_32, this, true)
            }
            // The layout mode is null when cardInfo or its imageLayoutMode is missing.
            DisplayImageFromUrl(
                article.imageURL,
                Modifier
                    .weight(0.4f)
                    .aspectRatio(imageRatio.float),
                imageScale = ContentScale.Crop,
                commentCount = article.commentCount,
                imageLayoutMode = article.cardInfo?.imageLayoutMode?.toImageLayoutMode()
            )
        }
    }
    val currentTime = getTimeAgo(article.publishedDate)
    Row(
        modifier = Modifier
            .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 4.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = currentTime,
            color = LocalCustomColorPalette.current.textColor,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.0.sp,
                lineHeight = 19.sp
            )
        )
        // As the only weighted child, the spacer takes all leftover width, pushing the action
        // icons to the row's end.
        Spacer(modifier = Modifier.weight(2f))
       // Bookmark and share icons show by default when cardInfo or its flag is null, and
       // wasClicked is a no-op here.
       ArticleActions(
            cardData = article,
            showBooking = article.cardInfo?.showBookmarkIcon ?: true,
            showShare = article.cardInfo?.showShareIcon ?: true,
            wasClicked = {},
            sharedClicked = sharedClicked,
            audioClicked = audioClicked,
            bookmarkClicked = bookmarkClicked
        )
    }

    if (shouldShowBottomDivider){
        CustomDivider()
    }
}
