/*
 * Handles screen events one at a time. Navigation events invoke the selectedItem callback, config
 * downloads start a most-read fetch, and snackbar events show a short snackbar and run its cancel
 * action if the user taps the action. All other events are ignored.
 */
package com.sollario.livesdk.screens.livescreen

import android.util.Log
import com.sollario.livesdk.presentation.ScreenEvents

internal class LiveScreenEventCollector(
    private val selectedItem: (String, String, String, Int, Int, Int, String, String, Boolean) -> Unit,
    private val snackbarHostState: androidx.compose.material3.SnackbarHostState,
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
    private val currentCancelAction: androidx.compose.runtime.MutableState<(() -> Unit)?>,
) : kotlinx.coroutines.flow.FlowCollector<com.sollario.livesdk.presentation.ScreenEvents> {
    override suspend fun emit(value: com.sollario.livesdk.presentation.ScreenEvents) {
        suspend fun ScreenEvents.NavigateToArticle.navigateToArticle() {
            // The second argument is always a single space, and the section and category names are
            // trimmed before they are passed.
            selectedItem(
                uniqueId,
                " ",
                feedGuid,
                index,
                section,
                subsection,
                sectionName.trim(),
                category.trim(),
                showPaywall,
            )
        }

        suspend fun ScreenEvents.ConfigDownloaded.fetchMostRead() {
            // Nothing is fetched when the config has no most-read widget or that widget has no
            // feed.
            appConfig.mostReadSectionWidget?.feed?.let {
                viewModel.fetchMostReadArticles(it)
            }
        }

        suspend fun ScreenEvents.ShowSnackbar.showSnackbar() {
            // showSnackbar suspends until the snackbar is dismissed, so the action stays in this
            // state just for that span, and no further event is handled until then.
            currentCancelAction.value = cancelAction
            val result =
                snackbarHostState.showSnackbar(
                    message = this.message,
                    duration = androidx.compose.material3.SnackbarDuration.Short,
                )
            if (result == androidx.compose.material3.SnackbarResult.ActionPerformed) {
                cancelAction?.let {
                    Log.d("LiveScreen", "User clicked Cancel - executing cancelAction")
                    it()
                }
            }
            // This is reached after a dismissal and after an action tap alike.
            currentCancelAction.value = null
        }
        when (value) {
            is com.sollario.livesdk.presentation.ScreenEvents.NavigateToArticle -> value.navigateToArticle()
            is com.sollario.livesdk.presentation.ScreenEvents.ConfigDownloaded -> value.fetchMostRead()
            is com.sollario.livesdk.presentation.ScreenEvents.ShowSnackbar -> value.showSnackbar()
            else -> Unit
        }
    }
}
