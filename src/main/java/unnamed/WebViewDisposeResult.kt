package unnamed

import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel
import kotlin.jvm.internal.Ref

/**
 * DisposableEffect result for a page's WebView.
 *
 * Cleans up WebView state when the composable leaves composition:
 * - Clears WebViewState for this page
 * - Removes WebView from the webViewMap
 * - Pauses any playing audio by executing JavaScript
 */
fun WebViewDisposeResult(
    webViewState: WebViewState,
    webViewMap: MutableMap<Int, WebView>,
    page: Int,
    web: Ref.ObjectRef<WebView?>,
    viewModel: ArticleViewerViewModel
): DisposableEffectResult = object : DisposableEffectResult {
    // Store state and the map entry are cleared first, so they happen even when web.element is
    // null or the script fails. The script pauses and rewinds playing media, then blanks
    // SoundCloud iframes and restores their src 50 ms later, reloading the embed stopped.
    // AudioPauseCleanupCallback(page) gets the script's result.
    override fun dispose() {
        // Clear the WebViewState for this page
        webViewState.currentUrl = ""

        // Remove from active webViews map
        webViewMap.remove(page)

        // Stop audio playback by evaluating JavaScript
        web.element?.let { mWeb ->
            try {
                // Execute JavaScript to pause all HTML5 audio/video elements
                // and stop any SoundCloud embeds by clearing their src
                mWeb.evaluateJavascript(
                    """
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

                                console.log('Audio paused on dispose for page: $page');
                            } catch(e) {
                                console.log('Error pausing audio on dispose:', e);
                            }
                        })();
                    """.trimIndent(),
                    AudioPauseCleanupCallback(page)
                )
            } catch (e: Exception) {
                // Failures are only logged, so dispose still reaches the lastOpenedArticle reset
                // below.
                Log.e("ArticleViewer", "Failed to execute audio pause script for page $page on dispose", e)
            }
        }

        // Reset lastOpenedArticle unless logging in via the article
        if (!viewModel.isLoginViaArticle) {
            // Left untouched while isLoginViaArticle is true; otherwise cleared each time any page
            // disposes.
            SollaRioSdk.setLastOpenedArticle(null)
        }
    }
}
