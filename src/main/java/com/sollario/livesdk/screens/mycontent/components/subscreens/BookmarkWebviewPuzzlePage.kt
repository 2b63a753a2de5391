/*
 * Shows the user's bookmarked puzzles as a list, with screens for loading, error and empty states.
 * On first composition it asks a view model built from the SDK container to load the bookmarks,
 * then redraws from the state flow it collects. Tapping a row opens the puzzle through the
 * WebviewLoader route. Tapping a bookmark toggles it through the view model and shows a snackbar;
 * the snackbar's result can trigger a second toggle.
 */
package com.sollario.livesdk.screens.mycontent.components.subscreens

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.screens.mycontent.components.EmptySavedContentSection
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.ui.shared.WebviewPuzzleItemScreen
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.convertDateToPuzzler
import com.sollario.livesdk.util.translation.TranslateString
import java.net.URLEncoder
import kotlinx.coroutines.launch

@Composable
fun BookmarkWebviewPuzzlePage (
    navController: NavController,
    snackbarHostState: SnackbarHostState
) {

    val context = LocalContext.current
    // remember keeps one view model across recompositions, so the flow and the load below both use
    // the same instance.
    val puzzleComponentViewModel = remember { SollaRioSdk.sollaRioSdkContainer.webviewPuzzleViewModelFactory.create() }
    val coroutineScope = rememberCoroutineScope()

    val bookmarkedTrendingStoriesScreenViewModel = remember { puzzleComponentViewModel.bookmarkedPuzzleScreenDataState }
    val state = bookmarkedTrendingStoriesScreenViewModel.collectAsState()

    // A constant key runs the load once when the page enters composition, not again on each
    // recomposition.
    LaunchedEffect(true) {
        puzzleComponentViewModel.getBookmarkedPuzzles()
    }

    val clickHandler: (url: String, name: String, subheading: String) -> Unit =
        { url: String, name: String, subheading: String ->
            navController.navigate(Screens.WebviewLoader.route + "/" + URLEncoder.encode(url, "UTF-8") + "/" + Uri.encode(name) + "/" + Uri.encode(subheading))
        }

    // The view model is updated before the snackbar opens, so the list changes at once, without
    // waiting for the user to respond.
    val bookmarkClickHandler: (item: PuzzleDetails) -> Unit = { item: PuzzleDetails ->
        puzzleComponentViewModel.bookmarkPuzzle(item)

        coroutineScope.launch {
            // The message is chosen from item.bookmarkStatus as read after bookmarkPuzzle returns:
            // the bookmarking text when it is true, the removing text otherwise.
            val msg = if (item.bookmarkStatus) {
                TranslateString.getTranslation(context.getString(R.string.ps_bookmarking_puzzle))
            } else {
                TranslateString.getTranslation(context.getString(R.string.ps_removing_puzzle))
            }


            // showSnackbar suspends until the snackbar closes, which is why it runs inside the
            // launched coroutine.
            val snackbarResult = snackbarHostState.showSnackbar(
                message = msg
            )
            // Performing the snackbar action toggles the bookmark back
            when (snackbarResult) {
                SnackbarResult.ActionPerformed -> {
                    puzzleComponentViewModel.bookmarkPuzzle(item)
                }
                SnackbarResult.Dismissed -> { }
            }
        }
    }

    Scaffold {
        Column(
            modifier = Modifier
                .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Branch order decides the view: loading comes before error, and error before the
            // list. A null or empty list, or noResultsFound, falls through to the empty section.
            if (state.value.isLoading) {
                LoadingScreen()
            }   else if (state.value.error.isNotEmpty()) {
                Text("Error: ${state.value.error}")
            } else if (!state.value.noResultsFound && !state.value.puzzles.isNullOrEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    itemsIndexed(
                            items = state.value.puzzles,
                            key = {index, item ->
                                item.url + item.bookmarkStatus
                            }
                    ) { index, item ->
                        WebviewPuzzleItemScreen(item,
                            clickHandler = {
                                clickHandler(item.url, item.name, convertDateToPuzzler(it.date))
                            },
                            bookmarkClickHandler = { bookmarkClickHandler(it) },
                            showPuzzleDate = true,
                            loadFromMyContent = true)

                        HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)
                    }
                }
            } else {
            EmptySavedContentSection("puzzles")
        }
    }
}
}
