/*
 * Reacts to screen events by moving the pager or opening the article screen. In-section events
 * animate the pager to the given index. Most-read and single-article events build a
 * slash-separated article route and navigate to it. All other events are ignored.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.navigation.NavController
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.util.Util
import kotlinx.coroutines.flow.FlowCollector

class ArticlePagerEventCollector(
    private val pagerState: PagerState,
    private val navController: NavController
) : FlowCollector<ScreenEvents> {
    override suspend fun emit(value: ScreenEvents) {
        when (value) {
            is ScreenEvents.NavigateToInSectionArticle -> pagerState.animateScrollToPage(value.index)

            is ScreenEvents.NavigateToMostReadArticle -> {
                // The article id is encoded only when it is non-empty and not a single space, so a
                // placeholder space reaches the route unchanged.
                var enArticleId = value.articleId
                if (enArticleId.isNotEmpty() && enArticleId != " ") enArticleId =
                    Util.safeEncodeNavParam(enArticleId)
                // A blank unique id becomes a space, so its route segment is never empty.
                val articleId = value.uniqueId.ifBlank { " " }
                navController.navigate(
                    "${Screens.ArticleScreen.route}/$enArticleId/" +
                            "${value.feedGuid}/" +
                            "${value.index}/${value.section}/${value.subsection}/${value.sectionName}/${value.category}/" +
                            "${articleId}/Navigation/false"
                )
            }

            is ScreenEvents.NavigateToSingleArticle -> {
                // An empty section name becomes a space, and a blank category falls back to that
                // section value, so an empty name with a blank category gives a space for both.
                val section = value.sectionName.ifEmpty { " " }
                val category = value.category.ifBlank { section }
                val feedGuid = value.feedGuid
                navController.navigate(
                    "${Screens.ArticleScreen.route}/${
                        Util.safeEncodeNavParam(
                            value.articleId
                        )
                    }/$feedGuid" +
                            "/0/0/0/$section/$category/ /Navigation/${value.fromBookmarks}"
                )
            }

            else -> Unit
        }
    }
}
