/*
 * Shows the user's bookmarked reader pages in a grid and lets them open or unbookmark each one.
 * BookmarkPagesList gets a view model from the SDK container, asks it to load the bookmarks once,
 * and redraws from the list its flow emits, or shows an empty-section placeholder when that list
 * is empty. Each entry goes to one of two cards. Template pages get their aspect ratio, scaling
 * and crop from the template name; other pages get a fixed cropped layout. Both cards open the
 * bookmark on tap, and their icon requests removal, switches to a spinner and shows a snackbar in
 * the caller's coroutine scope.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.mycontent.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.shared.ButtonIcons
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.util.TopCropTransformation
import com.sollario.livesdk.viewmodels.BookmarkedPagesViewModel
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.utilities.DeviceUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The snackbar state and coroutine scope come from the caller and are passed unchanged to every
 * card, so all cards share one snackbar host and launch into a scope this composable does not own.
 */
@Composable
fun BookmarkPagesList(
    snackbarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope,
    contentPageType: String
) {
    // Wrapped in remember so the factory's create runs only on first composition. Without it, each
    // recomposition would build a new view model and drop the state collected below.
    val viewModel: BookmarkedPagesViewModel = remember {
        SollaRioSdk
            .sollaRioSdkContainer
            .bookmarkedPagesViewModelFactory
            .create()
    }
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp.dp

    // The comparison is strict. A 720dp-wide screen gets 3 columns, while exactly 600dp or a 411dp
    // phone gets 2.
    val columnSize = if (screenWidthDp > 600.dp) 3 else 2

    // Collecting the flow as state makes each new emitted list recompose the grid.
    val mBookmarkedPages = viewModel.bookmarkedPagesFlow.collectAsState()
    // The key is the constant true, so the fetch runs once when this composable enters
    // composition, not on every recomposition. Its result comes back through the flow collected
    // above.
    LaunchedEffect(true) {
        viewModel.getBookmarkedPages()
    }

    if (mBookmarkedPages.value.isNotEmpty()) {
        LazyVerticalGrid(columns = GridCells.Fixed(columnSize)) {
            // Items are addressed by index without keys, so when the list changes, a grid slot can
            // be reused for a different page.
            items(count = mBookmarkedPages.value.size) { i ->
                val bookmarkedItem: BaseReaderPage = mBookmarkedPages.value[i]
                // Only TemplatePage instances reach the template card, which relies on this check
                // for its own cast.
                if (bookmarkedItem is TemplatePage) {
                    BookmarkedTemplatePageItem(bookmarkedItem, viewModel, snackbarHostState,coroutineScope)
                } else {
                    BookmarkedPageItem(bookmarkedItem,viewModel, snackbarHostState,coroutineScope)
                }
            }
        }
    } else {
        EmptySavedContentSection("pages")
    }
}

/**
 * This card is for template pages. Its layout is chosen from the page's template name, and it asks
 * for a smaller image than the generic card (base 110 versus 210).
 */
@Composable
fun BookmarkedTemplatePageItem(
        baseReaderPage: BaseReaderPage,
        viewModel: BookmarkedPagesViewModel,
        snackbarHostState: SnackbarHostState,
        coroutineScope: CoroutineScope
) {
    val context = LocalContext.current
    // The image size is the base times the density scale, rounded and passed as a string. For
    // example, a scale of 2.0 gives "220" and 2.625 gives 288.75, which rounds to "289".
    val displaySdkScale = (110 * DeviceUtils.getScreenDensityScale(context)).roundToInt().toString()
    val imageUrl = viewModel.getImageUrl(baseReaderPage, displaySdkScale)
    // This unchecked cast throws ClassCastException if a non-template page is passed. The list
    // above only calls this card for TemplatePage entries.
    val tempPage = baseReaderPage as TemplatePage

    // The ratio is width over height. With a 160dp-wide cell, 0.85 gives about 188dp of height for
    // the two PDF names, 1.5 gives about 107dp for the article templates, and 2/3 gives 240dp for
    // everything else.
    val aspectRatio =
            when (tempPage.originalTemplateName) {
                "page_pdf",
                "replica_pdf_page" -> 0.85f
                "templateArticle",
                "templateMultiArticles" -> 1.5f
                else -> 0.6666666666666666f
            }
    // PDF and article templates use Crop, so the image fills the box. Every other template uses
    // Fit, which shows the whole image inside the box.
    val contentScale =
            when (tempPage.originalTemplateName) {
                "page_pdf",
                "replica_pdf_page",
                "templateArticle",
                "templateMultiArticles" -> ContentScale.Crop
                else -> ContentScale.Fit
            }
    // Only the two PDF template names get TopCropTransformation. All other templates pass null.
    val transformation =
            when (tempPage.originalTemplateName) {
                "page_pdf",
                "replica_pdf_page" -> TopCropTransformation()
                else -> null
            }
    // This flag is set to true once removal is requested and swaps the bookmark icon for a
    // spinner.
    var processing by remember { mutableStateOf(false) }
    // Because slots are reused by index, a slot that now shows a different page gets a new URL.
    // That reruns this effect and clears a spinner left over from the previous page.
    LaunchedEffect(imageUrl) {
        // Use the imageUrl as a key to reset the cached value.
        processing = false
    }

    // The whole card is clickable and hands the page to loadBookmark together with the current
    // context.
    Column(
            modifier =
                    Modifier.padding(8.dp).clickable {
                        viewModel.loadBookmark(
                                context,
                                baseReaderPage
                        )
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // This string is resolved during composition because stringResource is composable and
        // cannot be called inside the click lambda or the coroutine below.
        val message = stringResource(R.string.ps_removing_bookmarking)
        DisplayImageFromUrl(
                url = imageUrl,
                modifier =
                        Modifier.fillMaxWidth()
                                .aspectRatio(aspectRatio)
                                .padding(bottom = 8.dp),
            imageScale = contentScale,
            transformation = transformation
        )
        val bookmarkTitle = viewModel.getBookmarkTitle(baseReaderPage)
        // An empty title is skipped entirely rather than shown as a blank line. The generic card
        // below always renders it.
        if (bookmarkTitle.isNotEmpty()) {
            Text(
                    text = bookmarkTitle,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.headlineMedium
            )
        }
        val bookmarkSubTitle = viewModel.getBookmarkSubTitle(baseReaderPage)
        if (bookmarkSubTitle.isNotEmpty()) {
            Text(
                    text = bookmarkSubTitle,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
            )
        }
        // SpaceBetween puts the date at the left edge and the icon or spinner at the right edge.
        Row(
                modifier = Modifier.padding(vertical = 4.dp, horizontal = 0.dp).fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text = viewModel.getBookmarkDate(baseReaderPage),
                    style = MaterialTheme.typography.bodyMedium
            )


            if (processing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = MaterialTheme.colorScheme.primary
                )
            } else {
                ButtonIcons(
                    resource = R.drawable.bookmarked,
                    width = 24.dp,
                    height = 24.dp
                ) {
                    // The steps run in this order: removal is requested, the spinner replaces the
                    // icon, and then the snackbar is shown. If the snackbar returns
                    // ActionPerformed, addBookmark is called with the same page.
                    viewModel.removeBookmark(
                        context,
                        baseReaderPage
                    )
                    processing = true
                    // showSnackbar suspends until the snackbar is dismissed or acted on, so it has
                    // to run in a coroutine. The caller's scope is used because the click lambda
                    // cannot suspend.
                    coroutineScope.launch {
                        val snackbarResult = snackbarHostState.showSnackbar(
                            message
                        )
                        if (snackbarResult == SnackbarResult.ActionPerformed) {
                            viewModel.addBookmark(baseReaderPage)
                        }
                    }
                }
            }
        }
    }
}

/**
 * This is the fallback card for pages that are not templates. It always uses a 0.85 ratio with
 * Crop and TopCropTransformation, whatever the page contains.
 */
@Composable
fun BookmarkedPageItem(
    baseReaderPage: BaseReaderPage,
    viewModel: BookmarkedPagesViewModel,
    snackbarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope
) {
    val context = LocalContext.current
    // This uses a larger base than the template card, so a density scale of 2.0 requests "420".
    val displaySdkScale = (210 * DeviceUtils.getScreenDensityScale(context)).roundToInt().toString()
    val imageUrl = viewModel.getImageUrl(baseReaderPage, displaySdkScale)

    var processing by remember { mutableStateOf(false) }
    LaunchedEffect(imageUrl) {
        // Use the imageUrl as a key to reset the cached value.
        processing = false
    }

    Column(
        modifier =
            Modifier.padding(8.dp).clickable {
                viewModel.loadBookmark(
                    context,
                    baseReaderPage
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val message = stringResource(R.string.ps_removing_bookmarking)
        DisplayImageFromUrl(
            url = imageUrl,
            modifier =
                Modifier.fillMaxWidth()
                    .aspectRatio(0.85f),
            imageScale = ContentScale.Crop,
            transformation = TopCropTransformation()
        )
        val bookmarkTitle = viewModel.getBookmarkTitle(baseReaderPage)
        // The title is always rendered, even when empty. Its top padding replaces the bottom
        // padding the template card puts on the image.
        Text(
            text = bookmarkTitle,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.headlineMedium
        )
        val bookmarkSubTitle = viewModel.getBookmarkSubTitle(baseReaderPage)
        // The subtitle is limited to one line here, while the template card allows two.
        Text(
            text = bookmarkSubTitle,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
        Row(
            modifier = Modifier.padding(vertical = 4.dp, horizontal = 0.dp).fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = viewModel.getBookmarkDate(baseReaderPage),
                style = MaterialTheme.typography.bodyMedium
            )

            if (processing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = MaterialTheme.colorScheme.primary
                )
            } else {
                ButtonIcons(
                    resource = R.drawable.bookmarked,
                    width = 24.dp,
                    height = 24.dp
                ) {
                    viewModel.removeBookmark(
                        context,
                        baseReaderPage
                    )
                    // The same removal, spinner and snackbar sequence as the template card. The
                    // spinner stays until the effect keyed on imageUrl clears it.
                    processing = true
                    coroutineScope.launch {
                        val snackbarResult = snackbarHostState.showSnackbar(
                            message
                        )
                        if (snackbarResult == SnackbarResult.ActionPerformed) {
                            viewModel.addBookmark(baseReaderPage)
                        }
                    }
                }
            }
        }
    }
}
