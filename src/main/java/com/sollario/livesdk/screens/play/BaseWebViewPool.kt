package com.sollario.livesdk.screens.play

import android.content.Context
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A pool of WebViews keyed by the URL they show, least recently used first. Subclasses set the
 * size and the settings, and hear when a view leaves the pool.
 */
abstract class BaseWebViewPool<C : WebViewClient, CC : WebChromeClient> {
    abstract val maxPoolSize: Int
    abstract val poolName: String

    private val pool = LinkedHashMap<String, WebView>(16, 0.75f, true)

    fun getWebView(url: String): WebView? = synchronized(pool) { pool[url] }

    /** Destroys every pooled WebView; each one's URL is reported as evicted. */
    fun clearPool() {
        val views = synchronized(pool) {
            val copy = pool.toMap()
            pool.clear()
            copy
        }
        views.forEach { (url, webView) ->
            try {
                webView.stopLoading()
                webView.destroy()
            } catch (e: Exception) {
                Log.e(poolName, "Failed to destroy WebView for $url", e)
            }
            onWebViewEvicted(url)
        }
    }

    protected open fun configureWebViewSettings(webView: WebView, context: Context) {}

    protected open fun shouldSkipLoading(url: String): Boolean = false

    protected open fun onWebViewEvicted(url: String) {}

    protected open fun onDataSync(orphanedUrls: List<String>) {}
}
