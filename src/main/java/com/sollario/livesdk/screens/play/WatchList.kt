/*
 * Builds the play screen's scrolling list of video and advert rows with Jetpack Compose. VideoList
 * reads the device configuration once per composition to choose side padding and a tablet flag. It
 * then walks cardsToRender, giving each row a stable key, a 24dp gap above every row except the
 * first, and either a VideoListCard or an AdvertCard depending on cardType. A divider follows each
 * row unless that row's advert was rejected or failed to load. VideoListCard shows the first
 * article card's video with its label, headline, relative publish time and action buttons.
 */
package com.sollario.livesdk.screens.play

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.cards.AdvertCard
import com.sollario.livesdk.ui.shared.AdViewModel
import com.sollario.livesdk.ui.shared.ArticleActions
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.livesdk.viewmodels.AbstractViewModel
import com.sollario.livesdk.viewmodels.CardsToRender
import com.sollario.livesdk.viewmodels.PlayScreenViewModel

@Composable
internal fun VideoList(
    viewModel: PlayScreenViewModel,
    navHostController: NavHostController,
    cardsToRender: List<CardsToRender>,
    audioClicked: (articleCardData: ArticleCardData) -> Unit,
    sharedClicked: (articleCardData: ArticleCardData) -> Unit,
    bookmarkClicked: (articleCardData: ArticleCardData, onBookedMarked: () -> Unit) -> Unit
) {
    val context = LocalContext.current

    // Pixel width shared by every row; only phone-layout cards write it, once, and this function
    // never reads it.
    val itemWidthMutable = remember { mutableStateOf(0) }

    val c = LocalConfiguration.current

    val state = rememberLazyListState()

    val isLandscape = c.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Landscape always wins with 220dp, whatever the width; in portrait, only widths above 640dp
    // get 64dp, so a 700dp portrait screen gets 64dp and a 400dp one gets 0dp.
    var paddingValue = 0.dp

    if (isLandscape)
        paddingValue = 220.dp
    else if (c.screenWidthDp > 640)
        paddingValue = 64.dp

    // This threshold (600dp) is separate from the 640dp padding check, so a 620dp portrait device
    // counts as a tablet yet gets 0dp padding.
    val tablet = c.screenWidthDp.dp > 600.dp
    // One AdViewModel serves every advert row in the list.
    val adsVM: AdViewModel = hiltViewModel()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = state
    ) {
        // Keys keep each row's identity across list changes. Video rows combine the URL
        // normalised through VideoWebViewPool with the index, so repeated URLs stay unique.
        // Rows with no cards fall back to the index, and other rows combine article id with index.
        items(
            count = cardsToRender.size,
            key = {
                val firstCard = cardsToRender[it].articleCards.firstOrNull()
                when {
                    // For example, a row with no cards at index 3 gets the key "item_3"; an
                    // article row with id 42 at index 3 gets "42_3".
                    firstCard == null -> "item_$it"
                    firstCard.videoURL != null -> {
                        // This branch is reached only when videoURL is non-null, so the
                        // empty-string fallback never feeds the pool lookup here.
                        val videoUrl = VideoWebViewPool.getVideoUrlFromUrl(firstCard.videoURL ?: "")
                        "video_${videoUrl}_$it"
                    }

                    else -> "${firstCard.articleId}_$it"
                }
            }
        ) {
            // Manage state of this item
            // If an advert is detected and the placement is invalid then set this to false
            val item = cardsToRender[it]
            // Only gaps between rows are added, so the list starts flush with the first card.
            if (it > 0) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                )
            }
            // Remembered per row slot and starting true; only the advert branch ever clears it, so
            // every non-advert row keeps its divider.
            val loadItem = remember { mutableStateOf(true) }
            // The type check is an exact, case-sensitive match on "Advert"; any other value is
            // treated as a video row.
            if (item.cardType != "Advert") {
                // When a non-advert row has no cards, nothing is drawn except the divider, because
                // loadItem stays true.
                if (item.articleCards.isNotEmpty()) {
                    VideoListCard(
                        tablet,
                        itemWidthMutable,
                        viewModel,
                        navHostController,
                        paddingValue,
                        item.articleCards,
                        item,
                        audioClicked,
                        sharedClicked,
                        bookmarkClicked
                    )
                }
            } else {
                // Only the first card of an advert row is used as the advert.
                val advert = item.articleCards.firstOrNull()
                if (advert != null && adsVM.hasValidAdConfig(
                        context = context,
                        advert = advert,
                        cardIndex = it
                    )
                ) {
                    // A failed load clears loadItem after the fact, which recomposes the row
                    // without its divider.
                    AdvertCard(
                        cardData = advert,
                        viewModel = viewModel as AbstractViewModel,
                        context = context,
                        {},
                        index = it,
                        adsVM = adsVM,
                        onAdLoadFailed = {
                            loadItem.value = false
                        }
                    )
                } else {
                    // A missing card or a rejected ad configuration hides the divider during this
                    // same composition.
                    loadItem.value = false
                }

            }

            if (loadItem.value) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(3.dp)
                        .padding(horizontal = 16.dp)
                        .background(LocalCustomColorPalette.current.dividerColor)
                )
            }
        }
    }
}

@Composable
internal fun VideoListCard(
    isTablet: Boolean,
    width: MutableState<Int>,
    viewModel: PlayScreenViewModel,
    navHostController: NavHostController,
    paddingValue: Dp,
    articleCardData: ArrayList<ArticleCardData>,
    item: CardsToRender,
    audioClicked: (articleCardData: ArticleCardData) -> Unit,
    sharedClicked: (articleCardData: ArticleCardData) -> Unit,
    bookmarkClicked: (articleCardData: ArticleCardData, onBookedMarked: () -> Unit) -> Unit
) {
    // The local name shadows the list parameter; with an empty list or no video URL, the card
    // returns early and draws nothing.
    val articleCardData = articleCardData.firstOrNull() ?: return
    val videourl = articleCardData.videoURL ?: return
    var modifier: Modifier = Modifier

    // Tablets fill the space and use the padding chosen by VideoList; phones ignore paddingValue
    // and instead report their measured width.
    modifier = if (isTablet) {
        Modifier.fillMaxSize().padding(horizontal = paddingValue)
    } else {
        Modifier.onSizeChanged {
            // The width is kept only while the shared value is still 0, so the first non-zero
            // measurement sticks for all rows.
            if (width.value == 0)
                width.value = it.width
        }
    }

    Column(
        modifier = modifier
    ) {
        // The referrer is null when the app config or its app section is missing.
        val referrerValue: String? = viewModel.getAppConfigFromModel()?.app?.referrerValue
        // The third argument is true when the viewer lacks access to video media.
        VideoPlayer(
            null,
            videoUrl = videourl,
            !viewModel.hasAccess(MediaItems.VIDEO),
            referrerValue,
            null
        )
        // The label falls back to category when sectionName is null or empty; when both are empty,
        // no label is shown.
        var sectionName: String? = articleCardData.sectionName
        if (sectionName.isNullOrEmpty())
            sectionName = articleCardData.category
        if (!sectionName.isNullOrEmpty()) {
            Text(
                text = sectionName,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp),
                color = LocalCustomColorPalette.current.textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.headlineLarge
            )
        }
        Text(
            text = articleCardData.articleHeadline,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 20.dp),
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            style = MaterialTheme.typography.headlineLarge
        )
        // Bottom alignment keeps the time and the action icons on a common baseline even when the
        // two columns differ in height.
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxHeight()
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            Column {
                // The publish date is rendered as a relative "time ago" string through getTimeAgo.
                val time = getTimeAgo(articleCardData.publishedDate)
                Text(
                    text = time,
                    color = LocalCustomColorPalette.current.secondaryTextColor,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.sp,
                        lineHeight = 19.sp
                    )
                )
            }
            // The weighted spacer takes up the leftover width, pushing the actions to the far
            // edge.
            Spacer(modifier = Modifier.weight(2f))
            Column {
                // When cardInfo is null, both the bookmark and share icons default to shown.
                val bookmarksIsActive: Boolean =
                    articleCardData.cardInfo?.showBookmarkIcon ?: true
                val shareIsActive: Boolean = articleCardData.cardInfo?.showShareIcon ?: true
                // The arguments are passed by position, so their order must match ArticleActions'
                // parameter list; the empty lambda fills one callback slot with a no-op.
                ArticleActions(
                    articleCardData,
                    bookmarksIsActive,
                    shareIsActive,
                    {},
                    sharedClicked,
                    audioClicked,
                    bookmarkClicked,
                    false
                )
            }
        }
    }
}
