/*
 * Shows a puzzle's web page in an embedded WebView under a top bar with a bookmark toggle, and
 * overlays a spinner until the page finishes loading. The puzzle is found by looking up the given
 * url in the view model's collected puzzle list, and nothing is drawn while no puzzle matches. A
 * bookmark press calls the view model right away, then shows a snackbar whose result can trigger a
 * second toggle. The WebView is kept in remembered state so the AndroidView factory can reuse the
 * same instance.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.screens

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.WebviewPuzzleViewModel
import kotlinx.coroutines.launch

@Composable
fun WebviewLoader(
    modifier: Modifier = Modifier,
    url: String? = null,
    heading: String? = null,
    subHeading: String? = null
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val topAppBarState = TopAppBarDefaults.pinnedScrollBehavior()
    // The view model comes straight from the SDK container's factory and is held by remember, so
    // it lasts only while this composable stays in the composition.
    val viewModel = remember { SollaRioSdk.sollaRioSdkContainer.webviewPuzzleViewModelFactory.create() }
    // This starts as true so the spinner shows at once, and the page-finished callback set in
    // update turns it off.
    val webViewLoaded = remember { mutableStateOf(true) }
    // The factory checks this first, so a recreated AndroidView gets the existing WebView back
    // instead of building a new one.
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val puzzleState = remember { viewModel.puzzleScreenState }.collectAsState()

    // Keying on url and the puzzle list reruns the lookup each time the view model emits a new
    // list, so a puzzle that arrives later still gets shown.
    val puzzleItem = remember(url, puzzleState.value.puzzles) {
        derivedStateOf {
            url?.let { viewModel.getPuzzleItem(it) }
        }
    }

    val bookmarkClickHandler: (PuzzleDetails) -> Unit = { puzzleDetails ->
        // Update bookmark immediately
        viewModel.bookmarkPuzzle(puzzleDetails)
        // Show snackbar
        scope.launch {
            // The message is picked from bookmarkStatus on the passed object, then run through
            // TranslateString before display.
            val message = if (puzzleDetails.bookmarkStatus) // true when adding bookmark
                TranslateString.getTranslation(context.getString(R.string.ps_bookmarking_puzzle))
            else
                TranslateString.getTranslation(context.getString(R.string.ps_removing_puzzle))

            // showSnackbar suspends until the snackbar closes, and only an action result leads to
            // calling bookmarkPuzzle a second time.
            val result = snackbarHostState.showSnackbar(
                message = message,
            )
            when (result) {
                SnackbarResult.ActionPerformed -> {
                    // Reverse the action if the snackbar action is pressed
                    viewModel.bookmarkPuzzle(puzzleDetails) // Reverse back
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    puzzleItem.value?.let { puzzle ->

        Scaffold(
            modifier = Modifier.nestedScroll(topAppBarState.nestedScrollConnection),
            topBar = {
                WebviewPuzzleTopBar(
                    puzzle, heading, subHeading, topAppBarState,
                    bookmarkPressed = {
                        bookmarkClickHandler.invoke(puzzle)
                    },
                )
            }
        ) { paddingValues ->

            AndroidView(
                factory = { context ->
                    webViewRef.value ?: WebView(context).apply {
                        webViewRef.value = this
                        // This default client keeps link navigation inside the WebView, and update
                        // replaces it with one that also reports when a page finishes.
                        webViewClient = WebViewClient()
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true
                        settings.mediaPlaybackRequiresUserGesture = true
                        // With LOAD_CACHE_ELSE_NETWORK, cached resources are used even when
                        // expired, and the network is contacted only for resources missing from
                        // the cache.
                        settings.cacheMode = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK
                    }
                },
                modifier = modifier.padding(paddingValues),
                update = { webView ->

                    webViewRef.value.let {
                        // update runs after creation and again on later recompositions, and each
                        // run installs a fresh client and calls loadUrl again.
                        it?.webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                webViewLoaded.value = false
                            }
                        }
                    }
                    if (!url.isNullOrEmpty()) {
                        // A null or empty url skips loading, so the spinner stays up because
                        // onPageFinished never fires.
                        webView.loadUrl(url)
                    }
                }
            )
            // The spinner uses the same scaffold padding, so it sits below the top bar, and
            // nothing here sets the flag back to true once the first page finishes.
            if (webViewLoaded.value) {
                Box(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }
}
