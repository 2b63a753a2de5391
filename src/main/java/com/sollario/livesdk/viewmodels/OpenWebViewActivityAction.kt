/*
 * A function object that starts the web view activity when invoked, using the captured context,
 * URL and token; the URL and token may be null.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import com.sollario.livesdk.activity.WebViewActivity

internal class OpenWebViewActivityAction(private val context: Context, private val url: String?, private val token: String?): () -> Unit {
    override fun invoke() {
        context.startActivity(WebViewActivity.newIntent(context, url, token))
    }

}
