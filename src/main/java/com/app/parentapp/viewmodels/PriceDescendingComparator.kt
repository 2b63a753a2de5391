/*
 * Orders SKUHolder items by price, highest first, by swapping the compareValues arguments.
 */
package com.app.parentapp.viewmodels

import com.sollario.livesdk.payments.SKUHolder

class PriceDescendingComparator : Comparator<SKUHolder> {
    override fun compare(o1: SKUHolder, o2: SKUHolder): Int {
        return compareValues(o2.price, o1.price)
    }
}
