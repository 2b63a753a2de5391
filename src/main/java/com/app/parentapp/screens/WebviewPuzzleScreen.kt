/*
 * Shows a list of web puzzles for a date range, for the puzzle app guid in the app config. Range
 * start, range end and a selected date live in saveable state and are seeded from a stored
 * date-picker setting. Puzzles are fetched again through the view model whenever the start or the
 * selected date changes. The view model's screen state then decides between a loading view, an
 * error text, a no-results text and a list of rows. Row taps navigate to the web loader route,
 * bookmark taps show a snackbar, and a picked range is saved for the next visit.
 */
package com.app.parentapp.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.screens.puzzles.DateHeader
import com.sollario.livesdk.screens.searchscreen.DateRangePickerView
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.ui.shared.WebviewPuzzleItemScreen
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.convertDateToPuzzler
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.WebviewPuzzleViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.misc.DatePickerSetting
import com.sollario.readerui.util.DateUtils
import java.net.URLEncoder
import kotlinx.coroutines.launch

@Composable
fun WebviewPuzzleScreen(
    appConfig: AppConfig,
    navController: NavController
) {
    val context = LocalContext.current
    // remember keeps the same view model instance across recompositions; a new one comes from the
    // factory only when this composable enters composition again.
    val webviewPuzzleViewModel: WebviewPuzzleViewModel = remember { SollaRioSdk.sollaRioSdkContainer.webviewPuzzleViewModelFactory.create() }
    val puzzleScreenState by remember { webviewPuzzleViewModel.puzzleScreenState }.collectAsState()
    // Null when the app is missing or puzzleappguid is null or empty, so the later checks only
    // need to test for null.
    val selectedPuzzleAppGuid = appConfig.app?.puzzleappguid.takeIf { !it.isNullOrEmpty() }
    // Both range ends start as today, so with no stored setting the first fetch covers a single
    // day.
    var rangeStart by rememberSaveable { mutableStateOf(DateUtils.getTodayDate()) }
    var rangeEnd by rememberSaveable { mutableStateOf(DateUtils.getTodayDate()) }
    var selectedDate by rememberSaveable {
        val setting = ReaderManagerInstance.getInstance().preferenceManager.getDatePickerValue(selectedPuzzleAppGuid)
        // The stored timestamp is turned into yyyy-MM-dd text, the same format used for every date
        // held in this screen's state.
        val initialDate = setting?.let { DateUtils.convertMillisToDate(it.dateTimestamp, "yyyy-MM-dd") }
        // Only the range end is stored, so the range restarts as that one day and never starts
        // after its end.
        initialDate?.let { rangeStart = it; rangeEnd = it }
        // With no stored setting this falls back to rangeEnd, which is still today at this point.
        mutableStateOf(initialDate ?: rangeEnd)
    }
    // Plain remember, unlike the dates, so an open picker is not restored after the state is saved
    // and restored.
    var showDatePicker by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val hostState = remember { SnackbarHostState() }

    // Restarts when rangeStart or selectedDate changes. rangeStart is read when the effect launches, and
    // the picker callback assigns it before selectedDate, so the fetch sees the new start. Nothing
    // is fetched without a puzzle app guid.
    LaunchedEffect(rangeStart, selectedDate) {
        if (selectedPuzzleAppGuid != null) {
            // The selected date is passed as the end of the range; after a pick it always equals
            // rangeEnd.
            webviewPuzzleViewModel.fetchPuzzles(selectedPuzzleAppGuid, rangeStart, selectedDate)
        }
    }

    // The URL uses form encoding while name and subtitle use Uri.encode. An empty subtitle becomes
    // a single space, so the last route segment is never empty.
    val onWebviewItemClick: (String, String, String) -> Unit = { url, name, subtitle ->
        val encodedUrl = URLEncoder.encode(url, "UTF-8")
        val finalSubtitle = subtitle.ifEmpty { " " }
        navController.navigate("${Screens.WebviewLoader.route}/$encodedUrl/${Uri.encode(name)}/${Uri.encode(finalSubtitle)}")
    }

    val onBookmarkClick: (PuzzleDetails) -> Unit = { puzzle ->
        webviewPuzzleViewModel.bookmarkPuzzle(puzzle)
        scope.launch {
            // The message depends on bookmarkStatus of the puzzle as it was passed in: true picks
            // the bookmarking text, false picks the removing text.
            val msgRes = if (puzzle.bookmarkStatus) R.string.ps_bookmarking_puzzle else R.string.ps_removing_puzzle
            // showSnackbar suspends until the snackbar is dismissed or its action is performed, so
            // the check below runs only after that.
            val snackResult = hostState.showSnackbar(TranslateString.getTranslation(context.getString(msgRes)))
            // Performing the snackbar action calls bookmarkPuzzle again
            if (snackResult == SnackbarResult.ActionPerformed) {
                webviewPuzzleViewModel.bookmarkPuzzle(puzzle)
            }
        }
    }

    // The snackbar's onAction calls performAction on the current snackbar data, which makes
    // showSnackbar in onBookmarkClick return ActionPerformed.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Red),
        snackbarHost = {
            SnackbarHost(hostState = hostState) { snackbarData ->
                CustomSnackBar(
                    message = snackbarData.visuals.message,
                    color = MaterialTheme.colorScheme.primary,
                    onAction = { hostState.currentSnackbarData?.performAction() }
                )
            }
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // selectedDate is rewritten from yyyy-MM-dd to yyyy/MM/dd before formatDate turns
                // it into the header text.
                val formattedDate = DateUtils.formatDate(DateUtils.formatDateFromToDate(selectedDate, "yyyy-MM-dd", "yyyy/MM/dd"))
                // Tapping the header only sets showDatePicker; the picker is drawn further down in
                // this column.
                DateHeader(dateString = formattedDate) { showDatePicker = true }

                when {
                    // Branch order matters. Loading wins over an error, an error wins over an
                    // empty result, and the list shows only when none of these hold.
                    puzzleScreenState.isLoading -> LoadingScreen()
                    // The error text is shown raw, without TranslateString, unlike the other
                    // messages.
                    puzzleScreenState.error.isNotEmpty() -> Text("Error: ${puzzleScreenState.error}")
                    puzzleScreenState.noResultsFound || puzzleScreenState.puzzles.isEmpty() -> {
                        Text(text = TranslateString.getTranslation(stringResource(id = R.string.ps_goneWrong)))
                    }
                    else -> {
                        LazyColumn(modifier = Modifier.fillMaxWidth()) {
                            // The key joins url and bookmarkStatus, so toggling a bookmark changes
                            // the key and the row is treated as a new item.
                            itemsIndexed(
                                items = puzzleScreenState.puzzles,
                                key = { _, puzzle -> puzzle.url + puzzle.bookmarkStatus }
                            ) { _, puzzle ->
                                WebviewPuzzleItemScreen(
                                    puzzle = puzzle,
                                    clickHandler = { clickedPuzzle ->
                                        webviewPuzzleViewModel.trackPuzzleViewEvent(clickedPuzzle)
                                        onWebviewItemClick(puzzle.url, puzzle.name, clickedPuzzle.date.convertDateToPuzzler())
                                    },
                                    bookmarkClickHandler = onBookmarkClick,
                                    showPuzzleDate = true
                                )
                                // A divider follows every row, the last one included.
                                HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)
                            }
                        }
                    }
                }

                if (showDatePicker) {
                    // The picker opens on the current range. A null start or end from the picker
                    // falls back to today.
                    DateRangePickerView(
                        onDismiss = { showDatePicker = false },
                        startDate = rangeStart,
                        endDate = rangeEnd,
                        onDateSelected = { start, end ->
                            rangeStart = start?.let { DateUtils.formatDateFromToDate(it) } ?: DateUtils.getTodayDate()
                            rangeEnd = end?.let { DateUtils.formatDateFromToDate(it) } ?: DateUtils.getTodayDate()
                            selectedDate = rangeEnd
                            ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(
                                selectedPuzzleAppGuid,
                                DatePickerSetting().apply {
                                    // Only the end date is stored, as millis parsed from
                                    // yyyy-MM-dd, along with the save time; the initializer of
                                    // selectedDate reads this value back for the same guid.
                                    dateTimestamp = DateUtils.convertDateToMillis(selectedDate, "yyyy-MM-dd")
                                    timestamp = System.currentTimeMillis()
                                }
                            )
                        }
                    )
                }
            }
        }
    )
}
