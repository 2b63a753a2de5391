/*
 * Renders one article as a tappable Compose card: a top row with a bold label, the headline and
 * the author image, then a bottom row with the relative publish time and action icons, and an
 * optional divider at the end. The card keeps no state of its own. A tap on the card reports only
 * the caller-supplied position index. The share, audio and bookmark callbacks are passed unchanged
 * to ArticleActions, which calls them with the article.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.CustomDivider
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.getTimeAgo

/**
 * index is never derived from article, so the caller must pass the position that articleClicked
 * should report.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun AuthorColumnCardItem(
    article: ArticleCardData,
    articleClicked: (index: Int) -> Unit,
    sharedClicked: (item: ArticleCardData) -> Unit,
    audioClicked: (item: ArticleCardData) -> Unit,
    bookmarkClicked: (item: ArticleCardData, onBookmarkStateUpdated : () -> Unit) -> Unit,
    shouldShowBottomDivider: Boolean,
    index: Int
) {

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable {
                // The clickable modifier covers the whole padded column, including the divider at
                // the bottom, so a tap anywhere on that area reports index.
                articleClicked(index)
            }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(0.8f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The author name shows only when showAuthorName is explicitly true. A null
                // cardInfo or a null flag falls back to sectionName. A true flag with a null
                // author shows an empty label instead of the section.
                Text(
                    text = if (article.cardInfo?.showAuthorName == true) {
                        article.author ?: ""
                    } else {
                        article.sectionName
                    },
                    style = MaterialTheme.typography.headlineMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                )
                Text(
                    text = article.articleHeadline,
                    modifier = Modifier,
                    style = MaterialTheme.typography.headlineMedium.copy(fontSize = 16.sp),
                )
            }
            // The weights 0.8 and 0.3 add up to 1.1, so the text column gets about 73% of the row
            // width (0.8/1.1) and the image gets about 27% (0.3/1.1).
            GlideImage(
                model = article.authorImage ?: "",
                contentDescription = "",
                modifier = Modifier
                    .size(96.dp)
                    .weight(0.3f),
                alignment = Alignment.CenterEnd,
                contentScale = ContentScale.Fit
            )
        }
        // The weights here add up to 1.0, so the time gets 70% of the width and the actions get
        // 30%.
        Row(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(0.7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // getTimeAgo receives publishedDate as is, so how a missing or malformed date is
                // shown depends on that helper.
                Text(
                    text = getTimeAgo(article.publishedDate),
                    color = LocalCustomColorPalette.current.secondaryTextColor,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.Normal,
                        fontSize = 13.sp,
                        letterSpacing = 0.sp,
                        lineHeight = 19.sp
                    )
                )
            }
            Column(
                modifier = Modifier.weight(0.3f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // The bookmark and share icons default to visible when cardInfo or its flag is
                // null. This is the opposite of the author label, which is hidden when its flag is
                // null. wasClicked is a no-op, so this card does nothing extra when an action is
                // used.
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
        }
        // The caller decides per item whether the divider appears below the card.
        if (shouldShowBottomDivider) CustomDivider()
    }
}
