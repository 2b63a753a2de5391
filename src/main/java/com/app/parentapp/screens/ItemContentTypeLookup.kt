/*
 * Maps an index to a content type by applying contentType to the item at that index.
 */
package com.app.parentapp.screens

class ItemContentTypeLookup(
    private val contentType: ((Any) -> Any?),
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside 0 until items.size throws from the list lookup.
        return contentType(items[index])
    }
}
