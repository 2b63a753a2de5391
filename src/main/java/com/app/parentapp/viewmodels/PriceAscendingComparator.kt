/*
 * Orders SKUHolder items by price, lowest first, using compareValues.
 */
package com.app.parentapp.viewmodels

import com.sollario.livesdk.payments.SKUHolder

class PriceAscendingComparator : Comparator<SKUHolder> {
    override fun compare(o1: SKUHolder, o2: SKUHolder): Int {
        return compareValues(o1.price, o2.price)
    }
}
