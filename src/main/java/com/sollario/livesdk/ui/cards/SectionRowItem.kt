/*
 * Fills one lazy-list slot of a section row: it passes the cards, view model, context and the
 * audio and bookmark callbacks to SectionRowItemContent and draws the result for the given index.
 */
package com.sollario.livesdk.ui.cards

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.CardsToRender
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

/** One slot of a section row: the row of cards at index (itemAtIndex), drawn by SectionRowItemContent. */
@Composable
internal fun LazyItemScope.sectionRowItem(
    cardsToRender: List<CardsToRender>,
    viewModel: LiveScreenViewModel,
    item: ArticleCardData,
    context: Context,
    audioClicked: (ArticleCardData) -> Unit,
    onBookmarkPressed: (ArticleCardData, () -> Unit) -> Unit,
    index: Int,
    itemAtIndex: CardsToRender
) {
    // SectionRowItemContent returns a function; calling it with this item scope as receiver and
    // the index draws the row inside the current lazy slot.
    SectionRowItemContent(cardsToRender, viewModel, item, context, audioClicked, onBookmarkPressed).invoke(this, index)
}
