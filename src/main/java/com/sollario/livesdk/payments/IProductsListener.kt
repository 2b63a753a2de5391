/*
 * Callback for a product lookup; failed may receive null when no ContentException is given.
 */
package com.sollario.livesdk.payments

import com.sollario.reader_sdk.component.`object`.content.ContentException

interface IProductsListener {
    fun obtainedProducts(products: Collection<SKUHolder>)
    fun failed(exception: ContentException? = null)
}
