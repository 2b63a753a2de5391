/*
 * Shows one podcast's episode list as a Compose screen backed by a view model taken from the SDK
 * container. On first composition it loads config and episodes and records the tab opening, while
 * separate effects show snackbar events from the view model and ask the audio helper every second
 * for the item now playing. The LiveData state chooses what is drawn: a spinner while loading,
 * offline retry UI or error text on failure, or else a header followed by episode rows that
 * receive the playing item's id.
 */
package com.sollario.livesdk.screens.podcast.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.ui.shared.DisplayErrorUI
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.utilities.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

/**
 * podcastId selects which episodes are fetched, and name goes both to tab tracking and to every
 * row.
 */
@Composable
fun PodcastList(index: Int, podcastId: Long, name: String) {
    val context = LocalContext.current
    // remember keeps a single view model instance across recompositions, so the factory runs again
    // only when this composable re-enters composition.
    val model = remember { SollaRioSdk.sollaRioSdkContainer.podcastListViewModelFactory.create() }
    val snackbarHostState = remember { SnackbarHostState() }
    // The value stays null until the LiveData emits, and until then the Box below draws nothing.
    val podcastState = model.podcastListState.observeAsState()
    val coroutineScope = rememberCoroutineScope()

    // The constant key runs this block once per entry into composition, calling config, episode
    // loading and tracking in that order.
    LaunchedEffect(key1 = true) {
        model.getConfig()
        model.getPodcastEpisodes(podcastId)
        model.trackOpeningTab(name, "com.sollario.feedEdition.podcastsScreen")
    }
    // Collection sits in its own effect so that waiting on the flow never holds back the loading
    // calls above.
    LaunchedEffect(true) {
        model.sharedFlow.collect {
            when (it) {
                is ScreenEvents.ShowSnackbar -> {
                    // showSnackbar suspends until the snackbar is dismissed, so later events wait
                    // their turn.
                    snackbarHostState.showSnackbar(it.message)
                }
                else -> {}
            }
        }
    }
    // Only this item's id is used, passed to each row.
    var currentPlayingItem by remember{ mutableStateOf<IAudioItem?>(null) }

    // Emits about every 1000 ms after an initial 1000 ms delay, so the first lookup happens
    // roughly a second after the screen appears.
    val clockTicker = remember { ticker(1000, 1000) }

    // Poll the audio helper every second for the item currently playing
    LaunchedEffect(coroutineScope) {
        // The job belongs to the remembered composition scope, which is cancelled when the screen
        // leaves composition, and running on Main keeps the state writes on the UI thread.
        coroutineScope.launch(Dispatchers.Main){
            clockTicker.consumeEach {
                currentPlayingItem = SollaRioSdk.sollaRioSdkContainer.audioHelper.getCurrentItem()
            }
        }
    }
    Scaffold(
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(0.dp, 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                podcastState.value?.let { state ->
                    when {
                        // Loading is checked first, so a spinner hides any error or data present
                        // at the same time.
                        state.isLoading -> {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .align(Alignment.Center)
                            )
                        }
                        state.error.isNotEmpty() -> {
                            // The connectivity check happens during composition, so a failure
                            // while online shows the raw error text with no retry.
                            if(!NetworkUtils.isConnected(context)){
                                DisplayErrorUI(retryCallback = {
                                   coroutineScope.launch {
                                       // Retry checks the network again: still offline shows a
                                       // translated snackbar, while online refetches config only
                                       // if none is held and then reloads the episodes.
                                       if(!NetworkUtils.isConnected(context)){
                                           snackbarHostState.showSnackbar(TranslateString.getTranslation(context.getString(R.string.ps_offline_message_title)))
                                       }else{
                                           if(model.appConfig == null){
                                               model.getConfig()
                                           }
                                           model.getPodcastEpisodes(podcastId)
                                       }
                                   }
                                })
                            }else{
                                // Shows the error string exactly as the state holds it.
                                Text(text = "Error: ${state.error}")
                            }
                        }
                        else -> {
                            // Plain let also runs when episodes is null, so a missing podcast, a
                            // null list and an empty list all end in the translated fallback
                            // message.
                            state.podcast?.episodes.let { episodes ->
                                if(state.podcast == null || episodes == null || episodes.isEmpty()){
                                    Text(text = TranslateString.getTranslation(stringResource(id = R.string.ps_goneWrong)))
                                }else{
                                    LazyColumn {
                                        // The list is read again inside the LazyColumn scope, with
                                        // an empty list as the default.
                                        val episodes = state.podcast?.episodes ?: emptyList()
                                        val podcastImageUrl = state.podcast?.imageUrl ?: ""
                                        // The header is the first lazy item, placed above every
                                        // episode.
                                        item {
                                            state.podcast?.let {  PodcastFeedHeader(podcast = it) }
                                        }
                                        // With a null key, rows are identified by position, so a
                                        // reordered list reuses row state by index.
                                        items(episodes, key = null, contentType = { null }) { articles ->
                                            PodcastListItem(
                                                model,
                                                articles,
                                                name,
                                                podcastImageUrl,
                                                currentPlayingItem?.id,
                                                snackbarHostState
                                            )
                                            // A divider follows every episode, the last one
                                            // included.
                                            HorizontalDivider(
                                                modifier = Modifier.padding(
                                                    horizontal = 16.dp,
                                                    vertical = 0.dp
                                                ), thickness = 2.dp, color = localCustomColorPalette.current.dividerColor
                                            )
                                        }
                                    }
                                    podcastState.value?.let { state ->
                                        when {
                                            state.isLoading -> {
                                                CircularProgressIndicator(
                                                    modifier = Modifier
                                                        .align(Alignment.Center)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    }
}
