/*
 * Lays out one row of search results as two equal-width article cards, followed by a thin divider.
 * Each card's share, audio, bookmark and tap actions go to SearchScreenViewModel. A bookmark tap
 * changes the status at once, then shows a translated snackbar on the shared coroutine scope. If
 * that snackbar reports ActionPerformed, the card's cancel lambda runs and the view model changes
 * the status a second time. Both cards use the same two translated messages, which are read once
 * per row.
 */
package com.sollario.livesdk.screens.searchscreen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.SearchData
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller must pass an index that exists in resultPairs, and that inner list must hold at least
 * one item, because element 0 is read without a check; element 1 is optional.
 */
@Composable
fun DisplayArticleRow(
    index: Int, context: Context, resultPairs: List<List<SearchData>>,
    viewModel: SearchScreenViewModel, snackbarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope
) {
    // IntrinsicSize.Min sizes the row to its taller card, so the fillMaxHeight columns below both
    // stretch to that same height.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // getTranslation may return null; the snackbar code checks for that and shows nothing in
        // that case.
        val bookmrk = TranslateString.getTranslation(stringResource(id = R.string.ps_bookmarking_article))
        val unbookmark = TranslateString.getTranslation(stringResource(id = R.string.ps_removing_bookmarking))
        Column(
            modifier = Modifier
                .weight(.5f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SearchResultArticleCard(
                modifier = Modifier,
                cardData = resultPairs[index][0],
                sharedClicked = { cardData ->
                    if (cardData.headline.isNullOrBlank().not() && cardData.shareLink.isNullOrBlank().not()) {
                        viewModel.pressedShare(cardData, context)
                    }
                },
                audioClicked = { cardData ->
                    viewModel.pressedAudio(cardData)
                },
                bookmarkClicked = { cardData, cancelActionLambda ->
                    val isBookmarked = cardData.bookmarkStatus
                    viewModel.changeArticleBookmarkStatus(cardData)
                    coroutineScope.launch {
                        // isBookmarked was read before the status changed, so it describes the old
                        // state: a card that was bookmarked shows the removal message, and an
                        // unbookmarked card shows the bookmarking message.
                        val snackBarText = if (isBookmarked) unbookmark else bookmrk
                        if (snackBarText != null) {
                            // showSnackbar suspends until the snackbar is dismissed or its action
                            // is taken, so the undo check below waits for that result.
                            val result = snackbarHostState.showSnackbar(
                                message = snackBarText,
                            )
                            if (result == SnackbarResult.ActionPerformed) {
                                // The card's own cancel lambda runs first, and then the view model
                                // changes the status a second time, which returns it to its value
                                // before the tap.
                                cancelActionLambda()
                                viewModel.changeArticleBookmarkStatus(cardData)
                            }
                        }
                    }
                },
                onArticleTapped = { cardData ->
                    viewModel.selectCardData(cardData)
                }
            )
        }

        Column(
            modifier = Modifier
                .weight(.5f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // getOrNull(1) allows a row with only one result, for example the last row when the
            // result count is odd. The empty right column still takes half the width, so the
            // single card keeps the same size as cards in full rows.
            if (resultPairs[index].getOrNull(1) != null) {
                SearchResultArticleCard(
                    modifier = Modifier,
                    cardData = resultPairs[index][1],
                    sharedClicked = { cardData ->
                        if (cardData.headline.isNullOrBlank().not() && cardData.shareLink.isNullOrBlank()
                                .not()
                        ) {
                            viewModel.pressedShare(cardData, context)
                        }
                    },
                    audioClicked = { cardData ->
                        viewModel.pressedAudio(cardData)
                    },
                    bookmarkClicked = { cardData, cancelActionLambda ->
                        val isBookmarked = cardData.bookmarkStatus
                        viewModel.changeArticleBookmarkStatus(cardData)
                        coroutineScope.launch {
                            // This repeats the left card's logic: the message comes from the
                            // status before the change, and the snackbar is skipped if the
                            // translation is null.
                            val snackBarText = if (isBookmarked) unbookmark else bookmrk
                            if (snackBarText != null) {
                                val result = snackbarHostState.showSnackbar(
                                    snackBarText,
                                )
                                // As on the left card, undo means running cancelActionLambda and
                                // then changing the status back through the view model.
                                if (result == SnackbarResult.ActionPerformed) {
                                    cancelActionLambda()
                                    viewModel.changeArticleBookmarkStatus(cardData)
                                }
                            }
                        }
                    },
                    onArticleTapped = { cardData ->
                        viewModel.selectCardData(cardData)
                    }
                )
            }
        }
    }

    //divider
    val dividerColor = localCustomColorPalette.current.dividerColor
    // A 2dp full-width line in the theme's divider colour is drawn under every row, 16dp below the
    // cards.
    Spacer(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .height(2.dp)
            .background(dividerColor)
    )
}
