/*
 * Shows saved podcasts in a scrolling list, or an empty-state section when there are none. A
 * remembered view model loads config and podcasts once, its LiveData list drives the screen, and
 * each row receives that same view model.
 */
package com.sollario.livesdk.screens.mycontent.components.subscreens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.screens.mycontent.components.EmptySavedContentSection
import com.sollario.livesdk.ui.shared.PodcastDownloadItem

@Composable
fun BookmarkedPodcastsPage() {
    val podcastViewModel =
        remember { SollaRioSdk.sollaRioSdkContainer.podcastsBookmarksViewModelFactory.create() }
    val allItems = podcastViewModel.podcastList.observeAsState(emptyList())
    val selectedItems = remember { mutableStateListOf<DownloadEntity>() }

    // The constant key runs this once when the page enters composition, and it fetches config
    // before podcasts.
    LaunchedEffect(true) {
        podcastViewModel.getConfig()
        podcastViewModel.getDownloadedPodcasts()
    }

    // Keyed on the list, so each new emission replaces the selection with every current item.
    LaunchedEffect(allItems.value) {
        selectedItems.clear()
        selectedItems.addAll(allItems.value)
    }

    // Until the LiveData emits, the initial empty list also shows the empty section.
    if (allItems.value.isEmpty()) {
        EmptySavedContentSection("podcasts")
    } else {
        LazyColumn() {
            itemsIndexed(allItems.value) { _, item ->
                PodcastDownloadItem(item, podcastViewModel)
            }
        }
    }
}
