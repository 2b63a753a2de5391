/*
 * Renders one pager page inside a lazy list item. When the article at that page is marked as not
 * loading its URL, it shows ArticlePage. Otherwise it shows the article's share link in a web
 * view, or an error view when there is no link.
 */
package unnamed

import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.ui.shared.DisplayErrorUI
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

class ArticlePagerItemContent(
    private val articles: State<List<ArticlesItem>?>,
    private val page: Int,
    private val viewModel: ArticleViewerViewModel,
    private val webViewMap: MutableMap<Int, WebView>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null article list gives a null article, which takes the web-view branch.
        val article = articles.value?.get(page)

        // The flag is compared with false so that a null article or a null flag falls to the else
        // branch.
        if (article?.isLoadArticleUrl == false) {
            ArticlePage(
                viewModel = viewModel,
                page = page,
                webViewMap = webViewMap
            )
        } else {

            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                if (!article?.shareLink.isNullOrEmpty()) {
                    val isDarkMode = localIsDarkMode.current
                    RememberWebView(
                        viewModel,
                        article?.shareLink ?: "",
                        "",
                        10f,
                        page,
                        webViewMap,
                        isDarkMode
                    )
                }else{
                    // The error view uses the secondary font only when the whole config chain is
                    // present and the setting is true.
                    val isAppConfigSecondaryFont = viewModel.appConfig?.app?.theme?.themesettings?.useSecondaryFont == true
                    DisplayErrorUI(useSecondaryFont = isAppConfigSecondaryFont)
                }
            }
        }
    }
}
