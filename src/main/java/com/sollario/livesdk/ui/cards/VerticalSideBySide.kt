/*
 * Shows two article cards side by side in one padded, full-width row, each in a half-width column
 * and drawn by DoubleArticleCard. Each column's clickable reports taps to wasClicked with that
 * column's card data. The audio, share and bookmark callbacks, the view model, the context, the
 * section name and the index go unchanged to both cards.
 */
package com.sollario.livesdk.ui.cards

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.CardInfo
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

@Composable
fun VerticalSideBySide(
    cardInfo1: CardInfo?,
    cardInfo2: CardInfo?,
    cardData1: ArticleCardData,
    cardData2: ArticleCardData?,
    viewModel: LiveScreenViewModel,
    context: Context,
    sectionName: String?,
    index: Int,
    wasClicked: (ArticleCardData) -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkPressed: (article: ArticleCardData, cancelHandler : () -> Unit) -> Unit
) {

    // IntrinsicSize.Min sizes the row's height from its children's minimum intrinsic heights
    // instead of letting it grow to the largest height the parent allows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {

        // Nothing is shown unless the first card has its info
        cardInfo1?.let { cardInfo ->
            Column(
                modifier = Modifier
                    .weight(0.5f)
                    .clickable { wasClicked(cardData1) }
            ) {
                // The empty wasClicked here leaves the tap to the enclosing column's clickable,
                // which already reports cardData1.
                DoubleArticleCard(
                    cardData = cardData1,
                    cardInfo = cardInfo,
                    viewModel = viewModel,
                    context = context,
                    sectionName = sectionName,
                    index = index,
                    wasClicked = {},
                    audioClicked = audioClicked,
                    sharedClicked = sharedClicked,
                    bookmarkPressed = bookmarkPressed
                )
            }

            // This column is placed with weight 0.5 even when there is no second card, so the
            // first card stays at half width instead of filling the row.
            Column(
                modifier = Modifier
                    .weight(0.5f)
                    .clickable {
                        // When cardData2 is null, a tap on the empty half does nothing.
                        cardData2?.let { wasClicked(it) }
                    }
            ) {
                // Both values are required, so a second card that has info but no data, or data
                // but no info, leaves this half blank.
                if (cardInfo2 != null && cardData2 != null) {
                    DoubleArticleCard(
                        cardData = cardData2,
                        cardInfo = cardInfo2,
                        viewModel = viewModel,
                        context = context,
                        sectionName = sectionName,
                        index = index,
                        wasClicked = { wasClicked(cardData2) },
                        audioClicked = audioClicked,
                        sharedClicked = sharedClicked,
                        bookmarkPressed = bookmarkPressed
                    )
                }
            }
        }
    }
}
