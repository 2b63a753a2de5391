/*
 * Shows the puzzles loaded from a URL for one selected date, and lets the user change the date,
 * open a puzzle or bookmark one. The date starts from the date-picker setting saved for this URL,
 * or today if there is none. Each change of the date reloads the puzzles through the view model
 * and then rechecks gating. While the view model reports the puzzles as gated, both click handlers
 * send a MYACCOUNT action event instead of acting. Bookmark changes show a snackbar whose action
 * calls bookmarkPuzzle again.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.screens.searchscreen.DatePickerView
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.ui.shared.PuzzlerPuzzleItem
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PuzzlerPuzzlesViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.misc.DatePickerSetting
import com.sollario.readerui.util.DateUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch

@Composable
fun PuzzlerPuzzlesScreen(
    url: String,
    viewModel: PuzzlerPuzzlesViewModel,
    navController: NavHostController
) {

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackBarState = remember {
        SnackbarHostState()
    }

    // Wrapping the view model's state flow in remember keeps the same flow across recompositions,
    // and collectAsState recomposes the screen on each new puzzle state.
    val puzzleState by remember { viewModel.puzzlesState }.collectAsState()
    // State to manage the visibility of the date picker
    var showDatePicker by remember { mutableStateOf(false) }

    // rememberSaveable keeps the chosen date across configuration changes. The first value comes
    // from the stored timestamp converted by DateUtils, or else the current time formatted as
    // "yyyy/MM/dd".
    var selectedDate by rememberSaveable {
        mutableStateOf(
            ReaderManagerInstance.getInstance().getPreferenceManager().getDatePickerValue(url)?.let {
                DateUtils.convertMillisToDate(it.dateTimestamp)
            } ?: DateUtils.formatDateFromToDate(
                System.currentTimeMillis(),
                targetPattern = "yyyy/MM/dd"
            )
        )
    }.apply {
        // The effect is keyed on the date value, so it runs on first composition and again each
        // time selectedDate changes. Puzzles are fetched before gating is checked.
        LaunchedEffect(value) {
            viewModel.getPuzzlesFromUrl(
                url,
                DateUtils.formatDateFromToDate(value)
            )
            viewModel.checkPuzzlesAreGated()
        }
    }

    val clickHandler: (PuzzleItem?) -> Unit = { puzzle ->
        if (!viewModel.arePuzzlesGated) {
            // Opening a different puzzle from the one held in state clears the last used puzzle
            // first. Reopening the same id keeps it.
            if (viewModel.puzzlesState.value.puzzlerPuzzle?.puzzleid != puzzle?.puzzleid) {
                viewModel.resetLastUsedPuzzle()
            }
            // The puzzle URL is percent-encoded so its slashes cannot split the navigation route
            // into extra segments.
            navController.navigate("${Screens.PuzzleViewer.route}/${puzzle?.puzzleid}/${URLEncoder.encode(puzzle?.url, StandardCharsets.UTF_8.toString())}")
        } else {
            ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
        }
    }

    val bookmarkClickHandler: (PuzzleItem) -> Unit = { puzzle ->
        if (!viewModel.arePuzzlesGated) {
            // The status is read before bookmarkPuzzle runs, so the snackbar describes the action
            // just taken. For example, an item that was already bookmarked shows the removing
            // message.
            val isBookmarked = puzzle.bookmarkStatus
            viewModel.bookmarkPuzzle(puzzle)

            coroutineScope.launch {
                val result = if (isBookmarked) {
                    snackBarState.showSnackbar(TranslateString.getTranslation(context.getString(R.string.ps_removing_puzzle)))
                } else {
                    snackBarState.showSnackbar(TranslateString.getTranslation(context.getString(R.string.ps_bookmarking_puzzle)))
                }
                // ActionPerformed comes back only when the user taps the custom snackbar. In that
                // case bookmarkPuzzle is called a second time with the same item.
                if (result == SnackbarResult.ActionPerformed) {
                    viewModel.bookmarkPuzzle(puzzle)
                }
            }
        } else {
            ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
        }
    }

    Scaffold (
        snackbarHost = {
            SnackbarHost(snackBarState) { data ->
                CustomSnackBar(
                    message = data.visuals.message,
                    color = MaterialTheme.colorScheme.primary
                ) {
                    // Tapping the snackbar performs its action, which lets the bookmark handler's
                    // showSnackbar call return ActionPerformed.
                    snackBarState.currentSnackbarData?.performAction()
                }
            }
        }
    ) {
        // Only the top and bottom insets from the Scaffold are applied, so no start or end padding
        // is added.
        Column(
            modifier = Modifier.padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
        ) {

            val label = DateUtils.formatDate(selectedDate)
            DateHeader(label) {
                showDatePicker = true
            }

            // Loading is checked first, then errors, then an empty result. The list is drawn only
            // when none of these apply.
            if (puzzleState.isLoading) {
                //Show loading
                LoadingScreen()
            }else if (puzzleState.error.isNotEmpty()) {
                //Show error
                Text(text = "Error: ${puzzleState.error}")
            }else if (puzzleState.puzzles.isEmpty()) {
                //Show puzzles empty state
                Text(text = TranslateString.getTranslation(stringResource(R.string.ps_goneWrong)))
            }else{
                val items = puzzleState.puzzles

                //Show puzzles
                LazyColumn {
                    // Rows are built by index from the snapshot of puzzles taken for this
                    // composition, with a divider after each row.
                    items(
                        count = items.size,
                    ) {
                        val puzzle = items[it]

                        PuzzlerPuzzleItem(
                            puzzle = puzzle,
                            clickHandler = clickHandler,
                            bookmarkClickHandler = bookmarkClickHandler
                        )

                        HorizontalDivider(
                            thickness = 1.dp,
                            color = LocalCustomColorPalette.current.dividerColor
                        )
                    }
                }
            }

            // The picker stays composed only while the flag is set; dismissing it clears the flag.
            if (showDatePicker) {
                DatePickerView(
                    onDismiss = { showDatePicker = false },
                    date = "",
                    onDateSelected = { date ->
                        date?.let {
                            // A null selection is ignored. A new date both triggers the keyed
                            // effect and is saved for this URL, so returning to the screen with
                            // the same URL restores it.
                            selectedDate = it
                            ReaderManagerInstance.getInstance().getPreferenceManager().setDatePickerValue(
                                url, DatePickerSetting().apply {
                                    dateTimestamp = DateUtils.convertDateToMillis(selectedDate)
                                    timestamp = System.currentTimeMillis()
                                }
                            )
                        }

                    })
            }

        }
    }
}
