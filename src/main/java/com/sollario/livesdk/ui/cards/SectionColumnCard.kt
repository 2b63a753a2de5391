/*
 * Renders a news section as a titled column of article rows, using cards the view model already
 * holds for the section's feed and asking it to fetch them when none exist. The cards' article
 * lists are flattened and cut to the section's article count. Each non-advert article becomes a
 * section-style or author-style row, with a divider between rows. A read-more line at the bottom
 * shows its button once the view model's sections list is loaded and contains this feed, and
 * clicking it reports the feed guid through wasClicked.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleBreakLine
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

@Composable
internal fun SectionColumnCard(
    viewModel: LiveScreenViewModel,
    item: ArticleCardData,
    wasClicked: (String) -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, () -> Unit) -> Unit
) {
    // A missing section or count gives 0, so take(0) renders no articles even when cards exist.
    val articleCount = item.cardInfo?.section?.articleCount ?: 0
    // get the articles if we have not got any yet
    val cardsToRender = item.cardInfo?.section?.feedGuid?.let { feedGuid ->
        viewModel.getCardsForFeed(feedGuid, articleCount)
    }

    // This block is skipped when there is no feed guid (cardsToRender is null) and also when the
    // view model returns an empty list.
    if (cardsToRender.isNullOrEmpty()) {
        // The constant key starts the fetch once while this branch stays in the composition, and
        // does not restart it on every recomposition. If the cards then arrive, the branch leaves
        // the composition.
        LaunchedEffect(true) {
            // A missing feed guid is sent as an empty string.
            viewModel.fetchArticlesForSubSection(
                DataItem(
                    name = item.cardInfo?.section?.sectionName,
                    feedguid = item.cardInfo?.section?.feedGuid
                ),
                item.cardInfo?.section?.feedGuid ?: "",
                true,
                false,
                true
            )
        }
    }

    Column(
        Modifier.padding(bottom = 16.dp)
    ) {
        UnderlinedText(
            text = item.cardInfo?.section?.sectionName ?: ""
        )

        // if list is empty do not render card data
        if (!cardsToRender.isNullOrEmpty()) {
            // This gives the position of the last non-advert among the articles shown, or -1 if
            // all of them are adverts. For example, with articleCount 3 and flattened [A, B,
            // Advert, C], the list is cut to [A, B, Advert], so this is 1 and only A gets a
            // divider below it.
            val lastArticleIndex = cardsToRender.flatMap { card -> card.articleCards }
                .take(articleCount)
                .indexOfLast { it.cardInfo?.cardPhone != "Advert" }
            // This flattens and cuts the same list as lastArticleIndex, so the indexes here match
            // the ones compared against it.
            cardsToRender.flatMap { card -> card.articleCards }
                .take(articleCount)
                .forEachIndexed { index, articleInfo ->

                    Column(Modifier.padding(top = 8.dp)) {
                        // Adverts still produce this wrapping Column with its 8dp top padding, but
                        // nothing is drawn inside it.
                        if (articleInfo.cardInfo?.cardPhone != "Advert") {
                            // Only an explicit false picks the section-style row; any other value
                            // falls through to the author-style row.
                            if (item.showAuthorName == false) {
                                // The arrayPosition comes from the row's own click callback and is
                                // passed on to selectArticle along with the article's ids and
                                // section data.
                                SectionColumnCardItem(
                                    article = articleInfo,
                                    sectionName = articleInfo.category?.uppercase() ?: "",
                                    articleClicked = { arrayPosition ->
                                        viewModel.selectArticle(
                                            articleInfo.getUniqueId(),
                                            " ",
                                            articleInfo.articleFeedGuid,
                                            arrayPosition,
                                            articleInfo.sectionName,
                                            articleInfo.category,
                                            articleInfo
                                        )
                                    },
                                    sharedClicked = {},
                                    audioClicked = audioClicked,
                                    bookmarkClicked = bookmarkClicked,
                                    shouldShowBottomDivider = false,
                                    index = index
                                )
                            } else {
                                AuthorColumnCardItem(
                                    article = articleInfo,
                                    articleClicked = { arrayPosition ->
                                        viewModel.selectArticle(
                                            articleInfo.getUniqueId(),
                                            " ",
                                            articleInfo.articleFeedGuid,
                                            arrayPosition,
                                            articleInfo.sectionName,
                                            articleInfo.category,
                                            articleInfo
                                        )
                                    },
                                    sharedClicked = {},
                                    audioClicked = audioClicked,
                                    bookmarkClicked = bookmarkClicked,
                                    shouldShowBottomDivider = false,
                                    index = index
                                )
                            }
                            colorResource(id = R.color.ps_light_gray)
                            // The divider is skipped after the last non-advert article shown.
                            if (index < lastArticleIndex) {
                                Spacer(
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                        .fillMaxWidth()
                                        .height(3.dp)
                                        .background(
                                            LocalCustomColorPalette.current.dividerColor
                                        )
                                )
                            }
                        }
                    }
                }
        } else {
            repeat(articleCount) { }
        }

        Row(
            Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp)
        ) {
            if (item.showReadMore) {
                // Observing the LiveData makes this recompose when sectionsList changes, so the
                // button can appear once the sections load.
                val sectionsState = viewModel.sectionsList.observeAsState()
                // Until sectionsList has a value, hasSection is not queried and the button stays
                // hidden.
                val hasSection = if (sectionsState.value != null) {
                    viewModel.hasSection(item.cardInfo?.section?.feedGuid ?: "")
                } else {
                    false
                }
                ArticleBreakLine(displayButton = item.showReadMore && hasSection) {
                    // A missing feed guid is reported to the caller as an empty string.
                    wasClicked(item.cardInfo?.section?.feedGuid ?: "")
                }
            }
        }
    }
}
