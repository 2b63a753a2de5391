/*
 * Draws one section block: a heading, the section's cached articles laid out in rows of
 * equal-width cards, and a footer line that can offer a way into the whole section. The section's
 * feed guid is used to read cached feed cards from the view model, and when nothing is cached a
 * one-time fetch is started. Observing the page cache makes the block recompose when that fetch
 * fills the cache, so the lookup runs again. The articles are capped at the section's article
 * count and split into rows. Each card opens its article with its position in the capped list. The
 * footer watches the sections list to decide whether to show its button.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleBreakLine
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import java.util.Locale

/**
 * The outer wasClicked is only called from the footer, with the section name and feed guid; the
 * nested cards get an empty handler instead.
 */
@Composable
fun SectionGridCard(
    viewModel: LiveScreenViewModel,
    item: ArticleCardData,
    itemsPerRow: Int = 2,
    wasClicked: (String, String) -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, bookmarkUpdateOnChange: () -> Unit) -> Unit
) {
    val context = LocalContext.current
    // The value is thrown away; reading the state subscribes this composable, so a cache change
    // makes getCardsForFeed run again.
    viewModel.mPageCacheLiveData.observeAsState()

    // A missing section or count gives 0, so no articles are collected below even when the feed
    // holds some.
    val sectionCount = item.cardInfo?.section?.articleCount ?: 0

    // This is null when there is no feed guid, which counts as empty below and starts a fetch with
    // an empty guid.
    val cardsForFeed = item.cardInfo?.section?.feedGuid?.let {
        viewModel.getCardsForFeed(
            it, sectionCount
        )
    }

    // Nothing cached for this section yet, so load its articles
    if (cardsForFeed.isNullOrEmpty()) {
        // With a constant key the fetch runs once while this branch stays in composition, so
        // recompositions with a still-empty cache don't fetch again.
        LaunchedEffect(true) {
            viewModel.fetchArticlesForSubSection(
                DataItem(name = item.cardInfo?.section?.sectionName, feedguid = item.cardInfo?.section?.feedGuid),
                item.cardInfo?.section?.feedGuid ?: "",
                true,
                fromSubSection = true
            )
        }
    }

    Column {
        UnderlinedText(item.cardInfo?.section?.sectionName ?: "")

        var cards = mutableListOf<ArticleCardData>()

        var i = 0

        // Collect at most sectionCount articles across all feed cards
        cardsForFeed?.forEach { feedCard ->
            feedCard.articleCards?.forEach { articleCard ->
                if (i < sectionCount) {
                    cards.add(articleCard)
                }
                // The counter also moves past articles that were skipped, so only its comparison
                // with sectionCount matters.
                i++
            }
        }
        // This compares against the number of collected articles. With itemsPerRow 2,
        // three entries and 5 articles, the rows hold 2, 2 and 1. chunked throws if itemsPerRow is
        // zero or negative.
        val groupedCards = if (itemsPerRow < cards.size) {
            cards.chunked(itemsPerRow)
        } else {
            // With itemsPerRow 2 and 2 articles this gives one row of 2. With no articles it gives
            // one empty row, so no divider is drawn.
            mutableListOf(cards)
        }


        groupedCards.forEachIndexed { index, articles ->
            Column {
                Row(
                    Modifier
                        .fillMaxSize()
                        .height(IntrinsicSize.Min)
                        .padding(start = 16.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    articles
                        .forEach {
                            // indexOf returns the first equal entry, so duplicate articles share
                            // the earlier position. The same index goes to both the tap handler
                            // and the card.
                            val itemIndex = cards.indexOf(it)
                            Column(
                                modifier = Modifier
                                    .weight(1f) // Share the row equally between the cards
                                    .clickable {
                                        // The tap reports the card's position in the capped list,
                                        // counted across all rows.
                                        viewModel.selectArticle(
                                            it.getUniqueId(),
                                            " ",
                                            it.articleFeedGuid,
                                            itemIndex,
                                            it.sectionName,
                                            it.category,
                                            it
                                        )
                                    }

                            ) {

                                // An "Advert" card, or one with no cardInfo, still takes a
                                // weighted column, so it keeps its share of the row but draws
                                // nothing.
                                if (it.cardInfo?.cardPhone != "Advert") {
                                    it.cardInfo?.let { cardInfo ->
                                        DoubleArticleCard(cardInfo = cardInfo,
                                            it,
                                            viewModel = viewModel,
                                            context = context,
                                            sectionName = (it.category
                                                ?: "").uppercase(Locale.ROOT),
                                            index = itemIndex,
                                            wasClicked = {},
                                            audioClicked = { audioClicked(it) },
                                            sharedClicked = {

                                            },
                                            isFromNestedCard = true,
                                            bookmarkPressed = { card, cancelBookmarkAction ->
                                                bookmarkClicked(
                                                    card,
                                                    cancelBookmarkAction
                                                )
                                            })
                                    }
                                }
                            }
                        }
                }

                // Dividers go only between rows, so 3 rows get 2 dividers.
                if (index < groupedCards.size - 1) {
                    // The background comes after the padding, so the 3dp line is inset 16dp on
                    // each side.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                            .padding(horizontal = 16.dp)
                            .background(LocalCustomColorPalette.current.dividerColor),
                    )

                }


            }
        }
        Row(
            modifier = Modifier
                .padding(
                    start = 16.dp, top = 20.dp, bottom = 8.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Until the sections list has a value, hasSection stays false and the button is
            // hidden; observing it recomposes the footer once the list arrives.
            val sectionsState = viewModel.sectionsList.observeAsState()
            val hasSection = if(sectionsState.value != null) {
                viewModel.hasSection(item.cardInfo?.section?.feedGuid ?: "")
            } else {
                false
            }
            // A tap reports the section name and feed guid, each as an empty string when missing.
            ArticleBreakLine(displayButton = hasSection) {
                wasClicked(
                    item.cardInfo?.section?.sectionName ?: "",
                    item.cardInfo?.section?.feedGuid ?: ""
                )
            }
        }
    }

}
