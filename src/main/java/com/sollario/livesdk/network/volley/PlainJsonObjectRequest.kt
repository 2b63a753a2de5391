/*
 * Volley request that sends its JSONObject as the UTF-8 bytes of its toString(), under a content
 * type kept in a mutable field. Parsing of the JSON response is left to JsonObjectRequest.
 */
package com.sollario.livesdk.network.volley

import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest

import java.io.UnsupportedEncodingException

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * JSON object request that sends its JSON object as a plain body
 * with a configurable content type.
 */
open class PlainJsonObjectRequest(method: Int, url: String?,
                                  protected val jsonRequest: JSONObject?,
                                  listener: Response.Listener<JSONObject>?,
                                  errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    /**
     * getBodyContentType returns this value until setContentType replaces it. A new value only
     * takes effect if it is set before Volley sends the request.
     */
    protected var mContentType = "application/json"

    override fun getBodyContentType(): String {
        return mContentType
    }

    public fun setContentType(contentType: String) {
        mContentType = contentType;
    }

    override fun getBody(): ByteArray? {
        val PROTOCOL_CHARSET: String = "utf-8"
        try {
            // A null jsonRequest gives a null body, and {"a":1} becomes 7 bytes.
            return jsonRequest?.toString()?.toByteArray(Charsets.UTF_8)
        } catch (uee: UnsupportedEncodingException) {
            VolleyLog.wtf(
                "Unsupported Encoding while trying to get the bytes of %s using %s",
                jsonRequest, PROTOCOL_CHARSET
            )
            return null
        }
    }
}
