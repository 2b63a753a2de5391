/*
 * A Volley request that hands the raw reply bytes to listener without decoding them. It can also
 * send optional form parameters and add extra request headers.
 */
package com.sollario.livesdk.network.volley

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.util.HashMap

open class InputStreamVolleyRequest(
    var post: Int,
    mUrl: String,
    var listener: Response.Listener<ByteArray>,
    errorListener: Response.ErrorListener,
    private var params: Map<String, String>? = null,
    private var requestHeaders: Map<String, String>? = null
) : Request<ByteArray>(post, mUrl, errorListener) {
    private var responseHeaders: Map<String, String>? = null
    init{
        // Caching is switched on explicitly, so Volley may serve a repeated request from its
        // cache, depending on the reply's cache headers.
        setShouldCache(true)
    }


    override fun getParams(): Map<String, String>? = params

    /**
     * This copies the base headers first and then requestHeaders, so when a key appears in both,
     * the value from requestHeaders wins.
     */
    override fun getHeaders(): MutableMap<String, String> {

        val base = super.getHeaders()
        val result = HashMap<String, String>()
        result.putAll(base)
        if (requestHeaders != null)
            result.putAll(requestHeaders!!)
        return result
    }

    override fun deliverResponse(response: ByteArray) {
        listener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
        responseHeaders = response.headers
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
    }

}
