package com.sollario.livesdk.screens.puzzles

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Icon
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PuzzlerPuzzlesViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The back icon of the puzzler puzzle's top bar. */
@Composable
internal fun puzzleBackAction() {
    puzzlerBackIcon()
}

/** The bookmark icon of the top bar, filled while the puzzle is bookmarked. */
@Composable
internal fun puzzleBookmarkIcon(puzzleItem: PuzzleItem) {
    Icon(
        painter = painterResource(if (puzzleItem.bookmarkStatus) R.drawable.bookmarked else R.drawable.unbookmarked),
        contentDescription = "Bookmark",
        tint = LocalCustomColorPalette.current.iconTintColor
    )
}

/** Bookmarks or unbookmarks the puzzle and says so in the snackbar. */
internal fun puzzleBookmarkAction(
    puzzle: PuzzleItem,
    viewModel: PuzzlerPuzzlesViewModel,
    coroutineScope: CoroutineScope,
    context: Context,
    snackbarHostState: SnackbarHostState
): () -> Unit = {
    viewModel.bookmarkPuzzle(puzzle)
    val message = context.getString(if (puzzle.bookmarkStatus) R.string.ps_bookmarking_puzzle else R.string.ps_removing_puzzle)
    coroutineScope.launch {
        snackbarHostState.currentSnackbarData?.dismiss()
        snackbarHostState.showSnackbar(TranslateString.getTranslation(message) ?: message)
    }
}

/** The snackbar of the puzzler puzzle screen: the message alone. */
internal fun puzzlerSnackbar(snackbarHostState: SnackbarHostState): @Composable (SnackbarData) -> Unit = { data ->
    CustomSnackBar(message = data.visuals.message, showCancel = false, onCancel = { snackbarHostState.currentSnackbarData?.dismiss() })
}

/** Builds the puzzle's web view (scripts, storage and the unzipped local files allowed) and keeps it and the cookie store in the holders. */
@SuppressLint("SetJavaScriptEnabled")
internal fun puzzleWebViewFactory(webView: Ref.ObjectRef<WebView>, cookieManager: Ref.ObjectRef<CookieManager>): (Context) -> WebView = { context ->
    WebView(context).also { view ->
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.settings.allowFileAccess = true
        view.webViewClient = WebViewClient()
        cookieManager.element = CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(view, true)
        }
        webView.element = view
    }
}

/** Loads the view model's current puzzle URL when the web view shows another page. */
internal fun puzzleWebViewUpdate(observableUrl: State<String?>): (WebView) -> Unit = { view ->
    val url = observableUrl.value
    if (!url.isNullOrEmpty() && view.url != url) view.loadUrl(url)
}
