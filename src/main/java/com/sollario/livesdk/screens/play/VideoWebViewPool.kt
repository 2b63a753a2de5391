/*
 * Pools WebViews for video pages on top of BaseWebViewPool, setting up each one for JavaScript
 * playback and deciding when a pooled view can skip reloading. It also keeps a set of "played"
 * video keys, where each key is a URL normalized by getVideoUrlFromUrl, so different YouTube links
 * to one video share a key. The pool clears a video's played mark when its WebView is evicted,
 * when a data sync reports its URL as orphaned, or when its iframe is refreshed.
 */
package com.sollario.livesdk.screens.play

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri

object VideoWebViewPool : BaseWebViewPool<WebViewClient, FullScreenChromeClient>() {

    private const val MAX_POOL_SIZE = 12
    override val maxPoolSize: Int = MAX_POOL_SIZE

    override val poolName: String = "VideoWebViewPool"

    /**
     * Holds only normalized keys. Mark, unmark and check all go through getVideoUrlFromUrl so that
     * they agree.
     */
    private val playedVideos = mutableSetOf<String>()

    fun isYouTubeUrl(url: String): Boolean {
        val uri: Uri = try {
            url.toUri()
        } catch (e: Exception) {
            return false
        }
        val host = uri.host?.lowercase() ?: return false
        // This is a substring test on the lowercased host, so hosts such as m.youtube.com also
        // count.
        return host.contains("youtube.com") || host.contains("youtu.be")
    }

    fun markVideoAsPlayed(url: String) {
        val videoUrl = getVideoUrlFromUrl(url)
        playedVideos.add(videoUrl)
    }

    fun unmarkVideoAsPlayed(url: String) {
        val videoUrl = getVideoUrlFromUrl(url)
        playedVideos.remove(videoUrl)
    }

    fun wasVideoPlayed(url: String): Boolean {
        val videoUrl = getVideoUrlFromUrl(url)
        return playedVideos.contains(videoUrl)
    }

    // YouTube links are normalized to their embed form so every variant maps to the same key
    fun getVideoUrlFromUrl(url: String): String {
        return if (isYouTubeUrl(url)) {
            convertYouTubeToEmbedUrl(url)
        } else {
            url
        }
    }

    fun refreshYoutubeIframe(webView: WebView, videoUrl: String) {
        webView.evaluateJavascript("refreshIframe()", null)
        // Clearing the mark makes wasVideoPlayed return false once the page's refreshIframe
        // function has reloaded the player.
        unmarkVideoAsPlayed(videoUrl)
    }

    fun convertYouTubeToEmbedUrl(url: String): String {
        return try {
            val uri = url.toUri()
            // The embed branch must come before the plain youtube.com branch, because embed URLs
            // carry no v parameter. For example, youtube.com/watch?v=abc gives abc from the query,
            // and youtu.be/abc gives abc from the last path segment.
            val videoId = when {
                uri.host?.contains("youtube.com") == true && uri.path?.startsWith("/embed/") == true -> {
                    uri.lastPathSegment
                }
                uri.host?.contains("youtube.com") == true -> {
                    uri.getQueryParameter("v")
                }
                uri.host?.contains("youtu.be") == true -> {
                    uri.lastPathSegment
                }
                else -> null
            }

            // When no ID is found, the raw URL is returned, so the raw URL itself becomes the
            // played key.
            if (!videoId.isNullOrEmpty()) {
                "https://www.youtube.com/embed/$videoId"
            } else {
                Log.w(poolName, "Could not extract video ID from URL: $url")
                url
            }
        } catch (e: Exception) {
            Log.e(poolName, "Error converting YouTube URL: $url")
            url
        }
    }

    override fun configureWebViewSettings(webView: WebView, context: Context) {
        webView.apply {
            setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)

            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                blockNetworkImage = false
                blockNetworkLoads = false
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(false)
                javaScriptCanOpenWindowsAutomatically = true
                loadsImagesAutomatically = true
                // This lets videos autoplay without a tap.
                mediaPlaybackRequiresUserGesture = false
            }
        }
    }

    // A pooled WebView that already holds real content or injected HTML needs no reload
    override fun shouldSkipLoading(url: String): Boolean {
        // With no pooled view for this URL, the method returns false, so the caller loads the
        // page.
        val existingWebView = getWebView(url) ?: return false
        return (existingWebView.url != null && existingWebView.url != "about:blank") ||
                (existingWebView.originalUrl?.startsWith("data:text/html") == true)
    }

    override fun onWebViewEvicted(url: String) {
        unmarkVideoAsPlayed(url)
    }

    override fun onDataSync(orphanedUrls: List<String>) {
        orphanedUrls.forEach { url ->
            unmarkVideoAsPlayed(url)
        }
    }

    fun validateAndNormalizeUrl(url: String): String? {
        if (url.isBlank()) return null

        val httpUrlRegex = Regex("^https?://.*", RegexOption.IGNORE_CASE)
        return if (url.matches(httpUrlRegex)) {
            url.trim()
        } else {
            null
        }
    }
}
