/*
 * A body-less Volley request that decodes the reply as UTF-8 and parses it into clazz with its own
 * Gson instance. Pretty printing, disabled HTML escaping and null serialization only shape Gson's
 * output, not how it reads the reply. A successful parse goes to listener through deliverResponse.
 */
package com.sollario.livesdk.network.volley

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class GsonResponse<T>(method: Int, url: String,
                      private val clazz: Class<T>,
                                   private val headers: Map<String, String>?,
                                   private val listener: Response.Listener<T>,
                                   errorListener: Response.ErrorListener) : Request<T>(method, url, errorListener) {

    /**
     * The builder is public and mutable, but the line below builds gson from it once during
     * construction. Changing the builder afterwards does not alter parsing.
     */
    var builder: GsonBuilder? = GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .serializeNulls()

    private val gson: Gson = builder!!.create()

    override fun getHeaders(): Map<String, String> = headers ?: super.getHeaders()

    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        return try {
            // A null response or null data gives empty text, which Gson parses to null, so
            // listener can receive null.
            val json = String(response?.data ?: ByteArray(0),

                Charset.forName("UTF-8")
            )

            Response.success(
                gson.fromJson(json, clazz),
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            Response.error(ParseError(e))
        }
    }

}
