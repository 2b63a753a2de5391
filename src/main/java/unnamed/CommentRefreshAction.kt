package unnamed

import android.webkit.WebView
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

/**
 * Action for refreshing the comment count of the current article.
 */
fun CommentRefreshAction(webView: WebView, viewModel: ArticleViewerViewModel): () -> Unit = {
    webView.post {
        // The fetch starts through webView.post, after pending UI messages run.
        viewModel.fetchCommentCountForCurrentArticle(
            CommentCountCallback(webView)
        )
    }
}
