/*
 * Shows a puzzler puzzle in a web view, driven by a view model from the SDK container. The view
 * model exposes two streams: a state flow holding the puzzle item, which fills the top bar, and a
 * LiveData URL that gates and feeds the web view. On entry, one effect asks the view model to load
 * the given URL and then fetch the puzzle by id, and a second effect records a view event. Nothing
 * is drawn until an item arrives. The body then needs a non-empty item url, and shows a loading
 * screen until the LiveData URL is non-empty.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.ui.shared.LoadingScreen
import com.sollario.livesdk.util.convertDateToPuzzler
import kotlin.jvm.internal.Ref

internal val puzzlerBackIcon: @Composable (() -> Unit) = {
    Icon(
        painter = painterResource(id = R.drawable.back),
        contentDescription = "Back",
        modifier = Modifier.padding(2.dp),
        tint = LocalCustomColorPalette.current.iconTintColor
    )
}

@Composable
internal fun PuzzlerPuzzleViewerScreen(
    puzzleId: String,
    puzzleUrl: String
) {


    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    val puzzlerPuzzleViewModel =
        remember {
            SollaRioSdk.sollaRioSdkContainer.puzzlerPuzzlesViewModelFactory.create()
        }
    val puzzlerPuzzlesState by remember { puzzlerPuzzleViewModel.puzzlesState }.collectAsState()
    val puzzlerPuzzle = puzzlerPuzzlesState.puzzlerPuzzle
    // Keyed on the current puzzlerPuzzle, so each time the state flow emits a different puzzle the
    // local copy is reset to it. While the state has no puzzle the copy is null and the screen
    // stays empty.
    var puzzleItem by remember(puzzlerPuzzle) { mutableStateOf(puzzlerPuzzlesState.puzzlerPuzzle) }

    // Starts as an empty string until the LiveData emits, which keeps the web view hidden behind
    // the loading screen below.
    val observableUrl = puzzlerPuzzleViewModel.puzzleViewerFlow.observeAsState("")

    // Both calls share one coroutine and run in this order: loadPuzzle with the URL and context
    // first, then getPuzzle by id. The constant key means neither call repeats if the arguments
    // change while the screen stays shown.
    LaunchedEffect(key1 = true) {
        puzzlerPuzzleViewModel.loadPuzzle(puzzleUrl, puzzleId, context)
        puzzlerPuzzleViewModel.getPuzzle(puzzleId)
    }

    // A separate effect, so tracking the view event does not depend on the load sequence above. It
    // also runs once each time the screen enters composition.
    LaunchedEffect(key1 = true) {
        puzzlerPuzzleViewModel.trackPuzzleViewEvent()
    }

    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    puzzleItem?.let { puzzle ->

        Scaffold(
            modifier = Modifier
                .nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                Column {
                    // Called with a PuzzleItem, this resolves to the overload in this file rather
                    // than the Boolean overload in the same package.
                    PuzzlesTopBar(
                        puzzle,
                        scrollBehavior,
                        puzzleBookmarkAction(puzzle, puzzlerPuzzleViewModel, coroutineScope, context, snackbarHostState)
                    )
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = LocalCustomColorPalette.current.dividerColor,
                    )
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState, snackbar = puzzlerSnackbar(snackbarHostState)) },
            content = { innerPadding: PaddingValues ->

                if(!TextUtils.isEmpty(puzzle.url)) {
                    // Runs on every recomposition of this content slot and logs the current
                    // LiveData URL each time.
                    Log.d("finalBasePuzzle", " basePuzzle 3 :: "+observableUrl.value)
                    Column(
                        Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                    ) {
                        // TextUtils.isEmpty treats null and "" alike, so both the initial "" and a
                        // null from the LiveData lead to the loading screen.
                        if (!TextUtils.isEmpty(observableUrl.value)) {
                            // Keyed on puzzleId, so the web view and its holders are built anew
                            // only for a different puzzle, not on every recomposition.
                            key(puzzleId) {
                                // Filled in by the view factory once the web view exists
                                val webView = Ref.ObjectRef<WebView>()
                                // Starts with a null element and is handed to the factory together
                                // with webView.
                                val cookieManager = Ref.ObjectRef<CookieManager>()
                                AndroidView(
                                    factory = puzzleWebViewFactory(webView, cookieManager),
                                    modifier = Modifier
                                        .clip(RectangleShape)
                                        .fillMaxSize(),
                                    update = remember(observableUrl) {
                                        // remember is keyed on the observableUrl State object, not
                                        // on its value. That object stays the same across
                                        // recompositions, so this update lambda is built once per
                                        // key block even when the URL changes.
                                        puzzleWebViewUpdate(
                                            observableUrl
                                        )
                                    },
                                )
                            }

                        } else {
                            LoadingScreen()
                        }
                    }
                }
            }
        )
    }
}

@Composable
fun PuzzlesTopBar(
    puzzleItem: PuzzleItem,
    scrollBehavior: TopAppBarScrollBehavior,
    bookmarkPressed: () -> Unit
) {

    // Null when there is no dispatcher owner, in which case back taps do nothing. The unkeyed
    // remember keeps the dispatcher from the first composition for every later tap.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val onBackPressed: () -> Unit = remember { { dispatcher?.onBackPressed() } }
    val topAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        navigationIconContentColor = LocalCustomColorPalette.current.iconColor,
        titleContentColor = LocalCustomColorPalette.current.textColor,
        actionIconContentColor = LocalCustomColorPalette.current.iconColor,
    )

    TopAppBar(
        title = {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A missing name shows as an empty line rather than being dropped, so the
                    // title column keeps its two rows.
                    val puzzleTitle = puzzleItem.name ?: ""
                    Text(
                        text = puzzleTitle,
                        color = LocalCustomColorPalette.current.textColor,
                        style = MaterialTheme.typography.headlineSmall
                    )

                    // The date goes through convertDateToPuzzler only when it is present. A null
                    // from either the date or the conversion gives an empty string.
                    val puzzleDate = puzzleItem.date?.let { convertDateToPuzzler(it) }?.let { it } ?: ""
                    Text(
                        text = puzzleDate,
                        color = LocalCustomColorPalette.current.textColor,
                        fontWeight =  FontWeight.Normal,
                        style = MaterialTheme.typography.headlineSmall
                    )
                }
            }
        },
        navigationIcon = {
            IconButton(
                onClick = onBackPressed,
                modifier = Modifier
                    .size(30.dp)
                    .padding(start = 10.dp)
            ) {
                puzzleBackAction()
            }
        },
        actions = {
            IconButton(
                onClick = {
                   bookmarkPressed.invoke()
                },
                modifier = Modifier
                    .size(30.dp)
                    .padding(end = 10.dp)
            ) {
                // This bar keeps no bookmark flag of its own; the icon content is built from
                // puzzleItem alone.
                puzzleBookmarkIcon(puzzleItem)
            }
        },
        colors = topAppBarColors,
        scrollBehavior = scrollBehavior
    )
}
