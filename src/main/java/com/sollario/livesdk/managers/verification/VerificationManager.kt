/*
 * Checks a user's access against a portal endpoint and keeps the result and its timing across
 * restarts. setup builds the endpoint URLs from string resources and restores the last and next
 * check times from UserPreferences. It must run first: verifyAccess, handleVerificationResponse
 * and loadResponse do nothing while the subscriptions URL is null. verifyAccess fills in default
 * request fields and posts them when online. When offline, or when the request fails, it replays
 * the response cached under the endpoint URL. handleVerificationResponse parses either source,
 * stamps the check times, caches the raw JSON and reports to the listener, and onLogout clears all
 * of that shared state.
 */
package com.sollario.livesdk.managers.verification

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.sollario.livesdk.R
import com.sollario.livesdk.managers.verification.VerificationParams.Companion.LAST_CHECK_KEY
import com.sollario.livesdk.managers.verification.VerificationParams.Companion.NEXT_CHECK_KEY
import com.sollario.livesdk.managers.verification.VerificationParams.Companion.PARAM_PASSWORD
import com.sollario.livesdk.managers.verification.VerificationParams.Companion.PARAM_PUBLICATIONS
import com.sollario.livesdk.managers.verification.VerificationParams.Companion.PARAM_TOKEN
import com.sollario.livesdk.network.volley.PlainJsonObjectRequest
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.NetworkUtils
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONObject

open class VerificationManager(protected val mApplication: Application) : IVerificationManager {
    /**
     * Created on the first verifyAccess call and reused after that.
     */
    protected var mRequestQueueSingleton: RequestQueueSingleton? = null
    protected var mUrlsRoot: String? = null
    protected var mUrlsSubscriptionsCheckExternal: String? = null
    protected var mUrlsRegistrationCheckExternal: String? = null
    protected var mUrlsReceiptPostBackCheckStatus: String? = null

    /**
     * Mirrored in UserPreferences under LAST_CHECK_KEY and NEXT_CHECK_KEY, where -1 marks "no
     * value".
     */
    private var lastCheck: Instant? = null
    private var nextCheck: Instant? = null
    /**
     * Held only in memory and filled by handleVerificationResponse or loadResponse.
     */
    private var mResponse: VerificationResponse? = null

    override fun setup() {
        try {
            mUrlsRoot = mApplication.getString(R.string.urls_portal_rootEndpoint)
            mUrlsSubscriptionsCheckExternal = mUrlsRoot + mApplication.getString(R.string.urls_portal_subscriptions_checkExternal)
            mUrlsRegistrationCheckExternal = mUrlsRoot + mApplication.getString(R.string.urls_portal_registration_checkExternal)
            mUrlsReceiptPostBackCheckStatus = mUrlsRoot + mApplication.getString(R.string.urls_portal_receiptPostback_checkStatus)

            val lc = UserPreferences.getLong(LAST_CHECK_KEY, -1L)
            // Any stored value above -1 is restored, so a stored 0 comes back as the epoch
            // instant.
            if (lc > -1L) {
                lastCheck = Instant.ofEpochMilli(lc)
            }
            val nc = UserPreferences.getLong(NEXT_CHECK_KEY, -1L)
            if (nc > -1L) {
                nextCheck = Instant.ofEpochMilli(nc)
            }
        } catch (t: Throwable) {
            // A failure part way through leaves the fields partly set, for example URLs assigned
            // but check times still null.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager::class.java.simpleName, t))
        }
    }

    override fun verifyAccess(
            context: Context,
            appId: Int,
            contentBody: HashMap<String, Any?>,
            listener: IVerificationListener?
    ) {
        try {
            mRequestQueueSingleton = mRequestQueueSingleton ?: RequestQueueSingleton.getInstance(context)

            val url = mUrlsSubscriptionsCheckExternal
            // Stays null if setup was not run or failed, and then the listener is never called.
            if (url != null) {
                if (NetworkUtils.isConnected(context)) {

                    // Defaults only fill missing keys, so caller values win. The caller's map
                    // itself is changed, and the same map is later handed to the listener.
                    if (!contentBody.containsKey("environment")) {
                        contentBody["environment"] = "PROD"
                    }
                    if (!contentBody.containsKey("appID")) {
                        contentBody["appID"] = appId
                    }
                    if (!contentBody.containsKey("platform")) {
                        contentBody["platform"] = "android"
                    }
                    if (!contentBody.containsKey(PARAM_PUBLICATIONS)) {
                        // For example, {"PUBLICATION_GUID": "abc"} gains publications = ["abc"]. A
                        // non-String value throws at the cast, and the outer catch reports it.
                        val pguid = contentBody["PUBLICATION_GUID"]
                        if (pguid != null) {
                            val toRemove = ArrayList<String>()
                            toRemove.add(pguid as String)
                            contentBody[PARAM_PUBLICATIONS] = toRemove
                        }
                    }

                    val requestJson = JSONObject(contentBody)
                    // Mask credentials before logging the request body
                    val loggedJson = JSONObject(requestJson.toString())
                    if (loggedJson.has(PARAM_PASSWORD)) loggedJson.put(PARAM_PASSWORD, "***")
                    if (loggedJson.has(PARAM_TOKEN)) loggedJson.put(PARAM_TOKEN, "***")
                    Log.v(TAG, "request: $loggedJson")

                    val mRequest: PlainJsonObjectRequest = VerificationRequest(url, requestJson,
                            { response: JSONObject? ->
                                try {
                                    handleVerificationResponse(response, listener, contentBody, false)
                                } catch (t: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager::class.java.simpleName, t))
                                }
                            },
                            { error: VolleyError? ->
                                try {
                                    // On a network error, the last stored response for this URL is
                                    // used instead, and an empty string means there is none.
                                    val s = UserPreferences.getString(url, "")
                                    if (s != null && s.isNotEmpty()) {
                                        var cachedResponse: JSONObject? = null
                                        try {
                                            cachedResponse = JSONObject(s)
                                        } catch (t: Throwable) {
                                            // Unparseable cached text is treated as absent, so the
                                            // listener gets the Volley error.
                                            t.printStackTrace()
                                        }
                                        if (cachedResponse != null) {
                                            handleVerificationResponse(cachedResponse, listener, contentBody, true)
                                        } else {
                                            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager.javaClass.simpleName, error))
                                        }
                                    } else {
                                        listener?.failed(ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager.javaClass.simpleName, error))

                                    }
                                } catch (t: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager.javaClass.simpleName, t))
                                }
                            })
                    mRequestQueueSingleton?.addToRequestQueue(mRequest)
                } else {
                    val url = mUrlsSubscriptionsCheckExternal ?: return
                    val cachedJsonString = UserPreferences.getString(url, "")
                    // Offline path: a cached reply is delivered with fromCache true, and a missing
                    // one gives CACHE_ERROR. Malformed cached text throws to the outer catch,
                    // which reports the error without calling the listener.
                    if (!TextUtils.isEmpty(cachedJsonString)) {
                        handleVerificationResponse(JSONObject(cachedJsonString), listener, contentBody, true)
                    } else {
                        listener?.failed(ContentException(ContentException.Reason.CACHE_ERROR))
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager::class.java.simpleName, t))
        }
    }

    /**
     * Handles both live and cached replies. Both reset the check times and stored JSON; only live
     * replies are also handed to the cache manager.
     */
    override fun handleVerificationResponse(json: JSONObject?, listener: IVerificationListener?, params: HashMap<String, Any?>, fromCache: Boolean) {
        try {
            if (json != null) {
                val responseStr = json.toString()
                // Built fresh for each call with null extras. Subclasses can supply their own
                // parser by overriding getVerificationResponseParser.
                val parser = getVerificationResponseParser(null)
                val response = parser?.let {
                    ReaderManagerInstance.getInstance().parserManager.parse(it, responseStr, -1, null) as VerificationResponse?
                }
                if (response != null) {
                    // If the URL is null, the parsed response is dropped: mResponse is not set and
                    // the listener is not called.
                    val url = mUrlsSubscriptionsCheckExternal
                    if (url != null) {
                        if (!TextUtils.isEmpty(url)) {
                            // Even a cached reply sets lastCheck to now, so offline replays push
                            // the next check forward.
                            val now = java.util.Date().toInstant()
                            UserPreferences.putLong(LAST_CHECK_KEY, now.toEpochMilli())
                            lastCheck = now

                            // ttl is counted in minutes. A ttl of 30 puts the next check 30
                            // minutes after now, and a missing ttl gives 3600 minutes, which is 60
                            // hours.
                            val ttl = response.ttl ?: 3600
                            val nce = lastCheck?.plus(ttl.toLong(), ChronoUnit.MINUTES)
                            if (nce != null) {
                                UserPreferences.putLong(NEXT_CHECK_KEY, nce.toEpochMilli())
                            }
                            nextCheck = nce

                            //Cache JSON
                            UserPreferences.putString(url, responseStr)

                            //Store in cache manager
                            if (!fromCache) {
                                // Skipped for cached replies, so data that came from the cache is
                                // not written back into it.
                                val co = CachedObject()
                                co.key = url
                                co.url = co.key
                                // The filename and hashedUrl both come from hashing the same
                                // endpoint URL.
                                co.filename = ReaderManagerInstance.getInstance()?.cacheManager?.getHashedName(url)
                                co.hashedUrl = ReaderManagerInstance.getInstance()?.cacheManager?.getHashedName(url)
                                co.setIsFromCache(true)
                                co.dirPath = ReaderManagerInstance.getInstance().pathManager?.tempCacheDir
                                co.data = json.toString().toByteArray(Charsets.UTF_8)
                                co.contentOptions = ContentOptions()
                                ReaderManagerInstance.getInstance().cacheManager.addToCache(co, mUrlsSubscriptionsCheckExternal, null)
                            }
                        }
                        //Return the instance to the initiating response listener
                        mResponse = response
                        listener?.response(response, params)
                    }
                } else {
                    // Reached when the parser gives null, including when
                    // getVerificationResponseParser returns null.
                    listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this@VerificationManager::class.java.simpleName))
                }
            } else {
                listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this@VerificationManager::class.java.simpleName))
            }
        } catch (t: Throwable) {
            // Unlike verifyAccess, this method both reports the exception and passes it to the
            // listener.
            val e = ContentException(ContentException.Reason.EXCEPTION, this@VerificationManager::class.java.simpleName, t)
            ReaderManager.reportError(e)
            listener?.failed(e)
        }
    }

    override fun getVerificationResponseParser(extras: Bundle?): VerificationResponseParser? {
        return VerificationResponseParser(extras)
    }

    override fun nextCheck(): Instant? {
        return nextCheck
    }

    override fun lastCheck(): Instant? {
        return lastCheck
    }

    /**
     * True when no next check is known, such as on first run or after logout. Otherwise it is true
     * only once now is past nextCheck: with lastCheck 10:00 and ttl 60, it stays false until after
     * 11:00.
     */
    override fun shouldCheckAgain(): Boolean {
        val nce = nextCheck()
        return if (nce != null) {
            val now = java.util.Date().toInstant()
            now.isAfter(nce)
        } else {
            true
        }
    }

    override fun onLogout() {
        lastCheck = null
        // Writes -1 so that setup will not restore the old times on the next start.
        UserPreferences.putLong(LAST_CHECK_KEY, -1L)

        nextCheck = null
        UserPreferences.putLong(NEXT_CHECK_KEY, -1L)

        mResponse = null

        //Clear storage
        mUrlsRegistrationCheckExternal?.run {
            // Emptying the stored JSON means the verifyAccess fallback and loadResponse find
            // nothing after logout.
            UserPreferences.putString(this, "")
        }
        mUrlsSubscriptionsCheckExternal?.run {
            UserPreferences.putString(this, "")
        }
    }

    override fun getResponse(): VerificationResponse? {
        return mResponse
    }

    /**
     * Restores mResponse from the stored JSON using Gson's default mapping, not the parser used by
     * handleVerificationResponse. It leaves the check times alone.
     */
    override fun loadResponse() {
        //Load cached JSON if available
        val url = mUrlsSubscriptionsCheckExternal
        if (url != null) {
            val json = UserPreferences.getString(url, "")
            if (!json.isNullOrEmpty()) {
                val gson = Gson()
                mResponse = gson.fromJson(json, VerificationResponse::class.java)
            }
        }
    }

    companion object {
        private const val TAG = "VerificationManager"
    }
}
