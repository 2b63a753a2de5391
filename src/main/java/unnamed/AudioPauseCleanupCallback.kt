/*
 * Receives the result string of a WebView script run and logs it with this callback's page number.
 */
package unnamed

import android.util.Log
import android.webkit.ValueCallback

class AudioPauseCleanupCallback (
    private val page: Int
): ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("ArticleViewer", "Audio pause cleanup result for page $page: $value")
    }
}
