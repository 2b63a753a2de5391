/*
 * Turns a per-item key function into an index-only one by looking the item up in the list.
 */
package com.app.parentapp.screens

internal class ItemKeyAt<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
