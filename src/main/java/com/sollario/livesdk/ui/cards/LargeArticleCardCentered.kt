/*
 * Draws one article as a full-width, clickable, rectangular Material 3 card whose content is
 * centred in a column: an optional image, the section name, the headline, a story snippet, a
 * relative publish time and a row of article actions. Every part that reads the article is guarded
 * by a null check on data, so a null article leaves only the spacers, the padded columns and the
 * snippet call. The click callbacks are not wrapped; they are handed on as they are, and
 * wasClicked serves both as the card's own click and as an argument to ArticleActions.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.CenteredStorySnippet
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.shared.ThemedSectionName
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.getTimeAgo

/**
 * The bookmark callback takes a second lambda as well as the article; this card passes the
 * callback through and never calls it itself.
 */
@Composable
@Suppress("unused")
fun LargeArticleCardCentered(
    data: ArticleCardData?,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, () -> Unit) -> Unit
) {
    // The container colour is taken from the theme's background, so the card has no fill of its
    // own apart from the screen behind it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = wasClicked
            ),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (data != null){
                // Only an explicit true shows the image; a null cardInfo or a null showImage
                // evaluates to false and hides it.
                if(data.cardInfo?.showImage == true) {
                    DisplayImageFromUrl(
                        url = data.imageURL,
                        modifier = Modifier
                            .padding(all = 16.dp)
                            .fillMaxWidth()
                            .aspectRatio(
                                // Image ratio is read from the dimen resource
                                TypedValue().also {
                                    // Reading LocalContext here is allowed because also is inline,
                                    // so the read stays inside the composable scope; the resource
                                    // is read again on each recomposition.
                                    LocalContext.current.resources.getValue(
                                        R.dimen.liveSdk_cards_imageRatio_32, it, true
                                    )
                                }.float
                            ),
                        commentCount = data.commentCount,
                        imageLayoutMode = data.cardInfo?.imageLayoutMode?.toImageLayoutMode()
                    )
                }
            }

            // This spacer is outside the data check, so the 8dp gap appears even when there is no
            // article or the image is hidden.
            Spacer(modifier = Modifier.size(8.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                if (data != null) {
                    ThemedSectionName(
                        data,
                        Modifier.align(Alignment.CenterHorizontally),
                        "largeArticleCardCentered"
                    )
                }

                Spacer(modifier = Modifier.size(8.dp))
                // The safe-call chain turns a null article or a null cardInfo into false, and the
                // smart cast then lets data be used directly inside the block.
                if(data?.cardInfo?.showHeadline == true) {
                    // The fixed 30.sp overrides the size from headlineLarge; the weight and style
                    // come from data.headlineStyle through FontUtils.
                    Text(
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineLarge,
                        text = data.articleHeadline,
                        fontSize = 30.sp,
                        color = LocalCustomColorPalette.current.textColor,
                        fontWeight = FontUtils.convertStyleToFontWeight(data.headlineStyle),
                        fontStyle = FontUtils.convertStyleToFontStyle(data.headlineStyle),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                // Unlike the other children, the snippet is passed data even when it is null, so
                // the null case is left to CenteredStorySnippet.
                CenteredStorySnippet(
                    modifier = Modifier.fillMaxWidth(),

                    data
                )

                Spacer(modifier = Modifier.height(16.dp))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Without an article, this column still applies its 10dp bottom padding but
                    // shows no time and no actions.
                    if (data != null) {
                        Text(
                            text = getTimeAgo(data.publishedDate),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Normal,
                                fontSize = 13.sp,
                                lineHeight = 19.sp,
                                letterSpacing = 0.sp
                            ),
                            color = LocalCustomColorPalette.current.textColor,
                            textAlign = TextAlign.Center
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        // The icon flags default to true, so the icons are shown unless cardInfo
                        // sets them to false; image and headline use the opposite default. The
                        // arguments are positional, with sharedClicked placed before audioClicked,
                        // so their order must match what ArticleActions expects.
                        ArticleActions(
                            data,
                            data.cardInfo?.showBookmarkIcon ?: true,
                            data.cardInfo?.showShareIcon ?: true,
                            wasClicked,
                            sharedClicked,
                            audioClicked,
                            bookmarkClicked
                        )
                    }
                }
            }
        }
    }
}
