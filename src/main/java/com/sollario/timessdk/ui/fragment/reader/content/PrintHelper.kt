package com.sollario.timessdk.ui.fragment.reader.content

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Prepares a template page for printing: the page's HTML is laid out in a web view of its own
 * (one column, so that the printed page is not cut into the screen's columns), and the web view is
 * handed on once it has loaded.
 */
object PrintHelper {

    /**
     * Loads the HTML (against rootUrl) in a new web view, added hidden to rootView, and calls
     * onReady with it once loaded. Returns the new web view.
     */
    @JvmStatic
    fun printHtmlTemplate(activity: Activity, html: String, rootUrl: String?, rootView: ViewGroup?, webView: WebView?,
                          isMultiColumn: Boolean, onReady: (WebView) -> Unit): WebView {
        val printView = WebView(activity)
        printView.settings.javaScriptEnabled = true
        printView.visibility = View.INVISIBLE
        val width = webView?.width?.takeIf { it > 0 } ?: rootView?.width ?: 0
        rootView?.addView(printView, ViewGroup.LayoutParams(if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        printView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                rootView?.removeView(view)
                onReady(view)
            }
        }
        // Columns are for the screen: a multi-column page prints as one column.
        val printHtml = if (isMultiColumn) html.replace("</head>", "<style>*{column-count:1 !important;-webkit-column-count:1 !important;}</style></head>") else html
        printView.loadDataWithBaseURL(rootUrl, printHtml, "text/html", "UTF-8", null)
        return printView
    }

    /** Hands the page's own web view on for printing, when there is one. */
    @JvmStatic
    fun prepareAndPrint(webView: WebView?, activity: Activity, onReady: (WebView) -> Unit) {
        if (webView != null && !activity.isFinishing) {
            onReady(webView)
        }
    }
}
