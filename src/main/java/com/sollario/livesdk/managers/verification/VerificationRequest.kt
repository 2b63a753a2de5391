/*
 * Fixes the verification call as a POST of a JSON body through PlainJsonObjectRequest, passing the
 * URL and both listeners straight through.
 */
package com.sollario.livesdk.managers.verification

import com.android.volley.Request
import com.android.volley.Response
import com.sollario.livesdk.network.volley.PlainJsonObjectRequest
import org.json.JSONObject

internal class VerificationRequest(
        url: String,
        bodyJson: JSONObject,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener,
) : PlainJsonObjectRequest(Request.Method.POST, url, bodyJson, listener, errorListener)
