/*
 * Turns an (index, item) key function into an index-only one by looking the item up in the list.
 */
package com.app.parentapp.screens

internal class IndexedItemKeyAt<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
