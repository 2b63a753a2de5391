package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel
import com.sollario.timessdk.SdkManagerInstance

/**
 * Custom WebViewClient for handling URL navigation and page lifecycle events.
 * Intercepts navigation requests to handle app-specific schemes and authentication.
 */
fun ArticleWebViewClient(
    viewModel: ArticleViewerViewModel,
    context: Context
): WebViewClient = object : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // Safely handle request and extract data
        if (request == null) {
            return false
        }

        // A request without a URL returns false, so the WebView loads it normally.
        val url = request.url?.toString() ?: return false
        val scheme = request.url?.scheme ?: ""

        // Log the request for debugging
        Log.d("ArticleViewer", "shouldOverrideUrlLoading called with URL: $url, scheme: $scheme")

        // Block intent:// URLs
        if (url.startsWith("intent://")) {
            Log.d("ArticleViewer", "Blocking intent URL navigation: $url")
            return true // Block the navigation
        }

        // Block navigation to about:blank completely
        if (url == "about:blank#blocked" || url == "about:blank") {
            Log.d("ArticleViewer", "Blocking navigation to blank page: $url")
            return true // Return true to block the navigation
        }

        // The contains check matches both http and https. Every such request returns true, so the
        // WebView never loads it itself and viewModel.openUrl is the only path it takes.
        return if (scheme.contains("http")) {
            val baseurl = request.url
            // Try to add the deviceId to the request if its a reader url
            val deviceIdUrl = viewModel.appConfig?.app?.articlebaseurl.orEmpty().let {
                if (request.url.toString().contains(it)) {
                    if (SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isLoggedIn() == true && viewModel.getDeviceId().isNotEmpty()) {
                        baseurl.buildUpon().appendQueryParameter("deviceId", viewModel.getDeviceId())
                            .build()
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            // The delegating wrapper keeps every property of the original request and overrides
            // only getUrl to return the rewritten Uri.
            viewModel.openUrl(deviceIdUrl?.let { uri -> object : WebResourceRequest by request { override fun getUrl(): Uri = uri } } ?: request, context)
            true
        } else {
            when (request.url.toString()) {
                "app://gallery" -> {
                    viewModel.galleryPressed("")
                    return true
                }
                "app://subscribe" -> {
                    viewModel.subscribePressed()
                    return true
                }
                "app://login" -> {
                    viewModel.loginPressed()
                    return true
                }
                "app://back" -> {
                    return true
                }
                "app://viafoura" -> {
                    viewModel.handleCommentingPressed(context)
                    return true
                }
                else -> {
                    // Any other non-http URL falls back to the default WebViewClient handling.
                    super.shouldOverrideUrlLoading(
                        view,
                        request
                    )
                }
            }

        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Only exact slider values are mapped: 15 gives 2x, 12 gives 1.75x, 9 gives 1.5x and 6
        // gives 1.25x. Any other value, such as 10, gives 1x.
        val fontSizeAdjustment = when (viewModel.sliderPosition) {
            15f -> 2f
            12f -> 1.75f
            9f -> 1.5f
            6f -> 1.25f
            else -> 1f
        }

        // Both scripts run after every finished page, so the page is expected to define
        // multiplyFontSize. The second script JSON-stringifies each posted message's data and
        // passes it to Android.receiveMessage.
        view?.loadUrl("javascript:multiplyFontSize(${fontSizeAdjustment})")
        view?.loadUrl("javascript:(function() {function receiveMessage(event) {\nAndroid.receiveMessage(JSON.stringify(event.data));\n}window.addEventListener(\"message\", receiveMessage, false);})()")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }
}
