package com.sollario.livesdk.screens.play

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

private const val TAG = "VideoWebview"

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun VideoWebview(
    modifier: Modifier = Modifier,
    hasAccess: Boolean,
    videoUrl: String,
    referrerUrl: String
) {
    val context = LocalContext.current
    var isLoading by remember { mutableStateOf(true) }
    val backgroundColor = MaterialTheme.colorScheme.background.toArgb()

    // Validate the video URL before creating the WebView
    // This prevents issues with incorrectly formed or missing video URLs
    val validatedUrl = remember(videoUrl) {
        validateUrl(videoUrl)
    }

    // If the URL is invalid, don't create or display the WebView
    if (validatedUrl == null) {
        Log.w(TAG, "Invalid video URL: $videoUrl")
        return
    }

    // Load HTML template for YouTube embeds
    val htmlTemplate = remember {
        try {
            context.resources.openRawResource(R.raw.youtube_iframe_template)
                .bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load HTML template: ${e.message}")
            null
        }
    }

    // Create WebView with proper lifecycle management
    val webView = remember(validatedUrl) {
        WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(backgroundColor)

            // Set up WebChromeClient for fullscreen video support
            webChromeClient = FullScreenChromeClient(context as ComponentActivity)

            // Set up WebViewClient for handling page lifecycle and errors
            // This handles loading states and external link handling
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    isLoading = false
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    Log.e(TAG, "WebView error for $validatedUrl: ${error?.description}")
                    isLoading = false
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Open navigated URLs in an external app instead of inside the WebView
                    return request?.url?.toString()?.let { url ->
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                            true
                        } catch (e: Exception) {
                            Log.e(TAG, "Failed to open external URL: $url")
                            false
                        }
                    } ?: false
                }
            }

            // Configure WebView settings for video playback
            settings.apply {
                // Enable JavaScript for video players that require it
                javaScriptEnabled = true

                // Enable DOM storage to allow video players to store data
                domStorageEnabled = true

                // Allow autoplay without user gesture
                mediaPlaybackRequiresUserGesture = false

                // Fit the page to the view width
                loadWithOverviewMode = true
                useWideViewPort = true

                // Use the default cache behaviour
                cacheMode = WebSettings.LOAD_DEFAULT

                // Allow mixed content (HTTP and HTTPS) for broader compatibility
                // Some video players might need this depending on their implementation
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

                // Disable zooming to prevent layout shift
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
            }
            
            // For YouTube videos, use our HTML template with YouTube IFrame API
            if (isYouTubeUrl(validatedUrl) && htmlTemplate != null) {
                // Convert YouTube URL to embed URL
                val embedUrl = convertToYouTubeEmbed(validatedUrl)
                val videoPlayerUrl = "$embedUrl?rel=0&showinfo=0&iv_load_policy=3&modestbranding=1&playsinline=1"
                val html = htmlTemplate.replace("{{VIDEO_URL}}", percentEncodeMarkup(videoPlayerUrl))
                val baseUrl = referrerUrl.takeIf { it.isNotBlank() } ?: "https://www.youtube.com/"
                Log.d(TAG, "Loading YouTube video with referrer: $baseUrl")
                
                // Load the HTML with YouTube API
                this.loadDataWithBaseURL(
                    baseUrl,
                    html,
                    "text/html",
                    "utf-8",
                    null
                )
            } else {
                // For non-YouTube videos, load the URL directly
                this.loadUrl(validatedUrl)
            }
        }
    }

    // Clean up WebView when composable is disposed
    DisposableEffect(validatedUrl) {
        onDispose {
            try {
                webView.stopLoading()
                webView.loadUrl("about:blank")
                webView.parent?.let { parent ->
                    if (parent is ViewGroup) {
                        parent.removeView(webView)
                    }
                }
                webView.destroy()
            } catch (e: Exception) {
                Log.e(TAG, "Error cleaning up WebView: ${e.message}")
            }
        }
    }

    // Set default modifier if none provided
    val finalModifier = if (modifier == Modifier) {
        Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
    } else {
        modifier
    }

    Box(modifier = finalModifier) {
        key(validatedUrl) {
            AndroidView(
                factory = { webView },
                modifier = Modifier.fillMaxSize(),
                update = { }
            )
        }

        // Show loading indicator while video page is loading
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        // If user doesn't have access, show a clickable overlay that sends a MYACCOUNT action event
        if (!hasAccess) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        onClick = {
                            ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT"))
                        }
                    )
            )
        }
    }
}

/**
 * Validates that a URL is non-blank and starts with http:// or https://.
 * 
 * @param url The URL to validate
 * @return The trimmed URL or null if invalid
 */
private fun validateUrl(url: String): String? {
    if (url.isBlank()) return null
    
    // Basic URL validation - check if it starts with http:// or https://
    if (!url.matches(Regex("^https?://.*", RegexOption.IGNORE_CASE))) {
        return null
    }
    
    return url.trim()
}

/**
 * Percent-encodes characters that have meaning in HTML or script text,
 * so the URL can be placed into the page template as plain text.
 */
private fun percentEncodeMarkup(url: String): String {
    val sb = StringBuilder(url.length)
    for (c in url) {
        when (c) {
            '<', '>', '"', '\'', '`', '\\', ' ', '\n', '\r', '\t' ->
                sb.append('%').append(String.format("%02X", c.code))
            else -> sb.append(c)
        }
    }
    return sb.toString()
}

/**
 * Checks if a URL is a YouTube URL
 */
private fun isYouTubeUrl(url: String): Boolean {
    return try {
        val uri = Uri.parse(url)
        uri.host?.lowercase()?.let { host ->
            host.contains("youtube.com") || host.contains("youtu.be")
        } ?: false
    } catch (e: Exception) {
        false
    }
}

/**
 * Converts a YouTube URL to an embed URL
 * @param url The YouTube URL to convert
 * @return The converted embed URL or the original URL if conversion fails
 */
private fun convertToYouTubeEmbed(url: String): String {
    try {
        val uri = Uri.parse(url)
        val videoId = when {
            // For URLs like https://www.youtube.com/embed/VIDEO_ID
            uri.path?.startsWith("/embed/") == true -> uri.lastPathSegment
            // For URLs like https://www.youtube.com/watch?v=VIDEO_ID
            uri.host?.contains("youtube.com") == true -> uri.getQueryParameter("v")
            // For URLs like https://youtu.be/VIDEO_ID
            uri.host?.contains("youtu.be") == true -> uri.lastPathSegment
            else -> null
        }
        
        return if (!videoId.isNullOrEmpty()) {
            "https://www.youtube.com/embed/$videoId"
        } else {
            // If we can't extract the video ID, return the original URL
            Log.w(TAG, "Could not extract video ID from: $url")
            url
        }
    } catch (e: Exception) {
        Log.e(TAG, "Error converting YouTube URL: ${e.message}")
        return url
    }
}
