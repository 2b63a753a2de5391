package com.sollario.timessdk.ui.component.embedding

import android.app.AlertDialog
import android.content.Context
import android.webkit.WebView
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager
import com.sollario.timessdk.R

/**
 * The embedding manager of template editions. In multi-column pages an embed (an iframe, or a
 * social post quoted in a blockquote) would break the columns: each is replaced by a button that
 * opens it in a dialog, and kept by page id and index until the page goes.
 */
open class TemplateEmbeddingManager : PSEmbeddingManager() {

    /** The embeds of each page, in the order of their buttons. */
    open class TemplateEmbedHandler {
        protected val mEmbeds = HashMap<String, MutableList<String>>()

        @Synchronized
        open fun storeEmbed(pageId: String, html: String): Int {
            val list = mEmbeds.getOrPut(pageId) { ArrayList() }
            list.add(html)
            return list.size - 1
        }

        @Synchronized
        open fun getEmbed(pageId: String, index: Int): String? = mEmbeds[pageId]?.getOrNull(index)

        @Synchronized
        open fun getStoredEmbedCount(pageId: String): Int = mEmbeds[pageId]?.size ?: 0

        @Synchronized
        open fun clear(pageId: String) {
            mEmbeds.remove(pageId)
        }
    }

    open val templateEmbedHandler = TemplateEmbedHandler()

    /** The text of the button that stands for an embed. */
    open val templateEmbedButtonText: String
        get() = ReaderManagerInstance.getInstance()?.applicationContext?.getString(R.string.template_embed_button) ?: "View"

    protected open val embedPattern = Regex(
        "<iframe[\\s\\S]*?</iframe>|<blockquote[^>]*class=\"[^\"]*(?:twitter|instagram|tiktok|embed)[^\"]*\"[\\s\\S]*?</blockquote>",
        RegexOption.IGNORE_CASE
    )

    /**
     * The description with each embed replaced by a button that calls AndroidInterface.openEmbed
     * with its index; unchanged when not multi-column.
     */
    open fun processEmbedsForMultiColumn(description: String?, isMultiColumn: Boolean, buttonText: String?, pageId: String): String? {
        if (description == null || !isMultiColumn) return description
        templateEmbedHandler.clear(pageId)
        return embedPattern.replace(description) { match ->
            val index = templateEmbedHandler.storeEmbed(pageId, match.value)
            "<button class='templateEmbedButton' onclick='AndroidInterface.openEmbed($index)'>${buttonText ?: ""}</button>"
        }
    }

    open fun getTemplateEmbedData(index: Int, pageId: String): String? = templateEmbedHandler.getEmbed(pageId, index)

    /** Shows the embed in a dialog with a web view. */
    open fun showTemplateEmbedDialog(context: Context, embedData: String, onDismiss: () -> Unit) {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL("https://", embedData, "text/html", "UTF-8", null)
        AlertDialog.Builder(context)
            .setView(webView)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }

    open fun clearTemplateEmbeds(pageId: String) {
        templateEmbedHandler.clear(pageId)
    }
}
