/*
 * Renders one article card in a live screen section: an image shown only on request, the long
 * author-style card body, then a thin divider. A single click handler opens the article from both
 * the image and the body. Audio and share taps go straight to the view model. Bookmark taps are
 * passed up to the caller together with a cancel callback.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.content.Context
import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

@Composable
fun AuthorArticleCard(
    context: Context,
    sectionName: String,
    cardA: ArticleCardData,
    viewModel: LiveScreenViewModel,
    nonArticleCount: Int,
    onBookmarkPressed: (card: ArticleCardData, cancelBookmarkAction: () -> Unit) -> Unit,
) {
    // Shared by the image and the body so both taps select the article the same way. The index
    // passed counts only articles: itemIndex 5 with nonArticleCount 2 gives 3. A missing itemIndex
    // is treated as 0, and a null feed guid is replaced by an empty string.
    val wasClicked = {
        viewModel.selectArticle(
            cardA.getUniqueId(),
            "",
            cardA.articleFeedGuid ?: "",
            (cardA.itemIndex ?: 0) - nonArticleCount,
            sectionName,
            cardA.category,
            cardA
        )
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The comparison with true hides the image when cardInfo or showImage is null.
        if (cardA.cardInfo?.showImage == true) {
            DisplayImageFromUrl(cardA.imageURL,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(
                        // The image ratio is stored as a float dimension resource
                        TypedValue().apply {
                            // Passing true resolves resource references, so the float read is the
                            // final value. The aspect ratio then derives the image height from its
                            // full width.
                            LocalContext.current.resources.getValue(R.dimen.liveSdk_cards_imageRatio_32, this, true)
                        }.float
                    )
                    .clickable {
                        wasClicked()
                    },
                commentCount = cardA.commentCount,
                imageLayoutMode = cardA.cardInfo?.imageLayoutMode?.toImageLayoutMode()
            )
        }
        LongAuthorArticleCard(
            cardA,
            wasClicked = wasClicked,
            audioClicked = { card ->
                viewModel.pressedAudio(card)
            },
            sharedClicked = { sharableItem ->
                viewModel.pressedShare(sharableItem as Shareable, context)
            },
            bookmarkClicked = { card, cancelBookmarkAction ->
                onBookmarkPressed(card, cancelBookmarkAction)
            }
        )
        // Padding comes before the background, so only the 3dp strip is colored. That strip is
        // inset 16dp on each side, with 8dp of uncolored space above and below.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(3.dp)
                .background(LocalCustomColorPalette.current.dividerColor)
        )
    }
}
