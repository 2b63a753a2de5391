/*
 * Shows the user's bookmarked puzzles as a list, using a view model created from the SDK
 * container. The list loads on first composition, and the view model's state is reset when the
 * page leaves composition. The view model's puzzlesState decides whether a loading or error view
 * appears, while bookmarkedPuzzlesFlow supplies the rows. Tapping a row opens the puzzle viewer,
 * and tapping its bookmark calls bookmarkPuzzle and shows a translated snackbar.
 */
package com.sollario.livesdk.screens.mycontent.components.subscreens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.screens.mycontent.components.EmptySavedContentSection
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.ui.shared.PuzzlerPuzzleItem
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PuzzlerPuzzlesViewModel

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun BookmarkedPuzzlerPuzzlesPage(
    navController: NavHostController,
    snackbarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope
) {
    val context = LocalContext.current
    // remember keeps one view model across recompositions; without it the factory would build a
    // fresh instance, and lose loaded state, on every recomposition.
    val viewModel: PuzzlerPuzzlesViewModel =
        remember { SollaRioSdk.sollaRioSdkContainer.puzzlerPuzzlesViewModelFactory.create() }
    val puzzlesState by remember { viewModel.puzzlesState }.collectAsState()
    val bookmarkStatusUpdates by viewModel.bookmarkedPuzzlesFlow.collectAsState()

    // The constant key makes this run once each time the page enters composition, not on
    // recomposition.
    LaunchedEffect(true) {
        viewModel.getBookmarkedPuzzles()
    }

    DisposableEffect(Unit) {
        onDispose {
            // Clearing state here means returning to the page starts from a fresh load rather than
            // showing stale rows.
            viewModel.resetState()
        }
    }

    // The URL is encoded so it fits in one route segment; for example "a/b c" becomes "a%2Fb+c",
    // so its slash cannot split the route.
    val clickHandler = { item: PuzzleItem? ->
        val encoded = URLEncoder.encode(item?.url, StandardCharsets.UTF_8.toString())
        navController.navigate("${Screens.PuzzleViewer.route}/${item?.puzzleid}/${encoded}")
    }

    val bookmarkClickHandler: ((PuzzleItem) -> Unit) = { puzzle ->
        viewModel.bookmarkPuzzle(puzzle)
        coroutineScope.launch {
            // Add / Remove puzzle
            val message: String = if (puzzle.bookmarkStatus == true) {
                // The message is picked from bookmarkStatus as read after bookmarkPuzzle has been
                // called above.
                TranslateString.getTranslation(context.getString(R.string.ps_bookmarking_puzzle))
            } else {
                TranslateString.getTranslation(context.getString(R.string.ps_removing_puzzle))
            }

            val result = snackbarHostState.showSnackbar(
                message = message
            )
            if (result == SnackbarResult.ActionPerformed) {
                // If the snackbar reports its action performed, bookmarkPuzzle is called a second
                // time with the same puzzle.
                viewModel.bookmarkPuzzle(puzzle)
            }
        }
    }

    when {
        // Branch order sets priority: loading wins over error, and error wins over an empty list.
        puzzlesState.isLoading -> {
            LoadingScreen()
        }
        puzzlesState.error.isNotEmpty() -> {
            Text(text = "Error: ${puzzlesState.error}")
        }
        bookmarkStatusUpdates.isEmpty() -> {
            EmptySavedContentSection("puzzles")
        }
        else -> {
            LazyColumn {
                // The key joins the id with the bookmark status, such as "p1" and false giving
                // "p1false", so a toggled row gets a new key and is recomposed as a new item.
                itemsIndexed(
                    bookmarkStatusUpdates,
                    key = { _, item -> item.puzzleid + (item.bookmarkStatus.toString()) }) { index, item ->
                    PuzzlerPuzzleItem(
                        puzzle = item,
                        clickHandler = clickHandler,
                        bookmarkClickHandler = bookmarkClickHandler,
                        loadFromMyContent = true
                    )
                    HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)

                }
            }
        }
    }
}
