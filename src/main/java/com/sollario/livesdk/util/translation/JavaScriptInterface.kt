/*
 * Turns string calls from web page script into MessageBody values and passes each one to the
 * single callback given at construction. Parsed JSON, header toggles, image taps and action
 * callbacks all reach that one consumer, which tells them apart only by dataSection and type.
 */
package com.sollario.livesdk.util.translation

import android.util.Log
import android.webkit.JavascriptInterface

import com.google.gson.Gson

class JavaScriptInterface(private val function: (MessageBody) -> Unit) {
    @JavascriptInterface
    fun receiveMessage(data: String) {
        val body: MessageBody
        // If the JSON is malformed, the error is logged and the message is dropped, so the
        // callback never receives a partly built body.
        try{
            body = Gson().fromJson(data, MessageBody::class.java)
        }catch(ex: Throwable){
            Log.w(this::class.java.simpleName, "Error - unable to parse [$data] to MessageBody")
            return
        }
        function.invoke(body)
    }
    @JavascriptInterface
    fun showHeader(data:String) {
        Log.v("Fine", "Fine")

        // The raw string becomes dataSection, and type and content are empty; hideHeader builds
        // exactly the same shape, so the two differ only in the data passed in.
        var body = MessageBody(dataSection = data, type = "", content = "")
        function.invoke(body)
    }

    @JavascriptInterface
     fun hideHeader(data: String){
         Log.v("Fine A", "Fine A")
         var body = MessageBody(dataSection = data, type = "", content = "")
         function.invoke(body)
    }

    @JavascriptInterface
    fun imageClick(imageSrc: String) {
        var body = MessageBody(dataSection = "imageClicked", type = "", content = imageSrc)
        function.invoke(body)
    }

    @JavascriptInterface
    fun handleCallbackMessage(data: String) {
        Log.d("JavaScriptInterface", "🔥 handleCallbackMessage called with data: $data")
        try {
            // Parse the callback data: { action: ..., data: { ... } }
            val gson = Gson()
            val callbackData = gson.fromJson(data, Map::class.java) as Map<*, *>
            val action = callbackData["action"] as? String
            val payload = callbackData["data"] as? Map<*, *>
            
            // If action is missing or is not a string, the message is dropped without a log. If
            // data is missing or is not an object, content becomes the text null.
            if (action != null) {
                // Create MessageBody with action as dataSection and serialize payload as content
                val payloadJson = gson.toJson(payload)
                var body = MessageBody(dataSection = action, type = "callback", content = payloadJson)
                Log.d("JavaScriptInterface", "📤 Sending callback message: action=$action, type=callback")
                function.invoke(body)
            }
        } catch (ex: Throwable) {
            Log.w(this::class.java.simpleName, "Error - unable to parse callback data [$data]")
            ex.printStackTrace()
        }
    }
}
