/*
 * Lets WebView JavaScript call video(), which logs each message and forwards it to the callback.
 */
package com.sollario.livesdk.util

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface

class WebAppInterface(private val context: Context, private val function: (String) -> Unit) {
    @JavascriptInterface
    fun video(message: String) {
        Log.v("WEBINTERFACE", message)
        function(message)
    }
}
