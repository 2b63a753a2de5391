/*
 * Shows the user's bookmarked articles or videos as an animated list, or an empty-state section
 * when there are none. The composable gets a view model from the SDK container, asks it once to
 * load bookmarks, and collects its event flow to turn click events into article-screen routes.
 * Rows call back into the view model for clicks, sharing, audio and bookmark removal. Removal
 * shows a translated snackbar on the caller's coroutine scope and adds the item back only when the
 * snackbar result is ActionPerformed. The contentType value "videos" switches both the load
 * request and the row layout.
 */
package com.sollario.livesdk.screens.mycontent.components.subscreens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.mycontent.components.ArticleBookmarkListItem
import com.sollario.livesdk.screens.mycontent.components.EmptySavedContentSection
import com.sollario.livesdk.ui.cards.LargeVideoCard
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.BookmarkArticlesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun BookmarkArticlesList(
  navController: NavHostController,
  snackbarHostState: SnackbarHostState,
  contentType : String,
  coroutineScope: CoroutineScope
) {

  // remember keeps one view model across recompositions; without it each recomposition would
  // create a new one and lose the loaded list.
  val viewModel = remember { SollaRioSdk.sollaRioSdkContainer.bookmarkArticlesListViewModelFactory.create() }

  val isLoadingFlow: StateFlow<Boolean> = viewModel.isLoading

  // collectAsState turns the flow into Compose state, so the loading visibility recomposes when
  // the value changes.
  val isLoading = isLoadingFlow.collectAsState()

  val showList = remember { mutableStateOf(false) }

  //Short pause before the list is shown
  LaunchedEffect(true) {
    // The 100 ms delay keeps showList false briefly, so the list fades in after the first
    // composition instead of appearing at once.
    delay(100)
    showList.value = true
  }

  // Keyed on a constant, this collector starts once when the composable enters composition and
  // runs until it leaves.
  LaunchedEffect(true) {
    viewModel.sharedFlow.collect { events ->
      when (events) {
        is ScreenEvents.NavigateToSingleArticle -> {

          // Category fallback: a blank category uses sectionName, and an empty sectionName becomes
          // a single space so the route segment is never empty. For example, category "" with
          // section "Sport" gives "Sport", and both empty gives " ".
          val cat = if(events.category.isBlank()) events.sectionName.ifEmpty { " " } else events.category.ifEmpty { events.sectionName.ifEmpty { " " } }
          val sectionName = events.sectionName.ifEmpty { " " }
          val feedGuid = events.feedGuid

          // The route is positional: article id, feed guid, three "0" fields, section, category, a
          // space field, the literal "Navigation", then fromBookmarks. This order must match the
          // route that ArticleScreen declares.
          navController.navigate(
            Screens.ArticleScreen.route + "/" +
                    Util.safeEncodeNavParam(events.articleId) + "/" +
                    feedGuid + "/" +
                    "0" + "/" +
                    "0" + "/" +
                    "0" + "/" +
                    "${sectionName}" + "/" +
                    "${cat}" + "/" +
                    " " + "/Navigation/" +
                    events.fromBookmarks
          )
        }

        is ScreenEvents.NavigateToArticle -> {
          // Only the article id goes through safeEncodeNavParam; the section and category are
          // inserted as given, with no blank fallback in this branch.
          val articleId = Util.safeEncodeNavParam(events.articleId)
          val feedGuid = events.feedGuid
          // Unlike the single-article branch, the last segment here is always true rather than
          // taken from the event.
          navController.navigate(
            Screens.ArticleScreen.route +
                    "/$articleId" +
                    "/$feedGuid" +
                    "/0" +
                    "/0" +
                    "/0" +
                    "/${events.sectionName}" +
                    "/${events.category}" +
                    "/ " +
                    "/Navigation/" + true
          )
        }
        else -> {}
      }
    }
  }

  LaunchedEffect(true) {
    // Passes true to request video bookmarks; any other contentType requests articles.
    viewModel.getBookmarkedArticles(contentType == "videos")
  }

  AnimatedVisibility(
    visible = isLoading.value,
    enter = fadeIn(animationSpec = tween(250)),
    exit = fadeOut(animationSpec = tween(250)),
  ) {

  }

  // This check ignores isLoading, so the empty-state section also shows while the list is still
  // empty during loading.
  AnimatedVisibility(
    visible = viewModel.articlesList.isEmpty(),
    enter = fadeIn(animationSpec = tween(250)),
    exit = fadeOut(animationSpec = tween(250)),
  ) {

    EmptySavedContentSection(contentType)
  }

  // Both conditions must hold, so the list waits for the initial delay even if the data arrives
  // first.
  AnimatedVisibility(
    visible = viewModel.articlesList.isNotEmpty() && showList.value,
    enter = fadeIn(animationSpec = tween(250)),
    exit = fadeOut(animationSpec = tween(250)),
  ) {

    val context = LocalContext.current

    LazyColumn {

      items(
        count = viewModel.articlesList.size,
        key = { index ->

          val article = viewModel.articlesList.getOrNull(index)

          if(contentType == "videos") {
            (article?.articleId ?: "unknown") + "_" + (article?.videoURL ?: "no_video") + "_" + (article?.articleHeadline ?: "no_headline")
          } else {
            (article?.articleId ?: "unknown") + "_" + (article?.articleHeadline ?: "no_headline")
          }
        }) { index ->

        val item = viewModel.articlesList[index]

        // Each row picks its card type from contentType, matching the key format chosen above.
        if(contentType != "videos") {

          // animateItem relies on the stable keys to animate row placement when bookmarks are
          // removed or restored.
          ArticleBookmarkListItem(
            modifier = Modifier.animateItem(
              placementSpec = tween(250, easing = LinearOutSlowInEasing)
            ),
            item,
            item.sectionName,
            articleClicked = { viewModel.articleClicked(item.articleFeedGuid, item.articleId, index) },
            sharedClicked = {
              viewModel.trackArticleShareEvent(it)
              viewModel.pressedShare(it, context)
            },
            audioClicked  = { viewModel.pressedAudio(it) } ,
            bookmarkClicked = { card, deleteBookmarkCallback ->

              viewModel.removeBookmarkedItem(card)

              coroutineScope.launch {

                // If no translation is found, let skips the snackbar, result stays null and the
                // removal is kept.
                val snackbarText = TranslateString.getTranslation("deletingArticleBookmark")

                val result = snackbarText?.let {
                  snackbarHostState
                    .showSnackbar(
                      message = it
                    )
                }
                // Only ActionPerformed undoes the removal, by running the card's callback and
                // adding the item back. A dismissal or a null result leaves it removed.
                when (result) {
                  SnackbarResult.ActionPerformed -> {

                    deleteBookmarkCallback()
                    viewModel.addBookmarkedItem(card)
                  }
                  else -> {
                    //Removal will remain
                  }
                }
              }

            },
            shouldShowBottomDivider = index != viewModel.articlesList.lastIndex

          )

        } else {
          // The video branch passes the view model straight into the card. Its removal flow
          // matches the article branch but uses its own translation key.
          LargeVideoCard(
            item,
            viewModel,
            wasClicked = { viewModel.articleClicked(item.articleFeedGuid, item.articleId, index) },
            audioClicked = { viewModel.pressedAudio(it)},
            sharedClicked = {
              viewModel.trackArticleShareEvent(it)
              viewModel.pressedShare(it, context) },
            bookmarkClicked = { card, deleteBookmarkCallback ->
              viewModel.removeBookmarkedItem(card)

              coroutineScope.launch {

                val snackbarText = TranslateString.getTranslation("deletingPuzzleBookmark")

                val result = snackbarText?.let {
                  snackbarHostState
                    .showSnackbar(
                      message = it
                    )
                }
                when (result) {
                  SnackbarResult.ActionPerformed -> {

                    deleteBookmarkCallback()
                    viewModel.addBookmarkedItem(card)
                  }
                  else -> {
                    //Removal will remain
                  }
                }
              }
            }
          )
        }
      }
    }
  }
}
