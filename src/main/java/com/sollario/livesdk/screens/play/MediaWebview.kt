/*
 * Loads a URL into a WebView hosted in Compose, with JavaScript and DOM storage on, after filling
 * placeholders into it. The same finalUrl drives both the first load and later updates.
 */
package com.sollario.livesdk.screens.play

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * A web page in a WebView. Each key of replacements found in the URL (such as %ITEM%) is replaced
 * by its value before loading.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun MediaWebview(url: String, replacements: HashMap<String, String>?) {
    val finalUrl = remember(url, replacements) {
        // Each replacement acts on the previous result, in map order; for example, a/%ITEM% with
        // %ITEM% mapped to 42 becomes a/42. Null replacements leave the URL unchanged.
        replacements.orEmpty().entries.fold(url) { acc, (key, value) -> acc.replace(key, value) }
    }
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // A plain WebViewClient keeps link navigation inside this WebView.
                webViewClient = WebViewClient()
                loadUrl(finalUrl)
            }
        },
        update = { webView -> if (webView.url != finalUrl) webView.loadUrl(finalUrl) }
    )
}
