package unnamed

import com.sollario.livesdk.util.translation.MessageBody
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

/**
 * Handler for article navigation messages.
 */
fun NavigateToArticleHandler(viewModel: ArticleViewerViewModel): (MessageBody) -> Unit = { messageBody: MessageBody ->
    viewModel.navigateToArticle(messageBody)
}
