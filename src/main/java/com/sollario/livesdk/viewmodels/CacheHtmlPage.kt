/*
 * Builds an article's final HTML from raw markup and the cached template, applies metering if
 * enabled, and stores it in the HTML cache under the page number.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import com.sollario.livesdk.R
import com.sollario.livesdk.article.ArticlesItem

internal suspend fun cacheHtmlPage(
    viewModel: ArticleViewerViewModel,
    rawHtml: String,
    article: ArticlesItem,
    mostReadJson: String,
    themeValue: String,
    context: Context,
    currentPage: Int
) {
    try {
        val processedHtml = viewModel.processHtml(rawHtml, article, viewModel.templateCache.value!!, mostReadJson, themeValue)
        // Metering runs only when the resource string is exactly "true".
        val finalHtml = if (context.getString(R.string.enable_metering) == "true") {
            viewModel.setMetering(processedHtml, article)
        } else {
            processedHtml
        }
        viewModel.htmlCache.put(currentPage, finalHtml)
    } catch (e: Throwable) {
        // Any failure, including a null template hitting !!, leaves that page uncached.
        e.printStackTrace()
    }
}
