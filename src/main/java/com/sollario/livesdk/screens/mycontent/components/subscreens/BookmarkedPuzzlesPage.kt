/*
 * Shows the user's bookmarked puzzles as a scrollable list, with loading, error and empty states
 * in its place. A view model kept for the life of the composition supplies a load state and a flow
 * of bookmarked puzzles, and a launched effect asks it to fetch them. Tapping a puzzle opens the
 * viewer by its key. Tapping a bookmark calls bookmarkPuzzle, shows a snackbar, and calls it again
 * if the snackbar action is performed.
 */
package com.sollario.livesdk.screens.mycontent.components.subscreens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.screens.mycontent.components.EmptySavedContentSection
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.ui.shared.PuzzleItem
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun BookmarkedPuzzlesPage(
    navController: NavHostController,
    snackbarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope
) {
    val context = LocalContext.current
    // remember keeps one view model across recompositions; without it each recomposition would
    // create a fresh one and its collected state would restart.
    val puzzlesViewModel = remember { SollaRioSdk.sollaRioSdkContainer.puzzlesViewModelFactory.create() }
    val puzzlesState = remember { puzzlesViewModel.state }.collectAsState()
    val savedPuzzles = puzzlesViewModel.bookmarkedPuzzlesFlow.collectAsState()
    // A constant key makes the fetch run once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = true) {
        puzzlesViewModel.getBookmarkedPuzzles()
    }

    // Builds the route as the viewer route, a slash, then the puzzle key.
    val puzzleClickHandler: (puzzle: Puzzle?) -> Unit = {
        navController.navigate(Screens.PuzzleViewer.route + "/${it?.key}")
    }
    val puzzleBookmarkClickHandler: (puzzle: Puzzle?,
                                     cancelBookmarkAction: () -> Unit
    ) -> Unit = { puzzle, cancelBookmarkAction ->
        if (puzzle != null) {
            puzzlesViewModel.bookmarkPuzzle(puzzle)
            coroutineScope.launch {
                // Reads bookmarkStatus after bookmarkPuzzle has run: true picks the bookmarking
                // message, false the removing message.
                val msgString = if (puzzle.bookmarkStatus) TranslateString.getTranslation(
                    context.getString(R.string.ps_bookmarking_puzzle)
                ) else TranslateString.getTranslation(
                    context.getString(
                        R.string.ps_removing_puzzle
                    )
                )
                // showSnackbar suspends until the snackbar is dismissed or its action is pressed,
                // which is why this runs inside the launched coroutine.
                val result = snackbarHostState.showSnackbar(msgString)
                if (result == SnackbarResult.ActionPerformed) {
                    // Undo path: runs the item's cancel callback, then calls bookmarkPuzzle again
                    // with the same puzzle.
                    cancelBookmarkAction()
                    //Do the opposite of their bookmarking action if action performed.
                    puzzlesViewModel.bookmarkPuzzle(puzzle)
                }
            }
        }
    }

    // Loading takes precedence over error, and error over empty, so the list shows only when all
    // three checks fail.
    if (puzzlesState.value.isLoading) {
        LoadingScreen()
    } else if (puzzlesState.value.error.isNotEmpty()) {
        Text("Error: ${puzzlesState.value.error}")
    } else if (savedPuzzles.value.isEmpty())
        EmptySavedContentSection("puzzles")
    else {
        LazyColumn {
            // The key combines the puzzle key with its bookmark status, so a status change gives
            // the item a new key.
            itemsIndexed(
                savedPuzzles.value,
                key = { index, item ->
                    // Return a stable + unique key for the item
                    item.key + item.bookmarkStatus }
            ) { index, puzzle ->
                PuzzleItem(puzzle, puzzleClickHandler, puzzleBookmarkClickHandler,true, true)
                // A divider follows every item, including the last.
                HorizontalDivider(
                    thickness = 1.dp,
                    color = LocalCustomColorPalette.current.dividerColor
                )
            }
        }
    }
}
