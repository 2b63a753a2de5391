/*
 * Loads one puzzle through a view model from the SDK container and shows its HTML5 version in a
 * JavaScript-enabled WebView, under a top bar with a back arrow and a bookmark toggle. puzzleId
 * starts a single fetch on entry, and the view model's state flow then decides what is drawn.
 * Nothing appears until a puzzle arrives, a loading screen shows while its technologies are null,
 * and a message shows when no html5 entry has a usable URL. Otherwise the web page is shown. The
 * top bar keeps its own bookmark flag, seeded from the puzzle and flipped after each call to
 * bookmarkPuzzle.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.ui.shared.ActionBarButton
import com.sollario.livesdk.ui.shared.LoadingScreen

// Empty content slot; renders nothing.
internal val puzzleViewerScreenLambda1: @Composable (() -> Unit) = {
}

internal val puzzleViewerBackIcon: @Composable (() -> Unit) = {
    Icon(
        painter = painterResource(id = R.drawable.back),
        contentDescription = "Back",
        modifier = Modifier.padding(4.dp),
        tint = LocalCustomColorPalette.current.iconTintColor
    )
}

@SuppressLint("SetJavaScriptEnabled")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PuzzleViewerScreen(puzzleId: String) {
    val context = LocalContext.current
    // remember keeps one view model instance while this composable stays in composition, so
    // recompositions don't call the factory again.
    val puzzleViewModel = remember {SollaRioSdk.sollaRioSdkContainer.puzzlesViewModelFactory.create() }
    val puzzlesState by remember { puzzleViewModel.state }.collectAsState()

    // Keyed on a constant, so the fetch runs once when the screen enters composition and is not
    // repeated if a different puzzleId is passed in later.
    LaunchedEffect(true) {
        puzzleViewModel.getPuzzle(puzzleId)
    }

    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    // While the state holds no puzzle, nothing is drawn at all, not even the top bar.
    if (puzzlesState.puzzle != null) {
        // The bookmark lambda reads puzzlesState when tapped, so it passes the puzzle current at
        // that moment and does nothing if that puzzle is null.
        Scaffold(modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection), topBar = {
            PuzzlesTopBar(
                puzzlesState.puzzle?.bookmarkStatus ?: false,
                scrollBehavior,
                { puzzlesState.puzzle?.let { puzzleViewModel.bookmarkPuzzle(it) } }
            )
        }, content = { contentPadding ->
            if (puzzlesState.puzzle?.technologies == null) {
                LoadingScreen()
            } else {
                // Picks the first technology whose programmingTechnology is exactly "html5". For
                // example, a list with a "flash" entry and an "html5" entry yields the html5
                // entry's url, while a list with no html5 entry yields null.
                val puzzleUrl = puzzlesState.puzzle?.technologies?.find { it.programmingTechnology == "html5" }?.url
                // Null and empty both end up here, so a puzzle with technologies but no usable
                // HTML5 link shows a message instead of a blank web view.
                if (puzzleUrl.isNullOrEmpty()) {
                    LoadingScreen("Unable to load puzzle")
                } else {
                    Column(
                        modifier = Modifier
                            .padding(contentPadding)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        var webView: WebView? = null
                        var puzzleWebViewClient: WebViewClient? = null
                        // Recreate the web view whenever a different puzzle is shown
                        key(puzzlesState.puzzle?.key) {
                            // The factory builds the WebView once per key, with JavaScript on and
                            // a plain WebViewClient, so followed links load inside this view. The
                            // update lambda is remembered per puzzleUrl, so the same instance
                            // survives recompositions and loadUrl runs again only when the URL
                            // changes.
                            AndroidView(
                                factory = { factoryContext ->
                                    WebView(factoryContext).also { view ->
                                        view.settings.javaScriptEnabled = true
                                        view.webViewClient = WebViewClient().also { puzzleWebViewClient = it }
                                        webView = view
                                    }
                                },
                                modifier = Modifier
                                    .clip(RectangleShape)
                                    .fillMaxSize(),
                                update = remember(puzzleUrl) { { view: WebView -> view.loadUrl(puzzleUrl) } }
                            )
                        }
                    }
                }
            }
        })
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PuzzlesTopBar(
    isBookmarked: Boolean,
    scrollBehavior: TopAppBarScrollBehavior,
    bookmarkPressed: () -> Unit
) {
    // remember has no key, so the flag takes isBookmarked from the first composition only. After
    // that it changes only through the bookmark tap below.
    val isBookmarkedState = remember { mutableStateOf(isBookmarked) }

    val context: OnBackPressedDispatcherOwner? = LocalOnBackPressedDispatcherOwner.current
    val backDispatcher: OnBackPressedDispatcher? = context?.onBackPressedDispatcher
    // If there is no dispatcher owner, the action does nothing. Because remember has no key, every
    // later tap uses the dispatcher seen on the first composition.
    val backAction = remember { { backDispatcher?.onBackPressed() } }

    Box(contentAlignment = Alignment.TopCenter) {
        Column {
            TopAppBar(
                title = {},
                navigationIcon = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {

                        val backPressed = remember {
                            { backAction() }
                        }

                        IconButton(onClick = { backPressed() }, modifier = Modifier.size(24.dp), content = {
                            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        })
                    }
                },
                actions = {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon follows the local flag, not the caller's value, so it swaps as
                        // soon as the user taps, without waiting for new state from the view
                        // model.
                        val icon = if (isBookmarkedState.value) R.drawable.bookmarked else R.drawable.unbookmarked
                        // Rebuilt whenever the caller passes a new bookmarkPressed lambda. The
                        // callback runs first, then the flag flips. Starting from false, one tap
                        // calls bookmarkPressed and shows bookmarked; a second tap calls it again
                        // and shows unbookmarked.
                        val bookmarkClick = remember(bookmarkPressed) {
                            {
                                bookmarkPressed()
                                isBookmarkedState.value = !isBookmarkedState.value
                            }
                        }
                        ActionBarButton(icon, onClick = bookmarkClick)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    titleContentColor = LocalCustomColorPalette.current.textColor,
                    navigationIconContentColor = LocalCustomColorPalette.current.iconColor,
                    actionIconContentColor = LocalCustomColorPalette.current.iconColor
                ),
                scrollBehavior = scrollBehavior
            )
        }
    }
}
