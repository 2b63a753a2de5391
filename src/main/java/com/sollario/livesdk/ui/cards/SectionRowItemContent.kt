/*
 * Draws one lazy-list row from the CardsToRender at a given index, showing its first article card
 * through DoubleArticleCardSingle inside a padded surface. Tapping the column sends the row's
 * position and metadata to the view model's selectArticle, while audio and bookmark taps go to the
 * constructor callbacks.
 */
package com.sollario.livesdk.ui.cards

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.CardsToRender
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

/**
 * Captures the list, view model, card and callbacks once, so invoke needs only the lazy scope and
 * an index.
 */
internal class SectionRowItemContent(
    private val items: List<CardsToRender>,
    private val viewModel: LiveScreenViewModel,
    private val item: ArticleCardData,
    private val context: Context,
    private val audioClicked: (ArticleCardData) -> Unit,
    private val onBookmarkPressed: (ArticleCardData, () -> Unit) -> Unit
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Index must be within items and the row must hold at least one article card, or these
        // lookups throw.
        val cardsToRender = items[index]
        val currentIndex = index
        val cardInfo = cardsToRender.articleCards[0].cardInfo

        // A row whose first card has no card info renders nothing at all, not even the padded
        // surface.
        if (cardInfo != null) {
            Surface(
                modifier = Modifier.padding(0.dp, 16.dp)
                    .shadow(elevation = 0.dp),
                color = MaterialTheme.colorScheme.background,
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable {
                            // A missing data item name is sent as an empty string, while category
                            // is sent as is, possibly null.
                            viewModel.selectArticle(
                                item.getUniqueId(),
                                " ",
                                cardsToRender.feedGuid,
                                currentIndex,
                                cardsToRender.dataItem.name ?: "",
                                cardsToRender.category,
                                item
                            )
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Advert rows render nothing inside the surface
                    if (cardInfo.cardPhone != "Advert") {
                        // Category is upper-cased, with null becoming an empty string; the first
                        // and third handlers are no-ops, so only audio and bookmark taps reach the
                        // callbacks.
                        DoubleArticleCardSingle(
                            cardInfo,
                            cardsToRender.articleCards[0],
                            viewModel,
                            context,
                            (cardsToRender.category ?: "").uppercase(),
                            currentIndex,
                            {},
                            { audioClicked(it) },
                            {},
                            { card, cancelBookmarkAction -> onBookmarkPressed(card, cancelBookmarkAction) }
                        )
                    }
                }
            }
        }
    }
}
