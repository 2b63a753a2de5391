/*
 * Turns a per-item content-type function into an index-only one by looking the item up in the
 * list.
 */
package com.app.parentapp.screens

internal class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
