/*
 * Shows a list of puzzles held by PuzzlesViewModel and sends taps either straight to the puzzle
 * viewer or, when puzzles are gated, through the reader SDK's security manager. The view model's
 * state flows into the layout, which shows a loading, error, empty or list view. A bookmark tap
 * changes the bookmark in the view model at once and shows a snackbar. The snackbar's action calls
 * the row's cancel callback and then bookmarkPuzzle again. Loading and the gating check start on
 * first composition.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.ui.shared.PuzzleItem
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PuzzlesViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.security.ISecurityManager

import kotlinx.coroutines.launch

@Composable
fun PuzzlesScreen(
    appConfigResponse: AppConfig,
    url: String,
    viewModel: PuzzlesViewModel,
    navController: NavHostController
) {
    val context = LocalContext.current
    // remember keeps the same flow reference across recompositions, and collectAsState recomposes
    // the screen on each new state value.
    val state by remember { viewModel.state }.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // The constant key runs this once per entry into composition, not on each recomposition. Both
    // calls run in order inside one coroutine.
    LaunchedEffect(true) {
        viewModel.getPuzzles(url, appConfigResponse)
        viewModel.checkPuzzlesAreGated()
    }

    val clickHandler: (Puzzle?) -> Unit = { puzzle ->

        if (!viewModel.arePuzzlesGated) {
            val currentPuzzle = viewModel.state.value.puzzle

            // The last used puzzle is reset only when the tapped key differs from the one in
            // state. With "a" in state, tapping "b" resets it and tapping "a" keeps it.
            if (currentPuzzle?.key != puzzle?.key) {
                viewModel.resetLastUsedPuzzle()
            }

            // The key is appended as a path segment; a null puzzle is interpolated as the text
            // null.
            navController.navigate(Screens.PuzzleViewer.route + "/" + puzzle?.key)
        } else {
            // Gated branch: access needs a security manager that reports a login or a
            // subscription.
            val securityManager: ISecurityManager? =
                ReaderManagerInstance.getInstance().securityManager

            if (securityManager != null) {
                // Either condition alone is enough to open the viewer; otherwise a MYACCOUNT
                // action event is sent instead.
                if (securityManager.isLoggedIn() || securityManager.hasSubscription()) {
                    navController.navigate(Screens.PuzzleViewer.route + "/" + puzzle?.key)
                } else {
                    ActionEventBus.sendActionEvent(
                        ActionEvent(
                            "MYACCOUNT"
                        )
                    )
                }
            } else {
                // With no security manager present, the user is sent to the same MYACCOUNT action
                // as a logged-out user.
                ActionEventBus.sendActionEvent(
                    ActionEvent(
                        "MYACCOUNT"
                    )
                )
            }
        }
    }

    val bookmarkClickHandler: (Puzzle?, onCancelBookmarkAction: () -> Unit) -> Unit =
        { puzzle, onCancelBookmarkAction ->
            if (puzzle != null) {
                // Read before bookmarkPuzzle so the message matches the status at tap time: true
                // shows the removing text, false the bookmarking text.
                val isBookmarked = puzzle.bookmarkStatus
                viewModel.bookmarkPuzzle(puzzle)

                // showSnackbar suspends until the snackbar is dismissed or acted on, so it runs in
                // a composition-scoped coroutine.
                coroutineScope.launch {

                    val snackbarResult = snackbarHostState.showSnackbar(
                        message = if (isBookmarked) {
                            TranslateString.getTranslation(context.getString(R.string.ps_removing_puzzle))
                        } else {
                            TranslateString.getTranslation(context.getString(R.string.ps_bookmarking_puzzle))
                        }
                    )

                    // Undo path: the row's cancel callback runs, then bookmarkPuzzle is called a
                    // second time with the same puzzle to reverse the first call.
                    if (snackbarResult == SnackbarResult.ActionPerformed) {
                        onCancelBookmarkAction()
                        viewModel.bookmarkPuzzle(puzzle)
                    }
                }
            }
        }

    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState
            ) {
                // The action completes the current snackbar, which makes showSnackbar return
                // ActionPerformed to the bookmark handler.
                CustomSnackBar (
                    message = it.visuals.message,
                    actionColor = MaterialTheme.colorScheme.primary,
                    onAction = {
                        snackbarHostState.currentSnackbarData?.performAction()
                    }

                )
            }
        }
    ) { paddingValues ->
        Column (
            Modifier.padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Checks run in priority order: loading wins over an error, and an error wins over an
            // empty list. An empty list with no error shows the generic message.
            if (state.isLoading) {
                LoadingScreen()
            } else if (state.error.isNotEmpty()) {
                Text(text = "Error: ${state.error}")
            } else if (state.puzzles.isEmpty()) {
                Text(text = TranslateString.getTranslation(stringResource(R.string.ps_goneWrong)))
            } else {
                LazyColumn {
                    // A divider follows every row, including the last.
                    items(state.puzzles) { puzzle ->
                        PuzzleItem(puzzle, clickHandler, bookmarkClickHandler)
                        HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)
                    }
                }
            }

        }
    }
}
