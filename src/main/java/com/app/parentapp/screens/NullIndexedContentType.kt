/*
 * Gives a null content type for each index, yet still indexes the list.
 */
package com.app.parentapp.screens

internal class NullIndexedContentType<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index therefore throws instead of quietly returning null.
        items[index]
        return null
    }
}
