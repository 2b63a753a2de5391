/*
 * Builds a JSON postback from a store purchase receipt, posts it to a store-specific endpoint with
 * Volley, and turns the reply into a PostbackResponse through a parser. sendToEndpoint hands each
 * successful reply to parseReceiptResponse, which gets its parser from getReceiptPostbackParser;
 * these and the endpoint lookup can be overridden because the class is open. The last response can
 * be cached as Gson JSON in private SharedPreferences and read back. There is also a helper that
 * follows 301/302 redirects to collect two named cookies, and an HMAC-SHA256 signer.
 */
package com.app.parentapp.payments.receipts

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.app.parentapp.R
import com.google.gson.Gson
import com.sollario.container.manager.payments.receipts.PostbackResponse
import com.sollario.container.manager.payments.receipts.TimesMediaReceiptPostbackParser
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.payments.receipts.IPostbackListener
import com.sollario.livesdk.payments.receipts.IPostbackResponse
import com.sollario.livesdk.payments.receipts.IReceiptPostback
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.utilities.DeviceUtils
import java.net.HttpCookie
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * mContext supplies the preferences, the string resources and the package name used throughout.
 */
open class ReceiptPostback(protected val mContext: Context) : IReceiptPostback {

    companion object {
        /**
         * FILE_POSTBACK names the preferences file and PREF_RESPONSE the one key in it;
         * loadResponse and saveResponse must use the same pair or the cached response cannot be
         * found.
         */
        const val FILE_POSTBACK = "postbackResponse"
        const val PREF_RESPONSE = "lastResponse"

        /**
         * The same name goes to both SecretKeySpec and Mac.getInstance, so the key type and the
         * MAC always match.
         */
        const val SIGNING_ALGORITHM = "HmacSHA256"
    }

    //Stored Status
    override fun loadResponse(): IPostbackResponse? {
        try {
            val prefs = mContext.getSharedPreferences(FILE_POSTBACK, Context.MODE_PRIVATE)
            // Returns null when the key is missing, its text is empty, parsing fails, or any
            // throwable is caught and reported.
            if (prefs.contains(PREF_RESPONSE)) {
                val jsonString = prefs.getString(PREF_RESPONSE, null)
                if (!TextUtils.isEmpty(jsonString)) {
                    return Gson().fromJson(
                        jsonString,
                        PostbackResponse::class.java
                    )
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return null
    }

    override fun saveResponse(response: IPostbackResponse?) {
        try {
            mContext.getSharedPreferences(FILE_POSTBACK, Context.MODE_PRIVATE).edit()
                .putString(
                    PREF_RESPONSE,
                    Gson().toJson(response as? PostbackResponse)
                )
                .apply()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    //Postback
    override fun doReceiptPostback(userId: String?, appConfig: AppConfig?, pubGuid: String?, receipt: PS_PurchaseReceipt?, listener: IPostbackListener?) {
        try {
            convertReceiptToParams(
                userId, appConfig, pubGuid,
                receipt
            )
        } catch (t: Throwable) {
            // The listener hears of the failure before the error is reported;
            // convertReceiptToParams catches its own throwables, so this branch sees little.
            val ex = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t)
            listener?.failed(ex)
            ReaderManager.reportError(ex)
        }
    }

    override fun sendToEndpoint(url: String, params: JSONObject, listener: IPostbackListener?) {
        try {

            // The anonymous subclass adds nothing; params becomes the POST body, and the reply is
            // delivered to one of the two listeners below.
            val req = object : JsonObjectRequest(
                Request.Method.POST, url, params, Response.Listener<JSONObject> { response ->
                    try {
                        Log.w("Robin", "Postback response: $response")
                        parseReceiptResponse(response, listener)
                    } catch (t: Throwable) {
                        val ex = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t)
                        listener?.failed(ex)
                        ReaderManager.reportError(ex)
                    }
                }, Response.ErrorListener { error ->
                    try {
                        // A network or HTTP error reaches the caller as complete(null), not
                        // failed, so it looks the same as a reply no parser accepted.
                        listener?.complete(null)
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
                    }
                }) {
            }

            // Exceptions from building or queueing the request are caught below, and the listener
            // gets failed.
            RequestQueueSingleton.getInstance().addToRequestQueue(req)

        } catch (t: Throwable) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t)
            listener?.failed(ex)
            ReaderManager.reportError(ex)
        }
    }

    public override fun parseReceiptResponse(response: JSONObject?, listener: IPostbackListener?) {
        try {
            var resp: IPostbackResponse? = null

            // A subclass may return a null parser, and then resp stays null and the listener gets
            // complete(null).
            val p = getReceiptPostbackParser()
            if (p != null) {
                resp = p.parse(response)
            }
            // Only a PostbackResponse is passed on; any other IPostbackResponse type falls through
            // to complete(null).
            if (resp != null && resp is PostbackResponse) {
                listener?.complete(resp)
                return
            }
        } catch (t: Throwable) {
            // Execution continues past this catch, so on error the listener gets failed and then
            // complete(null), in that order.
            val ex = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t)
            listener?.failed(ex)
            ReaderManager.reportError(ex)
        }

        listener?.complete(null)

    }

    /**
     * Empty in this class, so the listener is never called unless a subclass overrides it.
     */
    override fun processReceiptResponse(response: IPostbackResponse?, listener: Listeners.SimpleResult<JSONObject>) {
        //For override
    }

    private fun calculateRFC2104HMAC(data: String, key: String): String? {
        try {
            // toByteArray encodes the key and the data as UTF-8, and NO_WRAP keeps the Base64
            // result on one line; null is returned if signing fails.
            val signingKey = SecretKeySpec(key.toByteArray(), SIGNING_ALGORITHM)
            val mac = Mac.getInstance(SIGNING_ALGORITHM)
            mac.init(signingKey)
            return String(Base64.encode(mac.doFinal(data.toByteArray()), Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e
                )
            )
        }

        return null
    }

    /**
     * Reports through listener.result: a JSON object when both cookies are found, otherwise null.
     */
    private fun getAppStoreCookies(url: String?, listener: Listeners.SimpleResult<JSONObject>) {
        try {
            if (url != null) {
                val req = StringRequest(
                    Request.Method.GET,
                    url,
                    Response.Listener<String> { response -> listener.result(null) },
                    Response.ErrorListener { error ->
                        if (error.networkResponse?.statusCode == 302 || error.networkResponse?.statusCode == 301) {
                            val respObj = JSONObject()
                            var cookie: HttpCookie?
                            if (error.networkResponse != null && error.networkResponse.allHeaders != null) {
                                // Every header value is tried as a cookie, and HttpCookie.parse
                                // throws IllegalArgumentException for values that are not cookies,
                                // which the catch ignores. If two headers carry the same cookie,
                                // the later one overwrites the earlier.
                                for (header in error.networkResponse.allHeaders) {
                                    try {
                                        val cookies = HttpCookie.parse(header.value)
                                        //acs_tnl
                                        cookie = cookies.find { el -> el.name == "acs_tnl" }
                                        if (cookie != null) {
                                            respObj.put("cookieName", cookie.name)
                                            respObj.put("cookieValue", cookie.value)
                                            // HttpCookie gives -1 here when the cookie sets no
                                            // expiry.
                                            respObj.put("cookieMaxAge", cookie.maxAge)
                                        }

                                        //sacs_tnl
                                        cookie = cookies.find { el -> el.name == "sacs_tnl" }
                                        if (cookie != null) {
                                            respObj.put("secureCookieName", cookie.name)
                                            respObj.put("secureCookieValue", cookie.value)
                                        }

                                    } catch (e: Exception) {
                                        if (e is IllegalArgumentException
                                            || e is NullPointerException
                                        ) {
                                            //Ignore at this point
                                        } else {
                                            listener.result(null)
                                        }
                                    }
                                }
                            }
                            // respObj is rebuilt on each hop, so both cookies must come from one
                            // response. For example, if hop one sets only acs_tnl, the Location is
                            // followed; if hop two sets both, that object is returned.
                            if (respObj.has("cookieName") && respObj.has("secureCookieName")) {
                                respObj.put("domain", "newsreader.example")
                                listener.result(respObj)
                            } else {
                                // Follow the redirect manually to collect the cookies
                                val redirectedUrl =
                                    error.networkResponse?.headers?.get("Location")
                                // If there is no Location header, the URL is null and the next
                                // call reports result(null).
                                getAppStoreCookies(redirectedUrl, listener)
                            }
                        } else {
                            listener.result(null)
                        }
                    })
                RequestQueueSingleton.getInstance().addToRequestQueue(req)
            } else {
                listener.result(null)
            }
        } catch (ex: Exception) {
            // Any exception while setting up the request also ends in result(null).
            listener.result(null)
        }
    }

    /**
     * Result shape: applicationId, plus store and uuid off Google, and a receipts array holding
     * one entry; null when receipt is null or building fails.
     */
    override fun convertReceiptToParams(userId: String?, appConfig: AppConfig?, pubGuid: String?, receipt: PS_PurchaseReceipt?): JSONObject? {
        try {
            if (receipt != null) {

                val jBase = JSONObject()

                jBase.put(
                    "applicationId",
                    mContext.packageName
                )

                // DeviceUtils.isGoogle picks the branch. Off Google the store and device id go at
                // the top level, while on Google appStorePropositionId goes inside the receipt
                // entry.
                if (!DeviceUtils.isGoogle()) {
                    jBase.put("store", "amazon")
                    jBase.put("uuid", DeviceUtils.generateUdid(mContext, userId))
                }

                val receiptReqJSON = JSONObject()

                if (DeviceUtils.isGoogle()) {
                    receiptReqJSON.put("appStorePropositionId", receipt.productId)
                }

                receiptReqJSON.put("userId", userId)
                // productId is sent as subscriptionId, and on Google also as
                // appStorePropositionId.
                receiptReqJSON.put("subscriptionId", receipt.productId)
                receiptReqJSON.put("environment", "DEV")
                // With a null value, org.json's put removes the key, so these four never appear in
                // the body. The same holds for userId, appID and pubGuid when they are null.
                receiptReqJSON.put("pod", null)
                receiptReqJSON.put("signature", null)
                receiptReqJSON.put("purchase-info", null)
                receiptReqJSON.put("signing-status", null)
                receiptReqJSON.put("operating", "Android")
                receiptReqJSON.put("appID", appConfig?.app?.guid)
                receiptReqJSON.put("pubGuid", pubGuid)
                receiptReqJSON.put("applicationId", mContext.packageName)
                receiptReqJSON.put("purchaseToken", receipt.token)

                // The endpoint takes a receipts array, so the single receipt is wrapped in a
                // one-element array.
                val jArrayOfReceipt = JSONArray()
                jArrayOfReceipt.put(receiptReqJSON)

                jBase.put("receipts", jArrayOfReceipt)
                Log.w("Robin", "Receipt prepared")

                return jBase
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return null
    }

    override fun getReceiptPostbackEndpoint(): String {
        // Chooses between two string resources by store, so each store gets its own URL without a
        // code change.
        val endpoint = if (DeviceUtils.isGoogle()) {
            mContext.getString(R.string.urls_receiptPostback_endpoint)
        } else {
            mContext.getString(R.string.urls_receiptPostback_endpoint_kindle)
        }

        return endpoint
    }

    @Suppress("UNCHECKED_CAST")
    override fun getReceiptPostbackParser(): BasicParser<IPostbackResponse>? {
        // The unchecked cast makes the concrete parser fit the generic type. This class always
        // returns a new parser and never null.
        return TimesMediaReceiptPostbackParser() as BasicParser<IPostbackResponse>
    }
}
