/*
 * A key function that returns null for any item.
 */
package com.app.parentapp.screens

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
