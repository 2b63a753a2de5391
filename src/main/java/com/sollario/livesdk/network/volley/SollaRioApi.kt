/*
 * Wraps the app's HTTP calls (config, feeds, search, articles, puzzles, translations, postbacks)
 * as suspend functions built on Volley. Each method builds a URL and an optional parameter map,
 * then creates a request whose success and error listeners resume a suspendCancellableCoroutine
 * continuation. It then adds the request to the shared queue, so callers get a parsed value or
 * null instead of writing listeners. The two postback methods also report through success and fail
 * callbacks. Cache-busting values come from the cb field or from a per-call timestamp. Search
 * dates are normalised by convertToISOFormat, and createCustomGson supplies the adapters used when
 * parsing the app config.
 */
package com.sollario.livesdk.network.volley

import android.content.Context
import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sollario.configlib.model.TrackingSystemConfig
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticleListResponse
import com.sollario.livesdk.network.volley.adapter.KeysDeserializer
import com.sollario.livesdk.network.volley.adapter.TrackingSystemConfigAdapter
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Holds no per-request state apart from cb. Every method builds its own request and continuation,
 * so calls can run concurrently on the same instance.
 */
class SollaRioApi(private val context: Context) {

    /**
     * Every request in this class is added to this queue, obtained from the singleton for the
     * given context.
     */
    val queue: RequestQueueSingleton = RequestQueueSingleton.getInstance(context)
    /**
     * Set once, when the instance is built, to seconds since the epoch, for example 1700000000123
     * ms / 1000 = 1700000000. GetAppConfig uses it whenever no cacheBuster is passed, so config
     * URLs from one instance repeat the same value unless this var is reassigned.
     */
    var cb = System.currentTimeMillis() / 1000

    /**
     * Produces a string of the form yyyy-MM-ddT00:00:00Z, or "" when the input is null, blank or
     * matches none of the patterns. getSearchResults uses it for both of its date parameters.
     */
    private fun convertToISOFormat(dateString: String?): String {
        if (dateString.isNullOrBlank()) return ""

        // Accepts only the exact second-precision UTC form. Input with fractional seconds, such as
        // yyyy-MM-ddTHH:mm:ss.SSSZ, fails this check and falls through to the patterns below.
        // There "yyyy-MM-dd" parses the leading date, and the time is then replaced by 00:00:00.
        val isoPattern = Regex("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z")
        // Input already in the target form is returned unchanged, so its real time of day is kept.
        // Every other path sets the time to midnight.
        if (isoPattern.matches(dateString)) return dateString

        return try {
            // Possible input date formats
            val inputFormats = listOf(
                "yyyy/MM/dd",
                "yyyy-MM-dd",
                "dd/MM/yyyy",
                "MM/dd/yyyy",
                "dd-MM-yyyy",
                "MM-dd-yyyy"
            )

            // Try parsing with all known formats
            val parsedDate = inputFormats.firstNotNullOfOrNull { format ->
                try {
                    // Leniency is turned off so out-of-range fields are rejected, but parse(String)
                    // ignores trailing text, so an earlier pattern can still accept input written
                    // for a later one. List order therefore decides the result.
                    SimpleDateFormat(format, Locale.getDefault()).apply { isLenient = false }.parse(dateString)
                } catch (e: Exception) {
                    // A failed parse yields null, so firstNotNullOfOrNull moves on to the next
                    // pattern. When every pattern fails, parsedDate is null and the method returns
                    // "".
                    null
                }
            }

            // Format to ISO format if parsed successfully
            parsedDate?.let {
                // T00:00:00 and Z are quoted literals, so the time is fixed to midnight and no
                // time-zone conversion happens. The date fields come out as they were parsed in
                // the default zone. Because dd/MM/yyyy is tried before MM/dd/yyyy, a slash date
                // whose first two numbers are both 12 or less is read day-first. The MM/dd pattern
                // only wins when the first number is above 12.
                val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'00:00:00'Z'", Locale.getDefault())
                outputFormat.format(it)
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the parsed AppConfig, or null on any Volley error. The shortcode is placed in the
     * URL path, and the cb query value is cacheBuster when given, otherwise the instance field cb.
     */
    suspend fun GetAppConfig(
        shortcode: String, cacheBuster: Long? = null
    ): AppConfig? {
        return suspendCancellableCoroutine { continuation ->
            val url = "https://config.newsapp.example/prod/application/shortcode/${shortcode}/platform/3?cb=${cacheBuster ?: cb}"

            Log.i("SollaRioApi", url)

            // A new Gson with the custom adapters is built on each call. It is passed into the
            // request so that TrackingSystemConfig and HashMap<String, String> fields in AppConfig
            // are read by those adapters.
            val gson = createCustomGson()

            val jsObjRequest = GsonRequest<AppConfig>(
                Request.Method.GET,
                url,
                AppConfig::class.java,
                null,
                null,
                listener = { response ->
                    continuation.resume(response)
                },
                errorListener = { error ->
                    continuation.resume(null)
                },
                gson = gson
            )
            // Enqueuing is the last step inside the suspend block. The coroutine stays suspended
            // until one of the two listeners calls resume.
            queue.addToRequestQueue(jsObjRequest)
        }

    }

    /**
     * Fetches feedCode.json and parses it as ArticleListResponse, returning null on error.
     */
    suspend fun getArticleFeed(
        feedCode: String, cacheBuster: Long? = null
    ): ArticleListResponse? {
        // The local cb shadows the class field, so each feed request without its own cacheBuster
        // gets a fresh timestamp in seconds.
        return suspendCancellableCoroutine { continuation ->

            val cb = cacheBuster ?: (System.currentTimeMillis() / 1000)

            Log.i("feed", "https://feeds.newsapp.example/$feedCode.json?cb=$cb\"")

            // No gson argument is passed, unlike GetAppConfig, so the custom adapters from
            // createCustomGson are not supplied to this request.
            val jsObjRequest = GsonRequest(
                Request.Method.GET,
                "https://feeds.newsapp.example/$feedCode.json?cb=$cb",
                ArticleListResponse::class.java, null,
                null,
                listener = { response ->
                    continuation.resume(response)
                },
                errorListener = { error ->
                    continuation.resume(null)
                }
            )

            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * Returns the body exactly as decoded by Volley's StringRequest, using its charset handling,
     * or null on any error. No cache-buster is added.
     */
    suspend fun getStringFromUrl(url: String): String? {
        return suspendCancellableCoroutine { continuation ->
            val jsObjRequest = StringRequest(
                Request.Method.GET,
                url,
                { response ->
                    continuation.resume(response)
                },
                { error ->
                    continuation.resume(null)
                }
            )

            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * Fetches a feed as text. It follows at most one redirect, and only when the first response is
     * a 301 (HTTP_MOVED_PERM); any other error status resumes with null.
     */
    suspend fun getRssFeed(url: String): String? {
        return suspendCancellableCoroutine { continuation ->
            try {
                val jsObjRequest = object : StringRequest(
                    Request.Method.GET,
                    url,
                    { response ->
                        continuation.resume(response)
                    },
                    { error ->
                        if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_MOVED_PERM) {
                            // The redirect target is read from the Location header of the 301
                            // response and requested with a second StringRequest. That second
                            // request uses the same charset decoding as the first.
                            val location = error.networkResponse.headers?.get("Location")

                            // Follow the redirect
                            val redirectedRequest = object : StringRequest(
                                Request.Method.GET,
                                location,
                                { redirectedResponse ->
                                    try {
                                        continuation.resume(redirectedResponse)
                                    } catch (exce: Exception) {
                                    }
                                },
                                { redirectedError ->
                                    if (redirectedError.networkResponse?.statusCode == HttpURLConnection.HTTP_MOVED_PERM || redirectedError.networkResponse?.statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                                        val redirectUrl =
                                            redirectedError.networkResponse.headers?.get("Location")
                                    }
                                    // Whatever the redirected request's error status, the result
                                    // is null; no second redirect is requested.
                                    continuation.resume(null)
                                }
                            ) {
                                // Takes the charset from Content-Type. For "text/xml;
                                // charset=ISO-8859-1", splitting on "charset=" gives "ISO-8859-1",
                                // and the part after any later ";" is dropped. Headers without a
                                // charset fall back to UTF-8, and missing data decodes as an empty
                                // string.
                                override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                                    val charset =
                                        response?.headers?.get("Content-Type")?.let { contentType ->
                                            if (contentType.split("charset=").size > 1) contentType.split(
                                                "charset="
                                            )[1].split(";")[0].trim()
                                            else "UTF-8"
                                        } ?: "UTF-8"

                                    return Response.success(
                                        String(
                                            response?.data ?: ByteArray(0),
                                            charset(
                                                charset
                                            )
                                        ),
                                        HttpHeaderParser.parseCacheHeaders(response)
                                    )
                                }
                            }

                            queue.addToRequestQueue(redirectedRequest)
                        } else {
                            continuation.resume(null)
                        }
                    }
                ) {
                    // Same charset extraction as the redirected request. It overrides Volley's
                    // default decoding, so a response with no declared charset is read as UTF-8.
                    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                        val charset =
                            response?.headers?.get("Content-Type")?.let { contentType ->
                                if (contentType.split("charset=").size > 1) contentType.split(
                                    "charset="
                                )[1].split(";")[0].trim()
                                else "UTF-8"
                            } ?: "UTF-8"

                        return Response.success(
                            String(
                                response?.data ?: ByteArray(0),
                                charset(charset)
                            ),
                            HttpHeaderParser.parseCacheHeaders(response)
                        )
                    }
                }
                queue.addToRequestQueue(jsObjRequest)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Sends the term, app GUID and both dates to the search endpoint as a POST, and returns the
     * response as a String, or null on error.
     */
    suspend fun getSearchResults(
        searchTerm: String, appGuid: String, startDate: String, endDate: String
    ): String? {

        return suspendCancellableCoroutine { continuation ->
            try {
                val params = HashMap<String, Any>()
                params["search"] = searchTerm
                params["applicationGUID"] = appGuid
                // A date that matches none of the known patterns is sent as "", not as the raw
                // text.
                params["fromDate"] = convertToISOFormat(startDate)
                params["toDate"] = convertToISOFormat(endDate)
                val url =
                    "https://search-api.newsapp.example/prod/search"
                val jsObjRequest = GsonRequest(
                    Request.Method.POST,
                    url,
                    String::class.java,
                    params,
                    null,
                    listener = { response ->
                        continuation.resume(response)
                    },
                    errorListener = { error ->
                        continuation.resume(null)
                    })

                queue.addToRequestQueue(jsObjRequest)

            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Returns the search response as a JsonObject, or null on error. startDate and endDate are
     * sent as given, without ISO conversion.
     */
    suspend fun getSearchPages(
        searchTerm: String,
        startDate: String?,
        endDate: String?,
        editionGuid: String
    ): JsonObject? {
        return suspendCancellableCoroutine { continuation ->
            // Step 1: Build the URL, using the dates endpoint when a start date is given

            val targetUrl = StringBuilder()
            targetUrl.append("https://articles-api.newsapp.example/prod/feed/articles/search")
            // Only a non-null, non-blank startDate switches to the /dates endpoint. endDate alone
            // does not.
            if (!startDate.isNullOrBlank()) {
                targetUrl.append("/dates")
            }
            val url = targetUrl.toString()

            // Step 2: Build the request body
            val body = HashMap<String, Any>().apply {
                // feedGuids is always an empty array from this method, and "from" is always an
                // empty string.
                put("feedGuids", emptyArray<String>())
                put("searchTerm", searchTerm)
                // A null date becomes "" in the body, so the keys are always present.
                put("fromDate", startDate ?: "")
                put("toDate", endDate ?: "")
                put("from", "")
                put("editionGuid", editionGuid)
            }

            // Step 3: Create the request
            val jsObjRequest = GsonRequest(
                Request.Method.POST,
                url,
                JsonObject::class.java,
                body,
                null,
                listener = { response ->
                    continuation.resume(response)
                },
                errorListener = {
                    continuation.resume(null)
                }
            )

            // Step 4: Add request to the queue
            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * Looks up one article by headline within the feed named in the URL path. Returns the JSON
     * object, or null on error.
     */
    suspend fun getSingleArticle(
        feedGuid: String, headline: String
    ): JsonObject? {
        return suspendCancellableCoroutine { continuation ->

            val params = HashMap<String, Any>()

            params["headline"] = headline

            val url =
                "https://articles-api.newsapp.example/prod/feed/${feedGuid}/article"

            val jsObjRequest = GsonRequest(
                Request.Method.POST, url, JsonObject::class.java, params, null, listener = { response ->
                    continuation.resume(response)
                }, errorListener = { error ->
                    continuation.resume(null)
                })

            queue.addToRequestQueue(jsObjRequest)
        }

    }

    /**
     * The article GUID goes into the query string. The params map passed to the request is empty.
     */
    suspend fun getReplicaArticle(articleGuid: String): JsonObject? {
        return suspendCancellableCoroutine { continuation ->

            val params = HashMap<String, Any>()

            val url = "https://edition.newsapp.example/popovers/dynamic_article_popover.aspx?source=app&artguid=${articleGuid}"

            val jsObjRequest = GsonRequest(
                Request.Method.GET, url, JsonObject::class.java, params, null, listener = { response ->
                    continuation.resume(response)
                }, errorListener = { error ->
                    continuation.resume(null)
                })

            queue.addToRequestQueue(jsObjRequest)
        }

    }

    /**
     * Always returns "", whether the call succeeds or fails. The outcome reaches the caller only
     * through success, which receives the parsed DataCaptureResponse, or through fail.
     */
    suspend fun registerUser(
        body: HashMap<String, Any>,
        success: (DataCaptureResponse) -> Unit,
        fail: () -> Unit
    ): String {
        return suspendCancellableCoroutine { continuation ->

            val bodyCopy = HashMap<String, Any>()
            // The request gets its own map, so later changes the caller makes to body are not seen
            // by the request.
            bodyCopy.putAll(body)

            val jsObjRequest = GsonRequest(
                Request.Method.POST,
                "https://portal.newsapp.example/api/RecieptPostback/checkstatus.aspx",
                DataCaptureResponse::class.java,
                bodyCopy,
                null,
                listener = { response ->
                    success(response)
                    continuation.resume("")
                },
                errorListener = { error ->
                    Log.v("Volley Response", "${error.networkResponse.toString()} ${error.message}")
                    fail()
                    continuation.resume("")
                }
            )

            queue.addToRequestQueue(jsObjRequest)

        }
    }


    /**
     * Reports the outcome through the callbacks and also returns a string. The string is the
     * response text on success, or "" when the response is null or Volley reports an error.
     */
    suspend fun AgTrustPostback(
        body: Map<String, Any>,
        success: (String) -> Unit,
        fail: () -> Unit
    ): String {
        return suspendCancellableCoroutine { continuation ->
            val jsObjRequest = GsonRequest(
                Request.Method.POST,
                "https://api.partner-receiver.example/v1/partner/receiver.php",
                String::class.java,
                body,
                null,
                listener = { response ->
                    if (response != null) {
                        success(response)
                        // success runs before resume, so the callback has finished before the
                        // suspended caller continues.
                        continuation.resume(response)
                    } else {
                        Log.v("SollaRioApi", "AgTrustPostback: Empty response")
                        fail()
                        continuation.resume("")
                    }
                },
                errorListener = { error ->
                    Log.v("SollaRioApi", "AgTrustPostback: ${error.message}")
                    fail()
                    continuation.resume("")
                }
            )
            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * Resumes with the bytes produced by InputStreamVolleyRequest, or with null on error.
     */
    suspend fun loadByteArrayFromUrl(puzzleUrl: String): ByteArray? {

        return suspendCancellableCoroutine { continuation ->
            val jsObjRequest = InputStreamVolleyRequest(
                Request.Method.GET,
                puzzleUrl,
                { response ->
                    continuation.resume(response)
                },
                {
                    continuation.resume(null)
                }
            )

            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * fromDate and endDate are placed in the URL path exactly as passed, with no conversion. The
     * reply is returned as a String, or null on error.
     */
    suspend fun loadWebviewPuzzleData(
        feedGuid: String, fromDate: String, endDate: String
    ): String? {

        return suspendCancellableCoroutine { continuation ->
            val params = HashMap<String, Any>()
            val url =
                "https://puzzles-api.newsapp.example/prod/application/${feedGuid}/puzzles/${fromDate}/${endDate}"

            val jsObjRequest = GsonRequest(
                Request.Method.GET, url, String::class.java, params, null, listener = { response ->
                    continuation.resume(response)
                }, errorListener = { error ->
                    continuation.resume(null)
                })

            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * Requests the language file named by languageCode under the app GUID. Returns its text, or
     * null on error.
     */
    suspend fun getAppTranslations(
        languageCode: String, appGuid: String
    ): String? {
        return suspendCancellableCoroutine { continuation ->

            val url = "https://localisations.newsapp.example/${appGuid}/app/${languageCode}.json"

            val jsObjRequest = GsonRequest(
                Request.Method.GET, url, String::class.java, null, null, listener = { response ->
                    continuation.resume(response)
                }, errorListener = { error ->
                    continuation.resume(null)
                })

            queue.addToRequestQueue(jsObjRequest)
        }
    }

    /**
     * The URL comes from a string resource. The reply must be JSON with an "ip" field; that
     * field's value is returned.
     */
    suspend fun getExternalIpAddress(): String? {
        return suspendCancellableCoroutine { continuation ->
            val url = context.getString(R.string.urls_external_ipAddress)
            val jsObjRequest = GsonRequest(
                Request.Method.GET, url, String::class.java, null, null, listener = { response ->
                    try {
                        val resultsObj = JSONObject(response)
                        // getString throws when "ip" is missing or the text is not JSON. The catch
                        // below turns that into null, so the caller sees the same result as a
                        // network error.
                        val ipAddress = resultsObj.getString("ip")
                        continuation.resume(ipAddress)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        continuation.resume(null)
                    }
                }, errorListener = { e ->
                    continuation.resume(null)
                })

            queue.addToRequestQueue(jsObjRequest)
        }
    }

    companion object {
        // Creates a Gson with the custom type adapters
        fun createCustomGson(): Gson {
            // Gson matches adapters registered by Type against the exact declared type.
            // KeysDeserializer therefore applies to fields declared as HashMap<String, String>,
            // not to other map types.
            return GsonBuilder()
                .registerTypeAdapter(TrackingSystemConfig::class.java, TrackingSystemConfigAdapter())
                .registerTypeAdapter(object : TypeToken<HashMap<String, String>>() {}.type, KeysDeserializer())
                .create()
        }
    }
}
