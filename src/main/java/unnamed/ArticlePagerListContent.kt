/*
 * Adapts a page to a LazyListScope builder: invoking it adds a single item whose content is an
 * ArticlePagerItemContent for the same articles, page, view model and web view map.
 */
package unnamed

import android.webkit.WebView
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

class ArticlePagerListContent(
    private val articles: State<List<ArticlesItem>?>,
    private val page: Int,
    private val viewModel: ArticleViewerViewModel,
    private val webViewMap: MutableMap<Int, WebView>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            with(ArticlePagerItemContent(articles, page, viewModel, webViewMap)) {
                invoke()
            }
        }
    }
}
