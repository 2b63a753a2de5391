/*
 * Declares steps for loading, parsing and verifying purchasable products; outcomes arrive through
 * CompleteFailedListener callbacks, not return values, and getAvailableProducts may return null.
 */
package com.sollario.livesdk.payments

import android.content.Context
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.utilities.Listeners
import java.util.ArrayList

interface IProductsHelper {

    fun setup(propertyJSONCallback: Listeners.CompleteFailedListener)

    fun downloadAvailableItems(onComplete: Listeners.CompleteFailedListener)

    /**
     * Takes an already obtained Feed and reports the parse result through onComplete.
     */
    fun parseAvailableItems(feed: Feed, onComplete: Listeners.CompleteFailedListener)

    fun verifyPurchases(context: Context, onComplete: Listeners.CompleteFailedListener)

    fun verifyProducts(orderNumbers: ArrayList<String>, productsDone: Listeners.CompleteFailedListener)

    fun getAvailableProducts(): ProductEndpointResponse?

    fun getAvailableItemParser(): BasicParser<ProductEndpointResponse>

}
