/*
 * Handles each new current page index from the pager. It first asks every other page's web view to
 * stop its media. Then, when an article exists at the new index, it records an article view unless
 * that article was the last one opened, and stores it as the SDK's last opened article. Finally it
 * saves the index on the view model and reports it through pageChanged, so pageIndex holds the
 * previously handled page when the next value arrives.
 */
package unnamed

import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import com.sollario.livesdk.LastArticle
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel
import kotlinx.coroutines.flow.FlowCollector

class ArticlePagerPageChangeCollector(
    private val webViewMap: MutableMap<Int, WebView>,
    private val articles: State<List<ArticlesItem>?>,
    private val viewModel: ArticleViewerViewModel,
    private val navigationType: String,
    private val pageChanged: (Int) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {

        // Pause audio on all other pages
        webViewMap.forEach { (page, webView) ->
            if (page != value) {
                try {
                    // The script pauses and rewinds playing audio and video, and blanks each
                    // SoundCloud iframe before restoring its source after 50 ms.
                    val pauseScript = """
                (function() {
                    try {
                        // Stop HTML5 audio/video elements
                        document.querySelectorAll('audio, video').forEach(function(el) {
                            if (!el.paused) {
                                el.pause();
                                el.currentTime = 0;
                            }
                        });

                        // Force stop SoundCloud embeds by temporarily clearing iframe src
                        document.querySelectorAll('iframe[src*="soundcloud"]').forEach(function(iframe) {
                            var originalSrc = iframe.src;
                            iframe.src = 'about:blank';
                            setTimeout(function() {
                                iframe.src = originalSrc;
                            }, 50);
                        });

                        console.log('Audio paused for page $page');
                    } catch(e) {
                        console.log('Error pausing audio:', e);
                    }
                })();
            """.trimIndent()

                    // The script is posted to run on the web view's own thread rather than from
                    // the collector's coroutine.
                    webView.post {
                        webView.evaluateJavascript(pauseScript.removePrefix("javascript:")) { result ->
                            Log.d("ArticleViewer", "Audio pause script result for page $page: $result")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ArticleViewer", "Failed to pause audio on page $page", e)
                }
            }
        }

        val article = articles.value?.get(value)
        if (article != null) {
            //To ensure we are not double tracking
            if (SollaRioSdk.getLastOpenedArticle()?.guid != article.uniqueID) {
                // An index that differs from the stored pageIndex means the user swiped. For
                // example, opening at page 3 with pageIndex 3 tracks with navigationType, or with
                // "Navigation" if that is blank, while moving on to page 4 tracks "Swipe".
                if (value != viewModel.pageIndex) {
                    viewModel.trackArticleView(article, "Swipe")
                } else {
                    viewModel.trackArticleView(
                        article,
                        navigationType.ifBlank { "Navigation" })
                }

            }
            val lastArticle = LastArticle(
                article.uniqueID!!,
                viewModel.articleContent,
                article.articleFeedGuid ?: " ",
                viewModel.sectionName,
                viewModel.sectionName,
                value,
                viewModel.section,
                viewModel.subSection,
                viewModel.fromBookmarks
            )
            // The slider is hidden whenever an article page becomes current.
            viewModel.showSlider = false
            SollaRioSdk.setLastOpenedArticle(lastArticle)
        }

        Log.d("ArticleViewer", "Page changed to $value")
        viewModel.pageIndex = value
        pageChanged(value)
    }
}
