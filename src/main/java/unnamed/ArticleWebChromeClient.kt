package unnamed

import android.content.Context
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel
import kotlin.jvm.internal.Ref

/**
 * Custom WebChromeClient for handling JavaScript console messages.
 * Logs console messages and attempts to open SoundCloud direct track URL
 * if the intent URL fails in a web viewer.
 */
fun ArticleWebChromeClient(
    soundCloudHandled: Ref.BooleanRef,
    webView: WebView,
    viewModel: ArticleViewerViewModel,
    context: Context
): WebChromeClient = object : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val message = consoleMessage?.message() ?: ""
        val level = consoleMessage?.messageLevel()
        val lineNumber = consoleMessage?.lineNumber()
        val sourceId = consoleMessage?.sourceId()

        // Log console messages for debugging
        Log.d("WebView Console", "$level: $message -- From line $lineNumber of $sourceId")

        // Check if this is a SoundCloud intent URL error and try to handle it as a fallback
        if (message.contains("intent://tracks:") &&
            message.contains("Failed to execute 'open'") &&
            !soundCloudHandled.element
        ) {
            // The flag is set before parsing, so repeats of this error are ignored until it is
            // reset.
            Log.d("ArticleViewer", "Detected SoundCloud intent URL error in console: $message")

            // Prevent multiple handling attempts
            soundCloudHandled.element = true

            // Extract the intent URL from the error message
            val intentStart = message.indexOf("intent://tracks:")
            if (intentStart != -1) {
                // The URL runs up to the next single quote, the one closing it in the message.
                val intentEnd = message.indexOf("'", intentStart)
                if (intentEnd != -1) {
                    val intentUrl = message.substring(intentStart, intentEnd)

                    try {
                        // Extract track ID from intent URL
                        val tracksStart = intentUrl.indexOf("tracks:") + 7
                        val tracksEnd = intentUrl.indexOf("#", tracksStart)
                        if (tracksStart > 6 && tracksEnd > tracksStart) {
                            val trackId = intentUrl.substring(tracksStart, tracksEnd)
                            Log.d("ArticleViewer", "Attempting to resolve SoundCloud track ID: $trackId")

                            // Build web URL from track ID
                            val webUrl = "https://soundcloud.com/_/tracks/$trackId"
                            Log.d("ArticleViewer", "Opening SoundCloud direct track URL: $webUrl")

                            // Open this URL through openUrl
                            webView.post {
                                // The flag goes back to false 3 s after openUrl, so identical
                                // errors within that window are skipped.
                                viewModel.openUrl(webUrl, context)

                                // Reset the flag after 3 seconds
                                webView.postDelayed({ soundCloudHandled.element = false }, 3000)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("ArticleViewer", "Failed to extract track ID from console error", e)
                        // Cleared so a later error can try again.
                        soundCloudHandled.element = false
                    }
                }
            }
        }

        // The message is never reported as consumed here.
        return super.onConsoleMessage(consoleMessage)
    }
}
