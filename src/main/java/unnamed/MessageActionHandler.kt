/*
 * Maps a message's dataSection to view-model actions: "Hide" and "Show" toggle the action bar, and
 * "imageClicked" opens the gallery with the message content. Any other value is ignored.
 */
package unnamed

import com.sollario.livesdk.util.translation.MessageBody
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

/**
 * Handler for WebView messages, dispatched by their data section.
 */
fun MessageActionHandler(viewModel: ArticleViewerViewModel): (MessageBody) -> Unit = { messageBody: MessageBody ->
    when (messageBody.dataSection) {
        "Hide" -> viewModel.showActionBar(false)
        "Show" -> viewModel.showActionBar(true)
        "imageClicked" ->  {
            viewModel.galleryPressed(messageBody.content)
        }
    }
}
