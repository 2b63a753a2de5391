/*
 * Renders one configured section as a titled horizontal row of 200dp article cards, with a break
 * line and an optional read-more button beneath it. SectionRowCard looks up the section's articles
 * through the view model; when it finds none, it starts a fetch keyed by the section's feed guid.
 * The row itself appears only after the observed page cache holds that guid, and each entry goes
 * to sectionRowItem together with the whole list and its index. UnderlinedText draws the section
 * title, and DoubleArticleCardSingle lays out a single card whose image, headline and action icons
 * follow flags in the article's cardInfo.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.cards

import android.content.Context
import android.util.Log
import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.CardInfo
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.shared.ArticleBreakLine
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.shared.ThemedSectionName
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

/**
 * Every section field is read through nullable cardInfo and section, so a missing section gives an
 * empty title, a zero article count and no card list instead of an exception.
 */
@Composable
fun SectionRowCard(
    viewModel: LiveScreenViewModel,
    state: SnackbarHostState,
    item: ArticleCardData,
    linebreakClick: (String, String) -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    onBookmarkPressed: (ArticleCardData, onComplete: () -> Unit) -> Unit
) {
    val context = LocalContext.current

    // observeAsState makes this composable recompose whenever the page cache LiveData emits, which
    // is how the row appears once the fetch below has filled the cache.
    val mPageCacheLiveData = viewModel.mPageCacheLiveData.observeAsState()
    val mPageCache = mPageCacheLiveData.value

    // Logs the page cache size on every composition.
    Log.v("SectionRowCard", mPageCache?.size.toString())

    // Defaults to 0 when the card has no section, and this count is passed to
    // getArticlesForSectionRow as the number of articles to request.
    val articleCount =
        item.cardInfo?.section?.articleCount ?: 0
    // This is null when there is no feed guid; the fetch below then runs with an empty guid.
    val cardsToRender = item.cardInfo?.section?.feedGuid?.let {
        viewModel.getArticlesForSectionRow(
            it,
            articleCount
        )
    }

    // Because the LaunchedEffect key is constant, the fetch runs once for as long as this branch
    // stays composed; once cards arrive the branch leaves composition, and if the list empties
    // again the effect starts anew.
    if (cardsToRender == null || cardsToRender.isEmpty()) {
        LaunchedEffect(true) {
            // Builds a DataItem that carries only the section name and feed guid, with every other
            // field null apart from one empty string.
            val dataItem: DataItem = DataItem.CREATOR.let {
                DataItem(
                    null,
                    null,
                    null,
                    item.cardInfo?.section?.sectionName,
                    null,
                    item.cardInfo?.section?.feedGuid,
                    null, null, "", null, null, null
                )
            }
            // Uses the feed guid, or an empty string when it is missing, as the subsection key;
            // the three boolean flags mean whatever fetchArticlesForSubSection defines them to
            // mean.
            viewModel.fetchArticlesForSubSection(
                dataItem,
                item.cardInfo?.section?.feedGuid ?: "",
                true,
                false,
                true
            )
        }
    }


    Column(
        modifier = Modifier.padding(
            start = 0.dp,
            bottom = 16.dp
        )
    ) {
        // This is a nullable Boolean: a null cache gives null, which fails the == true test below
        // just as false does.
        val isPageCached = mPageCache?.containsKey(item.cardInfo?.section?.feedGuid);
        val mPageCacheSize = mPageCache?.size
        val cardsToRenderSize = cardsToRender?.size

        // Falls back to an empty title when the section has no name.
        UnderlinedText(item.cardInfo?.section?.sectionName ?: "")
        Column(
            modifier = Modifier.padding(
                start = 8.dp,
                bottom = 16.dp
            )
        ) {

            // The row is gated on the cache holding this guid, not on cardsToRender being
            // non-empty, while the break line beneath it is shown in every case.
            if (isPageCached == true) {
                LazyRow(
                ) {
                    itemsIndexed(cardsToRender ?: listOf()) { index, cardToRender ->
                        sectionRowItem(
                            cardsToRender = cardsToRender ?: listOf(),
                            viewModel,
                            item,
                            context,
                            audioClicked,
                            onBookmarkPressed,
                            index,
                            itemAtIndex = cardToRender
                        )
                    }
                }
            }
            //add a horizontal break line at the bottom of the article list
            Row(
                modifier = Modifier.padding(
                    start = 8.dp,
                    bottom = 8.dp
                )
            ) {
                // Observing sectionsList recomposes this Row when the sections load; until the
                // list is non-null, hasSection stays false and the read-more button stays hidden.
                val sectionsList: List<SectionsItem?>? by viewModel.sectionsList.observeAsState()
                var hasSection = false
                if (sectionsList != null) {
                    hasSection = viewModel.hasSection(item.cardInfo?.section?.feedGuid ?: "")
                }
                // The click passes the feed guid and section name to the caller, with empty
                // strings for any that are missing.
                ArticleBreakLine(
                    displayButton = hasSection,
                    readMoreButtonClick = {
                        linebreakClick(
                            item.cardInfo?.section?.feedGuid ?: "",
                            item.cardInfo?.section?.sectionName ?: ""
                        )
                    }
                )
            }
        }

    }
}

// Section header for the section row, underlined in the secondary colour (white in dark mode).
@Composable
fun UnderlinedText(text: String) {
    // Reads the dark-mode flag from the composition local, so the underline colour follows the
    // theme provided above this call.
    val isDark = localIsDarkMode.current;
    val color = if (isDark) Color.White else MaterialTheme.colorScheme.secondary

    Column {
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .background(MaterialTheme.colorScheme.background)
                .drawBehind {
                    // Modifiers apply in order, so size here is the text's size inside the 16dp
                    // padding, and the line is drawn outside it, in the bottom padding.
                    val strokeWidth = 6.dp.toPx()
                    // With a font scale of 1, 6sp equals 6dp, so the 6dp stroke is centred 6dp
                    // below the text and covers 3dp to 9dp below it, inside the 16dp bottom
                    // padding.
                    val y = size.height + 6.sp.toPx()
                    drawLine(
                        color = color,
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = strokeWidth
                    )
                },
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 23.sp,
            style = MaterialTheme.typography.headlineLarge,
        )
    }
}

// Fixed-width article card with image, section name, headline, time and actions.
@Composable
fun DoubleArticleCardSingle(
    cardInfo: CardInfo,
    cardData: ArticleCardData,
    viewModel: LiveScreenViewModel,
    context: Context,
    sectionName: String,
    index: Int,
    wasClicked: () -> Unit,
    audioClicked: (ArticleCardData) -> Unit,
    sharedClicked: (ArticleCardData) -> Unit,
    bookmarkPressed: (ArticleCardData, onComplete: () -> Unit) -> Unit
) {
    // A rectangular card using the background colour, so it sits flush with the screen.
    Card(
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
    ) {
        // A fixed 200dp width gives every card in the horizontal row the same width.
        Column(
            modifier = Modifier.width(200.dp)
        ) {
            var imageURL = "";
            // The image block appears only when showImage is true; a null cardInfo or a false flag
            // leaves the card text-only.
            if (cardData.cardInfo?.showImage == true) {
                // A null or empty URL becomes an empty string, which is still handed to
                // DisplayImageFromUrl.
                if (cardData.imageURL.isNullOrEmpty()) {
                    imageURL = "";
                } else {
                    imageURL = cardData.imageURL ?: ""
                }
                // With resolveRefs true the dimension is followed through references;
                // aspectRatioVal.float reads the raw data as a float, so the resource has to be a
                // float item.
                val aspectRatioVal = TypedValue()
                // Resources come from LocalContext rather than from the context parameter.
                val res = LocalContext.current.resources
                res.getValue(
                    R.dimen.liveSdk_cards_imageRatio_43,
                    aspectRatioVal, true
                )

                val commentCount = cardData.commentCount
                val imageLayout =
                    cardData.cardInfo?.imageLayoutMode?.toImageLayoutMode()
                DisplayImageFromUrl(

                    url = imageURL,
                    modifier = Modifier.aspectRatio(aspectRatioVal.float),
                    commentCount = commentCount,
                    imageLayoutMode = imageLayout
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 12.dp
                    )
            ) {
                ThemedSectionName(
                    cardData,
                    modifier = Modifier.padding(bottom = 10.dp)
                )
                // minLines of 5 keeps short headlines as tall as long ones, so cards in a row line
                // up when headlines are shown.
                if (cardData.cardInfo?.showHeadline == true) {
                    Text(
                        text = cardData.articleHeadline,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 10.dp),
                        minLines = 5,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        lineHeight = 23.sp,
                        style = MaterialTheme.typography.headlineLarge,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                        .padding(horizontal = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // In Compose an explicit fontSize argument takes precedence over the style's
                    // size, so this text renders at 14sp, not the 13sp in the copied style.
                    Text(
                        text = getTimeAgo(cardData.publishedDate),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.0.sp,
                            lineHeight = 19.sp,
                        ),
                        fontSize = 14.sp,
                        color = localCustomColorPalette.current.textColor
                    )
                    // Unlike image and headline, which are hidden when cardInfo is null, the
                    // bookmark and share icons default to shown.
                    ArticleActions(
                        cardData, cardData.cardInfo?.showBookmarkIcon ?: true,
                        cardData.cardInfo?.showShareIcon ?: true,
                        wasClicked,
                        sharedClicked,
                        audioClicked,
                        bookmarkPressed
                    )

                }
            }
        }
    }


}
