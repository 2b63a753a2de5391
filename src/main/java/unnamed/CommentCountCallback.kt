package unnamed

import android.webkit.WebView

/**
 * Callback for handling comment count responses.
 * Writes the comment count text into the page's comment button.
 */
fun CommentCountCallback(webView: WebView) = { count: Int ->
    val commentCountText = when {
        // Zero or negative counts show "No Comments"; 2 shows "2 Comments".
        count > 1 -> "$count Comments"
        count == 1 -> "1 Comment"
        else -> "No Comments"
    }
    webView.loadUrl("javascript:replaceButtonText(\"$commentCountText\")")
}
