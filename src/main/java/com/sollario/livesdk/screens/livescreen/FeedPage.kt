/*
 * Renders one feed's articles as a pull-to-refresh list that is backed by the live-screen view
 * model. On first composition it points the model at the given feed and section, loads that feed's
 * articles, and refreshes the feed once no other refresh is running. It then collects the model's
 * events, sending article navigation to the caller and fetching most-read articles when config
 * arrives. The list is read from the model's page-cache LiveData, keyed by feed guid, and shows
 * placeholder cards while that entry is null or empty. Each row is drawn by HandleCards, below a
 * sticky header styled from the matching tab config.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.play.VideoWebViewPool
import com.sollario.livesdk.ui.cards.EmptyArticleCard
import com.sollario.livesdk.ui.cards.EmptyVerticalSideBySide
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.utilities.ColourUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class, com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
@Composable
fun FeedPage(feedGuid: String?, sectionName: String?, selectedItem: (uniqueId: String, blockId: String, feedGuid: String, index: Int, section: Int, subsection: Int, gaUrl: String, webUrl: String) -> Unit)
{
    // remember keeps one model for as long as this page stays composed, so recompositions reuse
    // it.
    val model = remember { SollaRioSdk.sollaRioSdkContainer.liveScreenViewModelFactory.create() }
    val snackbarHostState = remember { SnackbarHostState() }

    // Both values key the model's cache and the DataItem built below, so with either one missing
    // the page draws nothing and starts no loading.
    if (feedGuid == null || sectionName == null)
    {
        return
    }

    val context = LocalContext.current

    // The constant key makes the effect run once per entry into composition, and it does not
    // restart when feedGuid or sectionName change on later recompositions.
    LaunchedEffect(true) {
        model.currentFeedGuid = feedGuid

        model.currentSectionName = sectionName
        // Only the fourth and sixth constructor arguments are set: the section name and the feed
        // guid.
        val tabConfig = DataItem(null, null, null, sectionName, null, feedGuid)
        model.fetchArticlesForSubSection(tabConfig, feedGuid, false, false, true)
        // The shared model may hold only the empty entry the Live tab records for a configured feed
        // it does not prefetch; its pages refresh the feed as this does, once no other feed's
        // refresh is in flight (refreshArticles skips the feed while one is).
        launch {
            // first suspends until isRefreshing emits false and returns at once if it already is;
            // running it in a child coroutine keeps the event collection below from waiting on it.
            model.isRefreshing().first { !it }
            model.refreshArticles(tabConfig, feedGuid, isPullRefresh = false, isTablet = false, isAutoRefreshing = true)
        }

        model.updateArticleList()
        // collect keeps the effect suspended while the page is composed, so any step placed after
        // it would not run until collection ends.
        model.sharedFlow.collect {

            if (it is ScreenEvents.NavigateToArticle)
            {
                // The block id is passed as a single space, and the section name fills both the
                // gaUrl and webUrl arguments.
                selectedItem.invoke(it.uniqueId, " ", it.feedGuid, it.index, it.section, it.subsection,it.sectionName,it.sectionName)
            }
            else if (it is ScreenEvents.ConfigDownloaded)
            {
                if (it.appConfig.mostReadSectionWidget?.feed != null)
                {
                    // The !! operators hold because the line above checked that feed is non-null.
                    model.fetchMostReadArticles(it.appConfig.mostReadSectionWidget!!.feed!!)
                }
            }

        }
    }



    // Holds a map from feed guid to row list; each post to the LiveData recomposes the page.
    val mPageCache by model.mPageCacheLiveData.observeAsState()
    val refreshing = model.isRefreshing().collectAsState()

    // Matches the app-config tab whose object feedguid equals this feed; when it is null, the
    // sticky header is empty.
    val tabConfig = model.appConfig?.tabs?.firstOrNull { it?.`object`?.feedguid == feedGuid }
    val configuration = LocalConfiguration.current

    // Sets the horizontal inset on each side of every row: 220dp in landscape, 64dp in portrait
    // wider than 640dp, otherwise 0. For example, a 700dp portrait screen leaves 700 − 2×64 =
    // 572dp for the cards.
    val maxWidth = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
        220.dp
    }
    else if (configuration.screenWidthDp > 640)
    {
        64.dp
    }
    else
    {
        0.dp
    }

    // The refresh callback reassigns this plain local, which is not Compose state; the drawn list
    // changes only when mPageCache recomposes the page.
    var curPageCache =  mPageCache?.get(feedGuid)

    // On pull, the pooled video web views are cleared and refreshing is set true before
    // refreshArticles is called, so the indicator shows at once. The tablet flag uses the same
    // 640dp width threshold as the padding.
    val pullRefreshState = rememberPullRefreshState(refreshing.value, { run {
        VideoWebViewPool.clearPool()
        model.setRefreshing(true)
        val tabConfig = DataItem(null, null, null, sectionName, null, feedGuid)
        model.refreshArticles(tabConfig, feedGuid, false, configuration.screenWidthDp > 640, false)
        curPageCache =  model.mPageCacheLiveData.value?.get(feedGuid)
    } })
    // Only the top and bottom Scaffold insets are applied to the content below.
    Scaffold(
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) { data ->
                CustomSnackBar(
                    message = data.visuals.message,
                    backgroundDrawable = MaterialTheme.colorScheme.primary,
                    onClosePressed = {
                        snackbarHostState.currentSnackbarData?.performAction()
                    }
                )
            }
        }
    ) { it ->


        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    top = it.calculateTopPadding(),
                    bottom = it.calculateBottomPadding()
                )
                .pullRefresh(pullRefreshState)
            ) {




            // A null or empty entry for this feed falls through to the placeholder cards.
            if (curPageCache != null && curPageCache!!.isNotEmpty())
            {
                LazyColumn {
                    stickyHeader{
                        tabConfig?.`object`?.header?.let { header ->
                            val colour = when {
                                LocalIsDarkMode.current -> {
                                    MaterialTheme.colorScheme.background
                                }

                                header.theme?.accentColor.isNullOrEmpty() -> {
                                    MaterialTheme.colorScheme.background
                                }

                                else -> {
                                   Color(ColourUtils.convertRgbToColour(header.theme?.accentColor ?:""))
                                }
                            }

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(colour)
                                    .padding(2.dp), verticalAlignment = Alignment.CenterVertically) {

                                // A non-empty image is drawn 30dp square, with 6dp before it and
                                // 10dp after it.
                                if (!header.image.isNullOrEmpty()) {

                                    Spacer(modifier = Modifier.size(6.dp))
                                    DisplayImageFromUrl(header.image ?: "", modifier = Modifier.size(30.dp), imageScale = ContentScale.Fit)
                                    Spacer(modifier = Modifier.size(10.dp))
                                }
                                header.text?.let {
                                    // An empty foreground colour falls back to the palette text
                                    // colour, and the explicit 16sp overrides the size of
                                    // whichever typography style is chosen.
                                    Text(text = it, color = if (header.theme?.foregroundColor.isNullOrEmpty()) { LocalCustomColorPalette.current.textColor } else { Color(ColourUtils.convertRgbToColour(header.theme?.foregroundColor ?: "")) }, fontSize = 16.sp,
                                        style = if (header.theme?.useSecondaryFont == true) {
                                            MaterialTheme.typography.headlineMedium
                                        } else {
                                            MaterialTheme.typography.bodyMedium
                                        }
                                    )
                                }
                            }
                        }
                    }

                    itemsIndexed(curPageCache!!)
                    { index, item ->

                        var excludedHeights = listOf("Advert", "SectionGrid", "SectionRow", "SectionColumn", "SectionColumnAuthor")
                        // Number of earlier cards whose phone or tablet layout is one of the excluded types
                        val toExclude = curPageCache?.subList(0, index)?.count { it?.articleCards?.get(0)?.cardInfo?.cardPhone in excludedHeights || it?.articleCards?.get(0)?.cardInfo?.cardTablet in excludedHeights } ?: 0

                        // Rows for which the model's lookup by feed and index returns null are
                        // skipped and take no space.
                        val isVisible = (model.getPageCacheItem(feedGuid, index) != null)

                        if (isVisible) {
                            Column(modifier = Modifier.padding(horizontal = maxWidth)) {
                                // No tab config is passed here, and video source selection is a
                                // no-op on this page.
                                HandleCards(
                                    item = item,
                                    index = index,
                                    data = feedGuid,
                                    mViewModel = model,
                                    context = context,
                                    sectionName = sectionName,
                                    tabConfig = null,
                                    snackbarHostState = snackbarHostState,
                                    selectedVideoSource = {},
                                    toExclude = toExclude
                                )
                            }
                        }

                    }

                }

                // Drawn after the LazyColumn inside the Box, so it sits over the top centre of the
                // list; it appears only while rows are shown.
                PullRefreshIndicator(
                    refreshing.value,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter)
                )
            }
                else
                {
                    // Skeleton cards fill the page until this feed's cache entry has rows.
                    Column {
                        EmptyArticleCard()
                        EmptyVerticalSideBySide()
                    }
                }

        }

    }

}
