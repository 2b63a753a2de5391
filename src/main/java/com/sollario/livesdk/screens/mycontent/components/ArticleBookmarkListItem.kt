/*
 * Renders one bookmarked article as a tappable list row: an uppercase section label, then the
 * headline beside an optional cropped image, then a relative publish time beside the action icons,
 * and an optional divider at the end. The whole row calls articleClicked when tapped. That
 * callback also goes to ArticleActions as wasClicked, along with the share, audio and bookmark
 * callbacks. The bookmark and share icons are shown unless the article's cardInfo explicitly turns
 * them off.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.mycontent.components

import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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
import com.sollario.livesdk.ui.shared.CustomDivider
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.getTimeAgo

/**
 * bookmarkClicked takes the article and a () -> Unit and is handed to ArticleActions unchanged;
 * what that second function is invoked with is decided there.
 */
@Composable
fun ArticleBookmarkListItem(
    modifier: Modifier = Modifier,
    article: ArticleCardData,
    sectionName: String,
    articleClicked: () -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: ((com.sollario.livesdk.data.model.ArticleCardData, () -> Unit) -> Unit),
    shouldShowBottomDivider: Boolean
) {
    // The clickable sits on the outermost column, so taps anywhere in the row, including the
    // padding, reach articleClicked.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .clickable { articleClicked.invoke() }
    ) {
        // The 16dp horizontal inset applies only to the section and headline rows; the date and
        // actions row further down sits outside this column and is not inset.
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 5.dp)
            ) {
                // Kotlin's uppercase() uses locale-invariant rules, so the label's casing does not
                // change with the device language.
                Text(
                    text = sectionName.uppercase(),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Light
                    ),
                )
            }

            Row (modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 5.dp)){
                // The 0.7 and 0.3 weights split the row's width. On a 360dp screen, the 16dp side
                // padding leaves 328dp, giving about 229.6dp for the headline and 98.4dp for the
                // image.
                Column(modifier = Modifier.weight(0.7f), verticalArrangement = Arrangement.Center) {
                    Text(
                        text = article.articleHeadline,
                        modifier = Modifier.padding(end = 10.dp),
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }

                // Image
                Column(modifier = Modifier.weight(0.3f)) {
                    // The image is drawn only for a non-null, non-empty URL. Otherwise the 30%
                    // column stays empty but still holds its width, so the headline does not
                    // widen.
                    article.imageURL?.let { imageUrl ->
                        if (imageUrl.isNotEmpty()) {
                            // The dimension resource is read into a TypedValue with references
                            // resolved, and its float field is used as a width-to-height ratio. If
                            // it held 1.5, a 98.4dp wide image would be about 65.6dp tall.
                            // Compose's aspectRatio rejects ratios that are not positive.
                            val heightUnit = TypedValue()
                            LocalContext.current.resources.getValue(R.dimen.liveSdk_cards_imageRatio_32, heightUnit, true)
                            GlideImage(
                                model = imageUrl,
                                contentDescription = "",
                                modifier = Modifier
                                    .defaultMinSize(minWidth = 10.dp, minHeight = 10.dp)
                                    .aspectRatio(heightUnit.float),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }

                }
            }

        }

        // The bottom row uses the same 0.7/0.3 split, so the action icons line up under the image
        // column.
        Row(modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth()) {
            Column(modifier = Modifier.weight(0.7f)) {
                Text(
                    text = getTimeAgo(article.publishedDate),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = (0).sp,
                        lineHeight = 19.sp,
                    ),
                    color = com.sollario.livesdk.ui.theme.LocalCustomColorPalette.current.secondaryTextColor
                )
            }
            Column(modifier = Modifier.weight(0.3f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.End) {
                // A null cardInfo or a null flag both count as true; only an explicit false hides
                // an icon.
                val showBookmarkIcon = article.cardInfo?.showBookmarkIcon ?: true
                val showShareIcon = article.cardInfo?.showShareIcon ?: true
                ArticleActions(
                    cardData = article,
                    showBooking = showBookmarkIcon,
                    showShare = showShareIcon,
                    wasClicked = articleClicked,
                    sharedClicked = sharedClicked,
                    audioClicked = audioClicked,
                    bookmarkClicked = bookmarkClicked)
            }
        }

        // The divider comes last inside the clickable column, and the caller decides per item
        // whether to show it.
        if (shouldShowBottomDivider) {
            CustomDivider()
        }
    }
}
