/*
 * Renders a section block for one feed: a header, a list of author-led article cards, then a break
 * line that links to the whole section. SectionColumnAuthorCard reads the cached cards for the
 * section's feed from the view model. When none are cached it asks the view model to fetch them.
 * It recomposes when the page cache or the sections list LiveData emits. Each non-advert entry is
 * drawn by SectionAuthorCardItem, whose click lambdas route back to the view model or to the
 * caller's callbacks, so cards appear only after a fetch fills the page cache and that LiveData
 * emits.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.ArticleBreakLine
import com.sollario.livesdk.ui.shared.CustomDivider
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import com.sollario.utilities.ColourUtils

/**
 * Draws the section header, its cached article cards and a closing break line. A tap on a card
 * selects the article in the view model, while audio, bookmark and break-line taps go to the
 * caller.
 */
@Composable
        fun SectionColumnAuthorCard(
    viewModel: LiveScreenViewModel,
    item: ArticleCardData,
    wasClicked: (String) -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    bookmarkClicked: (ArticleCardData, onCompletion: () -> Unit) -> Unit
) {
    val context = LocalContext.current
    // Recompose when the page cache changes so the feed cards are read again
    viewModel.mPageCacheLiveData.observeAsState()

    // A missing section or count becomes 0, which is passed to getCardsForFeed as the requested
    // number of cards.
    val articleCount = item.cardInfo?.section?.articleCount ?: 0
    // Stays null when the section has no feedGuid, so no cache lookup is made and the empty branch
    // below starts a fetch.
    val cardsCacheList = item.cardInfo?.section?.feedGuid?.let { viewModel.getCardsForFeed(it, articleCount) }

    // Null and empty lists both mean nothing is cached yet, so the fetch starts in either case.
    if(cardsCacheList.isNullOrEmpty()){
        // The constant key runs the fetch once each time this branch is entered. Recompositions
        // while the list stays empty do not repeat it, but leaving the branch and coming back
        // starts the effect again.
        LaunchedEffect(true) {
            val dataItem = DataItem(name = item.cardInfo?.section?.sectionName, feedguid = item.cardInfo?.section?.feedGuid)
            // A null feedGuid is sent here as an empty string, while the DataItem keeps the null
            // value.
            viewModel.fetchArticlesForSubSection(dataItem, item.cardInfo?.section?.feedGuid ?: "", fromSubSection = true)
        }
    }

    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The header is drawn even while cards are still loading, and a missing section name shows
        // as empty text.
        UnderlinedText(item.cardInfo?.section?.sectionName ?: "")

        if(cardsCacheList != null && cardsCacheList.isNotEmpty()){
            // The index also counts the Advert entries skipped below, so the position given to
            // selectArticle refers to the full list. The divider is left off the last shown card.
            val lastShownIndex = cardsCacheList.indexOfLast { it.articleCards[0].cardInfo?.cardPhone != "Advert" }
            for ((index, data) in cardsCacheList.withIndex()) {
                // Only the first card of each cache entry is drawn, so every entry must hold at
                // least one card or this indexing throws.
                val cardData = data.articleCards[0]

                // Entries whose cardPhone is "Advert" are skipped in this layout. Example: for [A,
                // Advert, B], lastShownIndex is 2, so A gets a divider and B does not, and tapping
                // B passes index 2.
                if(cardData.cardInfo?.cardPhone != "Advert") {
                    // The category, or empty text when it is missing, is passed as the item's
                    // sectionName argument.
                    val newsColor = cardData.category ?: ""
                    // Share taps get an empty lambda, so nothing happens on share here. Bookmark
                    // taps pass the completion callback through unchanged.
                    SectionAuthorCardItem(cardData, newsColor,
                            { viewModel.selectArticle(
                                cardData.getUniqueId(),
                                " ",
                                cardData.articleFeedGuid,
                                index,
                                cardData.sectionName,
                                cardData.category,
                                cardData
                            )
                            }, {}, { audioClicked(it) }, { article, onCompletion -> bookmarkClicked(article, onCompletion) },
                            shouldShowBottomDivider = (index != lastShownIndex))
                }
            }
        }

        Row (modifier = Modifier
            .padding(top = 20.dp, start = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Observe the sections list so the break line follows changes to the saved sections
            val sectionsListObserve = viewModel.sectionsList.observeAsState()
            // The break line shows only once the sections list has a value and the view model
            // reports this feedGuid as one of its sections. Before the first emission it stays
            // hidden.
            val showBreakLine = if(sectionsListObserve.value != null) (viewModel.hasSection(item.cardInfo?.section?.feedGuid ?: ""))  else false
            ArticleBreakLine(showBreakLine, {
                // A missing feedGuid reaches the caller as an empty string.
                wasClicked(item.cardInfo?.section?.feedGuid ?: "")
            })
        }
    }
}

/**
 * Draws one article row. It shows an optional round author image, the category and author name,
 * the headline, then the time ago and the action icons, with an optional divider underneath.
 */
@Composable
fun SectionAuthorCardItem(article: ArticleCardData, sectionName: String, articleClicked: () -> Unit,
                    sharedClicked: (ArticleCardData) -> Unit, audioClicked: (ArticleCardData) -> Unit,
                    bookmarkClicked: (ArticleCardData, onCompletion: () -> Unit) -> Unit,
                    shouldShowBottomDivider: Boolean, ) {


    // The whole card is clickable and calls articleClicked. RectangleShape and the background
    // container colour let it sit flush with the page.
    Card(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, start = 16.dp, end = 16.dp)
            .clickable { articleClicked() },
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.background
            ),
            shape = RectangleShape) {
        Column (
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // With no author image URL, both the image and its 16dp gap are left out, so the
                // text column starts at the edge.
                if(!article.authorImage.isNullOrEmpty()){
                    DisplayImageFromUrl(
                        url = article.authorImage,
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(49.dp)
                            .clip(CircleShape),
                    )
                }

                Column (
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This blank check guards the !! read of category just below.
                    if(!article.category.isNullOrBlank()){
                        val category = article.category!!.uppercase()
                        val isDarkMode = LocalIsDarkMode.current
                        // The feed colour is used only in light mode and only when the dataItem
                        // has a colour string. Dark mode always uses the palette text colour.
                        val textColor = if (!isDarkMode && !article.dataItem?.color.isNullOrEmpty()) {
                            val rgb = ColourUtils.convertRgbToColour(article.dataItem?.color)
                            // A converted value of 0 counts as no colour and falls back to the
                            // palette text colour.
                            if (rgb != 0) Color(rgb) else LocalCustomColorPalette.current.textColor
                        } else {
                            LocalCustomColorPalette.current.textColor
                        }

                        Text(text = category,
                             color = textColor,
                             fontSize = 14.sp,
                             style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    // The author line is left out when the author is null or blank, so this column
                    // may hold only the category, or nothing.
                    if(!article.author.isNullOrBlank()){
                        Text(text = article.author ?: "",
                             color = LocalCustomColorPalette.current.textColor,
                             fontSize = 16.sp,
                             fontWeight = FontWeight.Bold,
                             style = MaterialTheme.typography.headlineLarge)
                    }
                }
            }
            // minLines = 2 keeps two lines of height even for short headlines, so rows stay the
            // same size.
            Text(text = article.articleHeadline,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 23.sp,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                minLines = 2,
                style = MaterialTheme.typography.headlineLarge)

            Row(modifier =  Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weights split the row 70/30 between the time text and the action icons.
                Column (modifier = Modifier.weight(0.7f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // getTimeAgo turns the published date into relative text, which is shown in
                    // the secondary text colour.
                    val timeText = getTimeAgo(article.publishedDate)
                    val timeStyle = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.0.sp,
                        lineHeight = 19.sp
                    )
                    Text(
                        text = timeText,
                        color = LocalCustomColorPalette.current.secondaryTextColor,
                        style = timeStyle
                    )
                }

                Column (modifier = Modifier.weight(0.3f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End) {

                    // A null cardInfo or a null flag shows the icon. Only an explicit false hides
                    // the bookmark or share icon.
                    val showBookmarkIcon = article.cardInfo?.showBookmarkIcon ?: true
                    val showShareIcon = article.cardInfo?.showShareIcon ?: true
                    // articleClicked is also handed to ArticleActions, together with the share,
                    // audio and bookmark callbacks.
                    ArticleActions(article, showBookmarkIcon, showShareIcon, articleClicked, sharedClicked, audioClicked, bookmarkClicked)

                }
            }
            // SectionColumnAuthorCard sets this to false for the last non-advert card, so the
            // section ends without a trailing divider.
            if(shouldShowBottomDivider){
                CustomDivider(0)
            }
        }
    }
}
