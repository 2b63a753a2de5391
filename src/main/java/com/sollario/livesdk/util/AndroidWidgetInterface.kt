/*
 * Exposes methods to JavaScript running in a WebView: a load notification that runs the supplied
 * callback, and a generic event hook that only logs.
 */
package com.sollario.livesdk.util

import android.util.Log
import android.webkit.JavascriptInterface

import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

/**
 * Generic JavaScript interface for widget communication
 */
class AndroidWidgetInterface(
    private val viewModel: ArticleViewerViewModel,
    private val callback: () -> Unit
) {

    companion object {
        private const val TAG = "AndroidWidgetInterface"
    }

    /**
     * Each call from page script runs the callback once, whatever action string it passes.
     */
    @JavascriptInterface
    fun widgetLoaded(action: String) {
       callback()
    }

    /**
     * Generic event handler for any widget events
     */
    @JavascriptInterface
    fun handleEvent(eventName: String, eventData: String) {
        Log.d(TAG, "🎯 Generic widget event: $eventName with data: $eventData")
    }
}
