/*
 * Turns a JSON object of named string arrays into a ProductEndpointResponse. parse walks the
 * top-level keys once, routing App, Reader, Blacklist and Free to their own fields and every other
 * key into a SKU map. It then builds a deduplicated SKU list from the app, reader and blacklist
 * arrays. parseList and parseMap do the array and object conversion and are open for subclasses;
 * any exception is reported through ReaderManager and yields a null result.
 */
package com.app.parentapp.payments

import com.sollario.livesdk.payments.ProductEndpointResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the product endpoint response into a [ProductEndpointResponse]
 */
open class ProductResponseParser: BasicParser<ProductEndpointResponse>() {
    /**
     * Calls the base parse first, then reads mRootJson; returns null when mRootJson is null or
     * anything throws.
     */
    override fun parse(input: Any?, position: Int): ProductEndpointResponse? {
        super.parse(input, position)
        try {
            mRootJson?.let { rootJson ->
                var blacklist: HashMap<String, List<String>>? = null
                var skuMap: HashMap<String, List<String>>? = null

                var free: List<String>? = null
                var appSkus: List<String>? = null
                var readerSkus: List<String>? = null

                val keysItr: Iterator<String> = rootJson.keys()
                while (keysItr.hasNext()) {
                    val key: String? = keysItr.next()
                    key?.let {
                        when(key){
                            "App" -> {
                                appSkus = parseList(mRootJson?.optJSONArray(key))
                            }
                            "Reader" -> {
                                readerSkus = parseList(mRootJson?.optJSONArray(key))
                            }
                            "Blacklist" -> {
                                blacklist = parseMap(mRootJson?.optJSONObject(key))
                            }
                            "Free" -> {
                                free = parseList(mRootJson?.optJSONArray(key))
                            }
                            else -> {
                                // The map is created at the first unrecognised key even if that
                                // key's array turns out missing or empty, so skuMap can be an
                                // empty map rather than null.
                                if(skuMap == null){
                                    skuMap = HashMap()
                                }

                                // Values that are not arrays, or are empty arrays, are left out of
                                // the map.
                                parseList(mRootJson?.optJSONArray(key))?.let {
                                    skuMap!![key] = it
                                }
                            }
                        }
                    }
                }

                // Free and the SKU map do not feed the consolidated list; only App, Reader and the
                // App and Reader entries of Blacklist are added, in that order.
                val skus = ArrayList<String>()
                appSkus?.let {
                    skus.addAll(it)
                }
                readerSkus?.let {
                    skus.addAll(it)
                }
                blacklist?.let {
                    it["App"]?.let{
                        skus.addAll(it)
                    }
                    it["Reader"]?.let{
                        skus.addAll(it)
                    }
                }

                // distinct keeps the first occurrence, so App [a, b] and Reader [b, c] give [a, b,
                // c].
                val consolidatedSkus = skus.distinct()
                mResult = ProductEndpointResponse(skuMap, appSkus, readerSkus, blacklist, free, consolidatedSkus)
                return mResult as ProductEndpointResponse?
            }
        }
        catch (throwable: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }

        return null
    }

    /**
     * Builds a map from each key whose value is a non-empty array; returns an empty map when no
     * key qualifies, and null for a null node or a thrown error.
     */
    protected open fun parseMap(node:JSONObject?) : HashMap<String, List<String>>?{
        if(node != null){
            try {
                val nodeMap = HashMap<String, List<String>>()
                val objectKeys = node.keys()

                while (objectKeys.hasNext()){
                    val key = objectKeys.next()
                    parseList(node.optJSONArray(key))?.let {
                        nodeMap[key] = it
                    }
                }

                return nodeMap
            }
            catch (throwable: Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            }
        }

        return null
    }

    /**
     * Returns null for both a null and an empty array, so callers treat them alike; each element
     * is read as a string and trimmed, turning [" a "] into ["a"].
     */
    protected open fun parseList(node:JSONArray?): List<String>?{
        if(node != null){
            try {
                val length = node.length()
                if(length > 0){
                    val dataList = ArrayList<String>()

                    for(i in 0 until length){
                        val objectString = node.optString(i)
                        objectString?.let {
                            dataList.add(it.trim())
                        }
                    }

                    return dataList
                }
            }
            catch (throwable: Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            }
        }

        return null
    }

    override fun clearState() {

    }
}
