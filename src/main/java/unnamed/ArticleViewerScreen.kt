/*
 * Shows a swipeable article reader: a screen composable loads the view model's article list, a
 * pager shows one WebView article per page, and a top bar acts on the article now in view. The
 * view model's LiveData (article list and load resource) drives the screen. The screen picks the
 * pager's first page from the navigation id and keeps the visible item in dataItem for the top
 * bar. View-model events come through one flow that is collected twice: once for undo snackbars
 * and once for gallery and commenting navigation. Each page fetches HTML into the view model's
 * cache, adds font and ad scripts, and sends link taps to custom tabs, external apps or the view
 * model. Font changes reach every live WebView through a shared map from page to WebView.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import androidx.navigation.NavController
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.managers.entitlements.EntitlementsManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ResourceError
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.articleviewerscreen.FontSlider
import com.sollario.livesdk.ui.shared.CustomActionBar
import com.sollario.livesdk.ui.shared.DisplayErrorUI
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.AndroidWidgetInterface
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.util.translation.JavaScriptInterface
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import java.net.URLDecoder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import com.sollario.livesdk.ui.util.SnackbarManager

/**
 * Entry composable for the article reader. It copies the navigation arguments into a remembered
 * view model and starts the list load and the event collectors once. It then renders one of three
 * states from articlesResource: a spinner while loading, the top bar and pager on success with a
 * non-empty list, or the top bar and an error view on failure. The `dataItem` state holds the
 * article on the visible page. The pager sets it on each page change, and the list observer
 * replaces it when the list changes, so the bookmark icon follows both swipes and bookmark or undo
 * updates.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleViewerScreen(uniqueId:String, articleContent:String, feedGuid:String, index:Int, section:Int, subSection:Int, sectionName:String, category:String, navigationType:String, navController: NavController, openGallery: (String, String) -> Unit, navigateUp: () -> Unit, fromBookmarks: Boolean = false) {
    // The factory runs only on the first composition, so the same view model lives as long as this
    // composable is in the composition. The assignments below run again on every recomposition
    // with the current arguments.
    val viewModel = remember { SollaRioSdk.sollaRioSdkContainer.articleViewerViewModelFactory.create() }
    viewModel.articleContent = articleContent
    viewModel.feedGuid = feedGuid
    viewModel.section = section
    viewModel.subSection = subSection
    // Section name and category come in encoded as navigation parameters. If decoding returns
    // null, an empty string is stored instead, so the view model never holds null here.
    viewModel.sectionName = Util.Companion.safeDecodeNavParam(sectionName) ?: ""
    viewModel.category = Util.Companion.safeDecodeNavParam(category) ?: ""
    viewModel.fromBookmarks = fromBookmarks
    
    val context = LocalContext.current

    // Article on the page now shown. It is null until the pager's page-change collector first
    // runs, so the top bar can get a null item on the first frame.
    val dataItem = remember { mutableStateOf<ArticlesItem?>(null) }
    // A counter whose only job is to be read inside isBookmarked. Each increment makes the derived
    // value recompute, even when dataItem was set to a value equal to the old one. With
    // mutableStateOf's default structural-equality policy, such a write would not notify readers.
    val refreshTrigger = remember { mutableStateOf(0) }
    
    val isBookmarked = remember {
        derivedStateOf {
            refreshTrigger.value // This forces recomputation when the trigger changes
            dataItem.value?.bookmarkStatus == true
        }
    }
    // This is never set to false here, so the AnimatedVisibility wrappers below always show the
    // top bar.
    val showActionBar = remember { mutableStateOf(true)}
    val snackbarHostState = remember { SnackbarHostState() }
    
    // State to track if the current cancellation should be respected
    val currentCancelAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    
    // The key never changes, so this runs once while the screen is in composition.
    // populateArticlesList is called before collect because collect suspends for the flow's
    // lifetime, and nothing after it in this block would run.
    LaunchedEffect(true) {
        viewModel.populateArticlesList()
        viewModel.sharedFlow.collect {
            when (it) {
                is ScreenEvents.ShowSnackbar -> {
                    // Store the cancellation action for this specific snackbar
                    currentCancelAction.value = it.cancelAction
                    
                    // showSnackbar queues calls behind a mutex, and these snackbars are
                    // Indefinite. Without this dismiss, a second event would wait until the user
                    // closed the first snackbar.
                    snackbarHostState.currentSnackbarData?.dismiss()
                    // Handle the case where snackbar might be dismissed immediately
                    try {
                        // This suspends until the snackbar ends. The custom Undo button runs the
                        // cancel action itself and then calls dismiss(), so that path ends with
                        // Dismissed and the action runs once. The ActionPerformed branch covers
                        // only an ActionPerformed result coming from somewhere else.
                        snackbarHostState.showSnackbar(
                            message = it.message,
                            actionLabel = it.okLabel, // This is the "Undo" action
                            duration = SnackbarDuration.Indefinite,
                            withDismissAction = true
                        ).also { result ->
                            // Only trigger cancelAction if user explicitly pressed Undo (ActionPerformed)
                            when (result) {
                                SnackbarResult.ActionPerformed -> {
                                    // User wants to undo this action
                                    it.cancelAction?.invoke()
                                }
                                SnackbarResult.Dismissed -> {
                                    // User didn't want to undo, keep the change
                                }
                            }
                            // Clear the cancellation action after handling
                            currentCancelAction.value = null
                        }
                    } catch (e: CancellationException) {
                        // If cancelled, clear the action reference
                        currentCancelAction.value = null
                        // Rethrown so the coroutine still cancels when the screen leaves
                        // composition. Only the stored undo reference is dropped first.
                        throw e
                    }
                }
                else -> Unit
            }
        }
    }
    
    // Shows app-wide messages from SnackbarManager. Each one is shown as Indefinite and then
    // bounded by its own duration through withTimeoutOrNull. When the time runs out, the
    // showSnackbar call is cancelled, which removes the snackbar, and the next message can follow.
    LaunchedEffect(true) {
        SnackbarManager.messages.collect {
            withTimeoutOrNull(it.duration) { snackbarHostState.showSnackbar(it.message, duration = SnackbarDuration.Indefinite) }
        }
    }

    // A second collector of the same view-model flow. It handles only gallery and commenting
    // events, while the first collector handles only snackbar events. Each collector ignores the
    // other's event types through `else -> Unit`.
    LaunchedEffect(true) {
        viewModel.sharedFlow.collect {
            when (it) {
                is ScreenEvents.NavigateToGallery -> {
                    openGallery(it.imageJson, it.imageIndex)
                }
                is ScreenEvents.NavigateToCommenting -> {
                    // The article id is encoded before it is appended as a path segment. An id
                    // containing "/" would otherwise split the route.
                    navController.navigate(Screens.CommentingScreen.route + "/" + Util.safeEncodeNavParam(it.articleId))
                }
                else -> Unit
            }
        }
    }
    val articles = viewModel.articleList.observeAsState()
    val articlesResource = viewModel.articlesResource.observeAsState(initial = Resource.Loading())
    
    // Re-keyed on any change to the list or the load resource. This keeps the shown article in
    // step with the list, for example after a bookmark toggle or its undo. It does nothing until
    // dataItem is set and the list is non-null.
    LaunchedEffect(articles.value, articlesResource.value) {
        Log.d("ArticleViewerScreen", "LaunchedEffect triggered - articles.value changed")
        if (articles.value != null) {
            Log.d("ArticleViewerScreen", "Found ${articles.value!!.size} articles in list")
            if (dataItem.value != null) {
                Log.d("ArticleViewerScreen", "Looking for match for current item: ${dataItem.value!!.headline} (bookmark: ${dataItem.value!!.bookmarkStatus})")
                
                // An entry matches on uniqueID or on a normalized headline. This means the same
                // story is still found if its id changed but its headline did not. The first match
                // in list order wins.
                val updatedItem = articles.value!!.find { newItem ->
                    newItem?.uniqueID == dataItem.value!!.uniqueID || HeadlineNormalizer.areEqual(newItem?.headline, dataItem.value!!.headline)
                }
                if (updatedItem != null) {
                    Log.d("ArticleViewerScreen", "Found matching article: ${updatedItem.headline} with bookmark status: ${updatedItem.bookmarkStatus}")
                    Log.d("ArticleViewerScreen", "🔄 Force updating dataItem: bookmark status ${dataItem.value!!.bookmarkStatus} → ${updatedItem.bookmarkStatus}")
                    
                    // Check if this is a cancellation action
                    if (dataItem.value!!.bookmarkStatus == false && updatedItem.bookmarkStatus == true) {
                        Log.d("ArticleViewerScreen", "🎯 CANCEL ACTION DETECTED: Restoring bookmark from false to true")
                    }
                    
                    // Force a complete refresh of the dataItem by creating a new reference
                    val finalUpdatedItem = try {
                        // A fresh instance is stored so state readers get a new reference. If
                        // copying throws, the list's own object is used instead.
                        updatedItem.copy()
                    } catch (e: Exception) {
                        Log.d("ArticleViewerScreen", "No copy method available, using direct reference")
                        updatedItem
                    }
                    
                    dataItem.value = finalUpdatedItem
                    
                    // Increment refresh trigger to force isBookmarked recomputation
                    refreshTrigger.value = refreshTrigger.value + 1
                    Log.d("ArticleViewerScreen", "🔄 Updated dataItem and incremented refreshTrigger to ${refreshTrigger.value}")
                } else {
                    Log.d("ArticleViewerScreen", "No matching article found in updated list")
                }
            } else {
                Log.d("ArticleViewerScreen", "dataItem is null, cannot update")
            }
        } else {
            Log.d("ArticleViewerScreen", "articles.value is null")
        }
    }
    
    val color = colorResource(R.color.ps_light_gray)
    // The scroll behavior is handed to the top bar only. Nothing here connects it to the pager
    // with nestedScroll.
    val scrolledBehaviour = TopAppBarDefaults.enterAlwaysScrollBehavior()
    
    // The system back press does the same three steps as the top bar's back button: it records the
    // dismissal, sets the SDK's returning-from-article flag, and navigates up.
    BackHandler {
        // Handle back button press
        viewModel.trackArticleDismiss()
        
        // Mark that the user is returning from an article
        SollaRioSdk.isReturningFromArticle = true
        
        navigateUp()
    }
    
    Scaffold(
        topBar = {},
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data ->
                Snackbar(
                    action = {
                        TextButton(
                            onClick = {
                                data.visuals.actionLabel?.let {
                                    // This is the "Undo" button - user wants to respect the cancellation
                                    Log.d("ArticleViewerScreen", "User pressed Undo - calling cancelAction")
                                    currentCancelAction.value?.invoke()
                                    currentCancelAction.value = null
                                }
                                // Dismiss clears both buttons and triggers Dismissed result
                                data.dismiss()
                            }
                        ) {
                            Text(text = data.visuals.actionLabel ?: "", color = Color.White)
                        }
                    }
                ) {
                    Text(text = data.visuals.message)
                }
            }
        },
        content = { paddingValues: PaddingValues ->
            when (articlesResource.value) {
                is Resource.Loading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }
                }
                is Resource.Success -> {
                    // A Success result with a null or empty list draws nothing, not even the top
                    // bar.
                    if (articles.value != null && articles.value!!.isNotEmpty()) {
                        Column(modifier = Modifier.padding(paddingValues), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            AnimatedVisibility(visible = showActionBar.value) {
                                TopBar(isBookmarked.value, dataItem.value, viewModel, color, context, scrolledBehaviour, snackbarHostState, navigateUp)
                            }
                            // The pager reports each visible page here. The item is read fresh
                            // from the view model's list, and getOrNull gives null when the page
                            // index is past the end. The counter bump makes isBookmarked
                            // recompute.
                            ArticlePager(navigationType = navigationType, uniqueId = uniqueId, viewModel = viewModel, articles = articles, values = paddingValues, navController = navController, pageChanged = { page ->
                                dataItem.value = viewModel.articleList.value?.getOrNull(page)
                                refreshTrigger.value = refreshTrigger.value + 1
                            })
                        }
                    }
                }
                is Resource.Error -> {
                    var title: String? = null
                    var buttonText: String? = null
                    var message: String? = null
                    //Set default Error Messages when the error is unknown
                    if (ResourceError.UNKNOWN_ERROR == articlesResource.value.errorType) {
                        message = stringResource(R.string.error_unknown)
                        buttonText = ""
                        title = ""
                    }
                    Column(modifier = Modifier.padding(paddingValues), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        AnimatedVisibility(visible = showActionBar.value) {
                            TopBar(isBookmarked.value, dataItem.value, viewModel, color, context, scrolledBehaviour, snackbarHostState, navigateUp)
                        }
                        // Each text falls back to its translated resource string only when the
                        // value above is still null. The secondary-font flag defaults to false
                        // when any step of the config chain is null.
                        DisplayErrorUI(message = message ?: TranslateString.getTranslation(stringResource(R.string.ps_offline_message_no_internet)), title = title ?: TranslateString.getTranslation(stringResource(R.string.ps_offline_message_title)), button = buttonText ?: TranslateString.getTranslation(stringResource(R.string.ps_tapToRetry)), useSecondaryFont = viewModel.appConfig?.app?.theme?.themesettings?.useSecondaryFont ?: false)
                    }
                }
                else -> {

                }
            }
        }
    )
}

/**
 * Top bar for the article on the current page. It works out whether audio is offered, then wires
 * each action-bar button to view-model calls: back, audio, share, font slider, bookmark and
 * commenting. A divider and the font slider follow beneath it. Share and bookmark do nothing while
 * dataItem is null. Audio and commenting are still passed through with whatever item or context
 * they receive.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(isBookmarked: Boolean, dataItem: ArticlesItem?, viewModel: ArticleViewerViewModel, color: Color, context: Context, scrollBehavior: TopAppBarScrollBehavior, snackbarState: SnackbarHostState, pressedBack: () -> Unit) {
    // This local context shadows the context parameter, so every lambda below uses the
    // composition's LocalContext.
    val context = LocalContext.current
    // Audio should be disabled if the article is not free and the user is neither logged in nor subscribed
    val audioAvailable = EntitlementsManager.checkEntitlements(dataItem?.contentAccessLevel).let { access ->
        if (access == AccessLevelType.AccessLevel.FREE) {
            true
        } else {
            ReaderManagerInstance.getInstance()?.let { manager ->
                val securityManager = manager.securityManager
                securityManager?.let {
                    it.isLoggedIn || it.hasSubscription()
                } ?: false
            } ?: false
        }
    }.let { entitled ->
        if (!entitled) {
            // Audio is offered only when the first step found the user entitled. An entitled user
            // gets true in both branches below, whatever audioFile holds.
            false
        } else if (!dataItem?.audioFile.isNullOrEmpty()) {
            true
        } else {
            true
        }
    }
    
    Box(contentAlignment = Alignment.TopCenter) {
        Column {
            CustomActionBar(
                bookmarked = isBookmarked, 
                hasAudio = audioAvailable,
                backPressed = {
                    viewModel.trackArticleDismiss()
                    SollaRioSdk.isReturningFromArticle = true
                    pressedBack()
                },
                audioPressed = { viewModel.pressedAudio(dataItem) },
                sharePressed = { dataItem?.let { 
                    viewModel.trackArticleShareEvent(it)
                    viewModel.pressedShare(it, context) 
                } },
                fontPressed = { viewModel.showSlider = !viewModel.showSlider },
                bookmarkPressed = { _ -> dataItem?.let { 
                    viewModel.trackArticleBookmarkEvent(it)
                    viewModel.bookmarkArticle(it) 
                } },
                scrollBehavior = scrollBehavior,
                hasCommenting = viewModel.hasCommenting(),
                commentingPressed = { viewModel.handleCommentingPressed(context) }
            )
            Spacer(
                modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(color)
            )
            FontSlider(viewModel)
        }
    }
}

/**
 * Horizontal pager over the view model's article list. The starting page is the article whose id
 * or share link matches the decoded navigation id, or else the view model's pageIndex. It shares a
 * page-to-WebView map with every ArticlePage so one slider change can resize text on all pages. It
 * reports each page change to the caller and hides the font slider on any touch down.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun ArticlePager(uniqueId:String, navigationType: String, viewModel: ArticleViewerViewModel, articles: State<List<ArticlesItem?>?>, values: PaddingValues, navController: NavController, pageChanged: (Int) -> Unit) {
    // Remember WebViews for font size updates across pages
    val webViewMap = remember { mutableMapOf<Int, WebView>() }
    // The id arrives URL-encoded. For example, "a%2Fb" becomes "a/b". URLDecoder also turns "+"
    // into a space.
    val decodedUniqueId = URLDecoder.decode(uniqueId, "UTF-8")
    val articleList = viewModel.articleList.value
    // An empty id never matches. When there is no match, indexOfFirst returns -1, takeIf turns
    // that into null, and the pager starts at viewModel.pageIndex.
    val index: Int? = articleList?.indexOfFirst { article ->
        // Compare with the decoded uniqueID since navigation passes encoded values
        (decodedUniqueId.isNotEmpty()) && (article?.uniqueID == decodedUniqueId || article?.shareLink == decodedUniqueId)
    }?.takeIf { it != -1 }
    
    // Use the found index or fallback to pageIndex
    val initialPage = index ?: viewModel.pageIndex
    
    // The page count reads the state with !!. The caller composes this pager only when the list is
    // non-null and non-empty. The initial page is used only when the pager state is first created.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { articles.value!!.size })
    // Use LaunchedEffect to update font size for all WebViews immediately when slider changes
    // This works across all pages without requiring individual page updates
    LaunchedEffect(viewModel.sliderPosition) {
        val sliderPosition = viewModel.sliderPosition
        // Calculate font multiplier based on actual slider position
        val fontMultiplier = when (sliderPosition) {
            15f -> 2.0f
            12f -> 1.75f
            9f -> 1.5f
            6f -> 1.25f
            else -> 1.0f
        }
        // Update all WebViews with the multiplier
        webViewMap.values.forEach { webView ->
            try {
                // Posted to each WebView's own thread, because loadUrl must run on the thread that
                // owns the view.
                webView.post {
                    webView.loadUrl("javascript:multiplyFontSize($fontMultiplier)")
                }
            } catch (e: Exception) {
                Log.e("ArticlePager", "Failed to update font size for WebView", e)
            }
        }
    }
    
    
    // Track page changes
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once and then only on distinct changes. This is
        // how dataItem gets its first value.
        snapshotFlow { pagerState.currentPage }
            .collect { page ->
                pageChanged(page)
            }
    }

    // The touch filter returns false, so the event is not consumed and the pager still swipes and
    // scrolls normally. It only uses each ACTION_DOWN to close the font slider.
    HorizontalPager(modifier = Modifier
        .pointerInteropFilter {
            if (it.action == MotionEvent.ACTION_DOWN) {
                Log.v("TAPTAG", "Pressed")
                viewModel.showSlider = false
            }
            false
        }
        .fillMaxSize()
        .padding(0.dp), state = pagerState) { page ->
        LazyColumn(modifier = Modifier.fillMaxSize(),
            content = {
                item {
                    // Each page is a one-item LazyColumn. Its item fills the page, so the WebView
                    // inside gets the full page height.
                    Column(modifier = Modifier.fillParentMaxSize()) {
                        ArticlePage(viewModel = viewModel, page, webViewMap)
                    }
                }
            })
    }
}

/**
 * Renders one pager page from the view model's HTML cache. A missing entry, or the "No Internet"
 * marker, starts a fetch once when the page enters composition. The marker itself shows an error
 * view, and any other cached string is shown in a WebView. Nothing is drawn while the entry is
 * still null.
 */
@Composable
fun ArticlePage(viewModel: ArticleViewerViewModel, page: Int, webViewMap: MutableMap<Int, WebView>) {
    val context = LocalContext.current
    val html = viewModel.htmlCache[page]
    // Stays at 10 because nothing here writes to it. It is passed to RememberWebView as
    // articleFontSize.
    val fontSize = remember { mutableFloatStateOf(10F) }
    val isDarkMode = LocalIsDarkMode.current

    // Passed to fetchHTML as the theme value: "ps-dark-mode" in dark mode, otherwise an empty
    // string. The dark-mode flag is read once, when the fetch starts.
    val themeValue = if (isDarkMode) "ps-dark-mode" else ""
    // The `html` value checked here is the one read at this composition. A page that enters
    // composition again with an error entry fetches again.
    LaunchedEffect(true) {
        // Force refresh if cache is "No Internet" to attempt fetching again
        if (html == null || html == "No Internet") {
            viewModel.fetchHTML(page, context, themeValue)
            Log.d("ArticlePage", "fetchHTML called for page $page")
        }
    }
    if (html != null){
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            when (html) {
                "No Internet" -> {
                    DisplayErrorUI(useSecondaryFont = viewModel.appConfig?.app?.theme?.themesettings?.useSecondaryFont ?: false)
                }
                else -> {
                    // Relative links and resources in the article resolve against the configured
                    // article base URL. When none is set, the app's Android resources are used.
                    val baseUrl = viewModel.appConfig?.app?.articlebaseurl ?: "file:///android_res/"
                    RememberWebView(viewModel = viewModel, baseurl = baseUrl, html = html, articleFontSize = fontSize.floatValue, page = page, webViewMap = webViewMap, isDarkMode = LocalIsDarkMode.current)
                }
            }
        }
    }
}

/**
 * Hosts a single article's HTML in an Android WebView and records it in the shared map under its
 * page number. It sets up the clients that route links and pop-up windows, the JavaScript bridges
 * and the dark or light background. It injects font-preload and cookie scripts into the HTML
 * before loading it. When the page leaves composition, the WebView is destroyed, removed from the
 * map and reported to the view model.
 */
@Composable
fun RememberWebView(
    viewModel: ArticleViewerViewModel,
    baseurl: String,
    html: String,
    articleFontSize: Float,
    page: Int,
    webViewMap: MutableMap<Int, WebView>,
    isDarkMode: Boolean
) {
    val context = LocalContext.current
    val state = remember { WebViewState(html) }
    // A plain local, not remembered. factory sets it when the view is created, update sets it
    // again after each recomposition, and the dispose and slider blocks read it through their
    // captured closures.
    var webView: WebView? = null
    var fontMultiplier = when(viewModel.sliderPosition) {
        15f -> 2.0f
        12f -> 1.75f
        9f -> 1.5f
        6f -> 1.25f
        else -> 1.0f
    }
    // Runs once when this page leaves composition, for example when it is paged out of view. The
    // WebView is destroyed and dropped from the shared map so the pager's slider effect no longer
    // posts to it. The view model is then told about the page change.
    DisposableEffect(Unit) {
        onDispose{
            webView?.destroy()
            webView = null
            webViewMap.remove(page)
            viewModel.handlePageChange(page)
        }
    }

    // Saves the slider setting and pushes the new multiplier to this page's WebView. It uses the
    // same mapping as the pager, so 12 gives 1.75. The call does nothing while webView is still
    // null.
    LaunchedEffect(viewModel.sliderPosition) {
        viewModel.storeTextSizeValue()
        fontMultiplier = when(viewModel.sliderPosition) {
            15f -> 2.0f
            12f -> 1.75f
            9f -> 1.5f
            6f -> 1.25f
            else -> 1.0f
        }
        webView?.loadUrl("javascript:multiplyFontSize($fontMultiplier)")
    }
    AndroidView(factory = { context ->
                    webView = WebView(context)
                    webViewMap[page] = webView!!
                    webView!!.let { wv ->
                        var loaded = false
                        // A WebView has a single chrome client and a single web client. Both are
                        // set here, before the HTML is loaded, so the first progress callbacks and
                        // link taps already go through them.
                        wv.webChromeClient = object : WebChromeClient() {
                            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                                super.onProgressChanged(view, newProgress)
                                // Progress can reach 100 more than once. The loaded flag makes the
                                // setup below run only on the first time.
                                if (loaded || newProgress < 100) return
                                
                                loaded = true
                                
                                // The injected helper functions are set up first. The listener
                                // setup and the text-size save come after them.
                                wv.loadUrl("javascript:insertScriptTagsAndFunctions()")

                                // The boolean is sent as a quoted JavaScript string, so the page
                                // receives 'true' or 'false', not a boolean.
                                wv.loadUrl("javascript:addJSListeners('${viewModel.isInAdintendoRewardsEnabledFeed()}')")

                                viewModel.storeTextSizeValue()
                            }
                            
                            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                                // Only proceed if this is a user gesture (actual user interaction)
                                if (!isUserGesture) {
                                    Log.d("WebViewChrome", "Chrome onCreateWindow blocked - not a user gesture")
                                    // Returning false here opens no new window. Pop-ups that
                                    // script opens without a user tap are dropped.
                                    return false
                                }
                                
                                // Create a temporary WebView to capture the URL before it loads externally
                                val tempWebView = WebView(context)
                                // The new window is given to a throwaway WebView through the
                                // transport message. This returns false when the message is
                                // missing or holds no transport.
                                val webViewTransport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
                                webViewTransport.webView = tempWebView
                                resultMsg.sendToTarget()
                                
                                // Set up a client to capture the URL and prevent external loading
                                tempWebView.webViewClient = object : WebViewClient() {
                                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                                        val uri = request?.url ?: return false
                                        val customUrl = uri.toString().replace("customtabs##", "https://")
                                        val shouldOpen = CustomTabClicksManager.shouldOpenCustomTab(customUrl)
                                        Log.d("WebViewChrome", "Chrome onCreateWindow customUrl=$customUrl handled shouldOpen=$shouldOpen")
                                        if (shouldOpen) {
                                            CustomTabClicksManager.saveCustomTabClick(customUrl)
                                            // The styling falls back to 0 when the theme or its
                                            // customTabStyling value is null.
                                            CustomTabLauncher(context).launchCustomTab(customUrl, viewModel.appConfig?.app?.theme?.customTabStyling ?: 0)
                                            viewModel.trackUrlOpening(customUrl)
                                        }
                                        // Return true to prevent the URL from loading externally
                                        return true
                                    }
                                }
                                
                                return false // Still return false to prevent default webview behavior
                            }
                        }
                        wv.webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                // A missing or empty URL returns false, so the WebView handles it
                                // itself.
                                val url = request?.url?.toString() ?: return false
                                if (url.isEmpty()) return false
                                when {
                                    // The marker is matched anywhere in the URL, not only at the
                                    // start, and every copy of it is replaced. Unlike the pop-up
                                    // path, this path neither saves the click nor tracks the URL.
                                    url.contains("customtabs##") -> {
                                        val cleanUrl = url.replace("customtabs##", "https://")
                                        if (CustomTabClicksManager.shouldOpenCustomTab(cleanUrl)) {
                                            CustomTabLauncher(context = context).launchCustomTab(cleanUrl, viewModel.appConfig?.app?.theme?.customTabStyling ?: 0)
                                        }
                                    }
                                    url.contains("openInExternalApp##") -> {
                                        // The marker is removed to get the real URL. If nothing is
                                        // left, false is returned and the WebView handles the
                                        // original URL.
                                        val cleanUrl = url.replace("openInExternalApp##", "")
                                        if (cleanUrl.isEmpty()) return false
                                        
                                        if (CustomTabClicksManager.shouldOpenCustomTab(cleanUrl)) {
                                            try {
                                                // Opens the URL with ACTION_VIEW in whatever app
                                                // claims it. When no app can handle it, the error is
                                                // only logged and the tap is still consumed.
                                                context.startActivity(Intent(Intent.ACTION_VIEW, cleanUrl.toUri()))
                                            } catch (e: ActivityNotFoundException) {
                                                Log.e("WebView", "No app found to open external link", e)
                                            }
                                        }
                                    }
                                    // The page's own links (subscribe, log in, gallery, comments).
                                    url.startsWith("app://") -> ArticleWebViewClient(viewModel, context).shouldOverrideUrlLoading(view, request)
                                    else -> {
                                        SharedAppUtils.loadUrl(context, url)
                                    }
                                }
                                // Every non-empty URL is consumed here, so the article WebView
                                // never navigates away from the loaded HTML. Links go to a custom
                                // tab, an external app, the view model (app://) or SharedAppUtils.loadUrl.
                                return true
                            }
                        }

                        // JavaScript must be on for the javascript: calls, the injected scripts
                        // and the bridge objects added below.
                        wv.settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            loadWithOverviewMode = true
                            builtInZoomControls = true
                            // iOS-like user agent
                            userAgentString = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1"
                        }
                        
                        // Set WebView background color based on theme
                        wv.setBackgroundColor(if (isDarkMode) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                        
                        wv.clipToOutline = true
                        // Wrap-content height lets the view take its height from the article,
                        // inside the LazyColumn item.
                        wv.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        // Page scripts reach each bridge by the name given here: "Android",
                        // "AndroidInterface" and "AndroidWidgetInterface". Renaming one breaks the
                        // calls that use it.
                        wv.addJavascriptInterface(
                            JavaScriptInterface(NavigateToArticleHandler(viewModel)),
                            "Android"
                        )

                        wv.addJavascriptInterface(
                            JavaScriptInterface(MessageActionHandler(viewModel)),
                            "AndroidInterface"
                        )

                        // AndroidWidgetInterface for ad widget communication
                        wv.addJavascriptInterface(
                            AndroidWidgetInterface(viewModel) {
                                // The callback posts requestLayout to the view's thread, so the
                                // WebView measures its wrap-content height again.
                                wv.post { wv.requestLayout() }
                            },
                            "AndroidWidgetInterface"
                        )
                        var processedHtml = html
                        // Empty HTML loads the base URL directly and skips every injection below.
                        if (processedHtml.isNotEmpty()) {
                            // Calculate the font size multiplier based on current settings
                            val currentSliderPosition = viewModel.sliderPosition
                            // Uses the same mapping as the effects above. The starting multiplier
                            // goes straight into the injected script, so text appears at its final
                            // size on first paint.
                            val currentFontMultiplier = when(currentSliderPosition) {
                                15f -> 2.0f
                                12f -> 1.75f
                                9f -> 1.5f
                                6f -> 1.25f
                                else -> 1.0f
                            }
                            
                            // Load cookie security patch
                            val cookiePatchJs = try {
                                // A missing or unreadable asset gives an empty string, and the
                                // cookie patch step below is then skipped.
                                context.assets.open("cookie_security_patch.js").bufferedReader(Charsets.UTF_8).use { it.readText() }
                            } catch (e: Throwable) {
                                Log.e("WebView", "Failed to load cookie security patch", e)
                                ""
                            }

                            // Hides the body until the font size multiplier has been applied
                            val combinedScripts = """
                                <style id="font-preload-hide">
                                    body { opacity: 0 !important; transition: opacity 0.05s ease-in; }
                                    body.font-ready { opacity: 1 !important; }
                                </style>
                                <script>
                                    // Poll for multiplyFontSize function, call it, then show the body
                                    (function waitForMultiplyFontSize() {
                                        if (typeof multiplyFontSize === 'function') {
                                            multiplyFontSize($currentFontMultiplier);
                                            // Show the body after font size is applied
                                            requestAnimationFrame(function() {
                                                document.body.classList.add('font-ready');
                                            });
                                        } else if (document.body) {
                                            setTimeout(waitForMultiplyFontSize, 5);
                                        } else {
                                            // Body not ready yet, wait for DOMContentLoaded
                                            document.addEventListener('DOMContentLoaded', waitForMultiplyFontSize);
                                        }
                                    })();
                                    // Fallback: show body after 500ms even if multiplyFontSize isn't available
                                    setTimeout(function() {
                                        if (document.body && !document.body.classList.contains('font-ready')) {
                                            document.body.classList.add('font-ready');
                                        }
                                    }, 500);
                                </script>
                            """.trimIndent()
                            
                            // First, inject cookie patch into GPT script if present
                            if (cookiePatchJs.isNotEmpty()) {
                                // The patch goes in front of the ad script only when the tag's
                                // text matches exactly. Any other attributes, attribute order or
                                // spacing leave the HTML unchanged.
                                processedHtml = processedHtml.replace(
                                    "<script async src=\"https://securepubads.g.doubleclick.net/tag/js/gpt.js\"></script>",
                                    "<script>\n$cookiePatchJs\n</script>\n<script async src=\"https://securepubads.g.doubleclick.net/tag/js/gpt.js\"></script>"
                                )
                            }
                            
                            // Inject scripts at the beginning of <head> if present, or at <html> start
                            processedHtml = when {
                                // The scripts go right after the opening tag, so they run before
                                // the body renders. The match is exact: "<head>" matches, but
                                // "<head lang=…>" does not. Every copy of the tag is replaced.
                                // When there is no head, "<html><body>…" becomes
                                // "<html>\n<head>…scripts…</head><body>…". When neither tag is
                                // present, the scripts are put in front of the HTML.
                                processedHtml.contains("<head>") -> processedHtml.replace("<head>", "<head>\n$combinedScripts")
                                processedHtml.contains("<html>") -> processedHtml.replace("<html>", "<html>\n<head>$combinedScripts</head>")
                                else -> combinedScripts + "\n" + processedHtml
                            }
                            
                            Log.d("WebView", "Loading content with initial font size: $currentFontMultiplier")
                            // The base URL resolves relative resources and links. The HTML is
                            // given as UTF-8 text, and no history URL is set.
                            wv.loadDataWithBaseURL(baseurl, processedHtml, "text/html", "UTF-8", null)
                        } else {
                            wv.loadUrl(baseurl)
                        }
                        wv
                    }
                }, modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RectangleShape), update = {
                webView = it
            })
}

// The config model holds no custom-tab styling yet: read as absent until it does (a member of that
// name takes precedence over this).
private val com.sollario.livesdk.appconfig.Theme.customTabStyling: Int? get() = null
