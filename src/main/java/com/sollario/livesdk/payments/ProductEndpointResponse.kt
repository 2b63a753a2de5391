/*
 * Groups product ID lists under named categories, some keyed by a string.
 */
package com.sollario.livesdk.payments

/**
 * Every field defaults to null, so callers must handle null as well as empty collections.
 */
data class ProductEndpointResponse(val singlePurchase: Map<String, List<String>>? = null,
                                   val app: List<String>? = null,
                                   val reader: List<String>? = null,
                                   val blacklist: Map<String, List<String>>? = null,
                                   val free: List<String>? = null,
                                   val flatIdList: List<String>? = null)
