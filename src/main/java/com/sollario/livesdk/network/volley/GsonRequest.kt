/*
 * A Volley request that sends an optional map as a JSON body and turns the reply bytes into an
 * instance of clazz using Gson. Volley calls parseNetworkResponse, and a success result then
 * reaches listener through deliverResponse. Every exception caught during parsing becomes a
 * ParseError, which Volley routes to errorListener instead.
 */
package com.sollario.livesdk.network.volley

import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.sollario.reader_sdk.util.PSUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

public class GsonRequest<T>(private val requestType: Int,
                            url: String,
                            private val clazz: Class<T>,
                            private val body: Map<String, Any>? = null,
                            private val headers: Map<String, String>?,
                            private val listener: Response.Listener<T>,
                            errorListener: Response.ErrorListener,
                            private val gson: Gson = Gson()
) : Request<T>(requestType, url, errorListener) {

    /**
     * A non-null headers map replaces Volley's base headers instead of being merged with them.
     */
    override fun getHeaders(): Map<String, String> = headers ?: super.getHeaders()

    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        return try {
            // A null response or null data becomes "", which then takes the blank branch below.
            val json = if (response != null && response.data != null) {
                String(response.data, Charset.forName("UTF-8"))
            } else {
                ""
            }
            if(PSUtils.isDebug()) Log.d("GsonRequest", "Response JSON: $json")


            // The branches are tried in order. A String class returns the raw text unparsed. A
            // blank body returns a new instance from clazz's no-argument constructor. Any other
            // text goes to Gson, and the array branch and the object branch make the same call.
            val parsedObject: T = when {
                // Return the raw text when clazz is String
                clazz == String::class.java -> json as T

                // This branch needs an accessible no-argument constructor. Without one,
                // newInstance throws, and the general catch turns that into a ParseError.
                json.isBlank() -> clazz.getDeclaredConstructor().newInstance() // Return empty object

                // Check if response is a JSON array
                json.startsWith("[") -> {
                    // A top-level array is parsed into clazz itself, which should be an array or
                    // List class.
                    gson.fromJson(json, clazz)
                }

                else -> {
                    gson.fromJson(json, clazz) // Parse JSON normally
                }
            }

            Response.success(parsedObject, HttpHeaderParser.parseCacheHeaders(response))

        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            Log.e("GsonRequest", "JSON Syntax Error: ${e.message}") // Print error in Logcat
            Response.error(ParseError(e))
        } catch (e: Exception) {
            // The specific catches come first because JsonSyntaxException is also an Exception.
            // This branch handles the remaining failures, such as reflection errors from the
            // blank-body branch.
            Log.e("GsonRequest", "General Error: ${e.message}")
            Response.error(ParseError(e))
        }
    }

    /**
     * This declares UTF-8 JSON, which matches the bytes that getBody produces.
     */
    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray? {
        // A null body serializes to the text "null". The replace turns every run of three
        // backslash characters into one. For example, a value holding backslash-quote is written
        // by Gson as three backslashes followed by a quote, and after the replace it becomes
        // backslash-quote.
        val requestBody = gson.toJson(body).replace("\\\\\\", "\\")
        return try {
            requestBody.toByteArray(charset("utf-8"))
        } catch (uee: UnsupportedEncodingException) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
            null
        }
    }
}
