/*
 * Shows one row of search results as up to two edition cards, picked by index from a list of
 * pairs, then a grey divider. Tapping a card passes its Edition to the view model's selectEdition.
 */
package com.sollario.livesdk.screens.searchscreen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.network.volley.searchpages.Edition
import com.sollario.livesdk.viewmodels.SearchScreenViewModel

/**
 * resultPairs[index] must exist and hold at least one Edition, since element 0 is read directly.
 */
@Composable
fun DisplayPagesRow(index: Int, context: Context, resultPairs: List<List<Edition>>, viewModel: SearchScreenViewModel) {
    // When only one card is present, it is the sole weighted child and so takes the row's full
    // width.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        /* Card 1 */
        SearchResultPageCard(
            modifier = Modifier.weight(0.5f),
            cardData = resultPairs[index][0]
        ) { data -> viewModel.selectEdition(data) }

        /* Card 2 */
        resultPairs[index].getOrNull(1)?.let {
            SearchResultPageCard(
                modifier = Modifier.weight(0.5f),
                cardData = resultPairs[index][1]
            ) { data ->
                viewModel.selectEdition(data)
            }
        }
    }

    // Emitted after the Row rather than inside it, so the parent layout positions this 2dp
    // divider.
    Spacer(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .height(2.dp)
            .background(Color(0xFFEFEFEF))
    )
}
